/*
 * Drives each timed "first team" challenge through console commands on a running game and checks
 * the chat lines, sounds, points and end state that the game prints. Each test starts the
 * challenge, with /debugchallenge or ChallengeManager.startTimed, and moves players just short of
 * the goal and then onto it. It then restarts the challenge with nobody qualifying and runs 1200
 * ticks so the timeout message appears. Points are read back per team through TestGame.points, and
 * each test relies on a fresh game in its own temporary directory.
 */
package melbevel.battletotheend.challenges;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Game;

// S24: the seven "first team to ..." challenges, each from console input to its result and to its timeout.
class FirstChallengesTest {

    @Test
    void freeFallPlacesTeamsInTheOrderTheyFall(@TempDir Path dir) {
        // Cid joins green beside Alex on red and Bea on blue, making three teams so the placing
        // order and the cut-off after two places can be seen.
        Game g = TestGame.running(dir, "Cid green");
        // A fall of 79 stays below the goal, so the title is sent but blue earns nothing on this
        // tick.
        g.runAll("/debugchallenge free_fall 1", "set Bea fall 79", "tick 1");
        assertPrinted("[to-client Alex] ChallengeTitlePayload[textureKey=freefall]");
        assertEquals(0, points("blue"));

        // Bea's 90 is seen on the first tick and places her first; Cid's 85 counts on the second
        // tick, so green is second, and Bea's later 95 adds nothing more to blue.
        g.runAll("set Bea fall 90", "tick 1", "set Cid fall 85", "set Bea fall 95", "tick 1");
        assertPrinted("[chat Alex] Free Fall Challenge completed by blue through Bea (#1) +15 points");
        assertPrinted("[vanilla] execute as Bea at @s run playsound minecraft:ui.toast.challenge_complete");
        assertPrinted("[chat Alex] Free Fall Challenge completed by green through Cid (#2) +10 points");
        assertEquals(15, points("blue"));
        assertEquals(10, points("green"));

        // Three teams reward two places: the challenge is over and red's fall comes too late.
        g.runAll("set Alex fall 100", "tick 1");
        assertEquals(0, points("red"));
        assertFalse(ChallengeManager.get(FreeFallChallenge.class).isActive());

        // Falls are reset to 0 before the restart so nobody qualifies on its first tick, and 1200
        // ticks let the challenge run out.
        g.runAll("set Alex fall 0", "set Bea fall 0", "set Cid fall 0", "/debugchallenge free_fall 1", "tick 1200");
        assertPrinted("[chat Bea] Free Fall Challenge ended! No team completed it.");
    }

    @Test
    void emptyInventoryCountsArmourAndNeedsEverySlotEmpty(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // Bea's only item is a worn helmet: her inventory slots are empty, but the armour slot
        // keeps blue from completing.
        g.player("Bea").setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        g.runAll("give Alex stone 1", "/debugchallenge empty_inventory 1", "tick 5");
        assertFalse(printed("Empty Inventory Challenge completed"));

        // Placing Alex's single stone empties his inventory, so red completes on the next tick.
        g.runAll("place Alex stone", "tick 1");
        assertPrinted("[chat Bea] Empty Inventory Challenge completed by red through Alex +15 points");
        assertPrinted("[vanilla] execute as Alex at @s run playsound minecraft:ui.toast.challenge_complete");
        // The finisher hears the toast sound while the other player hears the bell.
        assertPrinted("[vanilla] execute as Bea at @s run playsound minecraft:block.bell.use");
        assertEquals(15, points("red"));
        assertEquals(0, points("blue"));

        // Alex is given a stone again before the restart so no team is empty while the timer runs.
        g.runAll("give Alex stone 1", "/debugchallenge empty_inventory 1", "tick 1200");
        assertPrinted("[chat Alex] Empty Inventory Challenge ended! No team completed it.");
        // The timeout awards nothing, so red keeps only its earlier 15.
        assertEquals(15, points("red"));
    }

    @Test
    void firstHeightNeedsY200(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // 199.9 falls just short while 200 in the next step completes, so the height check
        // includes Y 200 itself.
        g.runAll("/debugchallenge first_height 1", "tp Alex ~ 199.9 ~", "tick 1");
        assertEquals(0, points("red"));

        g.runAll("tp Bea ~ 200 ~", "tick 1");
        assertPrinted("[chat Alex] Height Challenge completed by blue through Bea +15 points");
        assertEquals(15, points("blue"));

        // Bea goes back down before the restart so the second run can only end by timeout.
        g.runAll("tp Bea ~ 64 ~", "/debugchallenge first_height 1", "tick 1200");
        assertPrinted("[chat Alex] Height Challenge ended! No team reached Y 200.");
    }

    @Test
    void firstItemBreakComesThroughTheGamesBreakFlow(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // A break before the challenge starts earns nothing.
        g.runAll("give Alex wooden_sword 1", "breakitem Alex", "give Bea iron_pickaxe 1");
        assertEquals(0, points("red"));

        g.runAll("/debugchallenge first_item_break 1", "breakitem Bea");
        assertPrinted("[chat Alex] Item Break Challenge completed by blue through Bea +15 points");
        assertPrinted("[vanilla] execute as Bea at @s run playsound minecraft:ui.toast.challenge_complete");
        assertEquals(15, points("blue"));
        // Once blue has won, a later break by Alex gives red nothing, because the single winner
        // has ended the challenge.
        g.runAll("give Alex wooden_sword 1", "breakitem Alex", "tick 1");
        assertEquals(0, points("red"));

        g.runAll("/debugchallenge first_item_break 1", "tick 1200");
        assertPrinted("[chat Bea] Item Break Challenge ended! No team broke an item.");
    }

    @Test
    void halfHeartNeedsOneHealthPointLeft(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        ChallengeManager.startTimed(HalfHeartChallenge.class, 1);
        // Food 17 keeps Alex below the 18 food needed for natural healing, so the 18 damage leaves
        // him at 2 health through the 20 ticks, which is not yet half a heart.
        g.runAll("set Alex food 17", "hurt Alex generic 18", "tick 20");
        assertEquals(0, points("red"));

        // One more point leaves exactly 1 health, which completes the challenge.
        g.runAll("hurt Alex generic 1", "tick 1");
        assertPrinted("[chat Bea] Half Heart Challenge completed by red through Alex +15 points");
        assertEquals(15, points("red"));

        // Health is restored before the restart so the second run reaches the timeout.
        g.runAll("set Alex health 20", "tick 1");
        ChallengeManager.startTimed(HalfHeartChallenge.class, 1);
        g.tick(1200);
        assertPrinted("[chat Alex] Half Heart Challenge ended! No team completed it.");
        assertEquals(15, points("red"));
    }

    @Test
    void firstTotalItemsAddsUpTheTeamsPlayers(@TempDir Path dir) {
        Game g = TestGame.running(dir, "Cid red");
        ChallengeManager.startTimed(FirstTotalItemsChallenge.class, 1);
        // Red holds 640 + 359 = 999 items across Alex and Cid, and blue holds 999 in Bea alone, so
        // neither team has reached 1000 yet.
        g.runAll("give Alex cobblestone 640", "give Cid dirt 359", "give Bea stone 999", "tick 1");
        assertEquals(0, points("red") + points("blue"));

        // One more dirt brings red to 1000, while blue stays at 999 and earns nothing.
        g.runAll("give Cid dirt 1", "tick 1");
        assertPrinted("[chat Bea] Total Items Challenge won by red (1000 items) +15 points");
        assertEquals(15, points("red"));
        assertEquals(0, points("blue"));

        ChallengeManager.startTimed(FirstTotalItemsChallenge.class, 1);
        // Placing one dirt drops red back to 999, so the restarted challenge can only time out.
        g.runAll("place Cid dirt", "tick 1200");
        assertPrinted("[chat Alex] Total Items Challenge ended! No team completed it.");
    }
}
