/*
 * Builds and opens a 27-slot ban menu for a moderator, showing the pending ban duration that
 * GUIStateManager keeps for that moderator. The slots hold only labelled items: a clock for the
 * duration, wool buttons to raise or lower it, and reason, unban and ban buttons. This class opens
 * the view and registers no click handling, so the slot numbers and display names set here are
 * what any click code has to recognise.
 */
package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class BanGUI {
    public static void open(Player moderator, OfflinePlayer target) {
        // A null target, or one whose name is unknown, opens nothing and gives no message.
        if (target == null || target.getName() == null) return;
        // The stored duration is in milliseconds, the unit formatDuration expects.
        long currentDuration = GUIStateManager.getBanTime(moderator);

        // The holder is null, and the target's name is embedded in the title.
        Inventory inv = Bukkit.createInventory(
                null, 27,
                ChatColor.DARK_RED + "Ban Options: " + ChatColor.DARK_RED + target.getName()
        );

        // Display current duration in slot 13
        ItemStack timeDisplay = new ItemStack(Material.CLOCK);
        ItemMeta timeMeta = timeDisplay.getItemMeta();
        timeMeta.setDisplayName(ChatColor.GOLD + "Ban Duration: " + ChatColor.WHITE + formatDuration(currentDuration));
        timeDisplay.setItemMeta(timeMeta);
        // Slot 13 is the centre of the middle row.
        inv.setItem(13, timeDisplay);

        // Green increments
        inv.setItem(2, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1h"));
        inv.setItem(1, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1m"));
        inv.setItem(3, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1d"));
        inv.setItem(4, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1w"));
        inv.setItem(5, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1mo"));
        inv.setItem(6, createOption(Material.GREEN_WOOL, ChatColor.GREEN + "+1y"));

        // Red decrements
        inv.setItem(20, createOption(Material.RED_WOOL, ChatColor.RED + "-1h"));
        inv.setItem(19, createOption(Material.RED_WOOL, ChatColor.RED + "-1m"));
        inv.setItem(21, createOption(Material.RED_WOOL, ChatColor.RED + "-1d"));
        inv.setItem(22, createOption(Material.RED_WOOL, ChatColor.RED + "-1w"));
        inv.setItem(23, createOption(Material.RED_WOOL, ChatColor.RED + "-1mo"));
        inv.setItem(24, createOption(Material.RED_WOOL, ChatColor.RED + "-1y"));

        // Reason / Unban / Ban buttons
        inv.setItem(8,  createOption(Material.NAME_TAG,     ChatColor.AQUA  + "Set Reason for Ban"));
        inv.setItem(25, createOption(Material.BOOK,        ChatColor.AQUA  + "Unban Player"));
        inv.setItem(26, createOption(Material.EMERALD,     ChatColor.GREEN + "Ban Player"));

        moderator.openInventory(inv);
    }

    private static ItemStack createOption(Material mat, String name) {
        ItemStack it = new ItemStack(mat);
        ItemMeta m = it.getItemMeta();
        m.setDisplayName(name);
        it.setItemMeta(m);
        return it;
    }

    /**
     * Hours, minutes and seconds are always shown, and days only when positive. For example,
     * 90,061,000 ms gives 90061 s, 1501 m, 25 h and 1 d, so the result is "1d 1h 1m 1s". 60,000 ms
     * gives "0h 1m 0s", and 0 or less gives "0s".
     */
    private static String formatDuration(long millis) {
        if (millis <= 0) return "0s";
        long seconds = millis / 1000;
        long minutes = seconds / 60;
        long hours   = minutes / 60;
        long days    = hours / 24;
        return (days > 0 ? days + "d " : "")
                + (hours % 24) + "h "
                + (minutes % 60) + "m "
                + (seconds % 60) + "s";
    }
}
