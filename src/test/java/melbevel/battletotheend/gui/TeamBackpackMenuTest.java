/*
 * Checks the team backpack bought from the shop: opening it shows a shared inventory per team,
 * every other team gains 1 point per opening, and blaze and ender items are refused whether placed
 * by click, right click or shift click. Each test opens the menu through /shopbuy and moves stacks
 * by menu slot number, then reads the menu dump, the team's stored backpack and the player
 * inventories.
 */
package melbevel.battletotheend.gui;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import melbevel.battletotheend.team.TeamData;
import net.minecraft.world.item.Items;
import standin.Game;
import standin.Transcript;

// S20: 27 shared slots per team, blaze items refused, every other team +1 point per opening.
// Menu slots: 0-26 the backpack, 27-53 the player's main inventory, 54-62 the hotbar.
class TeamBackpackMenuTest {

    @Test
    void teammatesShareTheBackpackAndBlazeRodIsRefused(@TempDir Path dir) {
        Game g = TestGame.running(dir, "Cleo red");
        // Opening costs red nothing, as red stays at 0 while blue gains 1.
        g.runAll("give Alex dirt 4", "give Alex blaze_rod 2", "/shopbuy team_backpack");
        assertPrinted("[broadcast] Shop red opened Team Backpack. +1 point for all other teams.");
        assertPrinted("[menu Alex] TeamBackpackMenu \"Team Backpack\"");
        assertEquals(1, points("blue"));
        assertEquals(0, points("red"));

        // Hotbar slot 54 holds the dirt and goes into backpack slot 0; slot 55 holds the blaze
        // rods, which backpack slot 1 refuses, so they stay on the cursor.
        g.runAll("slot Alex 54", "slot Alex 0", "slot Alex 55", "slot Alex 1");
        assertPrinted("carried 2 minecraft:blaze_rod; 0: 4 minecraft:dirt");
        // The rods go back to the hotbar before closing, so both rods end up in the inventory.
        g.runAll("slot Alex 55", "close Alex");

        Transcript.clear();
        // A second opening from the same team adds another point to blue and shows the dirt Alex
        // left.
        g.runAll("as Cleo /shopbuy team_backpack", "menu Cleo");
        assertPrinted("[menu Cleo] TeamBackpackMenu (63 slots) carried 0 minecraft:air; 0: 4 minecraft:dirt");
        assertEquals(2, points("blue"));
        // The shift click moves the dirt into Cleo's inventory, empties red's shared backpack and
        // leaves Alex's two rods where they were.
        g.run("slot Cleo 0 quick");
        assertEquals(Items.DIRT, g.player("Cleo").getInventory().getItem(8).getItem());
        assertTrue(TeamData.getTeam("red").teamBackpack.isEmpty());
        assertEquals(2, g.player("Alex").getInventory().getItem(1).getCount());
    }

    @Test
    void blockedItemsStayOutByShiftClickAndRightClickAndTeamsHaveTheirOwn(@TempDir Path dir) {
        Game g = TestGame.running(dir, "Cleo red");
        g.runAll("give Alex ender_eye 1", "give Alex blaze_powder 3", "give Alex cobblestone 64", "/shopbuy team_backpack");
        // Hotbar order follows the gives: 54 ender eye, 55 blaze powder, 56 cobblestone. The ender
        // eye's shift click and the right click placing one powder are both refused; the powder
        // goes back and only the cobblestone moves in.
        g.runAll("slot Alex 54 quick", "slot Alex 55", "slot Alex 0 right", "slot Alex 55", "slot Alex 56 quick");
        assertPrinted("[menu Alex] TeamBackpackMenu (63 slots) carried 0 minecraft:air; 0: 64 minecraft:cobblestone, "
                + "54: 1 minecraft:ender_eye, 55: 3 minecraft:blaze_powder");
        g.run("close Alex");

        Transcript.clear();
        // Blue's backpack is its own and empty, and blue's opening pays red 1 point.
        g.runAll("as Bea /shopbuy team_backpack", "menu Bea");
        assertPrinted("[menu Bea] TeamBackpackMenu (63 slots) carried 0 minecraft:air; ");
        assertTrue(TeamData.getTeam("blue").teamBackpack.isEmpty());
        assertEquals(1, points("red"));
    }
}
