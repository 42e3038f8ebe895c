/*
 * Builds the paged moderation menu listing every known player head that has a name, optionally
 * filtered by a search string. It stores the page and query in GUIStateManager so later actions
 * can reuse them. It then opens a 6-row (54-slot) inventory with up to 27 heads and navigation and
 * search buttons in the bottom row.
 */
package com.ixvemex.moderation;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ModerationGUI {
    
    public static void openPlayerListGUI(Player moderator, int page, String searchQuery) {
        Bukkit.getLogger().info("[ModerationGUI] Opening GUI for " + moderator.getName() + " at page " + page + " with search query '" + searchQuery + "'.");
        // 27 heads fill exactly the top three rows (slots 0-26), so they never reach the button
        // slots.
        int itemsPerPage = 27; 
        Inventory inv = Bukkit.createInventory(null, 54, "Moderation Panel - Page " + page);
        
        // Recorded before building so click handling can reopen the same page and filter.
        GUIStateManager.setPage(moderator, page);
        GUIStateManager.setSearchQuery(moderator, searchQuery);
        
        // Collect all known players that have a name
        OfflinePlayer[] allPlayers = Bukkit.getOfflinePlayers();
        List<OfflinePlayer> players = new ArrayList<>();
        for (OfflinePlayer op : allPlayers) {
            // Players with no known name are skipped because both the search filter and the head
            // label call getName().
            if (op.getName() != null) {
                players.add(op);
            }
        }

        // Case-insensitive substring match: the query "st" matches a player named "SteveSTone".
        if (!searchQuery.isEmpty()) {
            players = players.stream()
                .filter(op -> op.getName().toLowerCase().contains(searchQuery.toLowerCase()))
                .collect(Collectors.toList());
            Bukkit.getLogger().info("[ModerationGUI] Filtered players count: " + players.size());
        }

        // Page 2 gives start 27 and end min(54, size); with 40 matching players, indices 27-39 are
        // shown. A page past the end gives end below start, so no heads are added.
        int startIndex = (page - 1) * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, players.size());
        Bukkit.getLogger().info("[ModerationGUI] Displaying players from index " + startIndex + " to " + endIndex);
        
        for (int i = startIndex; i < endIndex; i++) {
            OfflinePlayer target = players.get(i);
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            SkullMeta skullMeta = (SkullMeta) head.getItemMeta();
            
            skullMeta.setOwningPlayer(target);
            skullMeta.setDisplayName(ChatColor.YELLOW + target.getName());
            List<String> lore = new ArrayList<>();
            lore.add(ChatColor.LIGHT_PURPLE + "Click to moderate this player");
            skullMeta.setLore(lore);
            head.setItemMeta(skullMeta);
            // addItem fills the first empty slot, and since heads are added before any button,
            // they land in slots 0 onward in list order.
            inv.addItem(head);
            Bukkit.getLogger().info("[ModerationGUI] Added head for player: " + target.getName());
        }
        
        ItemStack nextPage = new ItemStack(Material.ARROW);
        ItemMeta nextMeta = nextPage.getItemMeta();
        nextMeta.setDisplayName(ChatColor.AQUA + "Next Page");
        nextPage.setItemMeta(nextMeta);
        // Slot 45 is the bottom-left corner of the 6-row inventory, 53 the bottom-right and 49 the
        // bottom center.
        inv.setItem(45, nextPage);
        Bukkit.getLogger().info("[ModerationGUI] Added Next Page button at slot 45");
        
        ItemStack backPage = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backPage.getItemMeta();
        backMeta.setDisplayName(ChatColor.AQUA + "Previous Page");
        backPage.setItemMeta(backMeta);
        inv.setItem(53, backPage);
        Bukkit.getLogger().info("[ModerationGUI] Added Previous Page button at slot 53");
        
        ItemStack searchItem = new ItemStack(Material.COMPASS);
        ItemMeta searchMeta = searchItem.getItemMeta();
        searchMeta.setDisplayName(ChatColor.LIGHT_PURPLE + "Search Player");
        searchItem.setItemMeta(searchMeta);
        inv.setItem(49, searchItem);  
        Bukkit.getLogger().info("[ModerationGUI] Added Search Player button at slot 49");
        
        moderator.openInventory(inv);
        Bukkit.getLogger().info("[ModerationGUI] GUI successfully opened for " + moderator.getName());
    }
}
