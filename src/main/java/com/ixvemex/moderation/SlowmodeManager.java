package com.ixvemex.moderation;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Slowmode: the seconds every player must wait between two chat messages (0 is off). The start
 * value is "slowmode" in config.yml; /mx slowmode changes it until the next restart.
 */
public class SlowmodeManager {
    private static int slowmodeSeconds;
    // Time of each player's last message that got through.
    private static final Map<UUID, Long> lastMessageTimes = new ConcurrentHashMap<>();

    public static void init(JavaPlugin plugin) {
        slowmodeSeconds = plugin.getConfig().getInt("slowmode", 0);
    }

    /**
     * /mx slowmode <seconds>: 0 or "off" ends slowmode. A missing or non-numeric value gets the
     * usage line.
     */
    public static boolean handleSlowmodeSub(Player player, String[] args) {
        String usage = ChatColor.YELLOW + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7e] Usage: /mx slowmode <seconds|off>";
        if (args.length < 2) {
            player.sendMessage(usage);
            return true;
        }
        int seconds;
        try {
            seconds = args[1].equalsIgnoreCase("off") ? 0 : Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(usage);
            return true;
        }
        slowmodeSeconds = seconds;
        player.sendMessage(ChatColor.GREEN + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] " + (seconds > 0
                ? "Slowmode set to " + seconds + " seconds."
                : "Slowmode disabled."));
        return true;
    }

    /**
     * Returns how many seconds the player must still wait, rounded up, or 0 when the message may
     * go, in which case its time is recorded.
     */
    public static long getSecondsToWait(Player player) {
        if (slowmodeSeconds <= 0) return 0;
        long now = System.currentTimeMillis();
        Long last = lastMessageTimes.get(player.getUniqueId());
        long waitMillis = last == null ? 0 : last + slowmodeSeconds * 1000L - now;
        if (waitMillis > 0) return (waitMillis + 999) / 1000;
        lastMessageTimes.put(player.getUniqueId(), now);
        return 0;
    }
}
