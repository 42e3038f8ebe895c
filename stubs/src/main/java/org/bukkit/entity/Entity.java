// Stand-in for the Bukkit API: something in the world (a player, a mob made by the console, a dropped item).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Entity {
    private final String name;
    private final UUID id;
    private Location location = new Location(0, 64, 0);

    public Entity(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }
}
