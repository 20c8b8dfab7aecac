/*
 * Buys team buffs with /shopbuy as the red player Alex, for himself or his teammate Cid. It checks
 * the resulting effects, attributes, items and entities, plus red's points after each spend. Red's
 * points are fixed per test so costs read as subtractions, and durations are in ticks at twenty
 * per second. Refusals are checked both by their message and by unchanged points; the last test
 * also covers the "buff everyone" toggle and the Nether rules.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.entities;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.team.TeamData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import standin.Game;
import standin.Transcript;

// S15: buffs bought with team points for oneself or a teammate (the ice platform has its own test).
class ShopBuffTest {

    // Alex and Cid red, Bea blue, the game running, red holding the given points.
    private static Game game(Path dir, int redPoints) {
        Game g = TestGame.running(dir, "Cid red");
        // Setting red's points after the start gives each test's totals a known starting value.
        TeamData.getTeam("red").points = redPoints;
        Transcript.clear();
        return g;
    }

    @Test
    void speedBoughtWithAdvancementPointsForOneself(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // The task and the challenge together earn red 6 points; speed then costs 5, leaving 1.
        g.runAll("advance Alex minecraft:story/mine_stone task", "advance Alex minecraft:story/smelt_iron challenge");
        assertEquals(6, points("red"));
        Transcript.clear();
        g.run("/shopbuy speed");
        assertEquals(1, points("red"));
        // Speed is applied at amplifier 4 for 2400 ticks, two minutes.
        assertEquals(4, g.player("Alex").getEffect(MobEffects.SPEED).getAmplifier());
        assertEquals(2400, g.player("Alex").getEffect(MobEffects.SPEED).getDuration());
        assertPrinted("[to-client Alex] ShopMessagePayload[message=Alex purchased Speed for Alex.]");
    }

    @Test
    void extraHeartsAndReachLastTheirTimeOnATeammate(@TempDir Path dir) {
        // 13 points buy exactly extra hearts and infinite range, leaving 0.
        Game g = game(dir, 13);
        ServerPlayer cid = g.player("Cid");
        g.runAll("/shopbuy extra_hearts Cid", "/shopbuy infinite_range Cid");
        assertEquals(0, points("red"));
        // Extra hearts raise max health to 30 and fill it; the range buff sets block reach to 9.5
        // and entity reach to 8.0.
        assertEquals(30.0F, cid.getMaxHealth());
        assertEquals(30.0F, cid.getHealth());
        assertEquals(9.5D, cid.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE));
        assertEquals(8.0D, cid.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));

        // After 1200 ticks the hearts are gone and health is back at 20, while the range still
        // holds; it ends only at 2400 ticks, returning to 4.5 and 3.0.
        g.run("tick 1200");
        assertEquals(20.0F, cid.getMaxHealth());
        assertEquals(20.0F, cid.getHealth());
        assertEquals(9.5D, cid.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE));
        g.run("tick 1200");
        assertEquals(4.5D, cid.getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE));
        assertEquals(3.0D, cid.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
    }

    @Test
    void itemEnchantmentGolemGhastAndTeleportBuffs(@TempDir Path dir) {
        Game g = game(dir, 100);
        // Cid is moved to y 90 so the ghast's height and Alex's teleport can be measured against
        // him.
        g.runAll("give Alex minecraft:diamond_sword 1", "tp Cid -5000 90 300",
            "/shopbuy oak_logs Cid", "/shopbuy elytra Cid", "/shopbuy sharpness Alex",
            "/shopbuy iron_golem Cid", "/shopbuy happy_ghast Cid", "/shopbuy teleport_to_player Cid");
        // Costs of 5, 25, 5, 5, 15 and 2 sum to 57, leaving red 43.
        assertEquals(100 - 5 - 25 - 5 - 5 - 15 - 2, points("red"));

        ServerPlayer cid = g.player("Cid");
        assertTrue(cid.getInventory().getItem(0).is(Items.OAK_LOG));
        assertEquals(32, cid.getInventory().getItem(0).getCount());
        assertTrue(cid.getInventory().getItem(1).is(Items.ELYTRA));
        // The elytra comes with 40 durability left.
        assertEquals(40, cid.getInventory().getItem(1).getMaxDamage() - cid.getInventory().getItem(1).getDamageValue());
        assertTrue(g.player("Alex").getMainHandItem().isEnchanted());

        assertEquals(1, entities(g.server().overworld(), EntityType.IRON_GOLEM).size());
        Entity ghast = entities(g.server().overworld(), EntityType.HAPPY_GHAST).get(0);
        // The happy ghast appears two blocks above Cid's y of 90 and wears a red harness, matching
        // Cid's team.
        assertEquals(92.0D, ghast.getY());
        assertTrue(((LivingEntity) ghast).getItemBySlot(EquipmentSlot.BODY).is(Items.RED_HARNESS));
        // Alex, teleported to Cid, arrives at Cid's z and y.
        assertEquals(300.0D, g.player("Alex").getZ());
        assertEquals(90.0D, g.player("Alex").getY());

        // Up: to the surface of the column.
        g.runAll("tp Cid -5000 40 300", "/shopbuy up Cid");
        // Up lifts Cid from y 40 to 65.
        assertEquals(65.0D, cid.getY(), 0.01D);

        // With no room in the inventory the bought item drops at the player's feet.
        g.runAll("give Cid minecraft:dirt 2176", "/shopbuy steak Cid");
        assertTrue(entities(g.server().overworld(), EntityType.ITEM).stream()
                .anyMatch(item -> ((ItemEntity) item).getItem().is(Items.COOKED_BEEF)));
    }

    @Test
    void refusedWithoutPointsOrItemOnCooldownWhileActiveOrOnAnEnemy(@TempDir Path dir) {
        // With 24 points: speed costs 5 (leaving 19), elytra at 25 is refused for lack of points,
        // sharpness is refused since Cid holds nothing, and the iron golem costs 5 (leaving 14).
        // The second golem hits its cooldown and the second speed is already active.
        Game g = game(dir, 24);
        g.runAll("/shopbuy speed", "/shopbuy elytra Alex", "/shopbuy sharpness Cid",
            "/shopbuy iron_golem Alex", "/shopbuy iron_golem Alex", "/shopbuy speed Alex");
        assertPrinted("Not enough points.");
        assertPrinted("Cid needs to hold an item.");
        assertPrinted("Iron Golem for Alex is on cooldown for ");
        assertPrinted("Speed for Alex is already active.");
        assertEquals(14, points("red"));
        // Only one golem exists, so the refused golem buy spawned nothing.
        assertEquals(1, entities(g.server().overworld(), EntityType.IRON_GOLEM).size());

        // An enemy only with "buff everyone" on.
        g.run("/shopbuy speed Bea");
        assertPrinted("[chat Alex] Buffs can only target your own team.");
        assertFalse(g.player("Bea").hasEffect(MobEffects.SPEED));
        // Toggling buffeveryone on, buying and toggling it off again lets speed reach Bea for 5
        // more points (14 − 5 = 9) and leaves the flag as it was.
        g.runAll("/debugdhr buffeveryone toggle", "/shopbuy speed Bea", "/debugdhr buffeveryone toggle");
        assertTrue(g.player("Bea").hasEffect(MobEffects.SPEED));
        assertEquals(9, points("red"));

        // From the Nether with blaze rods no teleport to a teammate, and no Up there.
        g.runAll("tp Alex 0 70 0 minecraft:the_nether", "give Alex minecraft:blaze_rod 1",
            "/shopbuy teleport_to_player Cid", "/shopbuy up Alex");
        assertPrinted("You cannot teleport to a teammate from the Nether while carrying Blaze Rods");
        assertPrinted("Up is disabled in the Nether.");
        assertEquals(9, points("red"));
    }
}
