/*
 * Drives the automod editor and the chat and join rules through scripted sessions. Each test
 * checks chat output, kicks, bans, history and what automod.yml keeps. Every test starts in a
 * fresh temp folder with an op named Mod. Clicks name raw slots, and within a rule's row the
 * offsets 4 to 8 hold the whitelist, action, blacklist terms, rename and delete buttons.
 */
package com.ixvemex.moderation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The automod editor and its rules at work. Rows: 0 alt accounts, 1 links, 2 and on new rules. */
class AutomodTest {
    @TempDir
    Path dir;
    Session session;

    @BeforeEach
    void start() throws Exception {
        session = new Session(dir);
        session.run("join Mod 127.0.0.1 op");
    }

    /**
     * Reads the file as the plugin last saved it, so each call sees the state after the steps run
     * so far.
     */
    private String automodFile() throws Exception {
        return Files.readString(dir.resolve("plugins/Moderation/automod.yml"));
    }

    /** Creates a chat rule in row 2 with these terms and this action line. */
    private void chatRule(String name, String terms, String action) throws Exception {
        // Slot 49 adds a rule and asks for its name. Slots 24 and 23 then prompt for row 2's terms
        // and action, and each prompt takes the chat line that follows it.
        session.run("Mod: /mx automod", "click Mod 49", "Mod: " + name, "click Mod 24", "Mod: " + terms,
                "click Mod 23", "Mod: " + action);
    }

    @Test
    void editorChangesRulesAndKeepsThemInAutomodYml() throws Exception {
        // Slot 11 on the link row leaves the link rule disabled in the file; slot 10 enables it
        // again and redraws page 1.
        session.run("Mod: /mx automod", "click Mod 11");
        assertTrue(automodFile().contains("type: LINK\n    whitelist: []") && automodFile().contains("enabled: false"));
        assertTrue(session.run("click Mod 10").contains("opens \"Automod - Page 1\""));
        assertFalse(automodFile().contains("enabled: false"));
        assertTrue(session.run("click Mod 13", "Mod: add youtube.com,Example.org").contains("Whitelist now: youtube.com, Example.org"));
        // Removal ignores case, so example.org takes out Example.org.
        assertTrue(session.run("click Mod 13", "Mod: remove example.org").contains("Whitelist now: youtube.com"));
        assertTrue(session.run("click Mod 13", "Mod: frobnicate x").contains("Usage: add <word1,word2> or remove <word1,word2>"));
        assertTrue(automodFile().contains("whitelist:\n    - youtube.com\n"), automodFile());
        String out = session.run("click Mod 14", "Mod: ban 2h spamming links");
        // 2h is stored as 2 × 3,600,000 = 7200000 ms, which the file check below confirms.
        assertTrue(out.contains("Action set to BAN for 2h (spamming links)") && out.contains("14: Action: BAN | Duration: 2h | Reason: spamming links"), out);
        assertTrue(session.run("click Mod 15", "Mod: casino, scam").contains("15: Blacklist Terms | casino | scam"));
        assertTrue(session.run("click Mod 16", "Mod: Links").contains("9: Links"));
        // The link rule in row 1 refuses deletion.
        assertTrue(session.run("click Mod 17").contains("Cannot delete this rule."));
        // Four more rules fill rows 2 to 4 of page 1 at five rules a page, so Rule 6 lands in row
        // 0 of page 2.
        for (int i = 3; i <= 6; i++) session.run("click Mod 49", "Mod: Rule " + i);
        assertTrue(session.run("click Mod 53").contains("0: Rule 6"));
        // On page 2, slot 8 is Rule 6's delete button, and deleting the rule redraws page 1.
        assertTrue(session.run("click Mod 8").contains("opens \"Automod - Page 1\""));
        assertTrue(session.run("click Mod 45").contains("36: Rule 5"));
        String kept = automodFile();
        assertTrue(kept.contains("name: Links") && kept.contains("- casino") && kept.contains("duration: 7200000")
                && kept.contains("name: Rule 5") && !kept.contains("Rule 6"), kept);
    }

    @Test
    void chatRulesApplyEachActionAndLetBypassAndWhitelistedLinksThrough() throws Exception {
        session.run("join Alex 127.0.0.2");
        String out = session.run("Mod: /mx automod", "click Mod 13", "Mod: add youtube.com", "Alex: see https://youtube.com/watch");
        assertTrue(out.contains("[Mod] <Alex> see https://youtube.com/watch"), out);
        out = session.run("Alex: see http://spam.net");
        // A link that is not whitelisted mutes Alex, and the message never reaches Mod.
        assertTrue(out.contains("[Alex] [MX] You have been muted: Putting links in chat.") && !out.contains("<Alex> see http"), out);
        // Mod, an op, sends the same link without being stopped.
        assertTrue(session.run("Mod: see http://spam.net").contains("[Alex] <Mod> see http://spam.net"));

        session.run("join Bob 127.0.0.3");
        chatRule("Swearing", "darn", "mute 5m language");
        out = session.run("Bob: oh darn", "Bob: hello");
        // Either remaining-time text passes, depending on how much of the first second has gone
        // by.
        assertTrue(out.contains("[Bob] [MX] You have been muted: language") && (out.contains("Time remaining: 4m 59s") || out.contains("Time remaining: 5m")), out);
        // The same row-2 rule gets a new action for each fresh player, so each player's first
        // offence shows one action.
        session.run("join Cleo 127.0.0.4", "Mod: /mx automod", "click Mod 23", "Mod: warn 0 language");
        assertTrue(session.run("Cleo: darn").contains("[Cleo] [ModereX] You have been warned! (Warn count: 1)"));
        session.run("join Dan 127.0.0.5", "Mod: /mx automod", "click Mod 23", "Mod: kick 0 rude words");
        assertTrue(session.run("Dan: darn").contains("[Dan] kicked: [MX] You have been Kicked!\nKicked on: "));
        session.run("join Eve 127.0.0.6", "Mod: /mx automod", "click Mod 23", "Mod: ban 2h spamming");
        assertTrue(session.run("Eve: darn").contains("[Eve] kicked: [MX] You have been Banned!"));
        assertNotNull(Bukkit.getBanList(BanList.Type.NAME).getBanEntry("Eve"));
        // Eve's UUID is the offline-mode one derived from "OfflinePlayer:" plus the name, and the
        // ban writes exactly one history entry.
        assertEquals(1, HistoryLogger.getHistory(UUID.nameUUIDFromBytes("OfflinePlayer:Eve".getBytes())).size());
    }

    @Test
    void altAccountRuleKicksASecondPlayerFromTheSameIp() throws Exception {
        session.run("join Alex 127.0.0.2");
        String out = session.run("join Mallory 127.0.0.2");
        // Mallory shares Alex's IP and is kicked, while Bob, on an IP of his own, is not.
        assertTrue(out.contains("[Mallory] kicked: [MX] You have been Kicked!") && out.contains("Alternative Accounts are not Allowed"), out);
        assertFalse(session.run("join Bob 127.0.0.3").contains("kicked"));
        // Row 0's whitelist takes player names, so listing Mallory lets her join from the same IP.
        session.run("Mod: /mx automod", "click Mod 4", "Mod: add Mallory");
        assertFalse(session.run("join Mallory 127.0.0.2").contains("kicked"));
    }

    @Test
    void chatRuleWhitelistBeatsItsBlacklistAndTheFirstMatchingRuleWins() throws Exception {
        session.run("join Finn 127.0.0.7");
        chatRule("Warn bad", "bad", "warn 0 first");
        // Row 2's whitelist term badminton wins over its blacklist term bad.
        session.run("click Mod 22", "Mod: add badminton");
        assertTrue(session.run("Finn: badminton anyone?").contains("[Mod] <Finn> badminton anyone?"));
        // A second rule in row 3 also matches bad but mutes; only the first rule's warning
        // appears.
        session.run("click Mod 49", "Mod: Mute bad", "click Mod 33", "Mod: bad", "click Mod 32", "Mod: mute 1h second");
        String out = session.run("Finn: bad");
        assertTrue(out.contains("You have been warned!") && !out.contains("muted"), out);
    }

    @Test
    void aReplyToAPromptIsNotJudgedAsChat() throws Exception {
        session.run("join Gus 127.0.0.8");
        // A moderator without the bypass: the stand-in gives a non-op no rights, so the window is opened for him.
        AutomodGUI.open(Bukkit.getPlayer("Gus"), 1);
        // The whitelist reply contains a link, but it goes to the prompt and not to the link rule.
        String out = session.run("click Gus 13", "Gus: add https://youtube.com");
        assertTrue(out.contains("Whitelist now: https://youtube.com") && !out.contains("muted"), out);
    }

    @Test
    void actionPromptReadsDurationsAndRefusesAnUnknownAction() throws Exception {
        chatRule("Timed", "x", "mute 2h a");
        assertTrue(session.run("Mod: /mx automod").contains("23: Action: MUTE | Duration: 2h | Reason: a"));
        assertTrue(session.run("click Mod 23", "Mod: mute 5m b").contains("Duration: 5m | Reason: b"));
        assertTrue(session.run("click Mod 23", "Mod: mute 30s c").contains("Duration: 30s | Reason: c"));
        // 3d is shown as Permanent, the same as a duration of 0 or less.
        assertTrue(session.run("click Mod 23", "Mod: mute 3d d").contains("Duration: Permanent | Reason: d"));
        String out = session.run("click Mod 23", "Mod: mutee 1h e");
        // An unknown action word leaves the rule's earlier action, duration and reason as they
        // were.
        assertTrue(out.contains("Invalid action.") && out.contains("Duration: Permanent | Reason: d"), out);
    }
}
