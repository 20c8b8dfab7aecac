package melbevel.battletotheend.client;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import com.mojang.blaze3d.platform.InputConstants;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import melbevel.battletotheend.team.TeamData;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import standin.Game;
import standin.Transcript;

// C5-C8: the client sabotages Bea (team blue) buys for Alex, the local player: inverted controls, input lag, auto walk,
// locked camera; each ends when its time is up. S18's refusals for these purchases.
class ClientSabotageTest {

    // Alex red, Bea blue, the game running, the explanation screen closed, no key held, 100 points for both teams.
    private static Game game(Path dir) {
        Game g = TestGame.running(dir);
        // Escape closes the explanation screen. Up and down are released so no earlier hold leaks
        // into the input asserts.
        g.runAll("keypress 256", "hold up off", "hold down off");
        TeamData.getTeam("blue").points = 100;
        TeamData.getTeam("red").points = 100;
        Transcript.clear();
        return g;
    }

    private static void assertInput(Game g, String expected) {
        // Cleared first so the assert sees only this input line.
        Transcript.clear();
        g.run("input");
        assertPrinted(expected);
    }

    private static void assertLook(Game g, String expected) {
        Transcript.clear();
        // Unsabotaged, "look 10 5" turns by yaw 1.50 and pitch 0.75; the signs flip when inverted.
        g.run("look 10 5");
        assertPrinted("[look] " + expected);
    }

    private static void rebindAttack(InputConstants.Key key) {
        // resetMapping rebuilds the vanilla key lookup, so the new binding takes effect.
        Minecraft.getInstance().options.keyAttack.setKey(key);
        KeyMapping.resetMapping();
    }

    @Test
    void invertedControlsSwapMovementLookAndAttackUntilTimeIsUp(@TempDir Path dir) {
        Game g = game(dir);
        // Inverted Controls costs 20 of blue's 100 points.
        g.runAll("as Bea /shopbuy inverted_controls Alex", "hold up on", "tick 1");
        assertEquals(80, points("blue"));
        assertInput(g, "forward=false backward=true");
        assertLook(g, "yaw -1.50 pitch -0.75");

        // A click outside a screen takes the game's way (MouseHandler.onButton -> mouse key -> handleKeybinds) and is
        // swapped once: left uses, right attacks.
        Transcript.clear();
        g.runAll("click 0 0", "tick 1");
        assertPrinted("[client] use item");
        assertFalse(printed("[client] attack"));
        Transcript.clear();
        g.runAll("click 0 0 right", "tick 1");
        assertPrinted("[client] attack");
        assertFalse(printed("[client] use item"));
        // An attack key bound to the keyboard meets only the attack/use swap.
        rebindAttack(InputConstants.Type.KEYSYM.getOrCreate(82));
        Transcript.clear();
        g.runAll("keypress 82", "tick 1");
        // Bound back to mouse button 0 before the asserts, so the later clicks reach attack again.
        rebindAttack(InputConstants.Type.MOUSE.getOrCreate(0));
        assertPrinted("[client] use item");
        assertFalse(printed("[client] attack"));
        // In a screen the screen gets the swapped button: a left click on Purchase buys but, as a right click, keeps the
        // shop open.
        g.runAll("/dhr", "click 60 50", "click 200 50");
        Transcript.clear();
        g.run("click 570 305");
        assertPrinted("[to-server Alex] /shopbuy oak_logs Alex");
        assertFalse(printed("[screen] none"));
        // Escape closes the shop, and up is held again for the timing check.
        g.runAll("keypress 256", "hold up on");

        // 120 s: still inverted on the 2400th tick, gone on the next.
        g.run("tick 2396");
        assertPrinted("[chat Alex] Sabotage ended: Inverted");
        assertInput(g, "forward=false backward=true");
        g.run("tick 1");
        assertInput(g, "forward=true backward=false");
        assertLook(g, "yaw 0.00 pitch 0.00"); // the same mouse movement now turns back the other way
        Transcript.clear();
        g.runAll("click 0 0", "tick 1");
        assertPrinted("[client] attack");
    }

    @Test
    void inputLagHoldsMovementTurningAndCommandsFortyTicks(@TempDir Path dir) {
        Game g = game(dir);
        // The shop key and the turn are made in the same tick as up, so all three wait out the
        // same 40-tick delay.
        g.runAll("as Bea /shopbuy input_lag Alex", "hold up on", "key key.battletotheend.open_shop", "look 10 0", "tick 39");
        assertPrinted("InputLagPayload[durationTicks=1200, delayTicks=40]");
        assertInput(g, "forward=false backward=false");
        assertEquals(0.0F, g.player("Alex").getYRot());
        assertFalse(printed("[to-server Alex] /dhr"));

        // 39 + 2 = 41 ticks, past the 40-tick delay. The 10-unit turn then shows up as yaw 1.5.
        g.run("tick 2");
        assertPrinted("[to-server Alex] /dhr");
        assertPrinted("[screen] ShopScreen");
        assertEquals(1.5F, g.player("Alex").getYRot(), 1.0E-4F);
        g.runAll("keypress 256", "hold up on", "tick 1");
        assertInput(g, "forward=true");

        // After 60 s keys and commands go through at once again.
        g.runAll("tick 1158", "hold up off", "hold down on", "key key.battletotheend.open_shop", "tick 1");
        assertPrinted("[chat Alex] Sabotage ended: Input Lag");
        assertPrinted("[to-server Alex] /dhr");
        assertInput(g, "forward=false backward=true");
    }

    @Test
    void autoWalkWalksForwardWithNoKeyForSixtySeconds(@TempDir Path dir) {
        Game g = game(dir);
        // Auto Walk costs 15 points.
        g.runAll("as Bea /shopbuy auto_walk Alex", "tick 1");
        assertEquals(85, points("blue"));
        assertInput(g, "forward=true backward=false");
        // 1 + 1199 = 1200 ticks, and held down is still overridden on that tick. It takes effect
        // on the tick after.
        g.runAll("hold down on", "tick 1199");
        assertPrinted("[chat Alex] Sabotage ended: Auto Walk");
        assertInput(g, "forward=true backward=false");
        g.run("tick 1");
        assertInput(g, "forward=false backward=true");
    }

    @Test
    void lockedCameraForcesFirstPersonAndDropsTurningForThirtySeconds(@TempDir Path dir) {
        Game g = game(dir);
        // Switched to third person first, to show the lock forcing first person.
        g.runAll("key key.togglePerspective", "tick 1");
        assertInput(g, "camera=third_person_back");

        g.runAll("as Bea /shopbuy camera_control Alex", "tick 1");
        assertInput(g, "camera=first_person");
        g.runAll("key key.togglePerspective", "tick 1");
        assertInput(g, "camera=first_person");
        assertLook(g, "yaw 0.00 pitch 0.00");

        // 1 + 1 + 598 = 600 ticks, or 30 s. A zero-duration payload releases the camera and
        // turning returns.
        g.run("tick 598");
        assertPrinted("CameraControlPayload[durationTicks=0, controllerFlag=0, targetEntityId=-1]");
        assertLook(g, "yaw 1.50 pitch 0.75");
        g.runAll("key key.togglePerspective", "tick 1");
        assertInput(g, "camera=third_person_back");
    }

    @Test
    void refusedForAClientWithoutTheModForOneselfAndWhileActive(@TempDir Path dir) {
        Game g = game(dir);
        // Bea has no modded client: nothing is bought, nothing spent.
        g.runAll("/shopbuy input_lag Bea", "/shopbuy inverted_controls Bea", "/shopbuy auto_walk Bea",
            "/shopbuy camera_control Bea", "/shopbuy camera_control Alex");
        for (String name : new String[] {"Input Lag", "Inverted Controls", "Auto Walk", "Locked Camera"}) {
            assertPrinted("Bea's client does not support " + name + ".");
        }
        assertPrinted("You cannot lock your own camera.");
        assertEquals(100, points("red"));

        // The second purchase is refused while the first is active, so blue pays only once.
        g.runAll("as Bea /shopbuy inverted_controls Alex", "as Bea /shopbuy inverted_controls Alex");
        assertPrinted("[chat Bea] Inverted is already active.");
        assertEquals(80, points("blue"));
        g.run("tick 2400");
        assertPrinted("[chat Alex] Sabotage ended: Inverted");
    }
}
