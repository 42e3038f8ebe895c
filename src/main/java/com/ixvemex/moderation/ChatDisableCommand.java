/*
 * Handles the command that turns on the plugin-wide chat lock. A sender with the chat-settings
 * permission sets the shared disabled flag on the plugin singleton, and ChatListener reads that
 * flag on each chat message to cancel messages from players who lack that same permission.
 */
package com.ixvemex.moderation;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ChatDisableCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A denied sender gets a message and the method still returns true, so Bukkit does not
        // also print the command's usage text.
        if (!sender.hasPermission("moderex.chatsettings")) {
            sender.sendMessage(ChatColor.RED + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] You do not have permission to change chat settings.");
            return true;
        }
        // Arguments are ignored and the flag is set the same way each time, so running the command
        // while chat is already locked just reports success again.
        ModerationPlugin.getInstance().setChatDisabled(true);
        sender.sendMessage(ChatColor.GREEN + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Disabled for non-moderators.");
        return true;
    }
}
