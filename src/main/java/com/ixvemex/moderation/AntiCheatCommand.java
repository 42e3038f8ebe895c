package com.ixvemex.moderation;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * The {@code AntiCheatCommand} class provides the command "/anticheat"
 * for toggling the AntiCheat system on and off. It is used
 * in conjunction with {@link AntiCheatManager} to enable/disable checks.
 *
 * Usage via console or in-game:
 * /anticheat enable
 * /anticheat disable
 *
 * @see AntiCheatManager
 */
public class AntiCheatCommand implements CommandExecutor {
    /**
     * Every path returns true, so Bukkit never prints the command's registered usage text and each
     * branch sends its own reply.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Permission check
        if (!sender.hasPermission("moderex.anticheat")) {
            sender.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You don't have permission to use this command.");
            return true;
        }

        // Check usage
        if (args.length < 1) {
            sender.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /anticheat <enable/disable>");
            return true;
        }

        // Only the first argument is read and matched case-insensitively, so "ENABLE" works and
        // any extra arguments are ignored.
        String option = args[0].toLowerCase();

        // Enable / disable AntiCheat
        if (option.equals("enable")) {
            // This flips the shared static flag in AntiCheatManager, which affects every player,
            // and each check reads it on its next call.
            AntiCheatManager.setAntiCheatEnabled(true);
            sender.sendMessage(ChatColor.GREEN + "[AntiCheat is currently in development and may not work.");
        } else if (option.equals("disable")) {
            AntiCheatManager.setAntiCheatEnabled(false);
            sender.sendMessage(ChatColor.GREEN + "[AntiCheat disabled.");
        } else {
            sender.sendMessage(ChatColor.YELLOW + "[Usage: /anticheat <enable/disable>");
        }

        return true;
    }
}
