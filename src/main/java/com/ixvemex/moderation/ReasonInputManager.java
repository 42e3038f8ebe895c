package com.ixvemex.moderation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Remembers, per moderator, which action ("BAN", "KICK" or "WARN") waits for a reason typed in
 * chat. ChatListener takes the next message as that reason.
 */
public class ReasonInputManager {
    private static final Map<UUID, String> awaitingReason = new ConcurrentHashMap<>();

    public static void setAwaitingReason(Player player, String action) {
        awaitingReason.put(player.getUniqueId(), action);
    }

    public static boolean isAwaitingReason(Player player) {
        return awaitingReason.containsKey(player.getUniqueId());
    }

    /**
     * Stores the typed text as the moderator's reason in GUIStateManager, where the ban, kick and
     * warn menus read it, ends the wait and returns the action that was waiting.
     */
    public static String completeReasonInput(Player player, String reason) {
        GUIStateManager.setReason(player, reason);
        return awaitingReason.remove(player.getUniqueId());
    }
}
