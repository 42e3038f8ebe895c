/*
 * Routes the "/mx" command for in-game players. onCommand rejects non-players, lowercases the
 * first argument and checks a permission node for that subcommand. It then toggles plugin state,
 * opens a GUI, or hands the arguments to another handler. The warn, ban, mute and kick subcommands
 * first resolve an online player and record it through GUIStateManager.setSelectedPlayer before
 * opening the matching GUI. onTabComplete suggests words by argument position. Its "command"
 * branch offers player names, then plugin names, then the commands a chosen plugin declares.
 */
package com.ixvemex.moderation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * One instance serves as both executor and completer; it holds no fields, so all state it touches
 * lives in the plugin instance and the static managers and GUIs it calls.
 */
public class MxCommand implements CommandExecutor, TabCompleter {

    /**
     * Each rejection or usage message below returns true, because returning false would make
     * Bukkit also print the usage text from the plugin description. Only the delegated subcommands
     * (anticheat, command, slowmode, clearchat) can pass a false result through.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks are refused here, so every branch below can treat the sender
        // as a Player that can open inventories.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] Only in‑game players can use this command.");
            return true;
        }
        Player player = (Player) sender;
        // A bare "/mx" gets the same usage line as an unknown subcommand.
        if (args.length < 1) {
            player.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /mx <panel|chat|warn|analytics|anticheat|ban|mute|kick|reload|command|automod|slowmode|clearchat>");
            return true;
        }
        // Lowercasing lets "/mx BAN" reach the "ban" case; later arguments keep their case and are
        // compared case-insensitively where needed.
        String sub = args[0].toLowerCase();
        switch (sub) {
            case "panel":
                // The permission is checked before the arguments, so a player without the node
                // sees only the refusal, never the usage line.
                if (!player.hasPermission("moderex.panel")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                // The panel always opens at page 1, whatever extra arguments follow.
                ModerationGUI.openPlayerListGUI(player, 1, "");
                return true;
            case "chat":
                // The same moderex.chatsettings node also guards clearchat.
                if (!player.hasPermission("moderex.chatsettings")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /mx chat <enable|disable>");
                    return true;
                }
                // Any second word other than enable or disable leaves the chat state unchanged and
                // only shows usage.
                if (args[1].equalsIgnoreCase("enable")) {
                    ModerationPlugin.getInstance().setChatDisabled(false);
                    player.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Chat enabled.");
                } else if (args[1].equalsIgnoreCase("disable")) {
                    ModerationPlugin.getInstance().setChatDisabled(true);
                    player.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Chat disabled for non‑mods.");
                } else {
                    player.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /mx chat <enable|disable>");
                }
                return true;
            case "warn":
                if (!player.hasPermission("moderex.warn")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /mx warn <player>");
                    return true;
                }
                // Bukkit.getPlayer looks only at online players and also accepts a name prefix, so
                // "/mx warn ste" can resolve to an online "Steve"; offline or unmatched names give
                // null.
                Player warnTarget = Bukkit.getPlayer(args[1]);
                if (warnTarget == null) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] Player not found.");
                    return true;
                }
                // The target is stored per moderator before the GUI opens, so whatever handles
                // that GUI's clicks can look it up from the moderator alone.
                GUIStateManager.setSelectedPlayer(player, warnTarget);
                WarnGUI.open(player, warnTarget);
                return true;
            case "analytics":
                if (!player.hasPermission("moderex.analytics")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                AnalyticsGUI.openPlayerAnalyticsGUI(player, 1);
                return true;
            case "anticheat":
                if (!player.hasPermission("moderex.anticheat")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                // The leading "anticheat" token is stripped: "/mx anticheat enable" passes
                // ["enable"], and a bare "/mx anticheat" passes an empty array, because
                // copyOfRange(args, 1, 1) is empty. A new AntiCheatCommand is built on every call.
                return new AntiCheatCommand().onCommand(player, command, label, Arrays.copyOfRange(args, 1, args.length));
            case "ban":
                if (!player.hasPermission("moderex.ban")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /mx ban <player>");
                    return true;
                }
                // Same resolve-then-select flow as warn, ending in the ban GUI.
                Player banTarget = Bukkit.getPlayer(args[1]);
                if (banTarget == null) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] Player not found.");
                    return true;
                }
                GUIStateManager.setSelectedPlayer(player, banTarget);
                BanGUI.open(player, banTarget);
                return true;
            case "mute":
                if (!player.hasPermission("moderex.mute")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /mx mute <player>");
                    return true;
                }
                // Same resolve-then-select flow as warn, ending in the mute GUI.
                Player muteTarget = Bukkit.getPlayer(args[1]);
                if (muteTarget == null) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] Player not found.");
                    return true;
                }
                GUIStateManager.setSelectedPlayer(player, muteTarget);
                MuteGUI.open(player, muteTarget);
                return true;
            case "kick":
                if (!player.hasPermission("moderex.kick")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                if (args.length < 2) {
                    player.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /mx kick <player>");
                    return true;
                }
                // Same resolve-then-select flow as warn, ending in the kick GUI.
                Player kickTarget = Bukkit.getPlayer(args[1]);
                if (kickTarget == null) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] Player not found.");
                    return true;
                }
                GUIStateManager.setSelectedPlayer(player, kickTarget);
                KickGUI.open(player, kickTarget);
                return true;
            case "reload":
                if (!player.hasPermission("moderex.reload")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                // JavaPlugin.reloadConfig re-reads the config file from disk. Values already
                // copied elsewhere are refreshed only if their owners read the config again.
                ModerationPlugin.getInstance().reloadConfig();
                player.sendMessage(ChatColor.GREEN + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§a] Config reloaded.");
                return true;
            case "command":
                if (!player.hasPermission("moderex.cmdmanager")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                // Unlike anticheat, the full array is passed here, with "command" still at index
                // 0, so the handler indexes its own arguments from 1.
                return CommandManager.handleCommandSub(player, args);
            case "automod":
                if (!player.hasPermission("moderex.automod")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                AutomodGUI.open(player, 1);
                return true;
            case "slowmode":
                if (!player.hasPermission("moderex.slowmode")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                // Also receives the untrimmed array, "slowmode" included.
                return SlowmodeManager.handleSlowmodeSub(player, args);
            case "clearchat":
                if (!player.hasPermission("moderex.chatsettings")) {
                    player.sendMessage(ChatColor.RED + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§c] You do not have permission to do this.");
                    return true;
                }
                // Clearing takes no further arguments; anything after "clearchat" is ignored.
                return ChatClearCommand.handleClear(player);
            // Any unrecognised subcommand falls back to the full usage line.
            default:
                player.sendMessage(ChatColor.YELLOW + "[§x§0§0§3§0§F§FM§x§0§0§3§0§F§Fo§x§0§0§3§0§F§Fd§x§0§0§3§0§F§Fe§x§0§0§3§0§F§Fr§x§0§0§3§0§F§Fe§x§0§6§F§F§E§9X§e] Usage: /mx <panel|chat|warn|analytics|anticheat|ban|mute|kick|reload|command|automod|slowmode|clearchat>");
                return true;
        }
    }

    /**
     * Suggestions depend on how many arguments are being typed, with the last element being the
     * partial word. Paths that match nothing end in an empty list.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // First argument – main subcommands
        if (args.length == 1) {
            // The first word is filtered by a case-insensitive prefix: typing "a" yields
            // analytics, anticheat and automod.
            List<String> subs = new ArrayList<>();
            for (String s : new String[]{"panel", "chat", "warn", "analytics", "anticheat", "ban", "mute", "kick", "reload", "command", "automod", "slowmode", "clearchat"}) {
                if (s.startsWith(args[0].toLowerCase())) subs.add(s);
            }
            return subs;
        }

        // Command management sub‑sub‑commands
        if (args[0].equalsIgnoreCase("command")) {
            // The three actions are returned unfiltered, whatever has been typed so far.
            if (args.length == 2) {
                return List.of("whitelist", "blacklist", "reset");
            }
            if (args.length == 3) {
                List<String> opts = new ArrayList<>();
                // "*" and "**" are offered ahead of every online player name, and this list is not
                // filtered either.
                opts.add("*");
                opts.add("**");
                for (Player p : Bukkit.getOnlinePlayers()) {
                    opts.add(p.getName());
                }
                return opts;
            }
            if (args.length == 4) {
                // Every loaded plugin is listed by name, unfiltered, as the fourth argument.
                List<String> plugins = new ArrayList<>();
                for (Plugin pl : Bukkit.getPluginManager().getPlugins()) {
                    plugins.add(pl.getName());
                }
                return plugins;
            }
            if (args.length == 5) {
                // The plugin typed as the fourth argument is looked up by name. If none is found
                // or it declares no commands, control falls through the length-2 check below and
                // ends with the empty list.
                String pluginName = args[3];
                Plugin pl = Bukkit.getPluginManager().getPlugin(pluginName);
                if (pl != null) {
                    PluginDescriptionFile desc = pl.getDescription();
                    if (desc.getCommands() != null) {
                        // Commands are sorted in natural String order, so capitals come first, and
                        // then filtered by a case-insensitive prefix. For example, declared
                        // "warp", "home" and "Wand" with partial "w" sort to Wand, home, warp and
                        // filter to [Wand, warp].
                        List<String> cmds = new ArrayList<>(desc.getCommands().keySet());
                        Collections.sort(cmds);
                        String partial = args[4].toLowerCase();
                        cmds.removeIf(cmd -> !cmd.toLowerCase().startsWith(partial));
                        return cmds;
                    }
                }
            }
        }

        // Second argument for chat/anticheat and player names
        if (args.length == 2) {
            // Reached for every non-"command" subcommand; "command" with two arguments has already
            // returned above.
            String first = args[0].toLowerCase();
            if (first.equals("chat") || first.equals("anticheat")) {
                // enable and disable are offered unfiltered for both chat and anticheat.
                return List.of("enable", "disable");
            }
            if (first.equals("warn") || first.equals("ban") || first.equals("mute") || first.equals("kick")) {
                // Online names are matched by a lowercase prefix but returned with their real
                // capitalisation.
                String partial = args[1].toLowerCase();
                List<String> names = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    if (p.getName().toLowerCase().startsWith(partial)) names.add(p.getName());
                }
                return names;
            }
        }
        // Returning an empty list rather than null stops Bukkit from falling back to its default
        // online-player suggestions for every other position.
        return Collections.emptyList();
    }
}
