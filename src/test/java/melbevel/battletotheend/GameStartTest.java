/*
 * Tests starting, pausing and resuming the game. /startgame is refused until every player has a
 * team. It then locks players with blindness and zero movement speed for a 160-tick countdown that
 * sends second payloads from 5 down to 1, after which the timer and scheduler run, the pvp
 * gamerule is set false and the lock is lifted. /stopgame freezes the timer, the scheduler and
 * sabotage countdowns until /resumegame or /resume game. The last test runs the dedicated-server
 * start with no client payloads and checks that points survive a restart in the same directory.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.count;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;

import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.sabotage.SabotageManager;
import melbevel.battletotheend.sabotage.SabotageType;
import standin.Game;
import standin.Main;
import standin.Transcript;

// S5 /startgame, S6 /stopgame, /resumegame, /resume game, and the README start as a dedicated server.
class GameStartTest {

    @Test
    void startGameLocksPlayersCountsDownThenStartsTimerAndScheduler(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        g.runAll("/jointeam red", "/startgame");
        assertPrinted("[failure Alex] Not all players have selected a team yet.");
        assertFalse(GameTimer.isRunning());

        g.runAll("as Bea /jointeam blue", "/startgame", "/startgame");
        assertPrinted("[chat Bea] Dragon Hunt: Rivals starting...");
        // A second /startgame during the countdown is refused, not restarted.
        assertPrinted("[failure Alex] The game is already starting or running.");
        ServerPlayer bea = g.player("Bea");
        assertTrue(bea.hasEffect(MobEffects.BLINDNESS));
        assertEquals(0.0, bea.getAttributeValue(Attributes.MOVEMENT_SPEED), 1e-9);

        // After 159 ticks the countdown has sent all five payloads but not finished; the 160th
        // tick, eight seconds in, starts the game.
        g.tick(159);
        for (int s = 5; s >= 1; s--) assertPrinted("[to-client Alex] GameStartCountdownPayload[seconds=" + s + "]");
        assertFalse(GameTimer.isRunning());
        g.tick(1);
        assertTrue(GameTimer.isRunning());
        assertTrue(ChallengeScheduler.isRunning());
        assertPrinted("[vanilla] gamerule pvp false");
        assertFalse(bea.hasEffect(MobEffects.BLINDNESS));
        assertTrue(bea.getAttributeValue(Attributes.MOVEMENT_SPEED) > 0.0);
    }

    @Test
    void stopGamePausesTimerSchedulerAndSabotagesUntilResumed(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // The challenge advancement gives blue points before Bea buys the small sabotage on Alex.
        // The repeated /stopgame checks that pausing twice announces only once.
        g.runAll("advance Bea minecraft:nether/all_potions challenge", "as Bea /shopbuy small Alex", "/stopgame", "/stopgame");
        ServerPlayer alex = g.player("Alex");
        int sabotage = SabotageManager.getActiveSabotages(alex).get(SabotageType.SMALL);
        int timer = GameTimer.getElapsedTicks();
        int scheduler = ChallengeScheduler.getTicksRemaining();
        assertEquals(1, count("Dragon Hunt Rivals paused."));

        g.tick(3000);
        assertEquals(sabotage, SabotageManager.getActiveSabotages(alex).get(SabotageType.SMALL));
        assertEquals(timer, GameTimer.getElapsedTicks());
        assertEquals(scheduler, ChallengeScheduler.getTicksRemaining());

        g.runAll("/resumegame", "tick 20");
        assertPrinted("[broadcast] Dragon Hunt Rivals resumed.");
        // After 20 resumed ticks, each of the three counters has moved by exactly 20, so nothing
        // ran during the 3000 paused ticks.
        assertEquals(sabotage - 20, SabotageManager.getActiveSabotages(alex).get(SabotageType.SMALL));
        assertEquals(timer + 20, GameTimer.getElapsedTicks());
        assertEquals(scheduler - 20, ChallengeScheduler.getTicksRemaining());

        // The two-word "/resume game" also resumes: the 20 paused ticks do not count and the 20
        // resumed ones do, for a total of +40.
        g.runAll("/stopgame", "tick 20", "/resume game", "tick 20");
        assertEquals(timer + 40, GameTimer.getElapsedTicks());
    }

    @Test
    void readmeStartRunsAsADedicatedServerWithoutClientPayloads(@TempDir Path dir) {
        Main.loadMod(true);
        Transcript.clear();
        Game g = Game.start(dir, "Alex", true);
        g.runAll("join Bea", "/config", "/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 200",
                "advance Alex minecraft:story/mine_stone task", "advance Bea minecraft:nether/all_potions challenge",
                "/dhr", "as Bea /shopbuy small Alex", "tick 2400", "die Bea", "stop");
        // No message reached any client, yet chat, broadcasts and the shop fallback text all still
        // appear.
        assertFalse(printed("[to-client"));
        assertPrinted("[chat Alex] Choose your team: [red] [green] [blue] [yellow]");
        assertPrinted("[broadcast] Alex [Mine Stone] +1 Point");
        assertPrinted("[chat Alex] Your client cannot open the shop GUI.");
        assertPrinted("[chat Alex] Sabotage: Shrink active for 120s");
        assertPrinted("[chat Alex] Sabotage ended: Shrink");
        assertPrinted("[chat Alex] Bea died! All other teams get +5 points.");
        int red = points("red");
        // Red has at least 1 for Mine Stone plus 5 for Bea's death.
        assertTrue(red >= 6);

        // Restarting in the same directory must bring red's points back from the saved state.
        Game.start(dir, "Alex", true);
        assertEquals(red, points("red"));
    }
}
