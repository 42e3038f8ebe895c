package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

/**
 * While a player is in staff chat mode, their chat is cancelled and reaches only the online
 * holders of moderex.staffchat.
 */
public class StaffChatListener implements Listener {
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        if (!StaffChatManager.isStaffChatEnabled(player)) return;
        event.setCancelled(true);
        String message = ChatColor.AQUA + "[Staff] " + player.getName() + ": " + ChatColor.WHITE + event.getMessage();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (online.hasPermission("moderex.staffchat")) online.sendMessage(message);
        }
    }
}
