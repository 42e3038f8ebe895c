/*
 * Runs chat-control features through scripted sessions: chat lock, clear chat, config reload,
 * command rules, tab completion, spam muting, slowmode, staff chat and vanish. Each test starts in
 * a fresh temp folder with an op named Mod and a plain player Alex. The assertions read which
 * player received which line in the returned output.
 */
package com.ixvemex.moderation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Chat lock, clear chat, reload, command rules, tab completion, spam, slowmode, staff chat, vanish. */
class ChatCommandsTest {
    @TempDir
    Path dir;
    Session session;

    @BeforeEach
    void start() throws Exception {
        session = new Session(dir);
        session.run("join Mod 127.0.0.1 op", "join Alex 127.0.0.2");
    }

    /**
     * Edits config.yml as text and reloads through /mx reload, so the plugin reads the change
     * before the next step.
     */
    private void editConfig(String from, String to) throws Exception {
        Path config = dir.resolve("plugins/Moderation/config.yml");
        Files.writeString(config, Files.readString(config).replace(from, to));
        session.run("Mod: /mx reload");
    }

    @Test
    void chatLockStopsPlayersWithoutChatSettingsOnly() throws Exception {
        assertTrue(session.run("Alex: /chatdisable").contains("You do not have permission to change chat settings."));
        // With chat locked, Alex's line is refused, while Mod, who may change chat settings, still
        // reaches Alex.
        String out = session.run("Mod: /chatdisable", "Alex: hi", "Mod: mods talk");
        assertTrue(out.contains("[Alex] Chat is currently disabled.") && !out.contains("<Alex> hi"), out);
        assertTrue(out.contains("[Alex] <Mod> mods talk"), out);
        assertTrue(session.run("Mod: /chatenable", "Alex: hi").contains("[Mod] <Alex> hi"));
        assertTrue(session.run("Mod: /mx chat disable", "Alex: hi").contains("Chat is currently disabled."));
        assertTrue(session.run("Mod: /mx chat maybe").contains("Usage: /mx chat <enable|disable>"));
        assertTrue(session.run("Mod: /mx chat enable", "Alex: hi").contains("[Mod] <Alex> hi"));
    }

    @Test
    void clearChatSendsEveryoneBlankLinesAndANotice() throws Exception {
        String out = session.run("Mod: /mx clearchat");
        // Alex receives exactly 100 empty lines before the notice.
        assertEquals(100, out.lines().filter("[Alex] "::equals).count());
        assertTrue(out.contains("[Alex] A Moderator has cleared the chat for everyone."), out);
    }

    @Test
    void reloadShowsAnEditedKickHeadingOnTheNextKick() throws Exception {
        editConfig("&cYou have been Kicked!", "&cOut you go!");
        // Slot 13 asks for a reason, the next chat line supplies it, and slot 22 carries out the
        // kick with the edited heading.
        String out = session.run("Mod: /mx kick Alex", "click Mod 13", "Mod: rude", "click Mod 22");
        assertTrue(out.contains("[Alex] kicked: [MX] Out you go!"), out);
    }

    @Test
    void commandRulesRefuseBlacklistedCommandsAndAreKept() throws Exception {
        // A target given without a plugin and command name gets the usage line.
        assertTrue(session.run("Mod: /mx command blacklist *").contains("Usage: /mx command <whitelist|blacklist|reset>"));
        // A blacklist under ** stops Alex's /vanish before it runs.
        String out = session.run("Mod: /mx command blacklist ** Moderation vanish", "Alex: /vanish");
        assertTrue(out.contains("[Alex] [MX] You have been blacklisted from using /vanish.") && !out.contains("vanished"), out);
        // A whitelist entry for Alex by name lets the command through despite the ** blacklist.
        out = session.run("Mod: /mx command whitelist Alex Moderation vanish", "Alex: /vanish");
        assertTrue(out.contains("[Alex] [ModereX] You are now vanished."), out);
        session.run("Alex: /vanish");
        String kept = Files.readString(dir.resolve("plugins/Moderation/commands.yml"));
        assertTrue(kept.contains("'**':\n    Moderation:\n    - vanish") && kept.contains("Alex:\n    Moderation:\n    - vanish"), kept);
        // The * blacklist applies even to Mod, an op, until it is reset.
        session.run("Mod: /mx command blacklist * Moderation chatenable");
        assertTrue(session.run("Mod: /chatenable").contains("blacklisted from using /chatenable."));
        session.run("Mod: /mx command reset * Moderation chatenable");
        assertTrue(session.run("Mod: /chatenable").contains("Chat enabled for all players."));
        // CommandManager keeps its rules for the JVM's life: lift the ones on vanish again.
        session.run("Mod: /mx command reset ** Moderation vanish", "Mod: /mx command reset Alex Moderation vanish");
    }

    @Test
    void commandRulesOrderWhitelistOverBlacklistOverAllow() throws Exception {
        session.run("join Steve 127.0.0.3");
        Player alex = Bukkit.getPlayer("Alex");
        Player steve = Bukkit.getPlayer("Steve");
        // With no rules set, the command is allowed.
        assertTrue(CommandManager.isAllowed(alex, "Moderation", "vanish"));
        session.run("Mod: /mx command blacklist Steve Moderation vanish");
        assertFalse(CommandManager.isAllowed(steve, "Moderation", "vanish"));
        assertTrue(CommandManager.isAllowed(alex, "Moderation", "vanish"));
        // A * whitelist overrides Steve's own blacklist.
        session.run("Mod: /mx command whitelist * Moderation vanish");
        assertTrue(CommandManager.isAllowed(steve, "Moderation", "vanish"));
        // After a reset, a * blacklist combined with a whitelist for Steve allows Steve alone.
        session.run("Mod: /mx command reset * Moderation vanish", "Mod: /mx command blacklist * Moderation vanish",
                "Mod: /mx command whitelist Steve Moderation vanish");
        assertTrue(CommandManager.isAllowed(steve, "Moderation", "vanish"));
        assertFalse(CommandManager.isAllowed(alex, "Moderation", "vanish"));
        session.run("Mod: /mx command reset * Moderation vanish");
        assertTrue(CommandManager.isAllowed(alex, "Moderation", "vanish"));
    }

    @Test
    void tabCompletesSubcommandsNamesAndCommandRuleWords() throws Exception {
        assertTrue(session.run("tab Mod /mx ba").contains("[Mod] tab: ban"));
        assertTrue(session.run("tab Mod /mx chat ").contains("tab: enable, disable"));
        assertTrue(session.run("tab Mod /mx kick a").contains("tab: Alex"));
        assertTrue(session.run("tab Mod /mx command ").contains("tab: whitelist, blacklist, reset"));
        // The target suggestions are the two wildcards followed by the online names.
        assertTrue(session.run("tab Mod /mx command blacklist ").contains("tab: *, **, Mod, Alex"));
        assertTrue(session.run("tab Mod /mx command blacklist * ").contains("tab: Moderation"));
        assertTrue(session.run("tab Mod /mx command blacklist * Moderation chat").contains("tab: chatdisable, chatenable"));
    }

    @Test
    void spamMutesTheSixthQuickMessageUnlessBypassed() throws Exception {
        session.run("join Bob 127.0.0.4");
        // The default limit is 5 messages in 5000 ms. The sixth quick message makes six recorded
        // times, which is more than 5, so it is dropped and Bob is muted, while the fifth still
        // reaches Mod.
        String out = session.run("Bob: 1", "Bob: 2", "Bob: 3", "Bob: 4", "Bob: 5", "Bob: 6");
        assertTrue(out.contains("[Mod] <Bob> 5") && !out.contains("<Bob> 6"), out);
        assertTrue(out.contains("[Bob] [ModereX] You have been muted for spamming."), out);
        out = session.run("Bob: 7");
        // The auto-mute lasts three minutes, and either text passes depending on the elapsed
        // milliseconds.
        assertTrue(out.contains("You are muted. Time remaining: 2m 59s") || out.contains("You are muted. Time remaining: 3m"), out);
        assertTrue(HistoryLogger.getHistory(Bukkit.getPlayer("Bob").getUniqueId()).get(0).startsWith("AUTO-MUTE"));
        // All six quick messages from Mod get through to Bob.
        out = session.run("Mod: 1", "Mod: 2", "Mod: 3", "Mod: 4", "Mod: 5", "Mod: 6");
        assertTrue(out.contains("[Bob] <Mod> 6"), out);
    }

    @Test
    void spamCountsOnlyMessagesWithinTheInterval() throws Exception {
        // With a 300 ms window, the 400 ms sleep leaves messages 1 to 5 older than the window.
        // checkSpam therefore drops them and holds only 6 and 7.
        editConfig("spamInterval: 5000", "spamInterval: 300");
        session.run("join Cleo 127.0.0.5");
        session.run("Cleo: 1", "Cleo: 2", "Cleo: 3", "Cleo: 4", "Cleo: 5");
        Thread.sleep(400);
        assertFalse(session.run("Cleo: 6", "Cleo: 7").contains("muted"));
    }

    @Test
    void slowmodeMakesPlayersWaitBetweenMessages() throws Exception {
        session.run("join Dan 127.0.0.6");
        assertTrue(session.run("Mod: /mx slowmode abc").contains("Usage: /mx slowmode <seconds|off>"));
        assertTrue(session.run("Mod: /mx slowmode 10").contains("Slowmode set to 10 seconds."));
        // "one" passes and records its time, and "two" comes a moment later. Just under 10000 ms
        // remain, and rounding up in getSecondsToWait gives 10. Mod is not held back.
        String out = session.run("Dan: one", "Dan: two", "Mod: mods may");
        assertTrue(out.contains("[Dan] [ModereX] Slowmode is on. Wait 10 more seconds.") && !out.contains("<Dan> two"), out);
        assertTrue(out.contains("<Mod> mods may"), out);
        // off sets the delay to 0, which lets every message pass at once.
        assertTrue(session.run("Mod: /mx slowmode off", "Dan: three").contains("[Mod] <Dan> three"));
    }

    @Test
    void slowmodeLetsTheNextMessageThroughOnceTheDelayHasPassed() throws Exception {
        session.run("join Eve 127.0.0.7");
        session.run("Mod: /mx slowmode 1", "Eve: one");
        // Less than 1000 ms have passed, so the wait rounds up to 1.
        assertTrue(session.run("Eve: two").contains("Wait 1 more seconds."));
        // After 1100 ms the remaining wait is negative, so the third message passes.
        Thread.sleep(1100);
        assertTrue(session.run("Eve: three").contains("[Mod] <Eve> three"));
    }

    @Test
    void staffChatReachesOnlyStaff() throws Exception {
        // Alex lacks moderex.staffchat and is refused.
        assertTrue(session.run("Alex: /staffchat").contains("[Alex] [ModereX] You do not have permission to do this."));
        // Mod's line goes only to staff, and Alex receives nothing.
        String out = session.run("Mod: /staffchat", "Mod: secret");
        assertTrue(out.contains("[Mod] [Staff] Mod: secret") && !out.contains("[Alex]"), out);
        // A second /staffchat turns the mode off, so the line is ordinary chat again.
        assertTrue(session.run("Mod: /staffchat", "Mod: open").contains("[Alex] <Mod> open"));
    }

    @Test
    void vanishHidesFromEveryoneAndFromLaterJoins() throws Exception {
        // Both Alex, who is online, and Steve, who joins afterwards, stop seeing Mod.
        String out = session.run("Mod: /vanish", "join Steve 127.0.0.3");
        assertTrue(out.contains("[Alex] no longer sees Mod") && out.contains("[Steve] no longer sees Mod"), out);
        // Running /vanish again reverses it for both players.
        out = session.run("Mod: /vanish");
        assertTrue(out.contains("[Alex] sees Mod again") && out.contains("[Steve] sees Mod again"), out);
    }
}
