// Stand-in for the Bukkit API: what owns an inventory (the plugin's windows have none).
package org.bukkit.inventory;

public interface InventoryHolder {
}
