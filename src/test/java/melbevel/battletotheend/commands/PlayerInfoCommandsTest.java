/*
 * Checks the informational commands. /explanation reopens the explanation screen for any player,
 * /challengeexplanation describes a challenge by id or refuses an unknown one, and /getpoints
 * tells the caller only their own team's points, or fails when the caller has no team.
 */
package melbevel.battletotheend.commands;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import standin.Game;
import standin.Transcript;

// S26: /explanation, /challengeexplanation <id>, /getpoints.
class PlayerInfoCommandsTest {

    @Test
    void explanationReopensTheScreenAndChallengeExplanationExplainsAnId(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        // 256 is the Escape key code, closing the screen open at this point so the reopened one
        // shows in the transcript.
        g.run("keypress 256");
        Transcript.clear();
        g.runAll("/explanation", "as Bea /explanation");
        assertPrinted("[to-client Alex] OpenExplanationPayload");
        assertPrinted("[screen] ExplanationScreen");
        assertFalse(printed("[failure"));

        // Ids match in any case: free_fall and MOST_XP both resolve.
        g.runAll("/challengeexplanation free_fall", "as Bea /challengeexplanation MOST_XP", "/challengeexplanation nope");
        assertPrinted("[chat Alex] [First] Free Fall: Fall at least 80 blocks.");
        assertPrinted("[chat Bea] Most XP: Gain as much XP as possible before time runs out.");
        assertPrinted("[failure Alex] Unknown challenge: nope");
    }

    @Test
    void getPointsTellsTheCallersTeamItsPoints(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        g.run("/getpoints");
        assertPrinted("[failure Alex] You are not in a team.");

        // With death points set to 1, the blue player's death gives red 1 point and blue none.
        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 200", "/debugdhr deathpoints 1", "die Bea");
        Transcript.clear();
        g.runAll("/getpoints", "as Bea /getpoints");
        // One point is written in the singular, zero in the plural.
        assertPrinted("[chat Alex] Team red: 1 point");
        assertPrinted("[chat Bea] Team blue: 0 points");
        // Each caller hears only their own team, never the other's.
        assertFalse(printed("[chat Alex] Team blue"));
    }
}
