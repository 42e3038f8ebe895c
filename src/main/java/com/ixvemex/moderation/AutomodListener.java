/*
 * Checks players against the automod rules held by AutomodManager. Chat messages are tested
 * against LINK and CHAT rules. A join is tested against ALT_ACCOUNT rules, but only when another
 * online player shares the joining player's IP. Rules are tried in list order, and the first match
 * goes to applyAction, which mutes, warns, kicks or bans. Later rules are then not tried, and for
 * chat the message is also cancelled. Players holding moderex.bypassautomod are skipped by both
 * checks. Kicks and bans are queued onto the main thread, because the chat handler runs
 * asynchronously.
 */
package com.ixvemex.moderation;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class AutomodListener implements Listener {

    /**
     * SimpleDateFormat is not thread-safe and chat events arrive on several async threads, so each
     * thread keeps its own formatter. The separators in the pattern are non-breaking hyphens
     * (U+2011), not ASCII minus signs.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FMT =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy\u2011MM\u2011dd HH:mm:ss"));

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        // A message already cancelled, such as a reply to a prompt, is not judged.
        if (e.isCancelled()) return;
        Player p     = e.getPlayer();
        String msg   = e.getMessage();
        String lower = msg.toLowerCase();

        // Rules are walked in stored order; a chat match returns at once, so at most one rule acts
        // on a message.
        for (AutomodRule rule : AutomodManager.getRules()) {
            if (!rule.isEnabled()) continue;
            // The permission is tested inside the loop, but it does not depend on the rule, so a
            // player holding it skips every rule and is never cancelled.
            if (p.hasPermission("moderex.bypassautomod")) continue;

            switch (rule.getType()) {
                case LINK:
                    boolean link = lower.contains("http://") || lower.contains("https://");
                    // Whitelist entries are substrings: an entry found anywhere in the lowered
                    // message exempts the whole message, even when the link is elsewhere.
                    boolean wl = rule.getWhitelist().stream()
                            .anyMatch(w -> lower.contains(w.toLowerCase()));
                    if (link && !wl) {
                        e.setCancelled(true);
                        applyAction(p, rule);
                        return;
                    }
                    break;

                case CHAT:
                    // wl is the variable declared in the LINK case, which is still in scope
                    // because switch cases share one block.
                    wl = rule.getWhitelist().stream()
                            .anyMatch(w -> lower.contains(w.toLowerCase()));
                    // A whitelist hit lets the message through even when it also contains a
                    // blacklisted term.
                    if (wl) break;
                    // Terms match as plain substrings, so the term "cat" also matches
                    // "concatenate"; the first term that hits acts, and the rest are not checked.
                    for (String term : rule.getBlacklistTerms()) {
                        if (lower.contains(term.toLowerCase())) {
                            e.setCancelled(true);
                            applyAction(p, rule);
                            return;
                        }
                    }
                    break;

                // Other rule types, such as ALT_ACCOUNT, are not evaluated on chat but on join.
                default:
                    break;
            }
        }
    }

    /**
     * Applies the first enabled ALT_ACCOUNT rule to a player who joins from the IP of another
     * online player, skipping rules whose whitelist holds the player's name or IP.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // With no address there is no IP to compare, so the join is ignored.
        if (p.hasPermission("moderex.bypassautomod") || p.getAddress() == null) return;
        String ip = p.getAddress().getAddress().getHostAddress();
        // IPs are compared as host-address strings. The joining player is excluded so that they do
        // not match their own address.
        boolean sharedIp = Bukkit.getOnlinePlayers().stream().anyMatch(other -> !other.equals(p)
                && other.getAddress() != null && ip.equals(other.getAddress().getAddress().getHostAddress()));
        if (!sharedIp) return;
        for (AutomodRule rule : AutomodManager.getRules()) {
            if (!rule.isEnabled() || rule.getType() != AutomodRule.RuleType.ALT_ACCOUNT) continue;
            // An entry matches the player's name ignoring case, or the IP exactly. A matching rule
            // is skipped and the next ALT_ACCOUNT rule is tried.
            if (rule.getWhitelist().stream().anyMatch(w -> w.equalsIgnoreCase(p.getName()) || w.equals(ip))) continue;
            applyAction(p, rule);
            return;
        }
    }

    /**
     * Runs on the chat thread, or on the main thread for a join. MUTE and WARN call their managers
     * right away. KICK and BAN build their messages here and defer the kick to the main thread.
     */
    private void applyAction(Player p, AutomodRule rule) {
        switch (rule.getActionType()) {
            case MUTE:
                MuteManager.mutePlayer(p, rule.getActionDuration());
                p.sendMessage(ChatColor.RED
                        + "[§x§0§0§3§0§F§FM§x§0§6§F§F§E§9X§c] You have been muted: "
                        + rule.getActionReason());
                // The history entry is logged under the moderator name AutoMod, with the same
                // duration the mute used.
                HistoryLogger.logAction(
                        p.getUniqueId(), "MUTE", rule.getActionReason(), "AutoMod", rule.getActionDuration()
                );
                break;

            case WARN:
                WarnManager.warnPlayer(p, rule.getActionDuration(), rule.getActionReason(), "AutoMod");
                break;

            case KICK: {
                // The timestamp is taken when the rule fires, on the calling thread, not when the
                // queued kick actually runs.
                String onTime = DATE_FMT.get().format(new Date());
                String appeal = ModerationPlugin.getInstance()
                        .getConfig().getString("appeal-message", "No appeal link set");
                String kickMsg = ChatColor.RED +
                        "[§x§0§0§3§0§F§FM§x§0§6§F§F§E§9X§c] You have been Kicked!\n" +
                        ChatColor.YELLOW + "Kicked on: " + onTime + "\n" +
                        ChatColor.YELLOW + "Moderator: AutoMod (§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e)\n" +
                        ChatColor.YELLOW + "Reason: " + rule.getActionReason() + "\n" +
                        ChatColor.AQUA   + "Appeal: " + appeal;

                // The kick and its history entry run together in one later main-thread task. The
                // entry records a duration of 0.
                Bukkit.getScheduler().runTask(ModerationPlugin.getInstance(), () -> {
                    p.kickPlayer(kickMsg);
                    HistoryLogger.logAction(
                            p.getUniqueId(), "KICK", rule.getActionReason(), "AutoMod", 0L
                    );
                });
                break;
            }

            case BAN: {
                String onTime = DATE_FMT.get().format(new Date());
                // For example, 90,000 ms becomes "1m 30s", while 0 or less reads Permanent.
                String duration = rule.getActionDuration() > 0
                        ? BanManager.formatDuration(rule.getActionDuration())
                        : "Permanent";
                String appeal = ModerationPlugin.getInstance()
                        .getConfig().getString("appeal-message", "No appeal link set");
                String banMsg = ChatColor.RED +
                        "[§x§0§0§3§0§F§FM§x§0§6§F§F§E§9X§c] You have been Banned!\n" +
                        ChatColor.YELLOW + "Banned on: " + onTime + "\n" +
                        ChatColor.YELLOW + "Duration: " + duration + "\n" +
                        ChatColor.YELLOW + "Moderator: AutoMod (§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e)\n" +
                        ChatColor.AQUA   + "Appeal: " + appeal;

                Bukkit.getScheduler().runTask(ModerationPlugin.getInstance(), () -> {
                    // ipBan is false, so only the name is banned. banPlayer also logs the BAN and,
                    // for an online player, queues its own config-based kick.
                    BanManager.banPlayer(
                            p,
                            rule.getActionDuration(),
                            rule.getActionReason(),
                            false,
                            "AutoMod (§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e)"
                    );
                    // This kick runs in the current task, ahead of the task banPlayer queued, so
                    // the player sees banMsg.
                    p.kickPlayer(banMsg);
                });
                break;
            }

            default:
                break;
        }
    }
}
