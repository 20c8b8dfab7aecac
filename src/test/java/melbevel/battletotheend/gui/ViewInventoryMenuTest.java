/*
 * Checks the spyinv purchase from start to finish. Buying it opens a ViewInventoryMenu for Alex,
 * titled with Bea's name, that lists Bea's stacks at their view slots, including armour and
 * offhand. No click through the view moves an item either way. The second test shows the purchase
 * refused, with no points spent, both when the team cannot pay and while the cooldown for Bea
 * runs.
 */
package melbevel.battletotheend.gui;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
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
import standin.Transcript;

// S19 (spyinv): the buyer sees the target's items in a chest view that nothing can be taken from or put into.
// View slots: 0-26 main inventory, 27-35 hotbar, 36-39 head/chest/legs/feet, 40 offhand; 72 is the viewer's hotbar 0.
class ViewInventoryMenuTest {

    @Test
    void spyInvShowsTheTargetsItemsAndNothingMoves(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("advance Alex minecraft:story/mine_stone task", "give Bea diamond 5", "give Alex dirt 4");
        // Setup: no console line equips armour.
        g.player("Bea").setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        g.player("Bea").setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.TOTEM_OF_UNDYING));

        g.run("/shopbuy spyinv Bea");
        assertPrinted("[menu Alex] ViewInventoryMenu \"Bea's Inventory\"");
        g.run("menu Alex");
        // Bea's diamonds sit in her inventory index 0, which is hotbar 0, hence view slot 27.
        assertPrinted("27: 5 minecraft:diamond, 36: 1 minecraft:iron_helmet (damage 0/165), 40: 1 minecraft:totem_of_undying");
        // Red ends at 0, so the task advancement paid exactly the spyinv price.
        assertEquals(0, points("red"));

        // Take and quick-move slot 27. Then pick up Alex's own dirt from slot 72, try to drop it
        // into empty view slot 0, and right-click it onto slot 27.
        g.runAll("slot Alex 27", "slot Alex 27 quick", "slot Alex 72", "slot Alex 0", "slot Alex 27 right");
        assertPrinted("[menu Alex] ViewInventoryMenu (81 slots) carried 4 minecraft:dirt; 27: 5 minecraft:diamond");
        assertFalse(TestGame.printed("carried 5 minecraft:diamond"));
        g.run("close Alex");

        assertEquals(5, g.player("Bea").getInventory().getItem(0).getCount());
        assertEquals(Items.DIAMOND, g.player("Bea").getInventory().getItem(0).getItem());
        // The dirt still carried when the menu closed is back in Alex's slot 0.
        assertEquals(4, g.player("Alex").getInventory().getItem(0).getCount());
    }

    @Test
    void refusedWithoutPointsAndOnCooldown(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.run("/shopbuy spyinv Bea");
        assertPrinted("ShopMessagePayload[message=Not enough points.]");

        g.runAll("advance Alex minecraft:story/mine_stone goal", "/shopbuy spyinv Bea", "close Alex");
        // Drops the earlier output, so the checks below see only the refused second purchase.
        Transcript.clear();
        g.runAll("/shopbuy spyinv Bea", "menu Alex");
        assertPrinted("View Inventory for Bea is on cooldown for 60s.");
        assertPrinted("[menu Alex] none");
        // This is the goal advancement's points less one spyinv price; the refusals took nothing.
        assertEquals(2, points("red"));
    }
}
