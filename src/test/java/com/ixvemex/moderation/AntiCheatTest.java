/*
 * Plays scripted sessions and checks which UltraAntiCheat alerts reach chat. Each test starts from
 * a fresh temp folder with two players: Mod, an op who receives the alerts, and Steve, who
 * receives none. The player under test then joins on an IP of its own, so the alt-account alert
 * fires only where a test wants it.
 */
package com.ixvemex.moderation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AntiCheat alerts to holders of moderex.anticheat, and the thresholds of its checks. */
class AntiCheatTest {
    @TempDir
    Path dir;
    Session session;

    @BeforeEach
    void start() throws Exception {
        session = new Session(dir);
        session.run("join Mod 127.0.0.1 op", "join Steve 127.0.0.3");
    }

    /**
     * Runs the same script line the given number of times in one call and returns the output of
     * that call.
     */
    private String repeat(String line, int times) throws Exception {
        return session.run(Collections.nCopies(times, line).toArray(new String[0]));
    }

    @Test
    void alertsReachHoldersOnlyWhileEnabled() throws Exception {
        session.run("join Alex 127.0.0.2");
        // A single step from x 1 to x 12 raises the speed alert. A 10-block fall without damage
        // raises the NoFall alert. Dropping 65 emeralds, one over the stack limit of 64, raises
        // the suspicious-stack alert.
        String out = session.run("move Alex 1 64 0", "wait 1", "move Alex 12 64 0", "fall Alex 10 nodamage", "drop Alex EMERALD 65");
        assertTrue(out.contains("[Mod] [ModerEx][UltraAntiCheat] (speed) Alex is moving at"), out);
        assertTrue(out.contains("(nofall) Alex might be using NoFall (fell 10.0 blocks, no damage)"), out);
        assertTrue(out.contains("(suspicious) Alex has a suspicious stack size (65 items, max is 64)"), out);
        assertFalse(out.contains("[Steve]"), out);
        // Twenty-five swings followed by a wait trigger the high-CPS alert.
        out = repeat("swing Alex", 25) + session.run("wait 20");
        assertTrue(out.contains("(autoclick) Alex has high CPS"), out);
        assertTrue(session.run("join Eve 127.0.0.2").contains("(altaccount) Eve might be using an alt account on IP 127.0.0.2"));

        assertTrue(session.run("Mod: /anticheat disable").contains("[AntiCheat disabled."));
        assertFalse(session.run("drop Alex EMERALD 65", "attack Alex Steve 9").contains("UltraAntiCheat"));
        assertTrue(session.run("Mod: /mx anticheat").contains("Usage: /anticheat <enable/disable>"));
        session.run("Mod: /mx anticheat enable");
        assertTrue(session.run("drop Alex EMERALD 65").contains("[Mod] [ModerEx][UltraAntiCheat] (suspicious)"));
    }

    @Test
    void sprintsAndFallsRaiseNoAlertButRisingInTheAirDoes() throws Exception {
        session.run("join Ann 127.0.0.8");
        String out = session.run("move Ann 0 64 0", "wait 20", "move Ann 7 64 0", "wait 1", "move Ann 7 90 0",
                "wait 1", "move Ann 7 80 0 air", "wait 45", "move Ann 7 70 0 air", "wait 1", "move Ann 7 60 0");
        assertFalse(out.contains("UltraAntiCheat"), out);
        // Rising from y 60 to 62 while marked airborne is what flags flight; the falls through the
        // air above raised nothing.
        assertTrue(session.run("wait 1", "move Ann 7 62 0 air").contains("(fly) Ann has been airborne"));
    }

    @Test
    void reachAlertsOnlyBeyondFourBlocks() throws Exception {
        session.run("join Rex 127.0.0.4");
        // An attack from exactly 4.0 blocks is allowed, because the alert needs more than four.
        assertFalse(session.run("attack Rex Steve 4.0").contains("(reach)"));
        assertTrue(session.run("attack Rex Steve 4.1").contains("(reach) Rex attacked from a suspicious distance"));
    }

    @Test
    void xrayAlertsFromTheSixteenthDiamondOre() throws Exception {
        session.run("join Xena 127.0.0.5");
        // Fourteen diamond ores plus one deepslate diamond ore make 15, and the stone mined
        // between them does not reset the count. The next ore is the 16th and raises the alert.
        String out = repeat("mine Xena DIAMOND_ORE", 14) + session.run("mine Xena STONE", "mine Xena DEEPSLATE_DIAMOND_ORE");
        assertFalse(out.contains("(xray)"), out);
        assertTrue(session.run("mine Xena DIAMOND_ORE").contains("(xray) Xena might be using XRay (mined 16 diamonds)"));
    }

    @Test
    void multiEntityHitAlertsFromTheFourthDistinctEntity() throws Exception {
        session.run("join Kim 127.0.0.6");
        // Two hits on Zombie count once, so Zombie, Skeleton and Steve make three distinct
        // entities; Creeper is the fourth.
        String out = session.run("attack Kim Zombie", "attack Kim Zombie", "attack Kim Skeleton", "attack Kim Steve");
        assertFalse(out.contains("distinct entities"), out);
        assertTrue(session.run("attack Kim Creeper").contains("(killaura) Kim hit 4 distinct entities within one second."));
    }

    @Test
    void stacksAlertOnlyOverTheirMaximumAndFallsOnlyWithoutDamage() throws Exception {
        session.run("join Sam 127.0.0.7");
        // Stacks at their maximum, 64 emeralds and one writable book, raise no alert.
        assertFalse(session.run("drop Sam EMERALD 64", "drop Sam WRITABLE_BOOK 1").contains("(suspicious)"));
        assertTrue(session.run("drop Sam WRITABLE_BOOK 2").contains("(2 items, max is 1)"));
        // Neither a fall that dealt damage nor a 4-block fall without damage raises an alert.
        assertFalse(session.run("fall Sam 10", "fall Sam 4 nodamage").contains("(nofall)"));
    }
}
