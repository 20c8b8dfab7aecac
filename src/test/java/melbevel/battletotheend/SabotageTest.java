/*
 * Drives timed sabotages through a scripted game. The blue player Bea buys them with /shopbuy
 * against other players. The test advances the server with "tick" commands and reads the outcome
 * from transcript lines, team points, and the targets' attributes, effects and blocks. Blue's
 * points are fixed at 100 so every cost is a plain subtraction, and durations count server ticks
 * at twenty per second, so 2400 ticks are the 120 s that Shrink announces. The transcript is
 * cleared between phases so a printed check only matches output from the steps after it.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.team.TeamData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import standin.Game;
import standin.Transcript;

// S17 timed sabotages Bea (blue) buys, their limits and `/sabotage status`; S18 the client sabotages' payloads.
class SabotageTest {

    // Alex red, Bea blue with 100 points, each other player ("Cid red") in their team, the game running.
    private static Game game(Path dir, String... otherPlayerTeams) {
        Game g = TestGame.running(dir, otherPlayerTeams);
        // Setting blue's points after the game starts overrides whatever the running game handed
        // out, so each total below is computed from exactly 100.
        TeamData.getTeam("blue").points = 100;
        Transcript.clear();
        return g;
    }

    @Test
    void shrinkShowsOnTheHudAndInStatusForTwoMinutesThenEnds(@TempDir Path dir) {
        Game g = game(dir);
        ServerPlayer alex = g.player("Alex");
        g.runAll("as Bea /shopbuy small Alex", "/sabotage status");
        assertEquals(95, points("blue"));
        assertPrinted("[chat Alex] Sabotage: Shrink active for 120s");
        // The HUD data reads name;remaining;total in ticks: 2400 of 2400 right after the purchase,
        // and 1 of 2400 after 2399 more ticks.
        assertPrinted("[to-client Alex] SabotageHudPayload[data=Shrink;2400;2400]");
        assertPrinted("[chat Alex] - Shrink: 2m 0s");
        // Shrink halves the SCALE attribute to 0.5, and its end must put it back to 1.0.
        assertEquals(0.5D, alex.getAttributeValue(Attributes.SCALE));

        // 2399 ticks leave one tick, so the sabotage must still be running here; the single tick
        // that follows ends it.
        g.run("tick 2399");
        assertPrinted("SabotageHudPayload[data=Shrink;1;2400]");
        assertFalse(printed("Sabotage ended"));
        Transcript.clear();
        g.runAll("tick 1", "/sabotage status");
        assertPrinted("[chat Alex] Sabotage ended: Shrink");
        // On the end, the HUD gets an empty data string and the status reply (in German) lists
        // nothing.
        assertPrinted("[to-client Alex] SabotageHudPayload[data=]");
        assertPrinted("[chat Alex] Du hast keine aktiven Sabotagen.");
        assertEquals(1.0D, alex.getAttributeValue(Attributes.SCALE));
    }

    @Test
    void growNoJumpPacifistAndGlowingHoldTheirTimeThenLeaveNoTrace(@TempDir Path dir) {
        Game g = game(dir, "Cid red", "Dan green");
        ServerPlayer alex = g.player("Alex");
        ServerPlayer cid = g.player("Cid");
        double jump = alex.getAttributeValue(Attributes.JUMP_STRENGTH);
        g.runAll("as Bea /shopbuy big Alex", "as Bea /shopbuy nojump Alex", "as Bea /shopbuy pacifist Cid", "as Bea /shopbuy glowing Cid");
        // Big 10, nojump 8, pacifist 15 and glowing 5 take blue from 100 to 62.
        assertEquals(100 - 10 - 8 - 15 - 5, points("blue"));
        assertEquals(2.0D, alex.getAttributeValue(Attributes.SCALE));
        assertEquals(0.0D, alex.getAttributeValue(Attributes.JUMP_STRENGTH));
        // Pacifist shows as Weakness at amplifier 254.
        assertEquals(254, cid.getEffect(MobEffects.WEAKNESS).getAmplifier());

        // After 1200 ticks only Glowing, the 60 s sabotage, has ended, while Pacifist's Weakness
        // is still on.
        g.run("tick 1200");
        assertPrinted("[chat Cid] Sabotage ended: Glowing");
        assertFalse(cid.hasEffect(MobEffects.GLOWING));
        assertTrue(cid.hasEffect(MobEffects.WEAKNESS));
        // The second 1200 ticks make 2400, ending big, nojump and pacifist, so scale and jump
        // strength must match the values read before the purchases.
        g.run("tick 1200");
        assertEquals(1.0D, alex.getAttributeValue(Attributes.SCALE));
        assertEquals(jump, alex.getAttributeValue(Attributes.JUMP_STRENGTH));
        assertFalse(cid.hasEffect(MobEffects.WEAKNESS));
    }

    @Test
    void coronaUndeadPollenRabiesAndVoidTrailHurtBurnAndDig(@TempDir Path dir) {
        Game g = game(dir, "Cid red", "Dan green");
        ServerPlayer alex = g.player("Alex");
        ServerPlayer cid = g.player("Cid");
        ServerPlayer dan = g.player("Dan");
        ServerLevel level = alex.level();
        BlockPos under = alex.blockPosition().below();
        g.runAll("as Bea /shopbuy corona Alex", "as Bea /shopbuy void_trail Alex", "as Bea /shopbuy undead Cid",
            "as Bea /shopbuy pollenallergie Cid", "as Bea /shopbuy tollwut Dan", "as Bea /shopbuy zombie Dan", "tick 20");
        // Costs of 15, 8, 10, 12, 18 and 8 sum to 71, leaving blue 29.
        assertEquals(100 - 15 - 8 - 10 - 12 - 18 - 8, points("blue"));
        // Corona: Cid stands next to Alex, so Alex is hurt and Cid glows.
        assertTrue(alex.getHealth() < 20.0F);
        assertTrue(cid.hasEffect(MobEffects.GLOWING));
        // Undead burns in daylight under the sky; the grass under Cid sets off the pollen allergy.
        assertTrue(cid.isOnFire());
        assertPrinted("[chat Cid] Pollen Allergy! Stay away from plants.");
        // Rabies: the mobs around Dan go for him.
        for (Entity e : level.getAllEntities()) {
            if (e instanceof Mob mob && mob.distanceTo(dan) < 30.0F) {
                assertSame(dan, mob.getTarget());
            }
        }
        // One second later the mobs that rabies turned on Dan have hurt him.
        g.run("tick 20");
        assertTrue(dan.getHealth() < 20.0F);
        // Void trail: the column Alex stood on is gone three seconds later.
        assertTrue(level.getBlockState(under).is(Blocks.GRASS_BLOCK));
        // After 40 ticks the block under Alex's start is still grass; at 60 ticks, three seconds,
        // it is air, and so is the block 100 below, so the whole column is gone.
        g.run("tick 20");
        assertTrue(level.getBlockState(under).isAir());
        assertTrue(level.getBlockState(under.below(100)).isAir());
    }

    @Test
    void atMostTwoAtOnceNeverTheSameTwiceAndNoneOnAScout(@TempDir Path dir) {
        Game g = game(dir);
        // Red gets one point, just enough for the scout Alex buys later.
        TeamData.getTeam("red").points = 1;
        // Blue pays 5 for the first small and 8 for nojump. The second small is refused as already
        // active, and big is refused as over the limit of two, so blue ends at 87.
        g.runAll("as Bea /shopbuy small Alex", "as Bea /shopbuy small Alex", "as Bea /shopbuy nojump Alex", "as Bea /shopbuy big Alex");
        assertPrinted("[chat Bea] Shrink is already active.");
        assertPrinted("[chat Bea] Alex already has the maximum amount of active sabotages.");
        assertEquals(87, points("blue"));

        // 2400 ticks end both sabotages and free the limit before Alex scouts Bea; big is then
        // refused at no cost because Alex is scouting.
        g.runAll("tick 2400", "/shopbuy scout Bea", "as Bea /shopbuy big Alex");
        assertPrinted("[chat Bea] Alex cannot be targeted while in Scout Mode.");
        assertEquals(87, points("blue"));
        // 601 ticks outlast the scout's 600, so big (10) and pacifist (15) both land: 87 − 25 =
        // 62.
        g.runAll("tick 601", "as Bea /shopbuy big Alex", "as Bea /shopbuy pacifist Alex");
        assertEquals(62, points("blue"));
    }

    @Test
    void clientSabotagesSendTheirPayloadsAndTheLockedCameraIsEndedByTheServer(@TempDir Path dir) {
        Game g = game(dir);
        // Both payloads carry their durations in ticks, and input lag also carries a 40-tick
        // delay.
        g.runAll("as Bea /shopbuy input_lag Alex", "as Bea /shopbuy inverted_controls Alex");
        assertPrinted("[to-client Alex] InputLagPayload[durationTicks=1200, delayTicks=40]");
        assertPrinted("[to-client Alex] InvertedControlsPayload[durationTicks=2400]");
        // The 2400 ticks expire the first pair, so the limit of two admits the second pair; the
        // four client sabotages together cost blue 70.
        g.runAll("tick 2400", "as Bea /shopbuy auto_walk Alex", "as Bea /shopbuy camera_control Alex");
        assertPrinted("[to-client Alex] AutoWalkPayload[durationTicks=1200]");
        assertPrinted("[to-client Alex] CameraControlPayload[durationTicks=600, controllerFlag=0, targetEntityId=-1]");
        assertEquals(30, points("blue"));
        // Camera control lasts 600 ticks. After 599, no zero-duration payload has gone out; after
        // one more, the server sends one with durationTicks=0 and announces the end.
        g.run("tick 599");
        assertFalse(printed("CameraControlPayload[durationTicks=0"));
        g.run("tick 1");
        assertPrinted("[to-client Alex] CameraControlPayload[durationTicks=0, controllerFlag=0, targetEntityId=-1]");
        assertPrinted("[chat Alex] Sabotage ended: Locked Camera");
    }
}
