/*
 * Builds and opens a 3-row (27-slot) kick menu titled with the target's name, holding a Reason
 * item and a Confirm item.
 */
package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KickGUI {

    public static void open(Player moderator, Player target) {
        // A null holder means the inventory isn't tied to any block or entity.
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.DARK_RED + "Kick Options: " + ChatColor.DARK_RED + target.getName());
        
        // Reason
        inv.setItem(13, createOptionItem(Material.NAME_TAG, ChatColor.AQUA + "Reason"));
        // Confirm
        inv.setItem(22, createOptionItem(Material.EMERALD, ChatColor.GREEN + "Confirm"));
        
        moderator.openInventory(inv);
    }

    private static ItemStack createOptionItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
