// Stand-in for the Bukkit API: a position (the stand-in has one world).
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
    private final double x;
    private final double y;
    private final double z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    /**
     * Unlike Bukkit, this never throws for locations in different worlds.
     */
    public double distance(Location other) {
        return toVector().subtract(other.toVector()).length();
    }
}
