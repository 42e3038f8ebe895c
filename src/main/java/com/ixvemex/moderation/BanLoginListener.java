/*
 * Replaces the server's refusal message for name-banned players at login with one built from the
 * plugin config. The message shows who banned the player, why, and how long is left, read back
 * from the Bukkit name ban list.
 */
package com.ixvemex.moderation;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class BanLoginListener implements Listener {

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent event) {
        // Only logins the server has already refused as banned are rewritten, and the result stays
        // KICK_BANNED.
        if (event.getResult() != PlayerLoginEvent.Result.KICK_BANNED) return;

        String name = event.getPlayer().getName();
        BanList nameBans = Bukkit.getBanList(BanList.Type.NAME);
        // Only the name ban list is consulted. A player refused by an IP ban alone has no entry
        // here and keeps the server's own message.
        BanEntry entry = nameBans.getBanEntry(name);
        if (entry == null) return;

        String remaining;
        if (entry.getExpiration() == null) {
            remaining = "Permanent";
        } else {
            // The time left is measured at login. An expiry already in the past clamps to 0, and
            // formatDuration renders 0 as Permanent.
            long millisLeft = entry.getExpiration().getTime() - System.currentTimeMillis();
            remaining = BanManager.formatDuration(millisLeft > 0 ? millisLeft : 0L);
        }

        String heading = ModerationPlugin.getInstance().getConfig().getString("banHeading", "[§x§0§0§3§0§F§FM§x§0§6§F§F§E§9X§c] &cYou have been Banned!");
        // The {moderator} value is the ban entry's source, which banPlayer sets to the moderator
        // name.
        String byFmt   = ModerationPlugin.getInstance().getConfig().getString("bannedBy", "&eBanned By: {moderator}").replace("{moderator}", entry.getSource());
        String reasonFmt = ModerationPlugin.getInstance().getConfig().getString("reason", "&eReason: {reason}").replace("{reason}", entry.getReason());
        String timeFmt = ModerationPlugin.getInstance().getConfig().getString("timeRemaining", "&eTime Remaining: {time}").replace("{time}", remaining);
        String appealLine = ModerationPlugin.getInstance().getConfig().getString("extra", "&bAppeal bans at changeme!");

        String raw = heading + "\n" + byFmt + "\n" + reasonFmt + "\n" + timeFmt + "\n" + appealLine;
        // The config templates use & colour codes, which are converted to section-sign codes here.
        String kickMsg = ChatColor.translateAlternateColorCodes('&', raw);
        event.disallow(PlayerLoginEvent.Result.KICK_BANNED, kickMsg);
    }
}
