/*
 * Follows one full scheduler cycle from a started game: the warmup, the forced diamond_mine
 * challenge with its announcements and progress, the payout, the break and the next challenge.
 * Each phase is run out with tick(getTicksRemaining()), so the test follows the scheduler's own
 * timing instead of fixed tick counts. Transcript lines are filtered to read the countdown
 * payloads.
 */
package melbevel.battletotheend.challenges;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import standin.Game;
import standin.Transcript;

// S23: warmup, countdown, a challenge announced (title, chat explanation, sound), action bar timer, progress payload,
// results paid, break with the world-event bonus, then the next challenge.
class ChallengeSchedulerTest {

    @Test
    void warmupChallengeResultsBreakAndNextChallenge(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        assertEquals("WARMUP", ChallengeScheduler.getPhaseName());
        // Forcing diamond_mine makes the announcement and scoring predictable. One tick shows the
        // warmup action bar.
        g.runAll("/debug btte forcenextchallenge diamond_mine", "tick 1");
        assertPrinted("[actionbar Bea] Challenge in: ");

        // Clearing first keeps the countdown list to this phase alone.
        Transcript.clear();
        g.tick(ChallengeScheduler.getTicksRemaining());
        List<String> countdown = TestGame.lines().stream()
                .filter(line -> line.startsWith("[to-client Alex] ChallengeCountdownPayload"))
                .map(line -> line.replaceAll("\\D", "")).toList();
        assertEquals(List.of("10", "5", "4", "3", "2", "1"), countdown);
        assertEquals("CHALLENGE", ChallengeScheduler.getPhaseName());
        assertPrinted("[to-client Alex] ChallengeTitlePayload[textureKey=diamond_mine]");
        assertPrinted("[chat Bea] Diamond Mine (5min)\nMine as many diamond ores as possible");
        assertPrinted("[sound] minecraft:entity.player.levelup at 5000 64 0");

        int red = points("red");
        int blue = points("blue");
        // Both ore kinds count, so red has 2, blue has 1, and stone adds nothing.
        g.runAll("break Alex diamond_ore", "break Alex deepslate_diamond_ore", "break Bea diamond_ore", "break Bea stone",
                "tick 1");
        assertPrinted("[to-client Alex] ChallengeProgressPayload[text=Diamonds: 2, iconKey=deepslate_diamond_ore");
        assertPrinted("[actionbar Alex] Diamond Mine: 05:00");

        g.tick(ChallengeScheduler.getTicksRemaining());
        // The ranking pays 15 for first place and 10 for second.
        assertPrinted("[chat Alex] #1 red - 2 diamond ores (+15 points)");
        assertPrinted("[chat Alex] #2 blue - 1 diamond ores (+10 points)");
        assertPrinted("[vanilla] execute as Alex at @s run playsound minecraft:ui.toast.challenge_complete");
        // plus the game timer's 5-minute bonus (+2 each) and red's First Diamond milestone (+10)
        assertEquals(red + 15 + 2 + 10, points("red"));
        assertEquals(blue + 10 + 2, points("blue"));
        assertEquals("BREAK", ChallengeScheduler.getPhaseName());
        assertPrinted("|chance:15.0|countdown:]"); // the finished challenge raised the world-event chance (WorldEventInfoPayload)
        // The break starts at one minute.
        g.tick(1);
        assertPrinted("[actionbar Alex] Challenge in: 01:00");

        g.tick(ChallengeScheduler.getTicksRemaining());
        assertEquals("CHALLENGE", ChallengeScheduler.getPhaseName());
        // The next challenge differs from the one just played.
        assertNotEquals("Diamond Mine", ChallengeScheduler.getChallengeName());
    }
}
