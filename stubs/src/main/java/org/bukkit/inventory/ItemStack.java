// Stand-in for the Bukkit API: a stack of one material, with optional meta.
package org.bukkit.inventory;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack {
    private final Material type;
    private final int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    /** The stack's meta, or a new one (a SkullMeta for a head) until setItemMeta stores it. */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta;
        return type == Material.PLAYER_HEAD ? new SkullMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    /** How the stand-in console shows the item: its name, then its lore lines. */
    public String describe() {
        StringBuilder line = new StringBuilder(
                meta != null && meta.getDisplayName() != null ? meta.getDisplayName() : type.name());
        if (meta != null && meta.getLore() != null) {
            for (String lore : meta.getLore()) line.append(" | ").append(lore);
        }
        return ChatColor.stripColor(line.toString());
    }
}
