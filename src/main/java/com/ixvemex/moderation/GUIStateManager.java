/*
 * Holds the moderation menus' per-moderator working state in static maps keyed by the moderator's
 * UUID: list page, search text, the selected target, and the mute, ban, warn, IP-ban and reason
 * settings being built up before an action is confirmed. Selecting a target through either setter
 * resets the punishment settings to zero, false or empty. The add methods accumulate durations and
 * never go below zero. Getters return a default (page 1, empty string, 0, false) for moderators
 * with no entry, except the two selected-player getters, which return null.
 */
package com.ixvemex.moderation;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class GUIStateManager {
    /**
     * Last page shown to the moderator; 1-based, matching the start index math in the player list
     * menu.
     */
    private static final HashMap<UUID, Integer> pageMap = new HashMap<>();
    private static final HashMap<UUID, String> searchQueryMap = new HashMap<>();
    /**
     * Only set when the target is online, so it can be null while the offline-player map still
     * holds the same target.
     */
    private static final HashMap<UUID, Player> selectedPlayerMap = new HashMap<>();
    private static final HashMap<UUID, OfflinePlayer> selectedOfflinePlayerMap = new HashMap<>();
    /**
     * Mute and ban durations are relative lengths in milliseconds, not expiry timestamps.
     */
    private static final HashMap<UUID, Long> muteTimeMap = new HashMap<>();
    private static final HashMap<UUID, Long> banTimeMap = new HashMap<>();
    private static final HashMap<UUID, Boolean> ipBanMap = new HashMap<>();
    private static final HashMap<UUID, String> reasonMap = new HashMap<>();
    /**
     * Free-form action names; whatever string is stored here is returned unchanged.
     */
    private static final HashMap<UUID, String> pendingActionMap = new HashMap<>();
    private static final HashMap<UUID, Boolean> awaitingSearchMap = new HashMap<>();
    // Warn duration in milliseconds
    private static final HashMap<UUID, Long> warnTimeMap = new HashMap<>();

    // Pages
    public static void setPage(Player player, int page) {
        pageMap.put(player.getUniqueId(), page);
    }

    /**
     * Defaults to 1 so a moderator with no history starts on the first page.
     */
    public static int getPage(Player player) {
        return pageMap.getOrDefault(player.getUniqueId(), 1);
    }

    // Search
    public static void setSearchQuery(Player player, String query) {
        searchQueryMap.put(player.getUniqueId(), query);
    }

    public static String getSearchQuery(Player player) {
        // An empty string means no filter; the player list only filters when the query is
        // non-empty.
        return searchQueryMap.getOrDefault(player.getUniqueId(), "");
    }

    // Selected player (Online + Offline)
    public static void setSelectedPlayer(Player player, Player target) {
        // Stores the target in both maps so getSelectedOfflinePlayer also works for a target
        // chosen while online.
        selectedPlayerMap.put(player.getUniqueId(), target);
        selectedOfflinePlayerMap.put(player.getUniqueId(), target);
        // Reset punishment settings
        muteTimeMap.put(player.getUniqueId(), 0L);
        banTimeMap.put(player.getUniqueId(), 0L);
        reasonMap.put(player.getUniqueId(), "");
        ipBanMap.put(player.getUniqueId(), false);
        // Reset warn duration
        warnTimeMap.put(player.getUniqueId(), 0L);
    }

    public static Player getSelectedPlayer(Player player) {
        return selectedPlayerMap.get(player.getUniqueId());
    }

    /**
     * selectedPlayerMap holds the target only when it is online at selection time, and is cleared
     * otherwise.
     */
    public static void setSelectedOfflinePlayer(Player player, OfflinePlayer target) {
        // Resets the same five settings as setSelectedPlayer.
        selectedOfflinePlayerMap.put(player.getUniqueId(), target);
        if (target.isOnline()) {
            // getPlayer() gives the live Player object while the target is online.
            selectedPlayerMap.put(player.getUniqueId(), target.getPlayer());
        } else {
            selectedPlayerMap.remove(player.getUniqueId());
        }
        muteTimeMap.put(player.getUniqueId(), 0L);
        banTimeMap.put(player.getUniqueId(), 0L);
        reasonMap.put(player.getUniqueId(), "");
        ipBanMap.put(player.getUniqueId(), false);
        warnTimeMap.put(player.getUniqueId(), 0L);
    }

    public static OfflinePlayer getSelectedOfflinePlayer(Player player) {
        return selectedOfflinePlayerMap.get(player.getUniqueId());
    }

    // Mute Timer
    public static void addMuteTime(Player player, long millis) {
        long current = muteTimeMap.getOrDefault(player.getUniqueId(), 0L);
        // Clamps at zero: with 3600000 (1h) stored, adding -86400000 (-1d) stores 0 rather than a
        // negative value.
        muteTimeMap.put(player.getUniqueId(), Math.max(0, current + millis));
    }

    public static long getMuteTime(Player player) {
        return muteTimeMap.getOrDefault(player.getUniqueId(), 0L);
    }

    // Ban Timer
    public static void addBanTime(Player player, long millis) {
        long current = banTimeMap.getOrDefault(player.getUniqueId(), 0L);
        long newVal = Math.max(0, current + millis);
        banTimeMap.put(player.getUniqueId(), newVal);
    }

    public static long getBanTime(Player player) {
        return banTimeMap.getOrDefault(player.getUniqueId(), 0L);
    }

    // IP Ban
    public static void toggleIpBan(Player player) {
        boolean current = ipBanMap.getOrDefault(player.getUniqueId(), false);
        // Flips the stored flag; an absent entry counts as false, so the first toggle stores true.
        ipBanMap.put(player.getUniqueId(), !current);
    }

    public static boolean isIpBan(Player player) {
        return ipBanMap.getOrDefault(player.getUniqueId(), false);
    }

    // Reason
    public static void setReason(Player player, String reason) {
        reasonMap.put(player.getUniqueId(), reason);
    }

    public static String getReason(Player player) {
        return reasonMap.getOrDefault(player.getUniqueId(), "");
    }

    // Pending Action
    public static void setPendingAction(Player player, String action) {
        pendingActionMap.put(player.getUniqueId(), action);
    }

    public static String getPendingAction(Player player) {
        return pendingActionMap.getOrDefault(player.getUniqueId(), "");
    }

    // Awaiting Search
    public static void setAwaitingSearch(Player player, boolean awaiting) {
        awaitingSearchMap.put(player.getUniqueId(), awaiting);
    }

    public static boolean isAwaitingSearch(Player player) {
        return awaitingSearchMap.getOrDefault(player.getUniqueId(), false);
    }

    // Warn duration
    public static void addWarnTime(Player player, long offsetMillis) {
        // Uses the same defaulting and zero floor as the mute and ban timers.
        long current = getWarnTime(player);
        long updated = Math.max(0, current + offsetMillis);
        warnTimeMap.put(player.getUniqueId(), updated);
    }

    public static void setWarnTime(Player player, long warnTimeMillis) {
        // Unlike addWarnTime, this stores the value as given without clamping.
        warnTimeMap.put(player.getUniqueId(), warnTimeMillis);
    }

    /**
     * Gets the current warn duration in milliseconds.
     * Returns 0 if not set.
     * @param player the moderator player
     * @return the duration in milliseconds
     */
    public static long getWarnTime(Player player) {
        return warnTimeMap.getOrDefault(player.getUniqueId(), 0L);
    }
}
