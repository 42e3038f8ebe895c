/*
 * Handles a command that flips the sender's vanish state through VanishManager and then tells them
 * which state they ended up in. Senders that are not players get a refusal and nothing changes.
 * The method returns true on every path, so Bukkit never falls back to printing the command's
 * usage text.
 */
package com.ixvemex.moderation;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class VanishCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Only a Player has a UUID and visibility for VanishManager to work on, so this check must
        // come before the cast below.
        if (!(sender instanceof Player)) {
            sender.sendMessage("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Only players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        // The toggle runs before the state is read back, so the message below reports the new
        // state rather than the old one.
        VanishManager.toggleVanish(player);
        if (VanishManager.isVanished(player)) {
            player.sendMessage(ChatColor.GREEN + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] You are now vanished.");
        } else {
            player.sendMessage(ChatColor.GREEN + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] You are now visible.");
        }
        // Returning true marks the command as handled, which stops Bukkit from sending the usage
        // message.
        return true;
    }
}
