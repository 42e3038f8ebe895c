/*
 * Stops chat from players who AutomodClickListener says owe it a typed answer, so the text is not
 * broadcast, and hands that text to AutomodClickListener.handleInput.
 */
package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AutomodInputListener implements Listener {

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if (!AutomodClickListener.hasPendingInput(p)) return;
        // cancel chat and route back to main thread
        e.setCancelled(true);
        String input = e.getMessage();
        // This chat event fires off the main thread, so handleInput is queued as a task on the
        // server thread rather than called here.
        Bukkit.getScheduler().runTask(
                ModerationPlugin.getInstance(),
                () -> AutomodClickListener.handleInput(p, input)
        );
    }
}
