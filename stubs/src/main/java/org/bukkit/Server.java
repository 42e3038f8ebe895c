// Stand-in for the Minecraft server: loads the plugin from plugin.yml and keeps players, bans,
// commands, events and ticks. Everything a player is shown goes to one output, colour codes removed.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final Consumer<String> out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<Player> online = new ArrayList<>();
    private final List<Player> known = new ArrayList<>();
    private final BanList nameBans = new BanList();
    private final BanList ipBans = new BanList();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();
    private JavaPlugin plugin;

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    /** The server lives in folder (plugins go to folder/plugins/<name>/) and prints to out. */
    public Server(File folder, Consumer<String> out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    print(trace.toString().stripTrailing());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public void print(String line) {
        out.accept(ChatColor.stripColor(line));
    }

    /** Loads plugin.yml from the classpath, creates the main class, registers its commands, enables it. */
    public void enable() throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            description = new PluginDescriptionFile(in);
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        description.getCommands().forEach((name, entries) -> {
            Object aliases = entries == null ? null : entries.get("aliases");
            Object usage = entries == null ? null : entries.get("usage");
            commands.put(name.toLowerCase(), new PluginCommand(name, plugin,
                    usage == null ? "/" + name : usage.toString(),
                    aliases instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of()));
        });
        pluginManager.addPlugin(plugin);
        plugin.onEnable();
    }

    public void disable() {
        for (Player player : getOnlinePlayers()) quit(player);
        plugin.onDisable();
    }

    public Logger getLogger() {
        return logger;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public BanList getBanList(BanList.Type type) {
        return type == BanList.Type.NAME ? nameBans : ipBans;
    }

    /** Everyone who has joined since the server started. */
    public OfflinePlayer[] getOfflinePlayers() {
        // A new Server starts with this list empty, unlike Bukkit, which also returns players
        // saved from earlier runs.
        return known.toArray(new OfflinePlayer[0]);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(online);
    }

    public Player getPlayer(String name) {
        // Only an exact name, ignoring case, matches here, unlike Bukkit, which also accepts a
        // unique prefix of an online player's name.
        return online.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Player getPlayer(UUID id) {
        Player player = players.get(id);
        return player != null && player.isOnline() ? player : null;
    }

    /** By name or alias; a "plugin:" prefix is allowed. */
    public PluginCommand getPluginCommand(String name) {
        String label = name.substring(name.indexOf(':') + 1).toLowerCase();
        if (commands.containsKey(label)) return commands.get(label);
        return commands.values().stream()
                .filter(c -> c.getAliases().stream().anyMatch(label::equalsIgnoreCase)).findFirst().orElse(null);
    }

    /** Checks the name and IP ban lists, fires the login event, then joins the player. */
    public void join(String name, String ip, boolean op) throws UnknownHostException {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = players.computeIfAbsent(id, key -> new Player(this, name, key));
        if (player.isOnline()) {
            print("[console] " + name + " is already online.");
            return;
        }
        player.connect(ip, op);
        PlayerLoginEvent login = new PlayerLoginEvent(player);
        BanEntry ban = nameBans.getBanEntry(name);
        if (ban == null) ban = ipBans.getBanEntry(ip);
        if (ban != null) login.disallow(PlayerLoginEvent.Result.KICK_BANNED, "You are banned from this server. Reason: " + ban.getReason());
        pluginManager.callEvent(login);
        if (login.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            print("[" + name + "] refused: " + login.getKickMessage());
            return;
        }
        player.setOnline(true);
        online.add(player);
        if (!known.contains(player)) known.add(player);
        PlayerJoinEvent join = new PlayerJoinEvent(player, ChatColor.YELLOW + name + " joined the game");
        pluginManager.callEvent(join);
        getOnlinePlayers().forEach(p -> p.sendMessage(join.getJoinMessage()));
    }

    public void quit(Player player) {
        if (!player.isOnline()) return;
        PlayerQuitEvent quit = new PlayerQuitEvent(player, ChatColor.YELLOW + player.getName() + " left the game");
        pluginManager.callEvent(quit);
        player.setOnline(false);
        online.remove(player);
        getOnlinePlayers().forEach(p -> p.sendMessage(quit.getQuitMessage()));
    }

    /** A player's line: "/..." is a command, anything else chat that everyone receives unless cancelled. */
    public void playerLine(Player player, String text) {
        if (text.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
            pluginManager.callEvent(event);
            if (!event.isCancelled()) dispatch(player, text.substring(1));
            return;
        }
        // The chat event fires on the calling thread here, whereas a real server fires player chat
        // asynchronously, off the main thread.
        AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(player, text);
        pluginManager.callEvent(chat);
        if (!chat.isCancelled()) getOnlinePlayers().forEach(p -> p.sendMessage("<" + player.getName() + "> " + text));
    }

    /** Runs a command line (without its "/"); false from the executor sends the usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
                for (String usage : command.getUsage().split("\n")) sender.sendMessage(usage.replace("<command>", words[0]));
            }
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + line + "'", e);
        }
    }

    /** Completions for the last word of a command line (without its "/"). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (words.length < 2 || command == null || command.getTabCompleter() == null) return List.of();
        TabCompleter completer = command.getTabCompleter();
        return completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick() {
        scheduler.tick();
    }
}
