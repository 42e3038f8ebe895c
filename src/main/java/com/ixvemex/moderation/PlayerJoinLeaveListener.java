package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Keeps vanish in force across joins: a joining player does not see vanished players, a vanished
 * player who joins again stays hidden, and a vanished player's join and quit go unannounced.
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
        if (VanishManager.isVanished(joined)) {
            VanishManager.setVanished(joined, true);
            event.setJoinMessage(null);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        if (VanishManager.isVanished(event.getPlayer())) event.setQuitMessage(null);
    }
}
