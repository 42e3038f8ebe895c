/*
 * Builds a one-row inventory titled with the target's name that offers Confirm and Deny, and
 * stores the pending action in GUIStateManager for the moderator before opening it, so a click
 * handler can read back what was confirmed.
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

public class ConfirmationGUI {
    public static void open(Player moderator, String action, OfflinePlayer target) {
        Inventory inv = Bukkit.createInventory(null, 9, ChatColor.DARK_RED + "Confirm Action: " + ChatColor.DARK_RED + target.getName());
        // The options sit in slots 3 and 5 with slot 4 empty between them; click handling has to
        // match these slots or display names.
        inv.setItem(3, createOptionItem(Material.EMERALD, ChatColor.GREEN + "Confirm"));
        inv.setItem(5, createOptionItem(Material.BARRIER, ChatColor.RED + "Deny"));
        // The action is stored before the inventory opens, so it is already recorded when the
        // first click arrives.
        GUIStateManager.setPendingAction(moderator, action);
        moderator.openInventory(inv);
    }
    
    /**
     * Wraps a material in an item whose display name carries its color codes, which makes it a
     * labelled button.
     */
    private static ItemStack createOptionItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
