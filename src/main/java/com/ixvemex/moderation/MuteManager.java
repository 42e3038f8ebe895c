/*
 * Tracks active mutes in memory as absolute expiry timestamps keyed by player UUID. Expired
 * entries are removed lazily when isMuted finds them past their expiry.
 */
package com.ixvemex.moderation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class MuteManager {
    /**
     * The value is an expiry time in epoch milliseconds, not a duration.
     */
    private static final Map<UUID, Long> mutedPlayers = new ConcurrentHashMap<>();

    public static void mutePlayer(Player player, long durationMillis) {
        // Muting again replaces the old expiry instead of extending it.
        mutedPlayers.put(player.getUniqueId(), System.currentTimeMillis() + durationMillis);
    }

    public static void unmutePlayer(Player player) {
        mutedPlayers.remove(player.getUniqueId());
    }

    public static boolean isMuted(Player player) {
        UUID uuid = player.getUniqueId();
        if (!mutedPlayers.containsKey(uuid)) return false;
        long expiry = mutedPlayers.get(uuid);
        // A mute counts as active up to and including the expiry millisecond.
        if (System.currentTimeMillis() > expiry) {
            mutedPlayers.remove(uuid);
            return false;
        }
        return true;
    }

    public static long getRemainingMuteTime(Player player) {
        UUID uuid = player.getUniqueId();
        if (!mutedPlayers.containsKey(uuid)) return 0;
        // Clamps to 0 for an expired entry but doesn't remove it; only isMuted does that.
        long remaining = mutedPlayers.get(uuid) - System.currentTimeMillis();
        return remaining > 0 ? remaining : 0;
    }
}
