package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds a 27-slot menu in which a moderator sets a warn duration and reason and then issues a
 * warn on the target. The shown duration comes from GUIStateManager per moderator, so reopening
 * the menu shows the value already chosen. This class only places labelled items in fixed slots
 * and registers no click handling, so any click logic has to match these slot numbers and display
 * names.
 */
public class WarnGUI {
    public static void open(Player moderator, OfflinePlayer target) {
        long currentWarnTime = GUIStateManager.getWarnTime(moderator);
        // The null holder and 27 slots give three rows of nine, and the title carries the target's
        // name.
        Inventory inv = Bukkit.createInventory(null, 27,
                ChatColor.DARK_RED + "Warn Options: " + ChatColor.DARK_RED + target.getName());

        // Slot 13: Display current warn duration.
        ItemStack timeDisplay = new ItemStack(Material.CLOCK);
        ItemMeta timeMeta = timeDisplay.getItemMeta();
        timeMeta.setDisplayName(ChatColor.GOLD + "Warn Duration: " + ChatColor.WHITE + formatDuration(currentWarnTime));
        timeDisplay.setItemMeta(timeMeta);
        // Slot 13 is the centre of the middle row, flanked by the + buttons on the left and the -
        // buttons on the right.
        inv.setItem(13, timeDisplay);

        // Slot 10: +1h, Slot 11: +1d, Slot 14: -1h, Slot 15: -1d.
        inv.setItem(10, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1h"));
        inv.setItem(11, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1d"));
        inv.setItem(14, createOption(Material.RED_WOOL, ChatColor.RED + "-1h"));
        inv.setItem(15, createOption(Material.RED_WOOL, ChatColor.RED + "-1d"));

        // Slot 16: Reason option.
        inv.setItem(16, createOption(Material.NAME_TAG, ChatColor.AQUA + "Reason"));

        // Slot 22: Final warn action.
        inv.setItem(22, createOption(Material.EMERALD, ChatColor.GREEN + "Warn"));

        // The log records the raw milliseconds, not the formatted text.
        Bukkit.getLogger().info("[WarnGUI] Opening Warn GUI for moderator " + moderator.getName() +
                " on target " + target.getName() + " with current duration " + currentWarnTime + " ms.");

        moderator.openInventory(inv);
    }

    private static ItemStack createOption(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    // Formats a duration in milliseconds into a string like "1d 2h 3m 4s".
    private static String formatDuration(long millis) {
        // Zero or negative durations show as "0s" instead of negative parts.
        if (millis <= 0) {
            return "0s";
        }
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        // Days are dropped when zero, but hours, minutes and seconds always appear. For example,
        // 90061000 ms gives 90061 s, 1501 min, 25 h and 1 d, which prints "1d 1h 1m 1s", while
        // 5000 ms prints "0h 0m 5s".
        return (days > 0 ? days + "d " : "") + (hours % 24) + "h " + (minutes % 60) + "m " + (seconds % 60) + "s";
    }
}
