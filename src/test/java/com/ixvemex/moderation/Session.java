package com.ixvemex.moderation;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.standin.Console;

/**
 * Drives the stand-in server's console as a person does: console lines in, the printed lines out.
 */
class Session {
    private final List<String> out = new ArrayList<>();
    private final Console console;

    Session(Path folder) throws Exception {
        console = new Console(folder.toFile(), out::add);
    }

    /** Runs the lines and returns what they printed, one line each. */
    String run(String... lines) throws Exception {
        out.clear();
        for (String line : lines) console.execute(line);
        return String.join("\n", out);
    }
}
