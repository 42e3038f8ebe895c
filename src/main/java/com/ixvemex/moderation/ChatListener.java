/*
 * Passes every chat message through a fixed chain of checks in which the first match cancels the
 * message and returns: spam detection with an optional auto-mute, the global chat lock, active
 * mutes, and then two GUI input modes. In those modes a moderator's chat line is taken as an
 * action reason or as a player search query. Only messages that pass every check reach public
 * chat. The event fires off the main thread, so inventories are opened through scheduled runTask
 * calls.
 */
package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage();

        // Spam detection (highest priority)
        if (!player.hasPermission("moderex.bypassspam") && SpamManager.checkSpam(player, message)) {
            event.setCancelled(true);
            
            // Auto-mute for spamming if enabled
            if (ModerationPlugin.getInstance().getConfig().getBoolean("spamMuteEnabled", true)) {
                // Both settings are read on every spam hit, and the duration is in milliseconds:
                // 180000 ms / 1000 / 60 = 3 minutes.
                long muteDuration = ModerationPlugin.getInstance().getConfig().getLong("spamMuteDuration", 180000L); // Default 3 minutes
                // The mute is applied and then logged under the "AutoMod" source with the same
                // duration it used.
                MuteManager.mutePlayer(player, muteDuration);
                player.sendMessage(ChatColor.RED + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] You have been muted for spamming.");
                
                // Log the spam mute
                HistoryLogger.logAction(player.getUniqueId(), "AUTO-MUTE", "Spamming", "AutoMod", muteDuration);
            }
            // The message stays cancelled whether or not the auto-mute is enabled.
            return;
        }

        // Holders of the chat-settings permission can still talk while the lock is on; it is the
        // same node that gates the enable and disable commands.
        if (ModerationPlugin.getInstance().isChatDisabled() && !player.hasPermission("moderex.chatsettings")) {
            event.setCancelled(true);
            player.sendMessage(ChatColor.RED + "Chat is currently disabled.");
            return;
        }

        if (MuteManager.isMuted(player)) {
            event.setCancelled(true);
            // The remaining mute time in milliseconds is turned into readable text by BanManager's
            // formatter.
            long remainingMs = MuteManager.getRemainingMuteTime(player);
            String timeStr = BanManager.formatDuration(remainingMs);
            player.sendMessage(ChatColor.RED + "You are muted. " + ChatColor.YELLOW + "Time remaining: " + ChatColor.WHITE + timeStr);
            return;
        }

        // This check comes after the mute check, so a muted moderator who is waiting to give a
        // reason has that line rejected as muted chat instead of captured.
        if (ReasonInputManager.isAwaitingReason(player)) {
            event.setCancelled(true);
            String reason = message;
            // The returned action name decides which GUI reopens below and also appears in the
            // confirmation message.
            String action = ReasonInputManager.completeReasonInput(player, reason);
            player.sendMessage(ChatColor.GREEN + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Reason set for " + action + ": " + ChatColor.WHITE + reason);
            
            // Open the appropriate action GUI
            Bukkit.getScheduler().runTask(ModerationPlugin.getInstance(), () -> {
                // The name is upper-cased, so letter case does not matter, and an unknown action
                // opens nothing. WARN and BAN use the offline selection; KICK and MUTE need an
                // online target and do nothing when it is null.
                switch (action.toUpperCase()) {
                    case "WARN" -> WarnGUI.open(player, GUIStateManager.getSelectedOfflinePlayer(player));
                    case "KICK" -> {
                        Player target = GUIStateManager.getSelectedPlayer(player);
                        if (target != null) KickGUI.open(player, target);
                    }
                    case "BAN" -> BanGUI.open(player, GUIStateManager.getSelectedOfflinePlayer(player));
                    case "MUTE" -> {
                        Player target = GUIStateManager.getSelectedPlayer(player);
                        if (target != null) MuteGUI.open(player, target);
                    }
                }
            });
            return;
        }

        // Captures the next chat line as a player-list search while the awaiting-search flag is
        // set.
        if (GUIStateManager.isAwaitingSearch(player)) {
            event.setCancelled(true);
            String searchQuery = message;
            GUIStateManager.setSearchQuery(player, searchQuery);
            
            // Open the player list GUI with the search query
            Bukkit.getScheduler().runTask(ModerationPlugin.getInstance(), () -> {
                // The player list reopens at page 1 with the query, on the main thread.
                ModerationGUI.openPlayerListGUI(player, 1, searchQuery);
            });
            
            // The flag is cleared right away on the chat thread, before the scheduled GUI task
            // runs, so the player's following message is treated as normal chat.
            GUIStateManager.setAwaitingSearch(player, false);
            player.sendMessage(ChatColor.GREEN + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Showing search results for: " + ChatColor.WHITE + searchQuery);
            return;
        }
    }
}
