/*
 * Checks the centre rule: a teamed player found near 0,0 is moved back to the team's start spawn
 * until the team uses /returncenter, which is allowed once per team. The one-line hint about the
 * command is sent once per player on death, and both the hint state and the team's use survive a
 * restart from the same directory.
 */
package melbevel.battletotheend.commands;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.count;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import standin.Game;

// S12: players near 0,0 go back to their start spawn until their team used its one /returncenter.
class ReturnCenterCommandTest {
    /**
     * The hint sent to a player on death, at most once.
     */
    private static final String INFO = "Your team can return to the centre of the world once.";

    @Test
    void returnCenterStopsTheTeamBeingSentBackToItsStartSpawn(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // Within 20 ticks the red player near 0,0 is sent back to red's start spawn at x =
        // -4999.5.
        g.runAll("tp Alex 10 64 10", "tick 20");
        assertEquals(-4999.5, g.player("Alex").getX());

        g.run("/returncenter");
        assertPrinted("[chat Alex] Alex returned to the centre of the world. Your team is no longer sent back to its start spawn.");
        // The command itself places the player at the block centre 0.5, 0.5.
        assertEquals(0.5, g.player("Alex").getX());
        assertEquals(0.5, g.player("Alex").getZ());
        // Red may now stay at the centre, while blue, which never used the command, is still sent
        // to its spawn at x = 5000.5.
        g.runAll("tick 40", "tp Bea 10 64 10", "tick 40");
        assertEquals(0.5, g.player("Alex").getX());
        assertEquals(5000.5, g.player("Bea").getX());
    }

    @Test
    void oncePerTeamToldOnceRefusedWithoutTeamAndKeptOverARestart(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("join Cleo", "as Cleo /returncenter");
        assertPrinted("[failure Cleo] You are not in a team.");

        // Two deaths still give the red player the hint only once.
        g.runAll("die Alex", "die Alex", "die Bea");
        assertEquals(1, count("[chat Alex] " + INFO));
        assertEquals(1, count("[chat Bea] " + INFO));

        // The second use is refused: once per team.
        g.runAll("/returncenter", "/returncenter");
        assertPrinted("[failure Alex] Your team has already returned to the centre.");
        g.run("stop");

        // The restarted server reads the saved team state from the same directory.
        Game again = TestGame.start(dir, "Bea");
        again.runAll("/returncenter", "die Bea", "tp Alex 10 64 10", "tp Bea 10 64 10", "tick 40");
        assertPrinted("[failure Alex] Your team has already returned to the centre.");
        // Neither player hears the hint again after the restart.
        assertEquals(0, count(INFO));
        // Red's earlier use still holds, so its player stays at x = 10; blue is still sent back.
        assertEquals(10.0, again.player("Alex").getX());
        assertEquals(5000.5, again.player("Bea").getX());
    }
}
