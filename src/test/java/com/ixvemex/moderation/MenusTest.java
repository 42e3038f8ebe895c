package com.ixvemex.moderation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.bukkit.BanEntry;
import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The moderation panel and the warn, ban, mute, kick and analytics menus. */
class MenusTest {
    @TempDir
    Path dir;
    /**
     * Replaced in the analytics test by a second Session over the same folder, to show that
     * history survives a restart.
     */
    Session session;

    @BeforeEach
    void start() throws Exception {
        session = new Session(dir);
        // The join order fixes the panel order asserted below: Mod in slot 0, Alex in 1 and Steve
        // in 2.
        session.run("join Mod 127.0.0.1 op", "join Alex 127.0.0.2", "join Steve 127.0.0.3");
    }

    private List<String> history(String name) {
        // Builds the same UUID that Server.join gives a name, so the history read here is the one
        // stored for that player; the names are ASCII, so the default charset and UTF-8 give the
        // same bytes.
        return HistoryLogger.getHistory(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()));
    }

    @Test
    void panelSearchesPagesAndOpensEachMenuOfAHead() throws Exception {
        String out = session.run("Mod: /mx panel");
        assertTrue(out.contains("0: Mod") && out.contains("1: Alex") && out.contains("2: Steve"), out);
        // Slot 45 moves to page 2, which shows none of the three heads, and slot 53 goes back to
        // page 1.
        out = session.run("click Mod 45");
        assertTrue(out.contains("\"Moderation Panel - Page 2\"") && !out.contains("Alex"), out);
        assertTrue(session.run("click Mod 53").contains("\"Moderation Panel - Page 1\""));
        // Slot 49 asks for a search term and "LE" is typed: Alex matches and moves to slot 0 while
        // Steve drops out, so the match ignores case.
        out = session.run("click Mod 49", "Mod: LE");
        assertTrue(out.contains("0: Alex") && !out.contains("Steve |"), out);
        assertTrue(session.run("click Mod 0").contains("opens \"Options: Alex\""));
        // In a player's options menu, slot 2 opens muting; the next two lines reopen the panel,
        // pick Alex in slot 1 and then use slots 4 and 6 for kicking and banning.
        assertTrue(session.run("click Mod 2").contains("opens \"Mute Options: Alex\""));
        assertTrue(session.run("Mod: /mx panel", "click Mod 1", "click Mod 4").contains("opens \"Kick Options: "));
        assertTrue(session.run("Mod: /mx panel", "click Mod 1", "click Mod 6").contains("opens \"Ban Options: Alex\""));
        // Steve stays in slot 2 after quitting, because the offline list keeps everyone who
        // joined; the mute refusal leaves his options menu open, so slot 4 is still the kick
        // button.
        out = session.run("quit Steve", "Mod: /mx panel", "click Mod 2", "click Mod 2", "click Mod 4");
        assertTrue(out.contains("Cannot mute an offline player.") && out.contains("Cannot kick an offline player."), out);
    }

    @Test
    void warnTakesATypedReasonAndTellsTheCount() throws Exception {
        assertTrue(session.run("Mod: /mx warn Nobody").contains("Player not found."));
        // Together, clicks on slots 11, 10 and 14 leave the warn duration at exactly one day.
        String out = session.run("Mod: /mx warn Alex", "click Mod 11", "click Mod 10", "click Mod 14");
        assertTrue(out.contains("Warn Duration: 1d 0h 0m 0s"), out);
        // Slot 16 prompts for a reason; Mod's next chat line becomes the reason, and the warn menu
        // reopens for Alex.
        out = session.run("click Mod 16", "Mod: spamming");
        assertTrue(out.contains("Reason set for WARN: spamming") && out.contains("opens \"Warn Options: Alex\""), out);
        out = session.run("click Mod 22");
        assertTrue(out.contains("[Alex] [ModereX] You have been warned! (Warn count: 1)"), out);
        assertEquals(1, history("Alex").size());
        assertTrue(history("Alex").get(0).startsWith("WARN | Moderator: Mod |"));
        assertTrue(history("Alex").get(0).contains("Reason: spamming | Duration: 1d"));
    }

    @Test
    void thirdWarnBansForTheConfiguredTimeAndTheCountRestarts() throws Exception {
        Path config = dir.resolve("plugins/Moderation/config.yml");
        // The third warn maps to a ban length in milliseconds: 86400000 is 24 hours and 7200000 is
        // 2 hours, which is why the kick text below reads 2h. The reload makes the plugin read the
        // edited file.
        Files.writeString(config, Files.readString(config).replace("3: 86400000", "3: 7200000"));
        session.run("Mod: /mx reload");
        // Slot 22 confirms a warn with the menu's defaults; the first two warns must not remove
        // Steve.
        String out = session.run("Mod: /mx warn Steve", "click Mod 22", "Mod: /mx warn Steve", "click Mod 22");
        assertFalse(out.contains("kicked"), out);
        out = session.run("Mod: /mx warn Steve", "click Mod 22");
        assertTrue(out.contains("(Warn count: 3)") && out.contains("[Steve] kicked: [MX] You have been Banned!"), out);
        assertTrue(out.contains("Reason: Reached 3 warns\nTime Remaining: 2h"), out);
        Bukkit.getBanList(BanList.Type.NAME).pardon("Steve");
        out = session.run("join Steve 127.0.0.3", "Mod: /mx warn Steve", "click Mod 22");
        assertTrue(out.contains("(Warn count: 1)"), out);
    }

    @Test
    void banKeepsReasonAndExpiryRefusesTheLoginAndUnbanLiftsIt() throws Exception {
        // Slots 3 and 8 set the duration, the typed line is the reason, and slot 26 confirms;
        // 86400 seconds is one day.
        String out = session.run("Mod: /mx ban Alex", "click Mod 3", "click Mod 8", "Mod: griefing", "click Mod 26");
        assertTrue(out.contains("Player banned for 86400 seconds."), out);
        assertTrue(out.contains("[Alex] kicked: [MX] You have been Banned!") && out.contains("Reason: griefing\nTime Remaining: 1d"), out);
        BanEntry ban = Bukkit.getBanList(BanList.Type.NAME).getBanEntry("Alex");
        assertTrue(ban.getReason().contains("griefing"));
        // The expiry should be 86,400,000 ms from now, with a 5,000 ms margin for the time the
        // steps took.
        assertEquals(86_400_000, ban.getExpiration().getTime() - System.currentTimeMillis(), 5_000);
        assertEquals(1, history("Alex").size());

        out = session.run("join Alex 127.0.0.2");
        // Either text passes, because the time left at login can fall just under a full day.
        assertTrue(out.contains("[Alex] refused: [MX] You have been Banned!") && (out.contains("Time Remaining: 23h 59m") || out.contains("Time Remaining: 1d")), out);

        // On a banned player, slot 25 of the ban menu asks for confirmation; slot 5 there goes
        // back to the ban menu, and slot 3 confirms the unban.
        assertTrue(session.run("Mod: /mx panel", "click Mod 1", "click Mod 6", "click Mod 25").contains("opens \"Confirm Action: Alex\""));
        assertTrue(session.run("click Mod 5").contains("opens \"Ban Options: Alex\""));
        out = session.run("click Mod 25", "click Mod 3");
        assertTrue(out.contains("Player unbanned."), out);
        assertNull(Bukkit.getBanList(BanList.Type.NAME).getBanEntry("Alex"));
        assertTrue(history("Alex").get(1).startsWith("UNBAN"));
        assertTrue(session.run("join Alex 127.0.0.2").contains("[Alex] Alex joined the game"));
    }

    @Test
    void banDurationButtonsAddTellMonthFromMinuteAndStopAtZero() throws Exception {
        session.run("Mod: /mx ban Alex");
        // Slot 19 clears the duration. Slot 5 adds 30d 10h 30m, which is 365.25 / 12 days. Slot 1
        // adds a minute, giving 30d 10h 31m. Slot 23 then leaves 1m, exactly that 30d 10h 30m
        // less. Slot 20 brings the duration to 0s and no lower.
        assertTrue(session.run("click Mod 19").contains("Ban Duration: 0s"));
        assertTrue(session.run("click Mod 5").contains("Ban Duration: 30d 10h 30m 0s"));
        assertTrue(session.run("click Mod 1").contains("Ban Duration: 30d 10h 31m 0s"));
        assertTrue(session.run("click Mod 23").contains("Ban Duration: 0h 1m 0s"));
        assertTrue(session.run("click Mod 20").contains("Ban Duration: 0s"));
    }

    @Test
    void banWithNoDurationIsPermanent() throws Exception {
        // Confirming with slot 26 and no duration clicks bans with a null expiration.
        String out = session.run("Mod: /mx ban Steve", "click Mod 26");
        assertTrue(out.contains("Player banned for Permanent."), out);
        assertNull(Bukkit.getBanList(BanList.Type.NAME).getBanEntry("Steve").getExpiration());
        assertTrue(session.run("join Steve 127.0.0.3").contains("Time Remaining: Permanent"));
    }

    @Test
    void muteBlocksChatWithTheTimeLeftUntilUnmute() throws Exception {
        // Slot 11 sets a 60 second mute and slot 26 confirms. Alex's line is then held back, and
        // Alex is told the time left, which reads 59s or 1m depending on the time elapsed.
        String out = session.run("Mod: /mx mute Alex", "click Mod 11", "click Mod 26", "Alex: hello");
        assertTrue(out.contains("Player muted for 60 seconds."), out);
        assertTrue((out.contains("[Alex] You are muted. Time remaining: 59s") || out.contains("[Alex] You are muted. Time remaining: 1m")) && !out.contains("<Alex> hello"), out);
        // On a muted player, slot 22 of the mute menu unmutes, after which Steve receives Alex's
        // chat.
        out = session.run("Mod: /mx mute Alex", "click Mod 22", "Alex: hello");
        assertTrue(out.contains("Player unmuted.") && out.contains("[Steve] <Alex> hello"), out);
    }

    @Test
    void kickNeedsAReasonThenKicksWithTheConfigLines() throws Exception {
        String out = session.run("Mod: /mx kick Alex", "click Mod 22");
        assertTrue(out.contains("Error, you must choose a reason."), out);
        out = session.run("click Mod 13");
        // The reason prompt opens no menu while it waits for the typed line.
        assertTrue(out.contains("Type the kick reason:") && !out.contains("opens"), out);
        out = session.run("Mod: rude", "click Mod 22");
        assertTrue(out.contains("[Alex] kicked: [MX] You have been Kicked!\nKicked By: Mod\nReason: rude"), out);
        assertTrue(history("Alex").get(0).startsWith("KICK"));
    }

    @Test
    void kickMenuComesBackOnlyForAnOnlineSelectedPlayer() throws Exception {
        // While the kick reason for Alex is pending, Mod selects the offline Steve in the panel;
        // the typed reason then reopens no menu.
        session.run("quit Steve", "Mod: /mx kick Alex", "click Mod 13", "Mod: /mx panel", "click Mod 2");
        assertFalse(session.run("Mod: rude").contains("opens"));
        // Here the reason is set but Alex leaves before slot 22 confirms, so the kick is refused
        // and no menu opens.
        session.run("Mod: /mx kick Alex", "click Mod 13", "Mod: rude", "quit Alex");
        String out = session.run("click Mod 22");
        assertTrue(out.contains("Cannot kick an offline player.") && !out.contains("opens"), out);
    }

    @Test
    void analyticsCountsAndPrintsEachHistory() throws Exception {
        session.run("Mod: /mx kick Alex", "click Mod 13", "Mod: rude", "click Mod 22");
        String out = session.run("Mod: /mx analytics");
        assertTrue(out.contains("1: Alex | History entries: 1") && out.contains("2: Steve | History entries: 0"), out);
        out = session.run("click Mod 1");
        assertTrue(out.contains("History for Alex:") && out.contains("KICK | Moderator: Mod"), out);
        out = session.run("Mod: /mx analytics", "click Mod 2");
        assertTrue(out.contains("No disciplinary history for Steve."), out);
        // Stops the server and starts a new one over the same folder; Alex's kick still shows
        // afterwards, so the history is read back from disk.
        session.run("stop");
        session = new Session(dir);
        out = session.run("join Mod 127.0.0.1 op", "join Alex 127.0.0.2", "Mod: /mx analytics", "click Mod 1");
        assertTrue(out.contains("History for Alex:") && out.contains("KICK | Moderator: Mod"), out);
    }
}
