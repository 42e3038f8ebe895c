package com.ixvemex.moderation;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Counts warns per player UUID in an in-memory map, logs each warn through HistoryLogger and
 * messages the player if they are online. When the count reaches the configured warnThreshold,
 * which defaults to 3, it bans through BanManager and resets the count to 0. The ban length is
 * read from "warnPunishments.<count>" and falls back to 86400000 ms, which is one day.
 */
public class WarnManager {
    private static final HashMap<UUID, Integer> warnCounts = new HashMap<>();

    // warnPlayer(OfflinePlayer, durationMillis, reason, moderatorName)
    public static void warnPlayer(OfflinePlayer player, long warnDurationMillis, String reason, String moderatorName) {
        UUID uuid = player.getUniqueId();
        // A player with no entry starts at 0, so their first warn makes the count 1.
        int currentWarns = warnCounts.getOrDefault(uuid, 0) + 1;
        warnCounts.put(uuid, currentWarns);
        // Log the warn action
        HistoryLogger.logAction(uuid, "warn", reason, moderatorName, warnDurationMillis);

        if (player.isOnline()) {
            Player onlinePlayer = player.getPlayer();
            // getPlayer() is checked for null even after isOnline(), so the message is skipped if
            // no Player object comes back.
            if (onlinePlayer != null) {
                onlinePlayer.sendMessage("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7r] You have been warned! (Warn count: " + currentWarns + ")");
            }
        }

        int threshold = ModerationPlugin.getInstance().getConfig().getInt("warnThreshold", 3);
        if (currentWarns >= threshold) {
            // Since the count goes back to 0 after each ban, with a fixed threshold of 3 the key
            // read here is always "warnPunishments.3".
            long banDuration = ModerationPlugin.getInstance().getConfig().getLong("warnPunishments." + currentWarns, 86400000L);
            // Use BanManager to ban the player (OfflinePlayer works here)
            BanManager.banPlayer(player, banDuration, "Reached " + currentWarns + " warns", false, moderatorName);
            // The reset means the next ban again needs the full threshold of new warns.
            warnCounts.put(uuid, 0);
        }
    }

    public static int getWarnCount(Player player) {
        return warnCounts.getOrDefault(player.getUniqueId(), 0);
    }
}
