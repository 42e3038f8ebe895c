/*
 * Builds the 54-slot paged automod window that AutomodClickListener reads back. open clamps the
 * requested page into range and writes the page number into the title. It draws up to five rule
 * rows of nine buttons each from AutomodManager's rule list, then places the previous, create and
 * next controls in the bottom row. The slot positions and the title text are the contract with the
 * listener, which decodes them with the same arithmetic.
 */
package com.ixvemex.moderation;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class AutomodGUI {

    public static void open(Player moderator, int page) {
        List<AutomodRule> rules = AutomodManager.getRules();
        int rulesPerPage = 5;
        // 12 rules give ceil(12 / 5) = 3 pages. With no rules, totalPages is 0 and the page is
        // forced to 1, so the title never shows page 0.
        int totalPages = (int) Math.ceil((double) rules.size() / rulesPerPage);
        // Because of this clamping, callers can pass page - 1 or page + 1 without checking bounds.
        if (page < 1) page = 1;
        if (page > totalPages) page = totalPages == 0 ? 1 : totalPages;

        Inventory inv = Bukkit.createInventory(
                null,
                54,
                ChatColor.DARK_PURPLE + "Automod - Page " + page
        );

        int start = (page - 1) * rulesPerPage;
        // On page 3 with 12 rules, start is 10 and end is min(15, 12) = 12, so only rows 0 and 1
        // are filled.
        int end = Math.min(start + rulesPerPage, rules.size());

        for (int i = start; i < end; i++) {
            AutomodRule rule = rules.get(i);
            int row = i - start;
            // Each rule takes a full row, so column c of row r is slot r * 9 + c, which matches
            // the listener's slot / 9 and slot % 9.
            int base = row * 9;

            // 0 = Rule name
            ItemStack nameItem = new ItemStack(Material.PAPER);
            ItemMeta nm = nameItem.getItemMeta();
            nm.setDisplayName(ChatColor.AQUA + rule.getName());
            nameItem.setItemMeta(nm);
            inv.setItem(base + 0, nameItem);

            // 1 = Enable
            ItemStack en = new ItemStack(Material.GREEN_WOOL);
            ItemMeta em = en.getItemMeta();
            em.setDisplayName(ChatColor.GREEN + "Enable");
            en.setItemMeta(em);
            inv.setItem(base + 1, en);

            // 2 = Disable
            ItemStack dis = new ItemStack(Material.RED_WOOL);
            ItemMeta dm = dis.getItemMeta();
            dm.setDisplayName(ChatColor.RED + "Disable");
            dis.setItemMeta(dm);
            inv.setItem(base + 2, dis);

            // 3 = Triggers
            ItemStack trg = new ItemStack(Material.COMPASS);
            ItemMeta tm = trg.getItemMeta();
            tm.setDisplayName(ChatColor.YELLOW + "View Triggers");
            // Any rule type other than ALT_ACCOUNT and LINK gets the blacklist description.
            String triggerDesc = switch (rule.getType()) {
                case ALT_ACCOUNT-> "same‑IP join";
                case LINK       -> "message contains link";
                default         -> "Message contins blacklisted Terms.";
            };
            tm.setLore(List.of(ChatColor.GRAY + triggerDesc));
            trg.setItemMeta(tm);
            inv.setItem(base + 3, trg);

            // 4 = Whitelist
            ItemStack wl = new ItemStack(Material.NAME_TAG);
            ItemMeta wm = wl.getItemMeta();
            wm.setDisplayName(ChatColor.LIGHT_PURPLE + "Whitelist");
            wm.setLore(rule.getWhitelist().isEmpty()
                    ? List.of(ChatColor.GRAY + "None")
                    : rule.getWhitelist().stream()
                    .map(entry -> ChatColor.GRAY + entry)
                    .toList()
            );
            wl.setItemMeta(wm);
            inv.setItem(base + 4, wl);

            // 5 = Action Type
            ItemStack act = new ItemStack(Material.EMERALD);
            ItemMeta am = act.getItemMeta();
            am.setDisplayName(ChatColor.GOLD + "Action: " + rule.getActionType());
            // A duration of zero or less shows as Permanent; positive values go through
            // BanManager.formatDuration.
            am.setLore(List.of(
                    ChatColor.GRAY + "Duration: " +
                            (rule.getActionDuration() > 0
                                    ? BanManager.formatDuration(rule.getActionDuration())
                                    : "Permanent"
                            ),
                    ChatColor.GRAY + "Reason: " + rule.getActionReason()
            ));
            act.setItemMeta(am);
            inv.setItem(base + 5, act);

            // 6 = Blacklist Terms
            ItemStack bl = new ItemStack(Material.BOOK);
            ItemMeta bm = bl.getItemMeta();
            bm.setDisplayName(ChatColor.AQUA + "Blacklist Terms");
            bm.setLore(rule.getBlacklistTerms().isEmpty()
                    ? List.of(ChatColor.GRAY + "None")
                    : rule.getBlacklistTerms().stream()
                    .map(entry -> ChatColor.GRAY + entry)
                    .toList()
            );
            bl.setItemMeta(bm);
            inv.setItem(base + 6, bl);

            // 7 = Rename Rule
            ItemStack rn = new ItemStack(Material.NAME_TAG);
            ItemMeta rm = rn.getItemMeta();
            rm.setDisplayName(ChatColor.YELLOW + "Rename");
            rn.setItemMeta(rm);
            inv.setItem(base + 7, rn);

            // 8 = Delete Rule (chat only)
            ItemStack del = new ItemStack(Material.BARRIER);
            ItemMeta deleteMeta = del.getItemMeta();
            deleteMeta.setDisplayName(ChatColor.RED + "Delete");
            del.setItemMeta(deleteMeta);
            // The delete button is drawn on every row, but the listener removes only CHAT rules.
            inv.setItem(base + 8, del);
        }

        // Bottom‑row controls
        ItemStack prev = new ItemStack(Material.ARROW);
        ItemMeta pm = prev.getItemMeta();
        pm.setDisplayName(ChatColor.GREEN + "Previous Page");
        prev.setItemMeta(pm);
        // Previous and next are placed on every page, including the first and last, because open
        // clamps any out-of-range page.
        inv.setItem(45, prev);

        ItemStack create = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta cm = create.getItemMeta();
        cm.setDisplayName(ChatColor.LIGHT_PURPLE + "Create Rule");
        create.setItemMeta(cm);
        inv.setItem(49, create);

        ItemStack next = new ItemStack(Material.ARROW);
        ItemMeta nextMeta = next.getItemMeta();
        nextMeta.setDisplayName(ChatColor.GREEN + "Next Page");
        next.setItemMeta(nextMeta);
        inv.setItem(53, next);

        moderator.openInventory(inv);
    }
}
