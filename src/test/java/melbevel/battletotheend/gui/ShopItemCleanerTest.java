package melbevel.battletotheend.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import standin.Game;

// S22: stacks tagged as shop items (ShopMenu.named) leave player inventories; other stacks stay.
class ShopItemCleanerTest {

    @Test
    void shopTaggedStacksDisappearFromTheInventory(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        ServerPlayer bea = g.player("Bea");
        // A tagged stack given by the vanilla /give; the offhand one (no console line reaches it) by the shop's own maker.
        g.runAll("give Bea sugar 3", "/give Bea minecraft:sugar[custom_data={shopitem:1b}] 1");
        bea.setItemSlot(EquipmentSlot.OFFHAND, ShopMenu.named(Items.FEATHER, "Slow Falling - 1 Punkt"));
        assertEquals(Items.SUGAR, bea.getInventory().getItem(1).getItem());

        // One tick is enough for tagged stacks to be removed from the main inventory and the
        // offhand.
        g.run("tick 1");
        assertTrue(bea.getInventory().getItem(1).isEmpty());
        assertTrue(bea.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty());
        ItemStack plain = bea.getInventory().getItem(0);
        assertEquals(Items.SUGAR, plain.getItem());
        // The untagged stack keeps its full count of 3.
        assertEquals(3, plain.getCount());
    }
}
