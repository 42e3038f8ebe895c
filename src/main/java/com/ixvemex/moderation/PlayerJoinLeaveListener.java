package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Keeps vanish in force across joins: a joining player does not see vanished players, and a
 * vanished player who joins again stays hidden.
 */
public class PlayerJoinLeaveListener implements Listener {
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player joined = event.getPlayer();
        for (Player online : Bukkit.getOnlinePlayers()) {
            if (!online.equals(joined) && VanishManager.isVanished(online)) {
                joined.hidePlayer(ModerationPlugin.getInstance(), online);
            }
        }
        if (VanishManager.isVanished(joined)) VanishManager.setVanished(joined, true);
    }
}
