/*
 * Checks each player command before it runs by resolving its first word to a registered plugin
 * command. It asks CommandManager about both the canonical name and the name as typed, and cancels
 * the command with a message if either one is refused.
 */
package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class CommandBlacklistListener implements Listener {
    @EventHandler
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        String raw = e.getMessage();                   // "/warn <player> spam"
        if (!raw.startsWith("/")) return;              // safety
        // Leading and repeated whitespace are handled by the regex; parts[0] is the root, so
        // "/Essentials:Home x" gives "essentials:home".
        String[] parts = raw.substring(1).split("\\s+");
        String cmdRoot = parts[0].toLowerCase();       // "warn"
        PluginCommand pc = Bukkit.getPluginCommand(cmdRoot);
        // Commands that do not resolve to a plugin command are left alone.
        if (pc == null || pc.getPlugin() == null) return;
        String plugin = pc.getPlugin().getName();
        // indexOf gives -1 when there is no colon, so +1 keeps the whole string; "essentials:home"
        // becomes "home".
        String typed = cmdRoot.substring(cmdRoot.indexOf(':') + 1); // "warn" for "plugin:warn"
        String canonical = pc.getName().toLowerCase();             // real name behind aliases
        Player p = e.getPlayer();
        // Testing both names means a rule on either an alias or the real command name blocks the
        // command.
        if (!CommandManager.isAllowed(p, plugin, canonical) || !CommandManager.isAllowed(p, plugin, typed)) {
            p.sendMessage("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7r] \u00a7cYou have been blacklisted from using /" + cmdRoot + ".");
            e.setCancelled(true);
        }
    }
}
