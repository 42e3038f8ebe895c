package com.ixvemex.moderation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void enablesFromPluginYmlWritesItsFilesAndAnswersMx() throws Exception {
        Session session = new Session(dir);
        Path data = dir.resolve("plugins/Moderation");
        for (String file : new String[] {"config.yml", "commands.yml", "history.yml", "automod.yml"}) {
            assertTrue(data.resolve(file).toFile().isFile(), file);
        }
        YamlConfiguration automod = YamlConfiguration.loadConfiguration(data.resolve("automod.yml").toFile());
        assertEquals(2, automod.getConfigurationSection("rules").getKeys(false).size());

        String out = session.run("join Mod 127.0.0.1 op", "Mod: /mx");
        assertTrue(out.contains("[Mod] [ModereX] Usage: /mx <panel|chat|warn|analytics|anticheat|ban|mute|kick"), out);
        for (String command : new String[] {"staffchat", "vanish", "anticheat", "chatenable", "chatdisable"}) {
            // Server.dispatch prints "Unknown command." when a name has no command or its command
            // has no executor.
            assertTrue(!session.run("Mod: /" + command).contains("Unknown command."), command);
        }
        assertTrue(session.run("stop").contains("Moderex disabled."));
    }
}
