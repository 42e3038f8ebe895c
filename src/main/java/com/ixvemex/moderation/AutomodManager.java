/*
 * Keeps the automod rule list in memory and mirrors it to automod.yml in the plugin data folder.
 * init must run before anything else, because it sets file and cfg, loads the rules, and seeds two
 * default rules when none load. addRule and removeRule each rewrite the whole rules section at
 * once. Readers such as AutomodListener get a read-only view of the same list.
 */
package com.ixvemex.moderation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class AutomodManager {

    private static File file;
    private static FileConfiguration cfg;

    /**
     * This one shared list is cleared and refilled by loadRules. Views returned by getRules wrap
     * it, so they see later changes.
     */
    private static final List<AutomodRule> rules = new ArrayList<>();

    public static void init(JavaPlugin plugin) {
        // Initialize configuration
        file = new File(plugin.getDataFolder(), "automod.yml");
        if (!file.exists()) {
            // The bundled automod.yml is copied out only when no file exists yet; false means an
            // existing file would not be overwritten.
            plugin.saveResource("automod.yml", false);
        }
        cfg = YamlConfiguration.loadConfiguration(file);
        loadRules();

        // If no rules exist, create defaults
        if (rules.isEmpty()) {
            createDefaultRules();
            saveRules();
        }
    }

    public static List<AutomodRule> getRules() {
        return Collections.unmodifiableList(rules);
    }

    /**
     * Linear scan with an exact, case-sensitive id match. It returns the first rule with that id,
     * or null when none has it.
     */
    public static AutomodRule getRule(String id) {
        for (AutomodRule r : rules) {
            if (r.getId().equals(id)) return r;
        }
        return null;
    }

    /**
     * Ids are not checked for duplicates. Rules sharing an id are written to the same path by
     * saveRules, so the last one's values are what is stored.
     */
    public static void addRule(AutomodRule rule) {
        rules.add(rule);
        saveRules();
    }

    public static void removeRule(String id) {
        // Removes every rule with that id, and saves even when nothing matched.
        rules.removeIf(r -> r.getId().equals(id));
        saveRules();
    }

    public static void saveRules() {
        // Clearing the section first drops entries for rules that were removed since the last
        // save.
        cfg.set("rules", null);
        for (AutomodRule r : rules) {
            // Each rule is stored under its id as the YAML key, with the action fields nested
            // under action.
            String path = "rules." + r.getId();
            cfg.set(path + ".name", r.getName());
            cfg.set(path + ".enabled", r.isEnabled());
            cfg.set(path + ".type", r.getType().name());
            cfg.set(path + ".whitelist", r.getWhitelist());
            cfg.set(path + ".action.type", r.getActionType().name());
            cfg.set(path + ".action.duration", r.getActionDuration());
            cfg.set(path + ".action.reason", r.getActionReason());
            cfg.set(path + ".blacklist", r.getBlacklistTerms());
        }
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void loadRules() {
        rules.clear();
        // With no rules section the list stays empty, and that lets init create the defaults.
        if (!cfg.isConfigurationSection("rules")) return;
        // getKeys(false) returns only the direct children of rules, which are the rule ids.
        for (String id : cfg.getConfigurationSection("rules").getKeys(false)) {
            String base = "rules." + id + ".";
            // Missing values fall back to defaults: the name becomes the id, the rule is disabled,
            // the type is CHAT, the action is MUTE, the duration is 0 and the reason is empty.
            String name = cfg.getString(base + "name", id);
            boolean enabled = cfg.getBoolean(base + "enabled", false);
            AutomodRule.RuleType type =
                    AutomodRule.RuleType.valueOf(cfg.getString(base + "type", "CHAT"));
            List<String> whitelist = cfg.getStringList(base + "whitelist");
            AutomodRule.ActionType actionType =
                    AutomodRule.ActionType.valueOf(cfg.getString(base + "action.type", "MUTE"));
            long actionDuration = cfg.getLong(base + "action.duration", 0L);
            String actionReason = cfg.getString(base + "action.reason", "");
            List<String> blacklist = cfg.getStringList(base + "blacklist");

            AutomodRule rule = new AutomodRule(
                    id,
                    name,
                    enabled,
                    type,
                    whitelist,
                    actionType,
                    actionDuration,
                    actionReason,
                    blacklist
            );
            rules.add(rule);
        }
    }

    /**
     * Both defaults are enabled and get random UUID ids. init saves them right after this call.
     */
    private static void createDefaultRules() {
        // 1) Alt Accounts Detection (KICK)
        AutomodRule alt = new AutomodRule(
                UUID.randomUUID().toString(),
                "Alt Accounts Detection",
                true,
                AutomodRule.RuleType.ALT_ACCOUNT,
                new ArrayList<>(),
                AutomodRule.ActionType.KICK,
                0L,
                "[§x§0§0§3§0§F§FM§x§0§6§F§F§E§9X§r] Alternative Accounts are not Allowed on this Server.",
                Collections.emptyList()
        );
        rules.add(alt);

        // 2) Block Links & Advertising (MUTE for 1 hour)
        AutomodRule links = new AutomodRule(
                UUID.randomUUID().toString(),
                "Block Links & Advertising",
                true,
                AutomodRule.RuleType.LINK,
                new ArrayList<>(),
                AutomodRule.ActionType.MUTE,
                60L * 60L * 1000L,      // 1 hour in milliseconds
                "Putting links in chat.",
                Collections.emptyList()
        );
        rules.add(links);
    }
}
