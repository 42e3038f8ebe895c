/*
 * Handles /staffchat. A sender that is not a player, or a player without moderex.staffchat, gets
 * an error message and nothing changes. Anyone else has their mode flipped in StaffChatManager and
 * is told the state it now has.
 */
package com.ixvemex.moderation;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /staffchat toggles staff chat mode for a holder of moderex.staffchat. Every path returns true,
 * so Bukkit never adds the usage text.
 */
public class StaffChatCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The console reply carries no leading ChatColor, unlike the player replies below.
        if (!(sender instanceof Player)) {
            sender.sendMessage("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Only players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        // This check runs before the toggle, so a refused player's staff chat state stays as it
        // was.
        if (!player.hasPermission("moderex.staffchat")) {
            player.sendMessage(ChatColor.RED + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] You do not have permission to do this.");
            return true;
        }
        // The toggle must come first because the reply reads isStaffChatEnabled afterwards and so
        // reports the state just set. Reading it before the toggle would print the opposite state.
        StaffChatManager.toggleStaffChat(player);
        player.sendMessage(ChatColor.GREEN + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Staff chat "
                + (StaffChatManager.isStaffChatEnabled(player) ? "enabled." : "disabled."));
        return true;
    }
}
