package com.ixvemex.moderation;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

/**
 * The <code>AntiCheatManager</code> class tracks player actions and movements
 * to detect potential cheating behaviors like flying, auto-clicking, kill-aura,
 * reach exploits, NoFall, XRay, suspicious stacking, and alt accounts.
 *
 * Alerts are shown as red messages to players with the
 * <code>moderex.anticheat</code> permission and logged to the console.
 */
public class AntiCheatManager implements Listener {

    // Global toggle to enable or disable all AntiCheat checks.
    private static boolean anticheatEnabled = true;

    /**
     * Alert states for each check can be toggled by the server owner.
     * If a particular state is false, that check will not trigger alerts.
     */
    private static final Map<String, Boolean> alertStates = new ConcurrentHashMap<>();
    static {
        // Keys must be lowercase because setAlertEnabled and isAlertEnabled lowercase their
        // argument before the lookup.
        alertStates.put("fly", true);
        alertStates.put("autoclick", true);
        alertStates.put("killaura", true);
        alertStates.put("reach", true);
        alertStates.put("nofall", true);
        alertStates.put("xray", true);
        alertStates.put("suspicious", true);
        alertStates.put("altaccount", true);
        alertStates.put("speed", true);
    }

    /**
     * Simple data structure to track various player stats,
     * such as ground status, speed, and recent clicks.
     */
    private static class PlayerData {
        long lastGroundTime;
        double lastY;
        long lastUpdateTime;
        double lastSpeed;

        // For auto-click detection:
        // Stores timestamps (milliseconds) of recent clicks.
        Deque<Long> clickTimestamps = new LinkedList<>();

        // For kill-aura or rapid attack detection:
        // Stores timestamps (milliseconds) of recent attacks.
        Deque<Long> attackTimestamps = new LinkedList<>();

        // For detecting suspicious movement patterns.
        Vector lastPosition;

        // For multi-entity hits: the time each entity was last hit, by entity UUID.
        Map<UUID, Long> lastHitTimes = new HashMap<>();

        // For XRay: timestamps of diamond ores broken.
        Deque<Long> diamondTimestamps = new LinkedList<>();

        // For NoFall: the largest fall distance seen since the last landing, and whether fall
        // damage arrived for it.
        float maxFallDistance;
        boolean tookFallDamage;

        /**
         * Seeding lastGroundTime with the creation time stops a player who is first seen mid-air
         * from counting as airborne since time zero.
         */
        PlayerData(long now, double y, Vector pos) {
            this.lastGroundTime = now;
            this.lastY = y;
            this.lastUpdateTime = now;
            this.lastSpeed = 0.0;
            this.lastPosition = pos;
        }
    }

    // Maps player UUID to their last known data to track anomalies over time.
    private static final Map<UUID, PlayerData> playerDataMap = new ConcurrentHashMap<>();

    /**
     * Check if the AntiCheat feature is enabled globally.
     *
     * @return <code>true</code> if enabled, <code>false</code> otherwise.
     */
    public static boolean isAntiCheatEnabled() {
        return anticheatEnabled;
    }

    /**
     * Enable or disable AntiCheat system-wide.
     * When disabled, no checks or alerts will occur.
     *
     * @param enabled set to <code>true</code> to enable, <code>false</code> to disable.
     */
    public static void setAntiCheatEnabled(boolean enabled) {
        // Re-enabling drops the data kept from before, so no check compares against stale values.
        if (enabled && !anticheatEnabled) playerDataMap.clear();
        anticheatEnabled = enabled;
        Bukkit.getLogger().info("[ModerEx][UltraAntiCheat] AntiCheat has been " + (enabled ? "enabled" : "disabled") + ".");
    }

    /**
     * Enable or disable alerts for a specific check.
     * If disabled, the corresponding detection won't trigger alerts.
     *
     * @param alertType name of the check, e.g. "fly", "autoclick", etc.
     * @param enabled   set to <code>true</code> to enable, <code>false</code> to disable.
     */
    public static void setAlertEnabled(String alertType, boolean enabled) {
        // A null alertType throws here. Any new name is stored as well, not just the preset keys.
        alertType = alertType.toLowerCase();
        alertStates.put(alertType, enabled);
        Bukkit.getLogger().info("[ModerEx][UltraAntiCheat] Alert for '" + alertType + "' set to " + enabled + ".");
    }

    /**
     * Get the current alert state for a particular check (fly, autoclick, etc.).
     *
     * @param alertType the name of the check
     * @return <code>true</code> if alerts are enabled, <code>false</code> otherwise
     */
    public static boolean isAlertEnabled(String alertType) {
        // Names with no entry default to true, so a check whose name was never registered still
        // alerts.
        return alertStates.getOrDefault(alertType.toLowerCase(), true);
    }

    // -------------------------------------------------------------
    //  Event-based or method-based checks
    // -------------------------------------------------------------

    /**
     * Checks a player's movement for anomalies like failing to land on ground,
     * horizontal speed spikes, etc.
     */
    public static void checkMovement(Player player) {
        // While disabled, no baseline is refreshed; re-enabling clears the data, so the first call
        // afterwards starts a new baseline.
        if (!anticheatEnabled) return;

        UUID playerId = player.getUniqueId();
        long now = System.currentTimeMillis();
        Vector currentPos = player.getLocation().toVector();
        double currentY = currentPos.getY();
        // Swimming and gliding count as supported, so they neither alert nor age the airborne time.
        boolean onGround = player.isOnGround() || player.isInWater() || player.isGliding();

        // Fetch or create data
        PlayerData data = playerDataMap.computeIfAbsent(playerId,
                id -> new PlayerData(now, currentY, currentPos));

        // Time delta
        long deltaTime = now - data.lastUpdateTime;
        // A zero or negative delta (two calls in the same millisecond, or the clock going back)
        // would divide by zero or give a negative speed, so only the baseline is refreshed.
        if (deltaTime <= 0) {
            data.lastUpdateTime = now;
            data.lastPosition = currentPos;
            data.lastY = currentY;
            return;
        }

        // Calculate horizontal distance
        Vector diff = currentPos.clone().subtract(data.lastPosition);
        diff.setY(0); // ignore vertical displacement
        double distance = diff.length(); // blocks moved since the last update

        // This gives blocks per second. For example, 0.5 blocks in 50 ms gives 10 blocks/sec.
        double speed = (distance * 1000.0) / deltaTime;

        // Check speed. Sprinting is about 5.6 blocks/sec, and the tick a sprinting player jumps
        // covers almost 0.49 blocks (about 9.7 blocks/sec), so the limit sits just above that.
        double maxLegitSpeed = 10.0;
        // Creative players are exempt here, but players allowed to fly are not.
        if (speed > maxLegitSpeed && isAlertEnabled("speed")) {
            if (player.getGameMode() != GameMode.CREATIVE) {
                sendAlert(player.getName() + " is moving at " + speed + " blocks/sec.", "speed");
            }
        }

        // Check if player missed ground
        if (!onGround && player.getGameMode() != GameMode.CREATIVE && !player.getAllowFlight()) {
            long airborneTime = now - data.lastGroundTime;
            double yDiff = currentY - data.lastY;

            // Airborne > 2s without descending, or rising over 1.5 blocks at once; falling never alerts
            if (((airborneTime > 2000 && yDiff >= 0) || yDiff > 1.5) && isAlertEnabled("fly")) {
                sendAlert(player.getName() + " has been airborne for "
                        + airborneTime + "ms with abnormal vertical movement (" + yDiff + ")", "fly");
            }
        } else if (onGround) {
            // Reset ground time
            data.lastGroundTime = now;
        }

        // Store updated data
        data.lastUpdateTime = now;
        // The baseline advances on every call, even after an alert, so each speed sample covers
        // only the span since the previous update.
        data.lastPosition = currentPos;
        data.lastY = currentY;
        data.lastSpeed = speed;
    }

    /**
     * Records a click from the player. For auto-click detection,
     * we track how many clicks occur per second (CPS).
     */
    public static void recordClick(Player player) {
        if (!anticheatEnabled) return;
        // When the autoclick alert is off, clicks are not recorded at all, so turning it back on
        // starts from an empty window.
        if (!isAlertEnabled("autoclick")) return;

        UUID playerId = player.getUniqueId();
        long now = System.currentTimeMillis();
        PlayerData data = playerDataMap.computeIfAbsent(playerId,
                id -> new PlayerData(now, player.getLocation().getY(), player.getLocation().toVector()));

        // Clicks are only pruned in evaluateClicks, so the deque grows between evaluation runs.
        data.clickTimestamps.addLast(now);
    }

    /**
     * This method is called (periodically) to evaluate the number of clicks
     * each player performed in the last second, triggering an alert if
     * the click rate is suspiciously high (e.g. > 20 CPS).
     */
    public static void evaluateClicks() {
        long now = System.currentTimeMillis();

        // ConcurrentHashMap iteration is weakly consistent, so entries added or removed during the
        // loop do not throw.
        for (Map.Entry<UUID, PlayerData> entry : playerDataMap.entrySet()) {
            UUID playerId = entry.getKey();
            PlayerData data = entry.getValue();

            // Remove old timestamps older than 1 second
            while (!data.clickTimestamps.isEmpty() && (now - data.clickTimestamps.peekFirst()) > 1000) {
                data.clickTimestamps.removeFirst();
            }

            int clicks = data.clickTimestamps.size();
            // The alert needs 21 or more clicks in the window. Players who are not online are
            // skipped.
            if (clicks > 20) {  // More than 20 CPS is suspicious
                Player player = Bukkit.getPlayer(playerId);
                if (player != null && isAlertEnabled("autoclick")) {
                    sendAlert(player.getName()
                            + " has high CPS (" + clicks + " clicks/sec)", "autoclick");
                }
            }
        }
    }

    /**
     * Each time a player attacks something (entity), track the attack rate.
     * This method helps detect kill-aura or extremely rapid attacks.
     */
    public static void recordAttack(Player player) {
        if (!anticheatEnabled) return;
        if (!isAlertEnabled("killaura")) return;

        UUID playerId = player.getUniqueId();
        long now = System.currentTimeMillis();
        PlayerData data = playerDataMap.computeIfAbsent(playerId,
                id -> new PlayerData(now, player.getLocation().getY(), player.getLocation().toVector()));

        // Record attack timestamp
        data.attackTimestamps.addLast(now);

        // Remove old attacks older than 1 second
        while (!data.attackTimestamps.isEmpty() && (now - data.attackTimestamps.peekFirst()) > 1000) {
            // The timestamp just added equals now, so this loop never removes it.
            data.attackTimestamps.removeFirst();
        }

        // If there are more than 10 attacks in the last second, let's be suspicious:
        if (data.attackTimestamps.size() > 10) {
            sendAlert(player.getName() + " is attacking at a very high rate ("
                    + data.attackTimestamps.size() + " hits/sec)", "killaura");
        }

        // Additional check for extremely rapid consecutive attacks (timing between them < 100ms)
        if (data.attackTimestamps.size() >= 2) {
            // Adjacent pairs in the window are scanned, with at most one alert per call. Every
            // further attack re-alerts while any pair less than 100 ms apart stays in the window.
            Long last = null;
            for (Long t : data.attackTimestamps) {
                if (last != null && (t - last) < 100) { // hits under 100ms apart
                    sendAlert(player.getName() + " is attacking too rapidly (interval < 100ms)", "killaura");
                    break;
                }
                last = t;
            }
        }
    }

    /**
     * Call this method when a player hit multiple distinct entities
     * in a short time window. This can be considered a kill-aura technique.
     */
    public static void checkMultiEntityHit(Player player, int hitCount) {
        if (!anticheatEnabled) return;
        if (!isAlertEnabled("killaura")) return;

        // More than 3 distinct entities is suspicious
        if (hitCount > 3) {
            sendAlert(player.getName() + " hit " + hitCount
                    + " distinct entities within one second.", "killaura");
        }
    }

    /**
     * The reach check measures the distance between the player and
     * the target they are attacking. If this distance exceeds a certain limit,
     * it may indicate reach hacking.
     */
    public static void checkReach(Player player, double distance) {
        if (!anticheatEnabled) return;
        if (!isAlertEnabled("reach")) return;

        double baseReach = 3.5;
        double tolerance = 0.5;
        // The limit is 4.0 blocks. A distance of 4.0 passes, and 4.01 alerts.
        if (distance > (baseReach + tolerance)) {
            sendAlert(player.getName() + " attacked from a suspicious distance ("
                    + distance + " blocks)", "reach");
        }
    }

    /**
     * The NoFall check monitors if a player has a significant fall distance
     * but did not take fall damage. This could indicate NoFall mods.
     */
    public static void checkNoFall(Player player, double fallDistance, boolean tookFallDamage) {
        if (!anticheatEnabled) return;
        if (!isAlertEnabled("nofall")) return;

        // Both limits are strict. A 4-block fall without damage passes, and anything over 4
        // alerts.
        if (fallDistance > 4 && !tookFallDamage) {
            sendAlert(player.getName() + " might be using NoFall (fell "
                    + fallDistance + " blocks, no damage)", "nofall");
        }
    }

    /**
     * The XRay check could track the number of certain block types (like diamonds)
     * the player mines in a certain timeframe. A high count suggests possible X-ray usage.
     */
    public static void checkXRay(Player player, int diamondsMinedInLast5Min) {
        if (!anticheatEnabled) return;
        if (!isAlertEnabled("xray")) return;

        // More than 15 diamonds in 5 minutes is suspicious
        int threshold = 15;
        // 15 diamonds passes; 16 or more alerts.
        if (diamondsMinedInLast5Min > threshold) {
            sendAlert(player.getName() + " might be using XRay (mined "
                    + diamondsMinedInLast5Min + " diamonds)", "xray");
        }
    }

    /**
     * The Suspicious check looks for item-based anomalies
     * (items above max stack size).
     */
    public static void checkSuspiciousStacks(Player player, Item item) {
        if (!anticheatEnabled) return;
        if (!isAlertEnabled("suspicious")) return;

        // Check if the item is above max stack size
        int maxStackSize = item.getItemStack().getMaxStackSize();
        // Both values come from the stack of the dropped Item entity passed in.
        int actualStackSize = item.getItemStack().getAmount();

        if (actualStackSize > maxStackSize) {
            sendAlert(player.getName() + " has a suspicious stack size ("
                    + actualStackSize + " items, max is " + maxStackSize + ")", "suspicious");
        }
    }

    /**
     * The AltAccount check tries to detect multi-account usage
     * by comparing the player's IP address with those of the other online players.
     */
    public static void checkAltAccounts(Player player) {
        if (!anticheatEnabled) return;
        if (!isAlertEnabled("altaccount")) return;

        // getAddress can be null, so a fixed label is used instead.
        String ip = (player.getAddress() != null) ? player.getAddress().getAddress().getHostAddress() : "UnknownIP";
        // Suspicious when another online player came from the same IP.
        boolean suspicious = Bukkit.getOnlinePlayers().stream().anyMatch(other -> !other.equals(player)
                && other.getAddress() != null && ip.equals(other.getAddress().getAddress().getHostAddress()));
        if (suspicious) {
            sendAlert(player.getName() + " might be using an alt account on IP "
                    + ip, "altaccount");
        }
    }

    // -------------------------------------------------------------
    //  Event handlers that feed the checks
    // -------------------------------------------------------------

    private static PlayerData dataFor(Player player) {
        return playerDataMap.computeIfAbsent(player.getUniqueId(), id -> new PlayerData(
                System.currentTimeMillis(), player.getLocation().getY(), player.getLocation().toVector()));
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        checkMovement(player);
        // NoFall: the server applies fall damage after the move that lands the player, so the
        // landing is judged one tick later.
        PlayerData data = dataFor(player);
        data.maxFallDistance = Math.max(data.maxFallDistance, player.getFallDistance());
        if (!player.isOnGround() || data.maxFallDistance == 0) return;
        float fallDistance = data.maxFallDistance;
        data.maxFallDistance = 0;
        Bukkit.getScheduler().runTask(ModerationPlugin.getInstance(), () -> {
            checkNoFall(player, fallDistance, data.tookFallDamage);
            data.tookFallDamage = false;
        });
    }

    @EventHandler
    public void onFallDamage(EntityDamageEvent event) {
        if (event.getCause() == EntityDamageEvent.DamageCause.FALL && event.getEntity() instanceof Player) {
            dataFor((Player) event.getEntity()).tookFallDamage = true;
        }
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        recordClick(event.getPlayer());
    }

    @EventHandler
    public void onEntityAttack(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) return;
        Player player = (Player) event.getDamager();
        recordAttack(player);
        checkReach(player, player.getLocation().distance(event.getEntity().getLocation()));
        long now = System.currentTimeMillis();
        Map<UUID, Long> lastHitTimes = dataFor(player).lastHitTimes;
        lastHitTimes.put(event.getEntity().getUniqueId(), now);
        lastHitTimes.values().removeIf(time -> now - time > 1000);
        checkMultiEntityHit(player, lastHitTimes.size());
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        Material type = event.getBlock().getType();
        if (type != Material.DIAMOND_ORE && type != Material.DEEPSLATE_DIAMOND_ORE) return;
        long now = System.currentTimeMillis();
        Deque<Long> mined = dataFor(event.getPlayer()).diamondTimestamps;
        mined.addLast(now);
        while (now - mined.peekFirst() > 300_000) {
            mined.removeFirst();
        }
        checkXRay(event.getPlayer(), mined.size());
    }

    @EventHandler
    public void onPlayerDrop(PlayerDropItemEvent event) {
        checkSuspiciousStacks(event.getPlayer(), event.getItemDrop());
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        checkAltAccounts(event.getPlayer());
    }

    /**
     * Send an alert message to any players with permission <code>moderex.anticheat</code>.
     * We use red color to mark these messages.
     *
     * @param message The text to display.
     * @param alertType The check name that triggered this alert.
     */
    private static void sendAlert(String message, String alertType) {
        // Format the message with a prefix, color it red.
        String alert = ChatColor.RED + "[ModerEx][UltraAntiCheat] "
                + "(" + alertType + ") "
                + ChatColor.RED + message;

        // Send to players with permission
        for (Player online : Bukkit.getOnlinePlayers()) {
            // This is the same permission that gates /anticheat, so whoever can toggle the system
            // also receives alerts.
            if (online.hasPermission("moderex.anticheat")) {
                online.sendMessage(alert);
            }
        }

        // Also log to console
        Bukkit.getLogger().warning(alert);
    }

    /**
     * Periodic runnable that evaluates clicks for auto-click detection
     * (calls {@link #evaluateClicks()} to check CPS).
     */
    public static void startClickEvaluationTask() {
        // runTaskTimer runs on the main thread. A 20-tick delay and period is about one second at
        // 20 TPS, which matches the 1000 ms click window.
        new BukkitRunnable() {
            @Override
            public void run() {
                evaluateClicks();
            }
        }.runTaskTimer(ModerationPlugin.getInstance(), 20L, 20L);
    }

    /**
     * Periodic runnable that cleans up player data if they are no longer online
     * or haven't been updated in a while.
     */
    public static void startDataCleanupTask() {
        new BukkitRunnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // This runs every 6000 ticks, about five minutes at 20 TPS. It removes entries for
                // players who are offline or have had no movement update for more than 300000 ms.
                playerDataMap.entrySet().removeIf(entry -> {
                    Player player = Bukkit.getPlayer(entry.getKey());
                    // Only checkMovement and the constructor set lastUpdateTime. An online player
                    // whose data is fed only by clicks or attacks is dropped after five minutes,
                    // and their timestamps are lost.
                    return (player == null) || ((now - entry.getValue().lastUpdateTime) > 300_000);
                });
            }
        }.runTaskTimer(ModerationPlugin.getInstance(), 6000L, 6000L);
    }
}
