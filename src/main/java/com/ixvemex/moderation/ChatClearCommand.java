package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatClearCommand {

    /**
     * Works for console as well as players, and always reports success.
     */
    public static boolean handleClear(CommandSender sender) {
        // simply clear chat for every online player
        for (Player p : Bukkit.getOnlinePlayers()) {
            // blanking out the chat area
            for (int i = 0; i < 100; i++) {
                // 100 blank lines push earlier messages out of the visible chat area.
                p.sendMessage("");
            }
            // informing everyone that a moderator cleared it
            p.sendMessage(ChatColor.RED + "A Moderator has cleared the chat for everyone.");
        }
        sender.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Chat cleared for all players.");
        return true;
    }
}
