/*
 * Applies and lifts bans through Bukkit's ban lists, logs each one to HistoryLogger, and builds
 * kick messages from config templates. banPlayer always adds a name ban, and adds an IP ban only
 * when asked and the target is online. It then queues a main-thread kick for an online target.
 * formatDuration turns milliseconds into the compact text that AutomodListener and
 * BanLoginListener also display.
 */
package com.ixvemex.moderation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class BanManager {

    // Date format for display: yyyy‑MM‑dd HH:mm:ss
    private static final ThreadLocal<SimpleDateFormat> DATE_FMT =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy\u2011MM\u2011dd HH:mm:ss"));

    public static void banPlayer(
            OfflinePlayer target,
            long durationMillis,
            String reason,
            boolean ipBan,
            String moderatorName
    ) {
        // A duration of 0 or less means a permanent ban with a null expiry. Otherwise the expiry
        // is now plus the duration; 3,600,000 ms expires one hour from the call.
        Date expires = durationMillis > 0
                ? new Date(System.currentTimeMillis() + durationMillis)
                : null;

        // “Banned On” timestamp
        String onTime = DATE_FMT.get().format(new Date());

        // Format duration string
        String duration = durationMillis > 0
                ? formatDuration(durationMillis)
                : "Permanent";

        // Pull format strings from config
        String headingLine    = ModerationPlugin.getInstance().getConfig().getString("banHeading", "&cYou have been Banned!");
        // The placeholders are replaced with the raw text. Any & codes inside the moderator name
        // or reason are therefore converted later, along with the template.
        String byLine         = ModerationPlugin.getInstance().getConfig().getString("bannedBy", "&eBanned By: {moderator}")
                .replace("{moderator}", moderatorName);
        String reasonLine     = ModerationPlugin.getInstance().getConfig().getString("reason", "&eReason: {reason}")
                .replace("{reason}", reason);
        String timeRemaining  = ModerationPlugin.getInstance().getConfig().getString("timeRemaining", "&eTime Remaining: {time}")
                .replace("{time}", duration);
        String appealLine     = ModerationPlugin.getInstance().getConfig().getString("extra", "&bAppeal bans at changeme!");

        // Reason for the ban list with § color codes stripped
        String strippedBanReason = ChatColor.stripColor(reasonLine);

        // IP ban if requested
        if (ipBan && target.isOnline()) {
            String ip = target.getPlayer().getAddress().getAddress().getHostAddress();
            Bukkit.getBanList(BanList.Type.IP)
                    .addBan(ip, strippedBanReason, expires, moderatorName);
        }

        // Name ban
        Bukkit.getBanList(BanList.Type.NAME)
                .addBan(target.getName(), strippedBanReason, expires, moderatorName);

        // Log in HistoryLogger
        HistoryLogger.logAction(
                target.getUniqueId(),
                "BAN",
                reason,
                moderatorName,
                durationMillis
        );

        // Kick if online
        if (target.isOnline()) {
            Player online = target.getPlayer();

            // Build full message, including “Banned On” before the “Banned By” line
            String fullMessage = ChatColor.translateAlternateColorCodes('&',
                    headingLine   + "\n" +
                            "&eBanned On: " + onTime   + "\n" +
                            byLine        + "\n" +
                            reasonLine    + "\n" +
                            timeRemaining + "\n" +
                            appealLine
            );

            // Kick on main thread
            Bukkit.getScheduler().runTask(ModerationPlugin.getInstance(), () -> {
                // The task runs in a later tick, so this method can be called from an async thread
                // without kicking there.
                online.kickPlayer(fullMessage);
            });
        }
    }

    /**
     * Only the name ban is pardoned; an IP ban added by banPlayer stays in place. The entry is
     * always logged as Console, whoever calls this.
     */
    public static void unbanPlayer(OfflinePlayer target) {
        Bukkit.getBanList(BanList.Type.NAME).pardon(target.getName());
        HistoryLogger.logAction(
                target.getUniqueId(),
                "UNBAN",
                "Player unbanned",
                "Console",
                0L
        );
    }

    public static String formatDuration(long millis) {
        // Zero-valued parts are left out. For example, 90,061,000 ms gives "1d 1h 1m 1s" and
        // 60,000 ms gives "1m". Under one second, such as 500 ms, every part is zero and the
        // result is an empty string.
        if (millis <= 0) return "Permanent";

        long secs  = millis / 1000;
        long days  = secs / 86400;
        secs %= 86400;
        long hours = secs / 3600;
        secs %= 3600;
        long minutes = secs / 60;
        secs %= 60;

        StringBuilder sb = new StringBuilder();
        if (days   > 0) sb.append(days).append("d ");
        if (hours  > 0) sb.append(hours).append("h ");
        if (minutes> 0) sb.append(minutes).append("m ");
        if (secs   > 0) sb.append(secs).append("s");

        // trim removes the trailing space left when the seconds part is zero, as in "2h ".
        return sb.toString().trim();
    }
}
