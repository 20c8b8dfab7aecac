/*
 * Checks the client side of the mod through the test game: the payload receivers and the screen
 * they open, and the added key mappings with their default keys. It also covers the shop and
 * backpack keys, and how often inventory opening and dropping are reported for Simon Says. Each
 * test builds its own game in a temporary directory and clears the transcript before the part it
 * asserts on.
 */
package melbevel.battletotheend.client;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.count;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import melbevel.battletotheend.team.TeamData;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import standin.Game;
import standin.Transcript;

// C1 (client start: payload receivers, the three key mappings added to the options, HUD elements), C11 (the keys; the
// stop scout key in ScoutTest) and C12 (Simon Says reporting of inventory opening and dropping).
class ClientKeysTest {

    /**
     * Fails unless exactly one mapping has this name, so adding the mod's keys twice would be
     * caught, and returns the saved key form such as key.keyboard.b.
     */
    private static String keyOf(String name) {
        KeyMapping[] all = Minecraft.getInstance().options.keyMappings;
        assertEquals(1, Arrays.stream(all).filter(k -> k.getName().equals(name)).count(), name);
        return Arrays.stream(all).filter(k -> k.getName().equals(name)).findFirst().orElseThrow().saveString();
    }

    @Test
    void clientStartReceivesPayloadsAddsKeyMappingsAndDrawsHud(@TempDir Path dir) {
        // The game is set up but not started here, since the test starts it itself further down.
        Game g = TestGame.start(dir, "Bea");
        // The receivers: the join's explanation payload opens the screen.
        assertPrinted("[to-client Alex] OpenExplanationPayload");
        assertPrinted("[screen] ExplanationScreen");

        // Added to the options (once) on the client tick, with their default keys.
        g.runAll("tick 2");
        assertEquals("key.keyboard.world.2", keyOf("key.battletotheend.open_shop"));
        assertEquals("key.keyboard.b", keyOf("key.battletotheend.open_backpack"));
        assertEquals("key.keyboard.f", keyOf("key.battletotheend.stop_scout"));
        // The vanilla jump mapping is still present, so the mod's keys join the list rather than
        // replacing it.
        assertTrue(Arrays.stream(Minecraft.getInstance().options.keyMappings).anyMatch(k -> k.getName().equals("key.jump")));

        Transcript.clear();
        // The HUD element is checked only after both teams have joined, the game has started and
        // 200 ticks have passed.
        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 200", "hud");
        assertPrinted("[hud] battletotheend:team_points_hud");
    }

    @Test
    void keysOpenShopAndBackpack(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        TeamData.getTeam("red").points = 1;
        Transcript.clear();
        // Key code 256 is Escape and first closes the explanation screen; the shop key then sends
        // /dhr and the shop screen opens.
        g.runAll("keypress 256", "key key.battletotheend.open_shop", "tick 1");
        assertPrinted("[to-server Alex] /dhr");
        assertPrinted("[screen] ShopScreen");

        Transcript.clear();
        // The backpack key goes through the same server command path, as a team_backpack purchase
        // that opens TeamBackpackMenu for Alex.
        g.runAll("keypress 256", "key key.battletotheend.open_backpack", "tick 1");
        assertPrinted("[to-server Alex] /shopbuy team_backpack");
        assertPrinted("[menu Alex] TeamBackpackMenu");
        assertEquals(1, points("blue"));
    }

    @Test
    void simonSaysReportingSendsOncePerInventoryOpeningAndDropPress(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        Transcript.clear();
        // The inventory stays open over three ticks yet is reported once.
        g.runAll("keypress 256", "key key.inventory", "tick 3");
        assertPrinted("[screen] InventoryScreen");
        assertEquals(1, count("SimonActionPayload[action=open_inventory]"));
        // Closing with Escape and opening again yields a second report.
        g.runAll("keypress 256", "tick 1", "key key.inventory", "tick 1");
        assertEquals(2, count("SimonActionPayload[action=open_inventory]"));

        // Holding drop for three ticks reports one drop; a release followed by a new press reports
        // another.
        g.runAll("keypress 256", "hold drop on", "tick 3");
        assertEquals(1, count("SimonActionPayload[action=drop_item]"));
        g.runAll("hold drop off", "tick 1", "hold drop on", "tick 1", "hold drop off");
        assertEquals(2, count("SimonActionPayload[action=drop_item]"));
    }
}
