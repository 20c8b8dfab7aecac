/*
 * Checks the game timer: play time is counted in ticks, and every 6000 ticks (5 minutes at 20
 * ticks a second) all teams get +2 points with a chat message. Time counts only while a game runs,
 * stands still while it is paused, and is saved with the world so a restart on the same directory
 * continues from the saved value.
 */
package melbevel.battletotheend.commands;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.GameTimer;
import melbevel.battletotheend.TestGame;
import standin.Game;
import standin.Transcript;

// S7: every team gets +2 points for each 5 minutes of play; /gametimer reports the time played.
class GameTimerCommandTest {

    @Test
    void everyFiveMinutesOfPlayGiveEachTeamTwoPoints(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.run("/challengescheduler stop"); // no challenge points in between
        int start = GameTimer.getElapsedTicks();
        // The timer may already have counted ticks during setup, so this stops exactly one tick
        // short of 6000, with no bonus paid yet.
        g.tick(6000 - start - 1);
        assertEquals(0, points("red"));

        // The 6000th tick pays the first bonus to every team.
        g.tick(1);
        assertPrinted("[chat Alex] Every team received +2 points (5 minute bonus)");
        assertPrinted("[chat Bea] Every team received +2 points (5 minute bonus)");
        assertEquals(2, points("red"));
        assertEquals(2, points("blue"));
        assertEquals(2, points("green"));

        g.run("/gametimer");
        assertPrinted("[chat Alex] Game time: 05m 00s");
        // A second 6000 ticks pays again, so each team, yellow included, holds 4.
        g.tick(6000);
        assertEquals(4, points("yellow"));
    }

    @Test
    void timeOnlyCountsWhileTheGameRunsAndSurvivesARestart(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        g.run("/gametimer");
        assertPrinted("[chat Alex] Game time: 00s (not running)");
        // Before a game starts, ticks do not count and no bonus is paid.
        g.tick(6000);
        assertEquals(0, points("red"));

        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 200", "/stopgame");
        // The timer is read at the moment of pausing; 6000 more ticks must leave it unchanged.
        int paused = GameTimer.getElapsedTicks();
        g.tick(6000);
        assertEquals(paused, GameTimer.getElapsedTicks());
        assertEquals(0, points("red"));
        Transcript.clear();
        g.run("/gametimer");
        assertPrinted("(paused)");

        // 1200 ticks after resuming add 60 s, so the restarted world reports 01m plus the seconds
        // already counted when paused: 200 paused ticks, for example, give 10 s and 01m 10s.
        g.runAll("/resumegame", "tick 1200", "stop");
        Game again = TestGame.start(dir, "Bea");
        again.run("/gametimer");
        assertPrinted("[chat Alex] Game time: 01m " + String.format("%02ds", paused / 20 % 60));
        assertFalse(printed("not running"));
    }
}
