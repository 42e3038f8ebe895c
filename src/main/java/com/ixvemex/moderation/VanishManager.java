/*
 * Keeps a per-player vanish flag keyed by UUID and applies it by hiding or showing that player to
 * everyone online at the moment of the call. toggleVanish reads the flag and writes the opposite
 * through setVanished, which stores it before changing visibility.
 */
package com.ixvemex.moderation;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class VanishManager {
    private static final ConcurrentHashMap<UUID, Boolean> vanishedPlayers = new ConcurrentHashMap<>();

    public static boolean isVanished(Player player) {
        // Players never set default to not vanished.
        return vanishedPlayers.getOrDefault(player.getUniqueId(), false);
    }

    public static void setVanished(Player player, boolean vanish) {
        // Unvanishing stores false rather than removing the entry, so the map keeps one entry per
        // player ever set.
        vanishedPlayers.put(player.getUniqueId(), vanish);
        updatePlayerVisibility(player, vanish);
    }

    public static void toggleVanish(Player player) {
        boolean current = isVanished(player);
        setVanished(player, !current);
    }

    private static void updatePlayerVisibility(Player player, boolean vanish) {
        for (Player online : Bukkit.getOnlinePlayers()) {
            // A player is never hidden from themselves.
            if (online.equals(player)) continue;
            if (vanish) {
                online.hidePlayer(ModerationPlugin.getInstance(), player);
            } else {
                online.showPlayer(ModerationPlugin.getInstance(), player);
            }
        }
    }
}
