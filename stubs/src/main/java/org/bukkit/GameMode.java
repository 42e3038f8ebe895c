// Stand-in for the Bukkit API: game modes (stand-in players are always in SURVIVAL).
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE
}
