/*
 * Covers how a dragon kill ends the game and how the dragon's boss bar is shown outside the End. A
 * direct kill by Alex ends the game for red: everyone gets the win message and title and is made a
 * spectator in the End, and the timer and scheduler stop and stay frozen. A death from a
 * non-player source still credits the player who hit the dragon, once the death animation is over.
 * The bar is shown to no one until someone reaches the End, then to players both in and out of it.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import melbevel.battletotheend.challenges.ChallengeScheduler;
import standin.Game;
import standin.Transcript;

// S10 dragon kill ends the game for the killer's team; S11 the dragon boss bar is mirrored outside the End.
class DragonTest {

    @Test
    void killingTheDragonEndsTheGameForTheKillersTeam(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("tp Alex 0 70 0 minecraft:the_end", "kill Alex minecraft:ender_dragon");
        assertPrinted("[chat Bea] Dragon Hunt Rivals: red won by defeating the Ender Dragon! Killer: Alex");
        assertPrinted("[title Bea] Dragon Hunt Rivals");
        assertPrinted("[title Alex] (subtitle) red defeated the Ender Dragon!");
        // Both the killer and the other players become spectators.
        assertEquals(GameType.SPECTATOR, g.player("Alex").gameMode());
        assertEquals(GameType.SPECTATOR, g.player("Bea").gameMode());
        // Bea is moved into the End even though she never went there.
        assertEquals(Level.END, g.player("Bea").level().dimension());
        assertTrue(EntityKilledEvent.isGameEnded());
        assertFalse(GameTimer.isRunning());
        assertFalse(ChallengeScheduler.isRunning());

        int elapsed = GameTimer.getElapsedTicks();
        Transcript.clear();
        // 6000 ticks is five minutes, so a timer or scheduler still running would have printed the
        // bonus or countdown lines checked below.
        g.tick(6000);
        assertEquals(elapsed, GameTimer.getElapsedTicks());
        assertFalse(printed("5 minute bonus"));
        assertFalse(printed("Challenge in:"));
    }

    @Test
    void aDragonKilledByAnExplosionCreditsThePlayerWhoHitIt(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("tp Bea 0 70 0 minecraft:the_end", "attack Bea minecraft:ender_dragon 20");
        ServerLevel end = g.server().getLevel(Level.END);
        EnderDragon dragon = end.getDragonFight().getDragon();
        // 500 is more than the dragon has left after Bea's 20, and this damage source has no
        // player attacker.
        dragon.hurtServer(end, end.damageSources().source(DamageTypes.BAD_RESPAWN_POINT), 500.0F); // a bed explosion
        // The win is not declared at the moment of the killing blow.
        assertFalse(EntityKilledEvent.isGameEnded());
        g.tick(220); // the death animation, then the dragon unloads
        assertPrinted("Dragon Hunt Rivals: blue won by defeating the Ender Dragon! Killer: Bea");
        assertTrue(EntityKilledEvent.isGameEnded());
    }

    @Test
    void theDragonBossBarIsMirroredOutsideTheEndOnceSomeoneIsThere(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("tick 40", "show world");
        // Full health with "players none": before anyone reaches the End, the bar is shown to
        // nobody and nothing is announced.
        assertPrinted("boss bar \"Ender Dragon\" 100.00% pink players none");
        assertFalse(printed("The End has been reached."));

        g.runAll("tp Alex 0 70 0 minecraft:the_end", "attack Alex minecraft:ender_dragon 50", "tick 20", "show world");
        assertPrinted("[chat Bea] The End has been reached. The Ender Dragon is now visible to everyone.");
        // 50 damage out of the dragon's 200 health leaves 75%, and the bar now reaches Bea outside
        // the End too.
        assertPrinted("boss bar \"Ender Dragon\" 75.00% pink players Alex");
        assertPrinted("boss bar \"Ender Dragon\" 75.00% pink players Bea");

        Transcript.clear();
        // After the two players swap places, both still see the bar and the announcement is not
        // repeated.
        g.runAll("tp Bea 0 70 0 minecraft:the_end", "tp Alex 0 64 0 minecraft:overworld", "tick 20", "show world");
        assertPrinted("boss bar \"Ender Dragon\" 75.00% pink players Bea");
        assertPrinted("boss bar \"Ender Dragon\" 75.00% pink players Alex");
        assertFalse(printed("The End has been reached."));
    }
}
