/*
 * Routes inventory clicks made inside the moderation plugin's chest panels to the matching
 * moderation step. It recognises the panel by its color-stripped view title and the button by its
 * color-stripped item display name. Clicks on the player list or the analytics list pick a target
 * from a skull's owner or a name lookup. The chosen target, page, timers, reason and pending
 * action are kept per moderator in GUIStateManager, and later clicks on other panels read them
 * back. Duration buttons only adjust that stored state and reopen the same panel, while confirm
 * buttons pass the stored values to the mute, ban, kick or warn managers and close the inventory.
 */
package com.ixvemex.moderation;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * The class holds no per-moderator fields of its own; everything that must survive between clicks
 * lives in GUIStateManager, so one instance serves every moderator.
 */
public class InventoryClickListener implements Listener {

    private static final String PREFIX = "";

    /**
     * Runs for each inventory click on the server. The order of the title branches below does not
     * matter, because no panel prefix is itself the start of another, e.g. "Mute Options: " does
     * not start with "Options: ".
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // Only players can act on the panels; any other clicking entity is ignored.
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player moderator = (Player) event.getWhoClicked();
        // Color codes are stripped so the prefix tests below match regardless of how the panel
        // titles are colored.
        String rawTitle = ChatColor.stripColor(event.getView().getTitle());
        ItemStack clickedItem = event.getCurrentItem();
        // Empty slots and items without meta are ignored. This return comes before the panel
        // check, so such clicks are not cancelled.
        if (clickedItem == null || !clickedItem.hasItemMeta()) return;
        String itemName = clickedItem.getItemMeta().getDisplayName();
        // With colors removed, a colored button label compares equal to the plain text used in the
        // tests below.
        itemName = ChatColor.stripColor(itemName);
        
        // Clicks in any view that is not one of these panels return untouched, so ordinary chests
        // and inventories behave normally.
        if (!(rawTitle.startsWith("Moderation Panel - Page") ||
              rawTitle.startsWith("Options: ") ||
              rawTitle.startsWith("Mute Options: ") ||
              rawTitle.startsWith("Ban Options: ") ||
              rawTitle.startsWith("Kick Options: ") ||
              rawTitle.startsWith("Confirm Action: ") ||
              rawTitle.startsWith("Analytics Panel - Page") ||
              rawTitle.startsWith("Warn Options: "))) {
            return;
        }
        // Cancelling covers every click in a recognised view, including slots in the moderator's
        // own inventory, so items cannot be moved into or out of a panel.
        event.setCancelled(true);
        
        if (rawTitle.startsWith("Moderation Panel - Page")) {
            if (itemName.equalsIgnoreCase("Next Page")) {
                // The page number is the same stored value the analytics list uses. Next Page
                // turns, for example, page 2 into 3 and rebuilds the list with the stored search
                // query kept.
                int currentPage = GUIStateManager.getPage(moderator);
                GUIStateManager.setPage(moderator, currentPage + 1);
                ModerationGUI.openPlayerListGUI(moderator, currentPage + 1, GUIStateManager.getSearchQuery(moderator));
            } else if (itemName.equalsIgnoreCase("Previous Page")) {
                int currentPage = GUIStateManager.getPage(moderator);
                // Page 1 is the floor, so Previous Page on the first page does nothing and the
                // panel stays open.
                if (currentPage > 1) {
                    GUIStateManager.setPage(moderator, currentPage - 1);
                    ModerationGUI.openPlayerListGUI(moderator, currentPage - 1, GUIStateManager.getSearchQuery(moderator));
                }
            } else if (itemName.equalsIgnoreCase("Search Player")) {
                // Closing the panel first returns the moderator to chat, where the search text is
                // typed. The flag set next marks this moderator as awaiting a search.
                moderator.closeInventory();
                moderator.sendMessage(ChatColor.YELLOW + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7e] Type the player name to search:");
                GUIStateManager.setAwaitingSearch(moderator, true);
            } else {
                // Target resolution prefers the skull's owning player, which does not depend on
                // the label text. Only when no owner is set is the display name looked up by name.
                OfflinePlayer target = null;
                ItemMeta rawMeta = clickedItem.getItemMeta();
                if (rawMeta instanceof SkullMeta) {
                    SkullMeta skullMeta = (SkullMeta) rawMeta;
                    OfflinePlayer skullOwner = skullMeta.getOwningPlayer();
                    if (skullOwner != null) {
                        target = skullOwner;
                    }
                }
                if (target == null) {
                    target = getOfflinePlayerByName(itemName);
                }
                // The selection is stored before the options panel opens because every options
                // branch below reads the target back from GUIStateManager rather than from the
                // clicked item.
                if (target != null) {
                    GUIStateManager.setSelectedOfflinePlayer(moderator, target);
                    PlayerOptionsGUI.open(moderator, target);
                } else {
                    moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] No player found with that name.");
                }
            }
        }
        else if (rawTitle.startsWith("Options: ")) {
            // Each options-style branch starts by reloading the selected target. If none is
            // stored, the moderator gets an error and the inventory closes.
            OfflinePlayer target = GUIStateManager.getSelectedOfflinePlayer(moderator);
            if (target == null) {
                moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Error: No target selected.");
                moderator.closeInventory();
                return;
            }
            // Labels are lowercased, so "Mute", "MUTE" and "mute" all match. Unknown labels fall
            // to default and leave the panel open.
            switch (itemName.toLowerCase()) {
                case "mute":
                    // Mute and kick are offered only for online targets, because their panels take
                    // a Player. Ban accepts an OfflinePlayer, so it skips this check.
                    if (target.isOnline()) {
                        MuteGUI.open(moderator, (Player) target);
                    } else {
                        moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Cannot mute an offline player.");
                    }
                    break;
                case "kick":
                    if (target.isOnline()) {
                        KickGUI.open(moderator, (Player) target);
                    } else {
                        moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Cannot kick an offline player.");
                    }
                    break;
                case "ban":
                    BanGUI.open(moderator, target);
                    break;
                default:
                    break;
            }
        }
        else if (rawTitle.startsWith("Mute Options: ")) {
            OfflinePlayer target = GUIStateManager.getSelectedOfflinePlayer(moderator);
            if (target == null) {
                moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Error: No target selected for mute.");
                moderator.closeInventory();
                return;
            }
            // Each adjuster adds a signed millisecond step to the moderator's accumulated mute
            // time: 60000 is one minute, 3600000 one hour and 86400000 one day. For example, +1h
            // followed by +1m twice gives 3720000 ms. After an adjuster runs, control falls to the
            // end of the branch, where the mute panel reopens to show the new total.
            if (itemName.contains("+1h")) GUIStateManager.addMuteTime(moderator, 3600000L);
            else if (itemName.contains("+1m")) GUIStateManager.addMuteTime(moderator, 60000L);
            else if (itemName.contains("+1d")) GUIStateManager.addMuteTime(moderator, 86400000L);
            else if (itemName.contains("-1h")) GUIStateManager.addMuteTime(moderator, -3600000L);
            else if (itemName.contains("-1m")) GUIStateManager.addMuteTime(moderator, -60000L);
            else if (itemName.contains("-1d")) GUIStateManager.addMuteTime(moderator, -86400000L);
            else if (itemName.equalsIgnoreCase("Unmute")) {
                // Unmute acts at once without using the accumulated time, and the inventory closes
                // whether or not the target was online.
                if (target.isOnline()) {
                    MuteManager.unmutePlayer((Player) target);
                    moderator.sendMessage(ChatColor.GREEN + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Player unmuted.");
                } else {
                    moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Cannot unmute an offline player.");
                }
                moderator.closeInventory();
                return;
            }
            else if (itemName.equalsIgnoreCase("Confirm")) {
                // Confirm reads the total built up by the adjusters. The chat reply shows it in
                // whole seconds, so 3720000 ms reads as 3720 seconds.
                long duration = GUIStateManager.getMuteTime(moderator);
                if (target.isOnline()) {
                    MuteManager.mutePlayer((Player) target, duration);
                    moderator.sendMessage(ChatColor.GREEN + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Player muted for " + (duration / 1000) + " seconds.");
                    // The history entry records the mute with an empty reason and the raw
                    // millisecond duration. It is written only when the mute was applied to an
                    // online player.
                    HistoryLogger.logAction(target.getUniqueId(), "MUTE", "", moderator.getName(), duration);
                } else {
                    moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Cannot mute an offline player.");
                }
                moderator.closeInventory();
                return;
            }
            // This point is reached after an adjuster or an unmatched label. Reopening refreshes
            // the panel; an offline target instead gets a message and a closed inventory.
            if (target.isOnline()) {
                MuteGUI.open(moderator, (Player) target);
            } else {
                moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] That player is offline, so Mute GUI won't re-open.");
                moderator.closeInventory();
            }
        }
        else if (rawTitle.startsWith("Ban Options: ")) {
            OfflinePlayer target = GUIStateManager.getSelectedOfflinePlayer(moderator);
            if (target == null) {
                moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Error: No target selected for ban.");
                moderator.closeInventory();
                return;
            }
            // Ban steps add weeks (604800000 ms, 7 days), months (2629800000 ms, 30.4375 days) and
            // years (31557600000 ms, 365.25 days) to the mute-style steps. The minute tests
            // exclude "+1mo" and "-1mo" because those labels also contain "+1m" and "-1m". Without
            // the exclusion, a month button would add only one minute. After any step, the ban
            // panel reopens at the end of this branch.
            if (itemName.contains("+1h")) GUIStateManager.addBanTime(moderator, 3600000L);
            else if (itemName.contains("+1m") && !itemName.contains("+1mo")) GUIStateManager.addBanTime(moderator, 60000L);
            else if (itemName.contains("+1d")) GUIStateManager.addBanTime(moderator, 86400000L);
            else if (itemName.contains("+1w")) GUIStateManager.addBanTime(moderator, 604800000L);
            else if (itemName.contains("+1mo")) GUIStateManager.addBanTime(moderator, 2629800000L);
            else if (itemName.contains("+1y")) GUIStateManager.addBanTime(moderator, 31557600000L);
            else if (itemName.contains("-1h")) GUIStateManager.addBanTime(moderator, -3600000L);
            else if (itemName.contains("-1m") && !itemName.contains("-1mo")) GUIStateManager.addBanTime(moderator, -60000L);
            else if (itemName.contains("-1d")) GUIStateManager.addBanTime(moderator, -86400000L);
            else if (itemName.contains("-1w")) GUIStateManager.addBanTime(moderator, -604800000L);
            else if (itemName.contains("-1mo")) GUIStateManager.addBanTime(moderator, -2629800000L);
            else if (itemName.contains("-1y")) GUIStateManager.addBanTime(moderator, -31557600000L);
            else if (itemName.equalsIgnoreCase("Set Reason for Ban")) {
                // Closing the panel lets the moderator type the reason in chat. The kind passed to
                // ReasonInputManager ("BAN", "KICK" or "WARN" in this file) separates the three
                // reason prompts.
                moderator.closeInventory();
                moderator.sendMessage(ChatColor.YELLOW + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7e] Type the ban reason:");
                ReasonInputManager.setAwaitingReason(moderator, "BAN");
                return;
            }
            else if (itemName.equalsIgnoreCase("Unban Player")) {
                // Unbanning goes through a confirmation panel, and the Confirm Action branch below
                // completes or cancels it.
                ConfirmationGUI.open(moderator, "Unban", target);
                return;
            }
            else if (itemName.equalsIgnoreCase("Ban Player")) {
                // Duration, reason, IP-ban flag and issuer name all come from stored state or the
                // moderator. A duration of 0 or less is reported as "Permanent"; otherwise it is
                // shown in seconds, so 86400000 ms reads as "86400 seconds".
                long duration = GUIStateManager.getBanTime(moderator);
                String reason = GUIStateManager.getReason(moderator);
                BanManager.banPlayer(target, duration, reason, GUIStateManager.isIpBan(moderator), moderator.getName());
                moderator.sendMessage(ChatColor.GREEN + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Player banned for "
                        + (duration > 0 ? (duration / 1000) + " seconds" : "Permanent") + ".");
                moderator.closeInventory();
                return;
            }
            // Any other label, including every duration step, reopens the ban panel so it reflects
            // the updated state.
            BanGUI.open(moderator, target);
        }
        else if (rawTitle.startsWith("Kick Options: ")) {
            OfflinePlayer target = GUIStateManager.getSelectedOfflinePlayer(moderator);
            if (target == null) {
                moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Error: No target selected for kick.");
                moderator.closeInventory();
                return;
            }
            // The kick reason is collected in chat in the same way as the ban reason, under the
            // "KICK" kind.
            if (itemName.equalsIgnoreCase("Reason")) {
                moderator.closeInventory();
                moderator.sendMessage(ChatColor.YELLOW + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7e] Type the kick reason:");
                ReasonInputManager.setAwaitingReason(moderator, "KICK");
                return;
            }
            else if (itemName.equalsIgnoreCase("Confirm")) {
                // Confirm needs a non-empty stored reason and an online target. On success the
                // kick is logged with duration 0 and the method returns. On either error the
                // message is sent and control falls through to the code below.
                String reason = GUIStateManager.getReason(moderator);
                if (reason == null || reason.isEmpty()) {
                    moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Error, you must choose a reason.");
                } else if (target.isOnline()) {
                    KickManager.kickPlayer((Player) target, reason, moderator.getName());
                    moderator.sendMessage(ChatColor.GREEN + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Player kicked with reason: " + reason);
                    HistoryLogger.logAction(target.getUniqueId(), "KICK", reason, moderator.getName(), 0L);
                    moderator.closeInventory();
                    return;
                } else {
                    moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Cannot kick an offline player.");
                }
            }
            // An online target gets the kick panel reopened. For an offline target the inventory
            // just closes, with no further message here.
            if (target.isOnline()) {
                KickGUI.open(moderator, (Player) target);
            } else {
                moderator.closeInventory();
            }
        }
        else if (rawTitle.startsWith("Confirm Action: ")) {
            // On the confirmation panel, the pending action stored in GUIStateManager decides what
            // Confirm and Deny do.
            OfflinePlayer target = GUIStateManager.getSelectedOfflinePlayer(moderator);
            if (target == null) {
                moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Error: No target selected.");
                moderator.closeInventory();
                return;
            }
            if (itemName.equalsIgnoreCase("Confirm")) {
                String action = GUIStateManager.getPendingAction(moderator);
                // Ban repeats the same call the Ban Player button makes, using the stored
                // duration, reason and IP flag, and Unban lifts the ban. For any other action
                // string, Confirm only closes the inventory.
                if (action.equalsIgnoreCase("Ban")) {
                    long duration = GUIStateManager.getBanTime(moderator);
                    String reason = GUIStateManager.getReason(moderator);
                    BanManager.banPlayer(target, duration, reason, GUIStateManager.isIpBan(moderator), moderator.getName());
                    moderator.sendMessage(ChatColor.GREEN + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Player banned for "
                            + (duration > 0 ? (duration / 1000) + " seconds" : "Permanent") + ".");
                } else if (action.equalsIgnoreCase("Unban")) {
                    BanManager.unbanPlayer(target);
                    moderator.sendMessage(ChatColor.GREEN + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Player unbanned.");
                }
                moderator.closeInventory();
                return;
            }
            else if (itemName.equalsIgnoreCase("Deny")) {
                // Deny returns to the ban panel for ban and unban actions. For other actions
                // nothing happens and the confirmation panel stays open.
                String action = GUIStateManager.getPendingAction(moderator);
                if (action.equalsIgnoreCase("Ban") || action.equalsIgnoreCase("Unban")) {
                    BanGUI.open(moderator, target);
                }
            }
        }
        else if (rawTitle.startsWith("Analytics Panel - Page")) {
            // Analytics paging mirrors the player list but carries no search query. It moves the
            // same stored page number, so paging one list also changes the page remembered for the
            // other.
            if (itemName.equalsIgnoreCase("Next Page")) {
                int currentPage = GUIStateManager.getPage(moderator);
                GUIStateManager.setPage(moderator, currentPage + 1);
                AnalyticsGUI.openPlayerAnalyticsGUI(moderator, currentPage + 1);
            } else if (itemName.equalsIgnoreCase("Previous Page")) {
                int currentPage = GUIStateManager.getPage(moderator);
                if (currentPage > 1) {
                    GUIStateManager.setPage(moderator, currentPage - 1);
                    AnalyticsGUI.openPlayerAnalyticsGUI(moderator, currentPage - 1);
                }
            } else {
                // The target lookup is the same as on the player list: skull owner first, then the
                // name scan. If no player is found, nothing is sent and the panel stays open.
                OfflinePlayer target = null;
                ItemMeta rawMeta = clickedItem.getItemMeta();
                if (rawMeta instanceof SkullMeta) {
                    SkullMeta skullMeta = (SkullMeta) rawMeta;
                    OfflinePlayer skullOwner = skullMeta.getOwningPlayer();
                    if (skullOwner != null) {
                        target = skullOwner;
                    }
                }
                if (target == null) {
                    target = getOfflinePlayerByName(itemName);
                }
                if (target != null) {
                    // After a header, each history entry is printed as its own gray chat line; an
                    // empty history gets a single notice instead. The inventory closes in both
                    // cases so the chat output can be read.
                    List<String> history = HistoryLogger.getHistory(target.getUniqueId());
                    if (history.isEmpty()) {
                        moderator.sendMessage(ChatColor.YELLOW + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7e] No disciplinary history for " + target.getName() + ".");
                    } else {
                        moderator.sendMessage(ChatColor.GREEN + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] History for " + target.getName() + ":");
                        for (String entry : history) {
                            moderator.sendMessage(ChatColor.GRAY + entry);
                        }
                    }
                    moderator.closeInventory();
                }
            }
        }
        else if (rawTitle.startsWith("Warn Options: ")) {
            OfflinePlayer target = GUIStateManager.getSelectedOfflinePlayer(moderator);
            if (target == null) {
                moderator.sendMessage(ChatColor.RED + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7c] Error: No target selected for warn.");
                moderator.closeInventory();
                return;
            }
            // Warn timing offers only hour and day steps, using the same millisecond values as
            // mute. The Warn button reads back the accumulated total.
            if (itemName.contains("+1h")) GUIStateManager.addWarnTime(moderator, 3600000L);
            else if (itemName.contains("+1d")) GUIStateManager.addWarnTime(moderator, 86400000L);
            else if (itemName.contains("-1h")) GUIStateManager.addWarnTime(moderator, -3600000L);
            else if (itemName.contains("-1d")) GUIStateManager.addWarnTime(moderator, -86400000L);
            else if (itemName.equalsIgnoreCase("Reason")) {
                moderator.closeInventory();
                moderator.sendMessage(ChatColor.YELLOW + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7e] Type the warn reason:");
                ReasonInputManager.setAwaitingReason(moderator, "WARN");
                return;
            }
            else if (itemName.equalsIgnoreCase("Warn")) {
                long warnDuration = GUIStateManager.getWarnTime(moderator);
                String reason = GUIStateManager.getReason(moderator);
                // An empty stored reason is replaced with fixed text, so an unset reason still
                // produces a readable warning and reply.
                if (reason.isEmpty()) reason = "No reason given";
                // The reply formats the warn duration with BanManager.formatDuration instead of
                // the raw seconds used by the mute and ban replies.
                WarnManager.warnPlayer(target, warnDuration, reason, moderator.getName());
                moderator.sendMessage(ChatColor.GREEN + PREFIX + "[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7a] Warn issued to " + target.getName()
                        + " for " + BanManager.formatDuration(warnDuration));
                moderator.closeInventory();
                return;
            }
            // Step buttons and unmatched labels reopen the warn panel so it shows the new total.
            WarnGUI.open(moderator, target);
        }
    }

    /**
     * Runs a linear, case-insensitive scan over every player the server has recorded. Entries with
     * no stored name are skipped, the first match wins, and null means nothing matched. The cost
     * grows with the number of known players and is paid on each list click whose item has no
     * skull owner.
     */
    private OfflinePlayer getOfflinePlayerByName(String name) {
        for (OfflinePlayer op : Bukkit.getOfflinePlayers()) {
            if (op.getName() != null && op.getName().equalsIgnoreCase(name)) {
                return op;
            }
        }
        return null;
    }
}
