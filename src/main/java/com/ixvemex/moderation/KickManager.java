/*
 * Builds a kick message from configurable lines and disconnects the target. The lines are:
 * heading, "kicked by" line, reason line and an optional extra line. Placeholders are filled in, &
 * color codes are translated, and the kick is scheduled on the main server thread.
 */
package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class KickManager {

    public static void kickPlayer(Player target, String reason, String moderatorName) {
        String heading = ModerationPlugin.getInstance().getConfig()
            .getString("kickHeading", "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] &cYou have been Kicked!");

        String byTemplate = ModerationPlugin.getInstance().getConfig()
            .getString("kickedBy", "&eKicked By: {moderator}");
        // Plain text substitution: with moderatorName "Admin" the default template becomes
        // "&eKicked By: Admin".
        String byLine = byTemplate.replace("{moderator}", moderatorName);

        String reasonTpl = ModerationPlugin.getInstance().getConfig()
            .getString("reason", "&eReason: {reason}");
        String reasonLine = reasonTpl.replace("{reason}", reason);

        String extraLine = ModerationPlugin.getInstance().getConfig()
            .getString("kickExtra", "");

        StringBuilder raw = new StringBuilder();
        raw.append(heading).append("\n")
           .append(byLine).append("\n")
           .append(reasonLine);
        // A blank or absent kickExtra adds no trailing line, so the message ends at the reason.
        if (!extraLine.isBlank()) {
            raw.append("\n").append(extraLine);
        }
        // Converts & codes in both the config text and the substituted values into Minecraft color
        // codes.
        String kickMsg = ChatColor.translateAlternateColorCodes('&', raw.toString());

        // Kick on the main server thread
        Bukkit.getScheduler().runTask(ModerationPlugin.getInstance(), () -> target.kickPlayer(kickMsg));
    }
}
