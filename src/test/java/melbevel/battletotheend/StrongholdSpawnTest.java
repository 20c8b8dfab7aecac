/*
 * Checks that the world spawn moves above the stronghold only after a player from each team, here
 * red Alex and blue Bea, has made stronghold progress. /setstrongholdspawn works only after that
 * move. Before it, the command is refused and the spawn stays at 0 64 0.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Game;

// S13: once every team has found the stronghold the world spawn moves above it; /setstrongholdspawn sets yours there.
class StrongholdSpawnTest {

    @Test
    void worldSpawnMovesWhenEveryTeamFoundTheStronghold(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("/setstrongholdspawn", "advance Alex minecraft:story/follow_ender_eye goal", "show world");
        assertPrinted("[chat Alex] Stronghold spawn is not set yet.");
        assertPrinted("[world] world spawn 0 64 0 in minecraft:overworld");
        assertFalse(printed("Stronghold reached"));

        // Bea's advancement at 300 64 300 completes the set, so the broadcast fires and the world
        // spawn moves to her position.
        g.runAll("tp Bea 300 64 300", "advance Bea minecraft:adventure/eye_spy challenge", "show world");
        assertPrinted("[broadcast] Stronghold reached: One player from every team has entered the Stronghold. "
                + "Worldspawn is now above it. [Set Spawnpoint]");
        assertPrinted("[world] world spawn 300 64 300 in minecraft:overworld");

        // The command now sets Alex's own spawn to that same point.
        g.runAll("/setstrongholdspawn", "show Alex");
        assertPrinted("[chat Alex] Your spawnpoint was set to the Stronghold worldspawn.");
        assertPrinted("[show Alex] spawn 300 64 300 in minecraft:overworld");
    }
}
