/*
 * Builds a paged chest view of every player the server has seen with a name and opens it for the
 * moderator. Each player gets one head, and the head shows how many history entries HistoryLogger
 * holds for them. The page is saved in GUIStateManager before anything is drawn, and createButton
 * makes the two arrow buttons.
 */
package com.ixvemex.moderation;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class AnalyticsGUI {

    /**
     * Laid out like ModerationGUI's list: 54 slots, a head for each known player, 27 per page,
     * Next Page at 45 and Previous Page at 53. Each head's lore counts that player's history.
     */
    public static void openPlayerAnalyticsGUI(Player moderator, int page) {
        int itemsPerPage = 27;
        Inventory inv = Bukkit.createInventory(null, 54, "Analytics Panel - Page " + page);
        // Stored so that Next Page and Previous Page move on from this page.
        GUIStateManager.setPage(moderator, page);

        List<OfflinePlayer> players = new ArrayList<>();
        for (OfflinePlayer op : Bukkit.getOfflinePlayers()) {
            // Players without a stored name are left out, so page offsets count named players
            // only.
            if (op.getName() != null) players.add(op);
        }
        // With 30 named players, page 2 gives startIndex 27 and endIndex min(54, 30) = 30, so it
        // shows three heads. A page past the end gives startIndex of at least endIndex, so it
        // shows only the two buttons.
        int startIndex = (page - 1) * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, players.size());
        for (int i = startIndex; i < endIndex; i++) {
            OfflinePlayer target = players.get(i);
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
            skullMeta.setOwningPlayer(target);
            skullMeta.setDisplayName(ChatColor.YELLOW + target.getName());
            skullMeta.setLore(List.of(
                    ChatColor.GRAY + "History entries: " + HistoryLogger.getHistory(target.getUniqueId()).size(),
                    ChatColor.LIGHT_PURPLE + "Click to view history"));
            head.setItemMeta(skullMeta);
            // addItem takes the first empty slot, so the at most 27 heads fill slots 0 to 26 and
            // never reach the buttons.
            inv.addItem(head);
        }

        inv.setItem(45, createButton(ChatColor.AQUA + "Next Page"));
        inv.setItem(53, createButton(ChatColor.AQUA + "Previous Page"));
        moderator.openInventory(inv);
    }

    private static ItemStack createButton(String name) {
        ItemStack item = new ItemStack(Material.ARROW);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }
}
