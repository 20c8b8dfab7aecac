/*
 * Drives the challenge debug and scheduler commands through a running test game and checks their
 * chat replies, their failure lines and the state ChallengeScheduler and ChallengeManager report
 * afterwards. The first test starts a challenge, moves its clock, queues a forced next challenge
 * and lets the scheduler pass through BREAK into it. The second feeds unknown ids and out-of-range
 * numbers, which must change nothing, then checks that the scheduler and the XP challenge each
 * refuse a second start or stop.
 */
package melbevel.battletotheend.commands;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import melbevel.battletotheend.challenges.ChallengeManager;
import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.challenges.MostXpPointsChallenge;
import standin.Game;

// S26: /debugchallenge, /challengescheduler, /challengeschedulerdebug, /debug btte forcenextchallenge, /xpchallenge.
class ChallengeDebugCommandsTest {

    @Test
    void startAChallengeRetimeItAndForceTheNextOne(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // The number is minutes: the status line right after shows 02:00 left.
        g.run("/debugchallenge most_xp 2");
        assertPrinted("[chat Alex] Challenge started: Most XP");
        assertPrinted("[to-client Alex] ChallengeTitlePayload[textureKey=most_xp]");
        g.run("/challengescheduler");
        assertPrinted("[chat Alex] Phase: CHALLENGE | Challenge: Most XP | Time left: 02:00 | Waiting for next challenge: no");

        // Both changes apply in turn to the same clock: 02:00 + 30 s gives 02:30, then minus 60 s
        // gives 01:30, the two replies asserted next.
        g.runAll("/challengescheduler time add 30", "/challengescheduler time remove 60");
        assertPrinted("[chat Alex] CHALLENGE time left: 02:30");
        assertPrinted("[chat Alex] CHALLENGE time left: 01:30");
        // One second is 20 ticks, so 21 ticks run the clock out; the challenge ends, the scheduler
        // enters BREAK, and the forced Iron Mine is only queued, not yet started.
        g.runAll("/challengescheduler time set 1", "/debug btte forcenextchallenge iron_mine", "tick 21");
        assertPrinted("Challenge ended.");
        assertEquals("BREAK", ChallengeScheduler.getPhaseName());
        assertEquals("Iron Mine", ChallengeScheduler.getForcedNextChallengeName());

        // setcurrent cuts the running break short so that 21 ticks end it; the queued challenge
        // then starts and is announced to every player, the blue one included.
        g.runAll("/challengeschedulerdebug setcurrent 0 1", "tick 21");
        assertEquals("Iron Mine", ChallengeScheduler.getChallengeName());
        assertPrinted("[chat Bea] Iron Mine (5min)");
    }

    @Test
    void badIdsAndNumbersAreRefusedAndStartStopAreGuarded(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // Each value sits one past an argument bound: challenge minutes at most 60, time set at
        // most 86400 seconds, setcurrent's second number at most 59.
        g.runAll("/debugchallenge nope", "/debugchallenge most_xp 61", "/challengescheduler time set 86401",
                "/challengeschedulerdebug forcenextchallenge nope", "/challengeschedulerdebug setcurrent 1 60");
        assertPrinted("[failure Alex] Unknown challenge: nope");
        assertPrinted("[failure Alex] Integer must not be more than 60, found 61");
        assertPrinted("[failure Alex] Integer must not be more than 86400, found 86401");
        assertPrinted("[failure Alex] Integer must not be more than 59, found 60");
        // The refused commands left no trace: nothing is queued and the scheduler is still in its
        // first WARMUP.
        assertEquals("None", ChallengeScheduler.getForcedNextChallengeName());
        assertEquals("WARMUP", ChallengeScheduler.getPhaseName());

        // The second stop is refused because the first one already stopped the scheduler, and 1300
        // ticks then pass without any challenge starting.
        g.runAll("/challengescheduler stop", "/challengescheduler stop", "tick 1300");
        assertPrinted("[chat Alex] Challenge scheduler stopped.");
        assertPrinted("[failure Alex] The challenge scheduler is not running.");
        assertEquals("None", ChallengeScheduler.getChallengeName());
        // The new default warmup of 30 s is what the restarted scheduler counts down, so status
        // shows 00:30 with no challenge yet.
        g.runAll("/challengeschedulerdebug setdefaultwarmup 0 30", "/challengescheduler start", "/challengescheduler start",
                "/challengescheduler status");
        assertPrinted("[chat Alex] Challenge scheduler started.");
        assertPrinted("[failure Alex] The challenge scheduler is already running.");
        assertPrinted("Phase: WARMUP | Challenge: None | Time left: 00:30 | Waiting for next challenge: yes");

        // start 0 fails the lower bound of 1, so start 2 is the first accepted one and the
        // repeated start 2 finds the challenge already running.
        g.runAll("/xpchallenge status", "/xpchallenge start 0", "/xpchallenge start 2", "/xpchallenge start 2");
        assertPrinted("[failure Alex] §cKeine XP Challenge läuft.");
        assertPrinted("[failure Alex] Integer must not be less than 1, found 0");
        assertPrinted("[broadcast] XP Challenge gestartet! 2 Minuten");
        assertPrinted("[failure Alex] §cXP Challenge läuft bereits.");
        assertTrue(ChallengeManager.get(MostXpPointsChallenge.class).isActive());
        g.runAll("/xpchallenge stop", "/xpchallenge stop");
        assertPrinted("[broadcast] XP Challenge gestoppt.");
        // After stopping, the challenge may be missing from ChallengeManager, so the check passes
        // whether it is absent or just inactive.
        assertFalse(ChallengeManager.get(MostXpPointsChallenge.class) != null
                && ChallengeManager.get(MostXpPointsChallenge.class).isActive());
        assertFalse(printed("[console] exception"));
    }
}
