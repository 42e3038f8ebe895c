/*
 * Plugin entry point. On enable it stores a static reference to itself, writes the default config
 * if missing, and initializes the history, command, automod and slowmode helpers. It then wires
 * each command declared in plugin.yml to its executor and registers the chat, inventory,
 * join/leave, anticheat, ban-login, command-blacklist, automod and slowmode listeners. It also
 * holds the global chat-disabled flag, which is kept only in memory.
 */
package com.ixvemex.moderation;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ModerationPlugin extends JavaPlugin {
    /**
     * Set in onEnable; other classes reach the config and scheduler through getInstance(), so it
     * is null until the plugin has been enabled.
     */
    private static ModerationPlugin instance;
    // Tracks whether chat is currently disabled globally.
    private boolean chatDisabled = false;

    public static ModerationPlugin getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        // Assigned first so the helpers initialized below can call getInstance() during their own
        // init.
        instance = this;
        // Only writes the bundled config.yml when none exists in the data folder; an existing file
        // is kept.
        saveDefaultConfig(); // Save default config if not present
        HistoryLogger.init(this);
        CommandManager.init(this);

        // Initialize AutoMod and Slowmode
        AutomodManager.init(this);
        SlowmodeManager.init(this);

        // Register command executors and tab completer
        if (getCommand("mx") != null) {
            getCommand("mx").setExecutor(new MxCommand());
            // The executor and tab completer are two separate MxCommand objects.
            getCommand("mx").setTabCompleter(new MxCommand());
        } else {
            getLogger().severe("Command 'mx' not found in plugin.yml. Please define it.");
        }

        if (getCommand("staffchat") != null) {
            getCommand("staffchat").setExecutor(new StaffChatCommand());
            // The staff chat listener is registered only when the staffchat command exists.
            getServer().getPluginManager().registerEvents(new StaffChatListener(), this);
        } else {
            getLogger().severe("Command 'staffchat' not found in plugin.yml. Please define it.");
        }

        if (getCommand("vanish") != null) {
            getCommand("vanish").setExecutor(new VanishCommand());
        } else {
            getLogger().severe("Command 'vanish' not found in plugin.yml. Please define it.");
        }

        if (getCommand("anticheat") != null) {
            getCommand("anticheat").setExecutor(new AntiCheatCommand());
        } else {
            getLogger().severe("Command 'anticheat' not found in plugin.yml. Please define it.");
        }

        if (getCommand("chatenable") != null) {
            getCommand("chatenable").setExecutor(new ChatEnableCommand());
        } else {
            getLogger().severe("Command 'chatenable' not found in plugin.yml. Please define it.");
        }

        if (getCommand("chatdisable") != null) {
            getCommand("chatdisable").setExecutor(new ChatDisableCommand());
        } else {
            getLogger().severe("Command 'chatdisable' not found in plugin.yml. Please define it.");
        }

        // Register event listeners
        Bukkit.getPluginManager().registerEvents(new ChatListener(), this);
        Bukkit.getPluginManager().registerEvents(new InventoryClickListener(), this);
        Bukkit.getPluginManager().registerEvents(new PlayerJoinLeaveListener(), this);
        Bukkit.getPluginManager().registerEvents(new AntiCheatManager(), this);
        // Both anticheat tasks start after their listener is registered, on each enable.
        AntiCheatManager.startClickEvaluationTask();
        AntiCheatManager.startDataCleanupTask();

        // Login ban enforcement
        Bukkit.getPluginManager().registerEvents(new BanLoginListener(), this);

        Bukkit.getPluginManager().registerEvents(new CommandBlacklistListener(), this);
        Bukkit.getPluginManager().registerEvents(new AutomodClickListener(), this);
        Bukkit.getPluginManager().registerEvents(new AutomodInputListener(), this);

        // Listeners for AutoMod and Slowmode
        Bukkit.getPluginManager().registerEvents(new AutomodListener(), this);
        Bukkit.getPluginManager().registerEvents(new SlowmodeListener(), this);

        getLogger().info("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7r] Moderex enabled.");
    }

    @Override
    public void onDisable() { 
        getLogger().info("[\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7FM\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fo\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fd\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fr\u00a7x\u00a70\u00a70\u00a73\u00a70\u00a7F\u00a7Fe\u00a7x\u00a70\u00a76\u00a7F\u00a7F\u00a7E\u00a79X\u00a7r] Moderex disabled.");
    }

    /**
     * Read and written by other classes through the instance returned by getInstance().
     */
    public boolean isChatDisabled() {
        return chatDisabled;
    }

    public void setChatDisabled(boolean chatDisabled) {
        this.chatDisabled = chatDisabled;
    }
}
