/*
 * Turns clicks in the paged automod window into rule changes, and collects follow-up chat text for
 * edits that need typing. onClick reads the page number back from the window title and maps the
 * raw slot to a rule row and a column action. Enable, disable and delete apply at once; text edits
 * close the window and store a "mode:ruleId:page" entry in a static map keyed by player UUID.
 * handleInput later consumes that entry, applies the typed text to the rule, saves through
 * AutomodManager and reopens the window on the same page. Each player holds at most one pending
 * entry, and a later prompt click replaces it.
 */
package com.ixvemex.moderation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class AutomodClickListener implements Listener {

    /**
     * Shared by every listener instance and by the static input path. The value is the mode, rule
     * id and page joined by colons, with an empty id for create.
     */
    private static final Map<UUID,String> awaitingInput = new HashMap<>();

    /**
     * True exactly when handleInput would act on this player's next text, since it checks the same
     * key that handleInput removes.
     */
    public static boolean hasPendingInput(Player p) {
        return awaitingInput.containsKey(p.getUniqueId());
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player)) return;
        Player p = (Player)e.getWhoClicked();
        String title = ChatColor.stripColor(e.getView().getTitle());
        // The title written by AutomodGUI.open is the only marker of this window, so this prefix
        // must match it once colour codes are stripped.
        if (!title.startsWith("Automod - Page ")) return;
        // Cancelling every click in the view, including clicks in the player's own inventory
        // slots, keeps the button items from being taken.
        e.setCancelled(true);

        // For "Automod - Page 3", the text after the last space is "3", so page is 3.
        int page = Integer.parseInt(title.substring(title.lastIndexOf(' ') + 1));
        int slot = e.getRawSlot();
        // Five rules per page and nine columns per row must match the layout that AutomodGUI
        // draws.
        int perPage = 5, start = (page - 1) * perPage;
        List<AutomodRule> rules = AutomodManager.getRules();

        // Rule-row actions
        if (slot < perPage * 9) {
            // Example: slot 21 on page 2 gives row 2, column 3 and idx 5 + 2 = 7, the eighth rule.
            // Columns 0 and 3 have no case and do nothing.
            int row = slot / 9, col = slot % 9, idx = start + row;
            // Clicks outside the window report a negative raw slot
            if (idx < 0 || idx >= rules.size()) return;
            AutomodRule rule = rules.get(idx);

            switch (col) {
                case 1: // Enable
                    rule.setEnabled(true);
                    AutomodManager.saveRules();
                    // Reopening redraws the buttons from the updated rule, so the window shows the
                    // change.
                    AutomodGUI.open(p, page);
                    break;

                case 2: // Disable
                    rule.setEnabled(false);
                    AutomodManager.saveRules();
                    AutomodGUI.open(p, page);
                    break;

                case 4: // View/Edit Whitelist
                    // Closing first lets the player type in chat. The pending entry keeps the page
                    // so that handleInput can return to it.
                    p.closeInventory();
                    p.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Whitelist edit: type \"add word1,word2\" or \"remove word1,word2\"");
                    awaitingInput.put(p.getUniqueId(), "whitelist:" + rule.getId() + ":" + page);
                    break;

                case 5: // Edit Action
                    p.closeInventory();
                    p.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Enter action: mute|warn|kick|ban <duration> <reason>");
                    awaitingInput.put(p.getUniqueId(), "action:" + rule.getId() + ":" + page);
                    break;

                case 6: // Edit Blacklist
                    p.closeInventory();
                    p.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Enter blacklist terms (comma‑separated):");
                    awaitingInput.put(p.getUniqueId(), "terms:" + rule.getId() + ":" + page);
                    break;

                case 7: // Rename
                    p.closeInventory();
                    p.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Enter new rule name:");
                    awaitingInput.put(p.getUniqueId(), "rename:" + rule.getId() + ":" + page);
                    break;

                case 8: // Delete
                    // Only CHAT rules can be removed; a rule of any other type stays and the
                    // window is redrawn.
                    if (rule.getType() == AutomodRule.RuleType.CHAT) {
                        AutomodManager.removeRule(rule.getId());
                        AutomodGUI.open(p, page);
                    } else {
                        p.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] Cannot delete this rule.");
                        AutomodGUI.open(p, page);
                    }
                    break;
            }
            // Returning here keeps clicks on rule rows from falling through to the bottom-row
            // controls.
            return;
        }

        // Navigation & controls
        if (slot == 45) {
            // On page 1 this asks for page 0, which open clamps back to 1. In the same way, next
            // past the last page clamps to the last page.
            AutomodGUI.open(p, page - 1);
        } else if (slot == 49) {
            p.closeInventory();
            p.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Enter name for new rule:");
            // The empty middle field keeps the three-part layout that handleInput splits.
            awaitingInput.put(p.getUniqueId(), "create::" + page);
        } else if (slot == 53) {
            AutomodGUI.open(p, page + 1);
        }
    }

    /**
     * Removes the pending entry before doing anything else, so each prompt accepts one message and
     * any further message is ignored. For example, "create::3" splits into create, an empty id and
     * 3.
     */
    public static void handleInput(Player p, String input) {
        UUID uid = p.getUniqueId();
        String data = awaitingInput.remove(uid);
        if (data == null) return;

        String[] parts = data.split(":", 3);
        String mode = parts[0], ruleId = parts[1];
        int page = Integer.parseInt(parts[2]);
        // The lookup also runs for create, with the empty id; the create branch does not use the
        // result.
        AutomodRule rule = AutomodManager.getRule(ruleId);

        if ("create".equals(mode)) {
            // Built from a random UUID string, the typed text, CHAT type, MUTE action, zero
            // duration, an empty string and two empty lists. A zero duration shows as Permanent in
            // the window.
            AutomodRule newRule = new AutomodRule(
                    UUID.randomUUID().toString(), input, true, AutomodRule.RuleType.CHAT,
                    new ArrayList<>(), AutomodRule.ActionType.MUTE, 0L, "", new ArrayList<>()
            );
            AutomodManager.addRule(newRule);
            p.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Created rule '" + input + "'.");
            AutomodGUI.open(p, page);
            return;
        }

        // The rule can be missing here, for example if it was deleted between the click and the
        // typed reply.
        if (rule == null) {
            p.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] Rule not found.");
            AutomodGUI.open(p, page);
            return;
        }

        switch(mode) {
            case "whitelist":
                List<String> wl = rule.getWhitelist();
                String cmdLower = input.trim().toLowerCase();
                if (cmdLower.startsWith("add ")) {
                    // Entries are compared without regard to case, so "add Foo,foo" adds only
                    // "Foo", and an existing "FOO" blocks both.
                    for (String raw : input.substring(4).split(",")) {
                        String w = raw.trim();
                        if (w.isEmpty()) continue;
                        boolean exists = false;
                        for (String ex : wl) {
                            if (ex.equalsIgnoreCase(w)) { exists = true; break; }
                        }
                        if (!exists) wl.add(w);
                    }
                    p.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Added. Whitelist now: " + (wl.isEmpty() ? "none" : String.join(", ", wl)));
                } else if (cmdLower.startsWith("remove ")) {
                    for (String raw : input.substring(7).split(",")) {
                        String w = raw.trim();
                        // Removal also ignores case and drops every entry that matches.
                        if (!w.isEmpty()) wl.removeIf(x -> x.equalsIgnoreCase(w));
                    }
                    p.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Removed. Whitelist now: " + (wl.isEmpty() ? "none" : String.join(", ", wl)));
                } else {
                    p.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: add <word1,word2> or remove <word1,word2>");
                }
                // Saves and reopens even after the usage message, when nothing has changed.
                AutomodManager.saveRules();
                AutomodGUI.open(p, page);
                break;

            case "action":
                // The limit of 3 keeps spaces inside the reason: "ban 1h spamming links" gives
                // ban, 1h and "spamming links".
                String[] tokens = input.split("\\s+", 3);
                AutomodRule.ActionType actionType;
                long duration;
                // An unknown action word or a duration that is not a number leaves the rule as it
                // was, and the window comes back.
                try {
                    actionType = AutomodRule.ActionType.valueOf(tokens[0].toUpperCase());
                    // A failed parseLong throws NumberFormatException, a subclass of
                    // IllegalArgumentException, so it reaches the same catch as an unknown action
                    // word.
                    duration = tokens.length > 1 ? parseDuration(tokens[1]) : 0L;
                } catch (IllegalArgumentException ex) {
                    p.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] Invalid action. Use: mute|warn|kick|ban <duration> <reason>");
                    AutomodGUI.open(p, page);
                    break;
                }
                String reason = tokens.length > 2 ? tokens[2] : "";
                rule.setActionType(actionType);
                rule.setActionDuration(duration);
                rule.setActionReason(reason);
                AutomodManager.saveRules();
                // The duration is echoed as it was typed, and only when it parsed to more than
                // zero.
                p.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Action set to " + actionType + (duration > 0 ? " for " + tokens[1] : "") + (reason.isEmpty() ? "" : " (" + reason + ")"));
                AutomodGUI.open(p, page);
                break;

            case "terms":
                List<String> bl = rule.getBlacklistTerms();
                // The typed list replaces the old terms entirely instead of adding to them.
                bl.clear();
                for (String w : input.split(",")) bl.add(w.trim());
                AutomodManager.saveRules();
                p.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Blacklist terms now: " + String.join(", ", bl));
                AutomodGUI.open(p, page);
                break;

            case "rename":
                rule.setName(input);
                AutomodManager.saveRules();
                p.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Rule renamed to '" + input + "'.");
                AutomodGUI.open(p, page);
                break;
        }
    }

    /**
     * Converts a number with an h, m or s suffix to milliseconds: "10m" gives 10 * 60000 = 600000.
     * Text without one of these suffixes yields 0, which the window shows as Permanent. A body
     * that is not a number throws NumberFormatException, which the caller catches.
     */
    private static long parseDuration(String s) {
        if (s.endsWith("h")) return Long.parseLong(s.replace("h", "")) * 3600_000L;
        if (s.endsWith("m")) return Long.parseLong(s.replace("m", "")) * 60_000L;
        if (s.endsWith("s")) return Long.parseLong(s.replace("s", "")) * 1_000L;
        return 0L;
    }
}
