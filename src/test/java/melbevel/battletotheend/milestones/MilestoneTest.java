/*
 * Drives milestone detection through ticks and checks three outcomes for the first team to reach
 * each milestone: a chat announcement seen by both players, a MilestoneStatusPayload on the
 * client, and the points. clientStatus turns the payload's completed entries into an id-to-team
 * map. A later team reaching the same milestone gets nothing, and completions persist across a
 * restart in the same folder. Before /startgame nothing counts, though an item still held is
 * counted once the game starts.
 */
package melbevel.battletotheend.milestones;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import melbevel.battletotheend.client.ClientMilestoneData;
import melbevel.battletotheend.network.MilestoneStatusPayload;
import standin.Game;

// S25: FirstMilestoneChallenge detects each milestone while the game runs; MilestoneManager pays the first team once.
class MilestoneTest {

    // Milestone id -> team that completed it, as the local client last received it.
    private static Map<String, String> clientStatus() {
        // Collectors.toMap throws on a repeated id, so a payload that lists one milestone twice
        // also fails the comparison.
        return ClientMilestoneData.getEntries().stream()
                .filter(MilestoneStatusPayload.Entry::completed)
                .collect(Collectors.toMap(MilestoneStatusPayload.Entry::id, MilestoneStatusPayload.Entry::completedBy));
    }

    @Test
    void firstTeamToReachAMilestoneGetsItsPointsOnce(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("give Bea diamond 1", "tick 1");
        // Alex is on red, yet the announcement of blue's milestone reaches his chat too.
        assertPrinted("[chat Alex] [Milestone] blue completed First Diamond +10 Points");
        assertPrinted("[to-client Alex] MilestoneStatusPayload[");
        assertEquals(Map.of("first_diamond", "blue"), clientStatus());
        assertEquals(10, points("blue"));

        g.runAll("give Alex diamond 3", "tick 1");
        assertFalse(printed("red completed First Diamond"));
        assertEquals(0, points("red"));

        // Reached: a dimension; an advancement (structures); what the player holds or rides.
        g.runAll("tp Alex 100 70 100 the_nether", "tick 1",
                "advance Bea minecraft:nether/find_fortress goal", "advance Alex minecraft:nether/find_fortress goal",
                "give Alex enchanting_table 1", "give Bea blaze_rod 1", "give Bea amethyst_block 1", "ride Bea minecart", "tick 1");
        // Red gets the Nether through Alex. Both players earn the fortress advancement, but Bea's
        // came first, so only blue gets First Fortress.
        assertPrinted("[chat Bea] [Milestone] red completed First Nether +10 Points");
        assertPrinted("[chat Alex] [Milestone] blue completed First Fortress +15 Points");
        assertPrinted("[chat Alex] [Milestone] red completed First Enchanting Table +10 Points");
        assertPrinted("[chat Alex] [Milestone] blue completed First Blaze Rod +10 Points");
        assertPrinted("[chat Alex] [Milestone] blue completed First Minecart Ride +10 Points");
        assertFalse(printed("First Block of Amethyst"));
        assertEquals(Map.of("first_diamond", "blue", "first_nether", "red", "first_fortress", "blue",
                "first_enchanting_table", "red", "first_blaze_rod", "blue", "first_minecart_travel", "blue"), clientStatus());
        // Red: Nether 10 + Enchanting Table 10 + 3 for Alex's fortress advancement, which pays
        // even though the milestone went to blue.
        assertEquals(10 + 10 + 3, points("red"));
        // Blue: Diamond 10 + Fortress 15 + Bea's advancement 3 + Blaze Rod 10 + Minecart 10 = 48.
        assertEquals(10 + 15 + 3 + 10 + 10, points("blue"));
        // The amethyst block is not just incomplete: no entry for it reaches the client at all.
        assertFalse(ClientMilestoneData.getEntries().stream().anyMatch(e -> e.id().equals("first_block_amethyst")));

        // Completed milestones survive a restart and are not paid again.
        g.run("stop");
        // Restarts on the same folder, so only what was saved carries over.
        g = TestGame.start(dir, "Bea");
        g.runAll("give Alex blaze_rod 1", "tick 1");
        assertFalse(printed("[Milestone]"));
        assertTrue(MilestoneManager.isCompleted(MilestoneType.FIRST_BLAZE_ROD));
        assertEquals(10 + 10 + 3, points("red"));
    }

    @Test
    void nothingIsReachedBeforeTheGameStarts(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        g.runAll("/jointeam red", "give Alex diamond 1", "tick 1", "advance Alex minecraft:story/enter_the_end task");
        assertFalse(printed("[Milestone]"));
        g.runAll("as Bea /jointeam blue", "/startgame", "tick 200");
        assertPrinted("[chat Bea] [Milestone] red completed First Diamond +10 Points");
        // The End advancement came before the start and is not counted later, unlike the diamond
        // Alex still holds.
        assertFalse(MilestoneManager.isCompleted(MilestoneType.FIRST_END));
    }
}
