/*
 * Holds two in-memory rule tables, target to plugin to command set, that init loads from
 * commands.yml. handleCommandSub changes them and writes them back through save after each change,
 * and listeners query them through isAllowed. init must run first because file and cfg stay null
 * until it does. A whitelist hit for a plugin and command always beats a blacklist hit.
 */
package com.ixvemex.moderation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/*
 * Command access-control system.
 *
 * YAML layout (commands.yml):
 * ---------------------------------------------------------------
 * whitelist:
 *   <target>:                # "**", "*" or a player name
 *     <plugin>: [commands]
 *
 * blacklist:
 *   ...same structure as whitelist...
 *
 * Hierarchy:
 *   whitelist > blacklist > default allow
 */
public class CommandManager {

    /* ---------- runtime caches ---------- */
    private static File file;
    /**
     * The loaded YAML is kept for save, which rewrites only the whitelist and blacklist sections,
     * so any other top-level keys in the file are kept.
     */
    private static FileConfiguration cfg;

    // TARGET -> PLUGIN -> COMMAND SET
    private static Map<String, Map<String, Set<String>>> whitelist = new HashMap<>();
    /**
     * Target keys are "**", "*" or a player name and are matched case-sensitively. Commands added
     * through handleCommandSub are lower-cased, while entries loaded from the file are stored
     * exactly as written.
     */
    private static Map<String, Map<String, Set<String>>> blacklist = new HashMap<>();

    /* ---------- initialisation ---------- */
    public static void init(JavaPlugin plugin) {
        // When the file does not exist yet, the default bundled with the plugin jar is copied out
        // first.
        file = new File(plugin.getDataFolder(), "commands.yml");
        if (!file.exists()) plugin.saveResource("commands.yml", false);

        cfg = YamlConfiguration.loadConfiguration(file);
        // loadMap puts entries into the existing maps without clearing them, so calling init again
        // replaces the targets found in the file and keeps any others.
        loadMap("whitelist", whitelist);
        loadMap("blacklist", blacklist);
    }

    private static void loadMap(String section, Map<String, Map<String, Set<String>>> map) {
        // A missing section leaves the map as it was.
        if (!cfg.isConfigurationSection(section)) return;
        for (String targetId : cfg.getConfigurationSection(section).getKeys(false)) {
            Map<String, Set<String>> pluginMap = new HashMap<>();
            for (String pluginName : cfg
                    .getConfigurationSection(section + "." + targetId)
                    .getKeys(false)) {

                // A key whose value is not a list gives an empty list here, and so an empty
                // command set.
                List<String> cmds = cfg.getStringList(section + "." + targetId + "." + pluginName);
                pluginMap.put(pluginName, new HashSet<>(cmds));
            }
            map.put(targetId, pluginMap);
        }
    }

    /* ---------- persistence ---------- */
    private static void save() {
        // Wiping both sections first drops targets and plugins that were removed from memory;
        // empty sets are still written as empty lists.
        cfg.set("whitelist", null);
        cfg.set("blacklist", null);

        // whitelist
        for (var e : whitelist.entrySet()) {
            String tid = e.getKey();
            for (var pEntry : e.getValue().entrySet()) {
                cfg.set("whitelist." + tid + "." + pEntry.getKey(),
                        new ArrayList<>(pEntry.getValue()));
            }
        }
        // blacklist
        for (var e : blacklist.entrySet()) {
            String tid = e.getKey();
            for (var pEntry : e.getValue().entrySet()) {
                cfg.set("blacklist." + tid + "." + pEntry.getKey(),
                        new ArrayList<>(pEntry.getValue()));
            }
        }
        // On an I/O failure the stack trace is printed and the in-memory rules keep the change, so
        // memory and disk can differ until the next successful save.
        try {
            cfg.save(file);
        } catch (IOException io) {
            io.printStackTrace();
        }
    }

    /* ---------- command-handler for “/mx command …”  ---------- */
    /**
     * @return true if consumed by this method (always)
     */
    public static boolean handleCommandSub(CommandSender sender, String[] args) {
        // usage: /mx command whitelist|blacklist|reset <player|*|**> <plugin> <command>
        if (args.length < 5) {
            // args[0] is the subcommand word and is not checked here, so five arguments are
            // required.
            sender.sendMessage("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7r] Usage: /mx command <whitelist|blacklist|reset> <player|*|**> <plugin> <command>");
            return true;
        }
        String mode = args[1].toLowerCase(); // whitelist | blacklist | reset
        String target = args[2];             // player or * or **
        String pluginName = args[3];
        // Only the mode and the command are lower-cased; target and plugin must match the player
        // name and plugin name exactly.
        String cmd = args[4].toLowerCase(); // command to process

        if (!List.of("whitelist", "blacklist", "reset").contains(mode)) {
            sender.sendMessage("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7r] Second arg must be whitelist, blacklist or reset.");
            return true;
        }

        Map<String, Map<String, Set<String>>> map = pickMap(mode);

        // Reset removes the command from both lists for that target and plugin and leaves any
        // empty sets in place.
        if (mode.equals("reset")) {
            // remove from both lists
            if (whitelist.containsKey(target))
                whitelist.get(target).getOrDefault(pluginName, Collections.emptySet()).remove(cmd);
            if (blacklist.containsKey(target))
                blacklist.get(target).getOrDefault(pluginName, Collections.emptySet()).remove(cmd);
            sender.sendMessage("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7r] Command rules reset for " + target + " on " + pluginName + ":" + cmd);
        } else {
            // The nested maps are created on demand. Removing the command from the opposite list
            // keeps each target, plugin and command in at most one list: whitelisting
            // Steve/Essentials/home deletes a matching blacklist entry.
            map.computeIfAbsent(target, k -> new HashMap<>())
                    .computeIfAbsent(pluginName, k -> new HashSet<>())
                    .add(cmd);
            // remove from opposite list
            pickMap(mode.equals("whitelist") ? "blacklist" : "whitelist")
                    .getOrDefault(target, Collections.emptyMap())
                    .getOrDefault(pluginName, Collections.emptySet())
                    .remove(cmd);
            // The verb comes from the mode, capitalized, plus "ed": "blacklist" becomes
            // "Blacklisted".
            sender.sendMessage(ChatColor.GREEN + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] " + mode.substring(0, 1).toUpperCase() + mode.substring(1)
                    + "ed command for " + target + ": " + pluginName + ":" + cmd);
        }
        // Every accepted change, including reset, is saved to disk straight away.
        save();
        return true;
    }

    /**
     * Any mode other than whitelist selects the blacklist.
     */
    private static Map<String, Map<String, Set<String>>> pickMap(String mode) {
        return mode.equalsIgnoreCase("whitelist") ? whitelist : blacklist;
    }

    /* ---------- public access check used by listeners ---------- */
    /**
     * @return true if player may use pluginName:commandName
     */
    public static boolean isAllowed(Player player, String plugin, String cmd) {
        // Order: WHITELIST > BLACKLIST > implicit allow, each checking **, * and the player name.
        String name = player.getName();
        // 1) whitelist scan
        for (String tid : List.of("**", "*", name)) {
            // All three targets are scanned for a whitelist hit before any blacklist entry is
            // looked at. With "*"/Essentials/home blacklisted and Steve/Essentials/home
            // whitelisted, Steve is allowed and everyone else is refused. Here "**" and "*" apply
            // to every player in the same way.
            Map<String, Set<String>> pMap = whitelist.get(tid);
            if (pMap != null && pMap.getOrDefault(plugin, Collections.emptySet()).contains(cmd))
                return true; // on whitelist
        }
        // 2) blacklist scan
        for (String tid : List.of("**", "*", name)) {
            Map<String, Set<String>> pMap = blacklist.get(tid);
            if (pMap != null && pMap.getOrDefault(plugin, Collections.emptySet()).contains(cmd))
                return false; // on blacklist
        }
        // A command with no rule under any of the three targets is allowed.
        return true; // default allow
    }
}
