// Stand-in for the Bukkit API: the materials the plugin and the console use.
package org.bukkit;

public enum Material {
    PLAYER_HEAD, ARROW, COMPASS, CLOCK, GREEN_WOOL, RED_WOOL, NAME_TAG, BOOK, EMERALD, PAPER, BARRIER,
    WRITABLE_BOOK(1), STONE, DIAMOND_ORE, DEEPSLATE_DIAMOND_ORE;

    private final int maxStackSize;

    Material() {
        this(64);
    }

    Material(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public int getMaxStackSize() {
        return maxStackSize;
    }
}
