package com.ixvemex.moderation;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Staff chat mode is stored as membership of the player's UUID in a concurrent set, so a player
 * who is absent from the set is off.
 */
public class StaffChatManager {
    private static final Set<UUID> toggled = ConcurrentHashMap.newKeySet();

    // Set or unset staff chat mode for the player
    public static void setStaffChatEnabled(Player player, boolean enabled) {
        if (enabled) {
            toggled.add(player.getUniqueId());
        } else {
            toggled.remove(player.getUniqueId());
        }
    }
    // Check if staff chat mode is enabled
    public static boolean isStaffChatEnabled(Player player) {
        return toggled.contains(player.getUniqueId());
    }
    // Toggle staff chat mode
    public static void toggleStaffChat(Player player) {
        // Flips membership, so calling it twice restores the original state.
        if (isStaffChatEnabled(player)) {
            toggled.remove(player.getUniqueId());  // Disable staff chat mode
        } else {
            toggled.add(player.getUniqueId());  // Enable staff chat mode
        }
    }
}
