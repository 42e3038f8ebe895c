// Stand-in for the Bukkit API: a player moved (the new place, ground and fall distance are on the player).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent {
    public PlayerMoveEvent(Player player) {
        super(player);
    }
}
