package melbevel.battletotheend.client;

import static melbevel.battletotheend.TestGame.assertPrinted;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.DebugSettings;
import melbevel.battletotheend.TestGame;
import standin.Game;
import standin.Transcript;

// C9 shared controls and C10 blizzard fog: the world events as the local client sees them, rolled by WorldEventManager.
class WorldEventClientTest {
    // A world saved with its minute about to roll this event (once world events are on); it starts after the 5 s
    // countdown.
    private static Game gameRolling(Path dir, String event) throws IOException {
        TestGame.saveWorldEventRoll(dir, event);
        DebugSettings.setWorldEventsEnabled(false); // the setting outlives the previous test's world
        Game g = TestGame.running(dir);
        // Keys held from the previous test are released, and world events are switched on only
        // after the world is running.
        g.runAll("keypress 256", "hold up off", "hold down off", "/debugdhr worldevents toggle");
        Transcript.clear();
        return g;
    }

    private static void assertLine(Game g, String line, String expected) {
        Transcript.clear();
        g.run(line);
        assertPrinted(expected);
    }

    @Test
    void sharedControlsSendTheKeyMaskAndMoveByTheServersMaskForSixtySeconds(@TempDir Path dir) throws IOException {
        Game g = gameRolling(dir, "shared_controls");
        // The countdown is 5 s, or 100 ticks, so the event has started by tick 101.
        g.runAll("hold up on", "hold jump on", "tick 101");
        assertPrinted("[broadcast] World Event: Shared Controls");
        // Up plus jump gives mask 17, that is 1 + 16.
        assertPrinted("[to-server Alex] SharedControlsInputPayload[inputMask=17]");
        assertPrinted("[to-client Alex] SharedControlsStatePayload[active=1, inputMask=17]");
        // The movement follows the mask the server returns, one tick after it was sent.
        g.run("tick 1");
        assertLine(g, "input", "forward=true backward=false left=false right=false jump=true");

        // The keys reach the movement only through the server's mask: a change shows on the tick after it is sent.
        g.runAll("hold up off", "hold down on", "tick 1");
        assertLine(g, "input", "forward=true backward=false");
        g.run("tick 1");
        assertLine(g, "input", "forward=false backward=true");

        // After 1200 ticks (60 s) of the event, the state payload turns it off and zeroes the
        // mask.
        g.run("tick 1196");
        assertPrinted("SharedControlsStatePayload[active=0, inputMask=0]");
        assertPrinted("[broadcast] World Event ended: Shared Controls");
        g.runAll("hold down off", "hold jump off", "hold left on", "tick 1");
        // Once the event is off, the keys drive the movement directly again.
        assertLine(g, "input", "forward=false backward=false left=true right=false jump=false");
    }

    @Test
    void blizzardFogThirtyBlocksWhileTheStormRuns(@TempDir Path dir) throws IOException {
        Game g = gameRolling(dir, "storm");
        // Normal fog: 172.8 is 90% of 192, and the cloud distance is 2 x 192.
        assertLine(g, "fog", "[fog] environmental 172.8-192.0 render-distance 172.8-192.0 sky 192.0 cloud 384.0");
        g.run("tick 101");
        assertPrinted("[broadcast] World Event: Blizzard");
        assertLine(g, "fog", "[fog] environmental 0.0-30.0 render-distance 0.0-30.0 sky 30.0 cloud 30.0 color 0.88,0.94,1.00");

        // The storm lasts 2400 ticks: 101 + 2398 is still inside it, and one more tick ends it.
        g.run("tick 2398");
        assertLine(g, "fog", "[fog] environmental 0.0-30.0");
        g.run("tick 1");
        assertPrinted("[broadcast] World Event ended: Blizzard");
        assertLine(g, "fog", "[fog] environmental 172.8-192.0 render-distance 172.8-192.0 sky 192.0 cloud 384.0");
    }
}
