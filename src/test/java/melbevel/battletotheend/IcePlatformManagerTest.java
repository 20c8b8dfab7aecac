package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.world.level.block.Blocks;
import standin.Game;
import standin.Transcript;

// S15 (ice platform): /shopbuy ice_platform puts a 5x5 ice platform under the player for 30 s.
class IcePlatformManagerTest {

    // Four challenge advancements: 4 x 5 = 20 points for the player's team.
    private static void earn20(Game g, String group) {
        for (String id : new String[] {"one", "two", "three", "four"}) {
            g.run("advance Alex minecraft:" + group + "/" + id + " challenge");
        }
    }

    private static void assertBlocks(Game g, String expected) {
        Transcript.clear();
        g.run("blocks Alex 6");
        assertPrinted("[blocks Alex] " + expected);
    }

    @Test
    void icePlatformUnderThePlayerGoneAfter30Seconds(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        earn20(g, "a");
        g.runAll("tp Alex ~ 80 ~", "/shopbuy ice_platform");
        // Four challenges give 20 points; 4 left means the platform cost 16.
        assertEquals(4, points("red"));
        assertBlocks(g, "minecraft:ice 25");

        // Ice that melted to water is iced again; the air it replaced first is what comes back.
        g.player("Alex").level().setBlock(g.player("Alex").blockPosition().below(), Blocks.WATER.defaultBlockState(), 3);
        // Still active after 599 ticks; the 600th tick (30 s) removes it.
        g.run("tick 599");
        assertBlocks(g, "minecraft:ice 25");
        g.run("tick 1");
        assertBlocks(g, "none");
    }

    @Test
    void followsThePlayerRestoresWaterKeepsGroundHaltsWhenPausedAndRefuses(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.run("/shopbuy ice_platform");
        assertPrinted("ShopMessagePayload[message=Not enough points.]");
        earn20(g, "a");
        // Buffs cannot target another team. The refusal spends nothing, so red stays at 20.
        g.run("/shopbuy ice_platform Bea");
        assertPrinted("[chat Alex] Buffs can only target your own team.");
        assertEquals(20, points("red"));

        // Standing on grass next to a water source: the ground stays, the water turns to ice and comes back.
        g.runAll("place Alex water", "/shopbuy ice_platform");
        assertBlocks(g, "minecraft:water 1");
        g.runAll("tp Alex ~ 65 ~", "tick 1");
        assertBlocks(g, "minecraft:ice 25");
        g.runAll("tp Alex ~3 ~ ~", "tick 1");
        // A 3-block move lays 3 new columns of 5: 25 + 15 = 40. The squares left behind stay ice.
        assertBlocks(g, "minecraft:ice 40");

        earn20(g, "b");
        g.run("/shopbuy ice_platform");
        // A second buy while active is refused: 20 - 16 + 20 = 24 points stay.
        assertPrinted("Ice Platform for Alex is already active.");
        assertEquals(24, points("red"));

        // Paused time doesn't count.
        g.runAll("/stopgame", "tick 600");
        // 600 paused ticks leave the platform in place.
        assertBlocks(g, "minecraft:ice 40");
        g.runAll("/resumegame", "tick 600");
        // After 600 running ticks all ice is gone and the water source is back.
        assertBlocks(g, "minecraft:water 1");
    }
}
