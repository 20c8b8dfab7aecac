/*
 * Exercises death scoring and the Nether death penalty in the test game. One test checks that a
 * death gives every other team the death points, 5 by default and then 1 after /debugdhr
 * deathpoints 1, and gives none to the dead player's team. The other places blaze items in the
 * inventory, ender chest and team backpack and shows they survive an overworld death. A Nether
 * death then removes them from all three places and drops them as item entities, while other items
 * stay. Entering the Nether warns once per entry.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import melbevel.battletotheend.team.TeamData;
import standin.Game;
import standin.Transcript;

// S9: a death gives every other team the death points; a death in the Nether strips blaze rods, blaze powder and eyes
// of ender from inventory, ender chest and team backpack; entering the Nether warns.
class DeathTest {

    /**
     * Adds up the main inventory and the ender chest, so one assertion covers both places.
     */
    private static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        return player.getInventory().countItem(item) + player.getEnderChestInventory().countItem(item);
    }

    @Test
    void aDeathGivesEveryOtherTeamTheDeathPoints(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.run("die Bea");
        assertPrinted("[chat Alex] Bea died! All other teams get +5 points.");
        assertEquals(5, points("red"));
        assertEquals(5, points("green"));
        assertEquals(0, points("blue"));

        g.runAll("/debugdhr deathpoints 1", "die Alex");
        assertPrinted("[chat Bea] Alex died! All other teams get +1 point.");
        assertEquals(1, points("blue"));
        // Green now has 5 + 1 = 6; Alex is on red, so red gets nothing from his own death.
        assertEquals(6, points("green"));
    }

    @Test
    void aNetherDeathStripsBlazeItemsEverywhereAndEnteringWarns(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("give Bea minecraft:blaze_rod 3", "give Bea minecraft:dirt 4", "die Bea"); // overworld: kept
        ServerPlayer bea = g.player("Bea");
        assertEquals(3, count(bea, Items.BLAZE_ROD));

        bea.getEnderChestInventory().setItem(0, new ItemStack(Items.BLAZE_POWDER, 5));
        TeamData.getTeam("blue").teamBackpack.setItem(3, new ItemStack(Items.ENDER_EYE, 2));
        TeamData.getTeam("blue").teamBackpack.setItem(4, new ItemStack(Items.COBBLESTONE, 2));
        Transcript.clear();
        g.runAll("tp Bea 0 70 0 minecraft:the_nether", "tick 40");
        // Exactly one warning over 40 ticks, so staying in the Nether does not repeat it every
        // tick.
        assertEquals(1, TestGame.count("[chat Bea] Nether Warning: Dying in the Nether drops"));

        g.run("die Bea");
        assertPrinted("[chat Bea] You died in the Nether and dropped all Blaze Rods, Blaze Powder and Eyes of Ender.");
        // Fetched again because respawning replaces the ServerPlayer object.
        bea = g.player("Bea");
        assertEquals(0, count(bea, Items.BLAZE_ROD));
        assertEquals(0, count(bea, Items.BLAZE_POWDER));
        // The dirt is kept: only blaze rods, blaze powder and eyes of ender are taken.
        assertEquals(4, count(bea, Items.DIRT));
        assertTrue(TeamData.getTeam("blue").teamBackpack.getItem(3).isEmpty());
        // The cobblestone in backpack slot 4 is untouched, while slot 3's eyes are gone.
        assertEquals(2, TeamData.getTeam("blue").teamBackpack.getItem(4).getCount());
        g.run("entities");
        assertPrinted("minecraft:the_nether minecraft:item at");
        // The powder from the ender chest (5) and the eyes from the backpack (2) appear as dropped
        // stacks in the Nether.
        assertPrinted("5 minecraft:blaze_powder");
        assertPrinted("2 minecraft:ender_eye");

        Transcript.clear();
        // The tick between the two teleports lets the second teleport count as a new entry.
        g.runAll("tick 1", "tp Bea 0 70 0 minecraft:the_nether", "tick 1"); // a new entry warns again
        assertPrinted("[chat Bea] Nether Warning:");
    }
}
