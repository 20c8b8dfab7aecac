package melbevel.battletotheend.client;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import melbevel.battletotheend.team.TeamData;
import standin.Game;
import standin.Transcript;

// C2: the shop screen (opened by /dhr): categories, items with prices and descriptions, team heads, points, the recent
// log and cooldowns; choosing an item and a target and buying sends /shopselect and /shopbuy.
class ShopScreenTest {
    // Where the shop draws on the 640x360 GUI: the categories on the left, six item rows, the heads of the red and blue
    // teams' first players, and the purchase button.
    private static final String BUFFS = "click 60 50";
    private static final String DEBUFFS = "click 60 80";
    private static final String WORLD_EVENTS = "click 60 110";
    private static final String RED_HEAD = "click 132 317";
    private static final String BLUE_HEAD = "click 231 317";
    private static final String PURCHASE = "click 570 305";

    /**
     * Item rows are 40 px apart from y 50, so row 1 is clicked at y 90 and row 4 at y 210.
     */
    private static String row(int row) {
        return "click 200 " + (50 + row * 40);
    }

    // Alex red (with the given points) and Bea blue in a running game, the shop open.
    private static Game shop(Path dir, int points) {
        Game g = TestGame.running(dir);
        // Points are set straight on the team data, so no shop purchase or bonus shows in the
        // transcript before the test.
        TeamData.getTeam("red").points = points;
        g.runAll("keypress 256", "/dhr", "tick 1");
        return g;
    }

    private static void screen(Game g) {
        // Clearing first means the assertions after this only match what this one draw printed.
        Transcript.clear();
        g.run("screen");
    }

    @Test
    void choosingAnItemAndATargetBuysIt(@TempDir Path dir) {
        Game g = shop(dir, 10);
        screen(g);
        for (String category : new String[] {"Buffs", "Debuffs", "World Events", "Milestones", "Info"}) {
            assertPrinted("\"" + category + "\"");
        }
        // Debuffs first: names, descriptions and prices; then the points, the team columns with their players' heads.
        assertPrinted("\"Undead\"");
        assertPrinted("\"Player burns in direct sunlight\"");
        // Prices: affordable magenta, too expensive red.
        assertPrinted("text 447,54 12x9 #FFCC33CC \"10\"");
        // With 10 points, the 10-point item is affordable and the 18-point one is not.
        assertPrinted("text 447,93 12x9 #FFFF4444 \"18\"");
        // The red team's points, drawn under the team columns.
        assertPrinted("text 68,302 12x9 #FFCC33CC \"10\"");
        assertPrinted("\"Red\"");
        assertPrinted("texture 122,307 21x21 minecraft:textures/entity/player/wide/steve.png");
        assertPrinted("texture 221,307 21x21 minecraft:textures/entity/player/slim/alex.png");

        Transcript.clear();
        // Choosing a buff makes the buyer the target at once, so /shopselect goes out before any
        // head is clicked.
        g.runAll(BUFFS, row(1));
        assertPrinted("[to-server Alex] /shopselect Alex");
        screen(g);
        assertPrinted("\"+16 Steaks\"");
        Transcript.clear();
        g.run(PURCHASE);
        assertPrinted("[to-server Alex] /shopbuy steak Alex");
        assertPrinted("Alex purchased Steak for Alex.");
        // A left click on purchase closes the shop once the server reports the purchase.
        assertPrinted("[screen] none");
        // The steak cost 5 points, taking red from 10 to 5.
        assertEquals(5, points("red"));
        g.run("show Alex");
        assertPrinted("16 minecraft:cooked_beef");

        g.runAll("/dhr", "tick 1");
        screen(g);
        // The box narrows from 12x9 to 6x9 because "5" has one digit where "10" had two.
        assertPrinted("text 68,302 6x9 #FFCC33CC \"5\"");
        assertPrinted("\"Alex purchased Steak for Alex.\"");
    }

    @Test
    void purchaseNeedsPointsAnAllowedTargetAndWorldEventsSwitchedOn(@TempDir Path dir) {
        Game g = shop(dir, 5);

        // Too expensive: the item is not chosen, purchase sends nothing.
        Transcript.clear();
        // Row 4 of the buffs costs more than 5 points, so it is not chosen.
        g.runAll(BUFFS, row(4), PURCHASE);
        assertFalse(printed("/shopbuy"));
        screen(g);
        assertPrinted("\"Select an item first.\"");

        // A debuff needs an enemy: no target, then the own team's head refused, then Bea.
        Transcript.clear();
        // Row 4 of the debuffs is affordable. Clicking the own team's head sends no /shopselect
        // and leaves the target unset.
        g.runAll(DEBUFFS, row(4), PURCHASE, RED_HEAD, PURCHASE);
        assertFalse(printed("/shopbuy"));
        assertFalse(printed("/shopselect Alex"));
        screen(g);
        assertPrinted("\"Select a target player.\"");
        Transcript.clear();
        // A right click buys but keeps the shop open, unlike the left click in the first test.
        g.runAll(BLUE_HEAD, PURCHASE + " right");
        assertPrinted("[to-server Alex] /shopselect Bea");
        assertPrinted("[to-server Alex] /shopbuy small Bea");
        assertPrinted("[chat Bea] Sabotage: Shrink active for 120s");
        assertFalse(printed("[screen] none"));
        // The shrink cost all 5 points.
        assertEquals(0, points("red"));

        // World events are greyed out and closed while off.
        screen(g);
        assertPrinted("#FFAAAAAA \"World Events\"");
        Transcript.clear();
        // The click sends nothing and the debuff list stays shown.
        g.runAll(WORLD_EVENTS, "screen");
        assertFalse(printed("[to-server Alex]"));
        assertPrinted("\"Undead\"");
        Transcript.clear();
        g.runAll("/debugdhr worldevents toggle", WORLD_EVENTS, "screen");
        assertPrinted("#FFFFFFFF \"World Events\"");
        // Opening world events clears the target, since they are bought for no player.
        assertPrinted("[to-server Alex] /shopselect none");
        assertPrinted("\"Blizzard 7.1%\"");
    }

    @Test
    void cooldownFromTheServerShowsAndBlocksTheItem(@TempDir Path dir) {
        // The enchantments keep their cooldown under enchant_<id> (issue 8 point 4).
        Game g = shop(dir, 20);
        g.runAll("give Alex diamond_sword 1", BUFFS, "keypress 83", "keypress 83", row(2));
        Transcript.clear();
        // Right click, so the shop stays open for the second purchase below.
        g.run(PURCHASE + " right");
        assertPrinted("[to-server Alex] /shopbuy sharpness Alex");
        // Twenty ticks let the server's cooldown reach the client.
        g.run("tick 20");
        assertPrinted("cooldowns:enchant_sharpness:60");
        Transcript.clear();
        g.runAll(PURCHASE, "screen");
        assertFalse(printed("/shopbuy"));
        assertPrinted("\"Purchase blocked\"");
        assertPrinted("\"Sharpness for Alex is on cooldown for 60s.\"");
        // Only the first Sharpness was charged: 20 - 5 = 15.
        assertEquals(15, points("red"));
    }
}
