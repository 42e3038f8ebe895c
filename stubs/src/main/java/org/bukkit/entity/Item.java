// Stand-in for the Bukkit API: a dropped item stack.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
    private final ItemStack stack;

    public Item(ItemStack stack) {
        super(stack.getType().name(), UUID.randomUUID());
        this.stack = stack;
    }

    public ItemStack getItemStack() {
        return stack;
    }
}
