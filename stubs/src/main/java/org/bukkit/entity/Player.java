// Stand-in for the Bukkit API: a player; one object per UUID for the stand-in server's life.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class Player extends Entity implements OfflinePlayer, CommandSender {
    private final Server server;
    private final Set<UUID> hidden = new HashSet<>();
    private boolean online;
    private boolean op;
    private InetSocketAddress address;
    private InventoryView view;
    private boolean onGround = true;
    private float fallDistance;

    public Player(Server server, String name, UUID id) {
        super(name, id);
        this.server = server;
    }

    /** Called by the stand-in server when the player logs in: a fresh session. */
    public void connect(String ip, boolean op) throws UnknownHostException {
        // The port is always 25565 here; on a Bukkit server the address carries the client's own
        // remote port.
        this.address = new InetSocketAddress(InetAddress.getByName(ip), 25565);
        this.op = op;
        hidden.clear();
        view = null;
        onGround = true;
        fallDistance = 0;
    }

    public void setOnline(boolean online) {
        this.online = online;
        if (!online) view = null;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    @Override
    public void sendMessage(String message) {
        server.print("[" + getName() + "] " + message);
    }

    /** An op has every permission, anyone else none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public void openInventory(Inventory inventory) {
        view = new InventoryView(inventory);
        server.print("[" + getName() + "] opens \"" + ChatColor.stripColor(view.getTitle()) + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) server.print("  " + slot + ": " + item.describe());
        }
    }

    public InventoryView getOpenInventory() {
        return view;
    }

    public void closeInventory() {
        view = null;
    }

    public void kickPlayer(String message) {
        if (!online) return;
        server.print("[" + getName() + "] kicked: " + message);
        server.quit(this);
    }

    /**
     * The plugin argument is ignored, so one showPlayer call from any plugin undoes the hiding;
     * Bukkit keeps hides per plugin.
     */
    public void hidePlayer(Plugin plugin, Player other) {
        if (hidden.add(other.getUniqueId())) server.print("[" + getName() + "] no longer sees " + other.getName());
    }

    public void showPlayer(Plugin plugin, Player other) {
        if (hidden.remove(other.getUniqueId())) server.print("[" + getName() + "] sees " + other.getName() + " again");
    }

    /**
     * Always survival and no flight here, where Bukkit returns the player's actual game mode and
     * flight setting.
     */
    public GameMode getGameMode() {
        return GameMode.SURVIVAL;
    }

    public boolean getAllowFlight() {
        return false;
    }

    /** The stand-in's world has no water and no elytra. */
    public boolean isInWater() {
        return false;
    }

    public boolean isGliding() {
        return false;
    }

    public boolean isOnGround() {
        return onGround;
    }

    /** The console's move and fall lines set this. */
    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public float getFallDistance() {
        return fallDistance;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }
}
