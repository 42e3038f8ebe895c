package com.ixvemex.moderation;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * Counts each player's recent messages. Limit and window come from config.yml on every call, so
 * /mx reload applies them at once.
 */
public class SpamManager {
    private static final Map<UUID, Deque<Long>> messageTimes = new ConcurrentHashMap<>();

    /**
     * True when the player has sent more than spamMessageLimit messages (default 5) within
     * spamInterval ms (default 5000), this one included. The player's messages are then forgotten,
     * so one burst gives one report.
     */
    public static boolean checkSpam(Player player, String message) {
        int limit = ModerationPlugin.getInstance().getConfig().getInt("spamMessageLimit", 5);
        long interval = ModerationPlugin.getInstance().getConfig().getLong("spamInterval", 5000L);
        long now = System.currentTimeMillis();
        Deque<Long> times = messageTimes.computeIfAbsent(player.getUniqueId(), id -> new ArrayDeque<>());
        times.addLast(now);
        while (now - times.peekFirst() > interval) {
            times.removeFirst();
        }
        if (times.size() > limit) {
            messageTimes.remove(player.getUniqueId());
            return true;
        }
        return false;
    }
}
