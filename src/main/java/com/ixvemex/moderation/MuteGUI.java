/*
 * Builds and opens a 3-row mute menu for a target. It shows the moderator's current mute duration
 * from GUIStateManager, plus wool buttons to add or subtract hours, minutes and days, and Unmute
 * and Confirm buttons. Because the duration is read at open time, the menu must be reopened to
 * show a changed value.
 */
package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MuteGUI {

    public static void open(Player moderator, Player target) {
        // This is the duration accumulated for the moderator's session, not the target's remaining
        // mute.
        long currentDuration = GUIStateManager.getMuteTime(moderator);
        Inventory inv = Bukkit.createInventory(null, 27, 
            ChatColor.DARK_RED + "Mute Options: " + ChatColor.DARK_RED + target.getName());
        
        // Display current duration in slot 13 (center)
        ItemStack timeDisplay = new ItemStack(Material.CLOCK);
        ItemMeta timeMeta = timeDisplay.getItemMeta();
        // Rebuilt on each open; the label reflects the value at that moment only.
        timeMeta.setDisplayName(ChatColor.GOLD + "Mute Duration: " + ChatColor.WHITE + formatDuration(currentDuration));
        timeDisplay.setItemMeta(timeMeta);
        inv.setItem(13, timeDisplay);

        // Slots 10..12 => add time
        inv.setItem(10, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1h"));
        inv.setItem(11, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1m"));
        inv.setItem(12, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1d"));

        // Slots 14..16 => subtract time
        inv.setItem(14, createOption(Material.RED_WOOL, ChatColor.RED + "-1h"));
        inv.setItem(15, createOption(Material.RED_WOOL, ChatColor.RED + "-1m"));
        inv.setItem(16, createOption(Material.RED_WOOL, ChatColor.RED + "-1d"));

        // Slot 22 => Unmute
        inv.setItem(22, createOption(Material.BOOK, ChatColor.AQUA + "Unmute"));

        // Slot 26 => Confirm
        inv.setItem(26, createOption(Material.EMERALD, ChatColor.GREEN + "Confirm"));
        
        moderator.openInventory(inv);
    }

    private static ItemStack createOption(Material mat, String name) {
        ItemStack it = new ItemStack(mat);
        ItemMeta m = it.getItemMeta();
        m.setDisplayName(name);
        it.setItemMeta(m);
        return it;
    }

    // Helper method to format milliseconds into a human-readable string.
    private static String formatDuration(long millis) {
        // Zero or negative durations show as "0s" instead of "0h 0m 0s".
        if (millis <= 0) {
            return "0s";
        }
        // Example: 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, shown as "1d 1h 1m 1s".
        // Days are omitted when zero, but hours always appear, as in "0h 1m 30s".
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        
        return (days > 0 ? days + "d " : "") +
               (hours % 24) + "h " +
               (minutes % 60) + "m " +
               (seconds % 60) + "s";
    }
}
