package com.ixvemex.moderation;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps every player's action history in history.yml in the data folder. init must run before
 * logAction or getHistory, because both fields are null until then.
 */
public class HistoryLogger {
    private static File historyFile;
    private static FileConfiguration historyConfig;

    public static void init(ModerationPlugin plugin) {
        historyFile = new File(plugin.getDataFolder(), "history.yml");
        // Creates an empty file on first run. A failure is only printed, and loading still goes
        // ahead.
        if (!historyFile.exists()) {
            try {
                historyFile.getParentFile().mkdirs();
                historyFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        historyConfig = YamlConfiguration.loadConfiguration(historyFile);
    }

    /**
     * Log an action with moderator, type, reason, and duration.
     *
     * @param playerUUID the UUID of the target
     * @param type the type of action (e.g. warn, mute)
     * @param reason the reason
     * @param moderator the name of the moderator
     * @param durationMillis the duration in ms (0 or less = shown as permanent)
     */
    public static void logAction(UUID playerUUID, String type, String reason, String moderator, long durationMillis) {
        // Entries are grouped per target under "<uuid>.actions".
        String path = playerUUID.toString() + ".actions";
        String date = new Date().toString();
        // Zero or negative durations are written as "Permanent".
        String durationStr = (durationMillis > 0) ? BanManager.formatDuration(durationMillis) : "Permanent";
        String entry = type.toUpperCase() + " | Moderator: " + moderator + " | Date: " + date +
                       " | Reason: " + reason + " | Duration: " + durationStr;
        
        // Appends to the existing list and rewrites the whole file on every call.
        List<String> actions = historyConfig.getStringList(path);
        actions.add(entry);
        historyConfig.set(path, actions);
        try {
            historyConfig.save(historyFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static List<String> getHistory(UUID playerUUID) {
        // A player with no entries gets an empty list.
        return historyConfig.getStringList(playerUUID.toString() + ".actions");
    }
}
