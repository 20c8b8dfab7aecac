/*
 * Has the blue player Bea spend on debuffs against red players and checks what appears around the
 * target: spawned mobs and their targets, carved or filled blocks, teleports, and damaged or
 * stolen items. Alex is teleported to a fresh spot before each block debuff so each shape is
 * measured from a known position. Costs are checked as subtractions from the 100 points set at the
 * start. The last test shows which refused purchases cost nothing yet still start their cooldown.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.entities;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.team.TeamData;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import standin.Game;
import standin.Transcript;

// S16: debuffs Bea (blue) buys for Alex (red): mobs, blocks, teleports, items; refunds where the code gives them.
class ShopDebuffTest {

    // Alex red, Bea blue with 100 points, each other player ("Cid red") in their team, the game running.
    private static Game game(Path dir, String... otherPlayerTeams) {
        Game g = TestGame.running(dir, otherPlayerTeams);
        TeamData.getTeam("blue").points = 100;
        Transcript.clear();
        return g;
    }

    @Test
    void mobDebuffsSpawnAtTheTargetAndTheBatCarriesIt(@TempDir Path dir) {
        Game g = game(dir);
        ServerPlayer alex = g.player("Alex");
        ServerLevel level = alex.level();
        g.runAll("as Bea /shopbuy zombie Alex", "as Bea /shopbuy breeze Alex", "as Bea /shopbuy illusioner Alex",
            "as Bea /shopbuy shulker Alex", "as Bea /shopbuy bat Alex");
        // Costs of 8, 12, 8, 8 and 8 total 44, leaving blue 56.
        assertEquals(100 - 8 - 12 - 8 - 8 - 8, points("blue"));
        assertPrinted("[chat Bea] Bea purchased Zombies for Alex.");
        // Zombies and breezes come five each; the shulker comes alone.
        assertEquals(5, entities(level, EntityType.ZOMBIE).size());
        assertEquals(5, entities(level, EntityType.BREEZE).size());
        assertEquals(1, entities(level, EntityType.SHULKER).size());
        Mob illusioner = (Mob) entities(level, EntityType.ILLUSIONER).get(0);
        assertSame(alex, illusioner.getTarget());
        // Every non-player entity in the level must lie within 6 blocks of Alex, which shows the
        // mobs spawned at him.
        for (Entity e : level.getAllEntities()) {
            assertTrue(e instanceof ServerPlayer || e.distanceTo(alex) < 6.0F, () -> e + " far from Alex");
        }
        // The bat ends up carrying Alex as his vehicle.
        assertSame(EntityType.BAT, alex.getVehicle().getType());
    }

    @Test
    void holeWebsAndWaterReshapeTheBlocksAroundTheTarget(@TempDir Path dir) {
        Game g = game(dir);
        ServerLevel level = g.player("Alex").level();
        g.runAll("tp Alex -5000 64 100", "as Bea /shopbuy hole Alex");
        // The hole is three wide around Alex and runs from y 63 down to 44, twenty blocks, with
        // stone left at 43.
        assertTrue(level.getBlockState(new BlockPos(-5001, 63, 99)).isAir());
        assertTrue(level.getBlockState(new BlockPos(-4999, 44, 101)).isAir());
        assertTrue(level.getBlockState(new BlockPos(-5000, 43, 100)).is(Blocks.STONE));

        g.runAll("tp Alex -5000 64 200", "as Bea /shopbuy webbed Alex");
        // Cobwebs ring Alex five blocks out and cover him six blocks above, while his own block
        // stays free.
        assertTrue(level.getBlockState(new BlockPos(-5005, 65, 200)).is(Blocks.COBWEB));
        assertTrue(level.getBlockState(new BlockPos(-5000, 70, 200)).is(Blocks.COBWEB));
        assertTrue(level.getBlockState(new BlockPos(-5000, 65, 200)).isAir());

        g.runAll("tp Alex -5000 64 300", "as Bea /shopbuy water Alex");
        // Water fills from y 54 up to 63 and nine blocks out, with stone kept at 53 and air above
        // the surface at 65.
        assertTrue(level.getBlockState(new BlockPos(-5000, 54, 300)).is(Blocks.WATER));
        assertTrue(level.getBlockState(new BlockPos(-5000, 63, 309)).is(Blocks.WATER));
        assertTrue(level.getBlockState(new BlockPos(-5000, 53, 300)).is(Blocks.STONE));
        assertTrue(level.getBlockState(new BlockPos(-5000, 65, 300)).isAir());
        // The hole at 10, webbed at 8 and water at 8 leave blue 74.
        assertEquals(100 - 10 - 8 - 8, points("blue"));
    }

    @Test
    void teleportStructureDowngradeAndStolenItems(@TempDir Path dir) {
        Game g = game(dir);
        ServerPlayer alex = g.player("Alex");
        g.runAll("tp Alex -5000 64 500", "as Bea /shopbuy tp Alex");
        assertPrinted("[chat Alex] Random Teleport!");
        assertNotEquals(500.0D, alex.getZ());
        // The random teleport lands within 150 blocks, on both axes, of the block centre Alex
        // started in, -4999.5 and 500.5.
        assertTrue(Math.abs(alex.getX() + 4999.5D) <= 150 && Math.abs(alex.getZ() - 500.5D) <= 150);

        g.run("as Bea /shopbuy randomstruct Alex");
        assertPrinted("[vanilla] place structure minecraft:");

        // The sword goes into slot 1, which is then selected before the downgrade is bought.
        g.runAll("give Alex minecraft:dirt 10", "give Alex minecraft:diamond_sword 1", "select Alex 1", "as Bea /shopbuy downgrade Alex");
        ItemStack sword = alex.getInventory().getItem(1);
        // A diamond sword has 1561 durability, so in integer math its new damage must lie between
        // 390 and 624, that is 25 to 40 percent.
        assertTrue(sword.getDamageValue() >= 1561 * 25 / 100 && sword.getDamageValue() <= 1561 * 40 / 100);

        g.run("as Bea /shopbuy steal_items Alex");
        // The two stolen slots are the dirt and the sword; one of the two allays holds the sword
        // with its downgraded damage.
        assertPrinted("Allay Gang stole 2 inventory slots from you.");
        assertTrue(alex.getInventory().getItem(0).isEmpty() && alex.getInventory().getItem(1).isEmpty());
        List<Entity> allays = entities(alex.level(), EntityType.ALLAY);
        assertEquals(2, allays.size());
        assertTrue(allays.stream().anyMatch(a -> ((LivingEntity) a).getMainHandItem().getDamageValue() == sword.getDamageValue()));
        // Costs of 10, 40, 10 and 10 leave blue 30.
        assertEquals(100 - 10 - 40 - 10 - 10, points("blue"));
    }

    @Test
    void refusedWithoutTargetRefundedWhereItCannotWorkAndOnCooldown(@TempDir Path dir) {
        Game g = game(dir, "Cid red");
        // All three buys are refused and blue keeps all 100 points.
        g.runAll("as Bea /shopbuy zombie", "as Bea /shopbuy crystal Alex", "as Bea /shopbuy steal_items Alex");
        assertPrinted("[chat Bea] No target selected.");
        assertPrinted("End Crystals can only be used in the End.");
        assertPrinted("Alex has no items to steal.");
        assertEquals(100, points("blue"));

        // In the End the crystal debuff works, placing ten crystals for 15 points and leaving 85.
        g.runAll("tp Cid 0 70 0 minecraft:the_end", "as Bea /shopbuy crystal Cid");
        assertEquals(10, entities(g.server().getLevel(Level.END), EntityType.END_CRYSTAL).size());
        assertEquals(85, points("blue"));

        // The refused ones were still bought once: their cooldown runs.
        g.runAll("as Bea /shopbuy crystal Alex", "as Bea /shopbuy zombie Alex", "as Bea /shopbuy zombie Alex");
        // Crystal on Alex is on cooldown from its refused buy. Of the two zombie buys, the first
        // costs 8 (85 − 8 = 77) and the second hits the cooldown.
        assertPrinted("End Crystals for Alex is on cooldown for ");
        assertPrinted("Zombies for Alex is on cooldown for ");
        assertEquals(77, points("blue"));
    }
}
