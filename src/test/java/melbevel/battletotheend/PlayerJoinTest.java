package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.level.gamerules.GameRules;

import standin.Game;

// S2: a join opens the explanation screen, posts the [Explanation] link, sets the game rules on the first join,
// syncs the config state; a returning player gets their saved team back. (Own class: the first join is once per JVM.)
class PlayerJoinTest {

    @Test
    void joinOpensTheExplanationSetsTheRulesSyncsTheConfigAndAReturningPlayerGetsTheirTeam(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        List<String> lines = TestGame.lines();
        // If Alex's join line is missing, indexOf gives -1 and subList throws, so the test fails
        // there as well.
        int joined = lines.indexOf("[broadcast] Alex joined the game");
        // Only lines after the join are searched, so a gamerule set before the join does not pass.
        assertTrue(lines.subList(joined, lines.size()).contains("[vanilla] gamerule keep_inventory true"));
        assertTrue(g.server().getGameRules().get(GameRules.KEEP_INVENTORY));
        assertPrinted("[to-client Alex] OpenExplanationPayload");
        assertPrinted("[chat Alex] Closed the explanation by accident? [Explanation]");
        assertPrinted("[chat Bea] Closed the explanation by accident? [Explanation]");
        assertFalse(printed("[to-client Bea]")); // Bea has no modded client
        // On a fresh world every flag is 0 and deathPoints is 5.
        assertPrinted("[to-client Alex] ConfigStatePayload[sabotageAnyone=0, pvp=0, doubleAchievementPoints=0, "
                + "worldEventsEnabled=0, buffEveryone=0, allPlayersReady=0, gameStarted=0, deathPoints=5");

        // Stopping and restarting in the same directory shows that the team is read back from
        // saved state.
        g.runAll("as Bea /jointeam yellow", "leave Bea", "stop");
        g = TestGame.start(dir, "Bea");
        assertEquals("yellow", g.player("Bea").getTeam().getName());
        // Alex never joined a team, so nothing is restored for him.
        assertNull(g.player("Alex").getTeam());
    }
}
