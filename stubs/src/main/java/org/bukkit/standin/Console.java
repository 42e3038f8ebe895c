// Stand-in for the Minecraft server's console: one action a line (see README.md), acting as players.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;

public class Console {
    private final Server server;
    private final Map<String, Entity> mobs = new HashMap<>();

    /** Starts a server in folder with the plugin enabled; everything shown goes to out. */
    public Console(File folder, Consumer<String> out) throws Exception {
        server = new Server(folder, out);
        server.enable();
    }

    public static void main(String[] args) throws Exception {
        Console console = new Console(new File("."), System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!console.execute(line)) return;
        }
        console.execute("stop");
    }

    /** Runs one line, then one tick; false once the server has stopped. */
    public boolean execute(String line) throws Exception {
        String[] w = line.trim().split("\\s+");
        int colon = line.indexOf(": ");
        if (line.isBlank()) return true;
        if (w[0].equals("stop")) {
            server.disable();
            return false;
        }
        try {
            if (line.startsWith("/")) {
                server.dispatch(server.getConsoleSender(), line.substring(1));
            } else if (colon > 0 && !line.substring(0, colon).contains(" ")) {
                server.playerLine(online(line.substring(0, colon)), line.substring(colon + 2));
            } else if (w[0].equals("join")) {
                boolean op = w[w.length - 1].equals("op");
                server.join(w[1], w.length > (op ? 3 : 2) ? w[2] : "127.0.0.1", op);
            } else if (w[0].equals("wait")) {
                for (int i = 0; i < Integer.parseInt(w[1]); i++) {
                    server.tick();
                    Thread.sleep(50);
                }
                return true;
            } else {
                act(w, online(w[1]), line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            server.print("[console] Cannot do \"" + line + "\": " + e.getMessage());
        }
        // Time moves only here and in wait: each line is one tick, unlike a real server, which
        // ticks about twenty times a second whether or not anything is typed.
        server.tick();
        return true;
    }

    private void act(String[] w, Player player, String line) {
        switch (w[0]) {
            case "quit" -> server.quit(player);
            case "click" -> {
                if (player.getOpenInventory() == null) throw new IllegalArgumentException(player.getName() + " has no window open");
                call(new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(w[2])));
            }
            case "tab" -> {
                // The rest of the line as typed, trailing spaces too: "/mx " completes the first word.
                String text = line.replaceFirst("^\\s*tab\\s+\\S+\\s+/", "");
                player.sendMessage("tab: " + String.join(", ", server.tabComplete(player, text)));
            }
            case "move" -> {
                player.teleport(new Location(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4])));
                player.setOnGround(!(w.length > 5 && w[5].equals("air")));
                call(new PlayerMoveEvent(player));
            }
            case "fall" -> {
                player.setOnGround(false);
                player.setFallDistance(Float.parseFloat(w[2]));
                call(new PlayerMoveEvent(player));
                // As on a real server: the landing move first, then the fall damage.
                player.setOnGround(true);
                call(new PlayerMoveEvent(player));
                if (!(w.length > 3 && w[3].equals("nodamage"))) call(new EntityDamageEvent(player, EntityDamageEvent.DamageCause.FALL));
                player.setFallDistance(0);
            }
            case "swing" -> call(new PlayerInteractEvent(player));
            case "attack" -> {
                Entity victim = server.getPlayer(w[2]) != null ? server.getPlayer(w[2])
                        : mobs.computeIfAbsent(w[2], name -> new Entity(name, UUID.randomUUID()));
                double blocks = w.length > 3 ? Double.parseDouble(w[3]) : 3;
                Location at = player.getLocation();
                victim.teleport(new Location(at.getX() + blocks, at.getY(), at.getZ()));
                call(new EntityDamageByEntityEvent(player, victim));
            }
            case "mine" -> call(new BlockBreakEvent(new Block(Material.valueOf(w[2].toUpperCase())), player));
            case "drop" -> call(new PlayerDropItemEvent(player,
                    new Item(new ItemStack(Material.valueOf(w[2].toUpperCase()), Integer.parseInt(w[3])))));
            default -> throw new IllegalArgumentException("unknown action");
        }
    }

    private Player online(String name) {
        Player player = server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }
}
