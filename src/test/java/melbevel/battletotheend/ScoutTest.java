/*
 * Tests scout mode end to end. A player buys "scout" against the other and becomes a spectator
 * near the target, while a mannequin entity holds their old place. The mode ends by the stop key,
 * a rejoin or the 30-second limit, and each way must restore survival mode and the old position
 * and remove the mannequin. The spy tests check the warning payload the target gets and the report
 * the buyer gets: chat lines for Bea, who has no modded client, and payloads for Alex.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.entities;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.team.TeamData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.GameType;
import standin.Game;
import standin.Transcript;

// S19: scout mode (spectator near the target for 30 s or until StopScoutPayload), the spy warning, the spy report.
class ScoutTest {

    private static Game game(Path dir) {
        Game g = TestGame.running(dir);
        g.run("keypress 256");
        // Both teams get 20 points, so each spend shows as a small drop: a scout costs 1 and a spy
        // report 10.
        TeamData.getTeam("red").points = 20;
        TeamData.getTeam("blue").points = 20;
        Transcript.clear();
        return g;
    }

    @Test
    void scoutWatchesTheTargetAsSpectatorUntilTheStopKey(@TempDir Path dir) {
        Game g = game(dir);
        ServerPlayer alex = g.player("Alex");
        double x = alex.getX();
        g.runAll("/shopbuy scout Bea", "tick 20");
        assertEquals(19, points("red"));
        assertPrinted("[to-client Alex] ScoutModeStatePayload[active=1]");
        assertEquals(GameType.SPECTATOR, alex.gameMode());
        assertTrue(alex.distanceTo(g.player("Bea")) <= 20.0F);
        // The mannequin stands at the exact x Alex left.
        assertEquals(x, entities(g.server().overworld(), EntityType.MANNEQUIN).get(0).getX());

        // The key binding goes through Alex's client, which sends StopScoutPayload; one tick lets
        // the server handle it.
        g.runAll("key key.battletotheend.stop_scout", "tick 1");
        assertPrinted("[to-server Alex] StopScoutPayload[]");
        assertPrinted("[chat Alex] Scout mode ended.");
        assertEquals(GameType.SURVIVAL, alex.gameMode());
        assertEquals(x, alex.getX());
        assertTrue(entities(g.server().overworld(), EntityType.MANNEQUIN).isEmpty());
    }

    @Test
    void aScoutWhoLeavesComesBackWhereTheyWere(@TempDir Path dir) {
        Game g = game(dir);
        double x = g.player("Alex").getX();
        // Leaving five ticks into scouting and rejoining must end the mode just as the stop key
        // does.
        g.runAll("/shopbuy scout Bea", "tick 5", "leave Alex", "join Alex");
        assertEquals(GameType.SURVIVAL, g.player("Alex").gameMode());
        assertEquals(x, g.player("Alex").getX());
        assertTrue(entities(g.server().overworld(), EntityType.MANNEQUIN).isEmpty());
    }

    @Test
    void theScoutedPlayerIsWarnedAndTheScoutReturnsAfterThirtySeconds(@TempDir Path dir) {
        Game g = game(dir);
        ServerPlayer bea = g.player("Bea");
        // Of the four buys, only Bea's first succeeds: Alex cannot scout himself, Bea cannot start
        // a second scout, and Alex cannot scout Bea while she scouts. So blue pays 1 and red pays
        // nothing.
        g.runAll("/shopbuy scout Alex", "as Bea /shopbuy scout Alex", "as Bea /shopbuy scout Alex", "/shopbuy scout Bea");
        assertPrinted("You cannot scout yourself.");
        assertPrinted("[chat Bea] You are already scouting.");
        assertPrinted("Bea is currently scouting.");
        assertPrinted("[to-client Alex] SpyWarningPayload[durationTicks=600]");
        assertEquals(19, points("blue"));
        assertEquals(20, points("red"));

        // At 600 ticks, 30 s, Bea is still spectating. The next tick ends scouting, clears Alex's
        // warning with a zero duration and returns Bea to x 5000.5, where she stood.
        g.run("tick 600");
        assertEquals(GameType.SPECTATOR, bea.gameMode());
        g.run("tick 1");
        assertPrinted("[chat Bea] Scout mode ended.");
        assertPrinted("[to-client Alex] SpyWarningPayload[durationTicks=0]");
        assertEquals(GameType.SURVIVAL, bea.gameMode());
        assertEquals(5000.5D, bea.getX());
    }

    @Test
    void spyPlayerReportsTheTargetAndWarnsIt(@TempDir Path dir) {
        Game g = game(dir);
        g.runAll("set Alex health 15", "as Bea /shopbuy spyplayer Alex");
        // The spy report costs blue 10 of its 20 points.
        assertEquals(10, points("blue"));
        for (String line : new String[] {"Spy Player: Alex", "Team: red", "Dimension: ResourceKey[minecraft:dimension / minecraft:overworld]",
            "Position: X -5000 Y 64 Z 0", "Health: 15/20", "XP Level: 0", "Food: 20/20"}) {
            assertPrinted("[chat Bea] " + line);
        }
        assertPrinted("[to-client Alex] SpyWarningPayload[durationTicks=100]");

        // When Alex spies on Bea, his modded client gets the report as payloads: a 100-tick HUD
        // entry and ShopMessagePayload lines such as the position.
        g.run("/shopbuy spyplayer Bea");
        assertPrinted("[to-client Alex] SabotageHudPayload[data=Spy Player;100;100]");
        assertPrinted("[to-client Alex] ShopMessagePayload[message=Position: X 5000 Y 64 Z 0]");
    }
}
