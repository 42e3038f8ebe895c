/*
 * Opens for the moderator a nine-slot view titled with the target's name, holding three named
 * items: paper for Mute, a name tag for Kick and a barrier for Ban.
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

/**
 * One-row menu for a player picked in the moderation panel. InventoryClickListener opens the mute,
 * kick or ban menu from it.
 */
public class PlayerOptionsGUI {
    public static void open(Player moderator, OfflinePlayer target) {
        // The target name follows a second DARK_RED code, so the whole title is one colour.
        Inventory inv = Bukkit.createInventory(null, 9, ChatColor.DARK_RED + "Options: " + ChatColor.DARK_RED + target.getName());
        inv.setItem(2, createOptionItem(Material.PAPER, ChatColor.YELLOW + "Mute"));
        inv.setItem(4, createOptionItem(Material.NAME_TAG, ChatColor.GOLD + "Kick"));
        inv.setItem(6, createOptionItem(Material.BARRIER, ChatColor.RED + "Ban"));
        moderator.openInventory(inv);
    }

    /**
     * Sets only the display name, so the item is a single unit with no lore.
     */
    private static ItemStack createOptionItem(Material material, String name) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
