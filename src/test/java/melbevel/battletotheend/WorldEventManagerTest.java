/*
 * Tests the world-event system from shop purchases to event effects and persistence. Most tests
 * write btte_state.properties first with TestGame.saveWorldEventRoll, so the first minute is
 * certain to roll one chosen event. They then start the game with world events switched on.
 * Results come from the transcript, chiefly the newest WorldEventInfoPayload sent to Alex, whose
 * data lists the active event, cooldowns, weights as percentages, the roll chance and the
 * countdown. Server, entity and block state are checked directly.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.count;
import static melbevel.battletotheend.TestGame.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import melbevel.battletotheend.client.BlizzardClientManager;
import melbevel.battletotheend.network.SharedControlsInputPayload;
import standin.Game;
import standin.Net;
import standin.Transcript;

class WorldEventManagerTest {
    /**
     * JUnit gives each test a fresh folder. Tests that need several worlds use subfolders so each
     * start reads only its own state file.
     */
    @TempDir
    Path dir;

    /**
     * The debug command flips the setting, so it runs only when the current value differs from the
     * one wanted. Running it every time would switch an already correct setting off.
     */
    private static void worldEvents(Game g, boolean on) {
        if (DebugSettings.isWorldEventsEnabled() != on) {
            g.run("/debugdhr worldevents toggle");
        }
    }

    // Alex red, Bea blue, game started; its first minute rolls `event`, whose 5 s countdown is over.
    private static Game startWith(Path world, String event, String... more) throws IOException {
        TestGame.saveWorldEventRoll(world, event, more);
        Game g = TestGame.start(world, "Bea");
        worldEvents(g, true);
        // 300 ticks cover the 200-tick start countdown and then the rolled event's 5 s countdown
        // of 100 ticks.
        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 300");
        // The broadcast proves the event has begun, so callers can check its effects at once.
        TestGame.assertPrinted("[broadcast] World Event: ");
        return g;
    }

    /**
     * Scans backwards so the newest sync wins. It returns an empty string when none was sent,
     * which makes the callers' contains checks fail and show that empty line.
     */
    private static String lastSync() {
        List<String> lines = TestGame.lines();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("[to-client Alex] WorldEventInfoPayload")) {
                return lines.get(i);
            }
        }
        return "";
    }

    @Test
    void buyingRaisesTheWeightInTheSyncAndIsRefusedWhenOffBrokeOrOnCooldown() throws IOException {
        // Storm's cooldown is written before the first load, so it is active from the start.
        Files.write(dir.resolve("btte_state.properties"), List.of("worldEvents.storm.cooldown=6000"));
        Game g = TestGame.start(dir, "Bea");
        worldEvents(g, false);
        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 200", "/shopbuy DEBUG_COINS", "/shopbuy meteors");
        TestGame.assertPrinted("World events are disabled.");
        // Red holds 50 after DEBUG_COINS, so the purchase refused while events were off cost
        // nothing.
        assertEquals(50, points("red"));

        worldEvents(g, true);
        g.run("/shopbuy meteors");
        // With events on, the same purchase costs 2 points.
        assertEquals(48, points("red"));
        TestGame.assertPrinted("Alex purchased Meteors.");
        // Storm is on cooldown: out of the pick; meteors has 2 of the other 13 events' 14 weight; 2 points spent = +1%.
        String sync = lastSync();
        assertTrue(sync.matches(".*data=active:\\|cooldowns:storm:\\d+\\|weights:(\\w+:\\d+\\.\\d,){13}\\w+:\\d+\\.\\d\\|chance:6\\.0\\|countdown:\\]"), sync);
        // Percentages of the 14 weight left: meteors 2/14 = 14.3, day_time 1/14 = 7.1, and storm 0
        // while on cooldown. The chance is 5 + 1 = 6.
        assertTrue(sync.contains("storm:0.0,") && sync.contains("meteors:14.3,") && sync.contains("day_time:7.1,"), sync);

        g.run("/shopbuy storm");
        // Storm is sold under the name Blizzard and is refused during its cooldown.
        TestGame.assertPrinted("Blizzard is on cooldown for");
        g.run("as Bea /shopbuy meteors");
        TestGame.assertPrinted("[chat Bea] Not enough points.");
        // Neither refusal charged red.
        assertEquals(48, points("red"));

        // A finished challenge raises the chance by 10%.
        g.runAll("/debug btte forcenextchallenge most_xp", "/challengescheduler time set 1", "tick 40", "/challengescheduler time set 1", "tick 40");
        TestGame.assertPrinted("Challenge ended");
        // 6.0 + 10 = 16.0.
        assertTrue(lastSync().contains("|chance:16.0|"), lastSync());
    }

    @Test
    void theMinuteRollWaitsWhileOffAndOutsideTheProtectedWindow() throws IOException {
        // The seconds value is added by each check, for example "5]" for the first countdown
        // payload.
        String countdown = "[to-client Alex] WorldEventCountdownPayload[titleTextureKey=day_time, numberTextureKey=countdown, seconds=";
        TestGame.saveWorldEventRoll(dir.resolve("off"), "day_time");
        Game g = TestGame.start(dir.resolve("off"), "Bea");
        worldEvents(g, false);
        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 300");
        // With events off, the due roll is held back, so no countdown appears.
        assertFalse(TestGame.printed(countdown));
        worldEvents(g, true);
        g.tick(1);
        // One tick after events are switched on, the waiting roll fires and its countdown starts
        // at 5 s.
        TestGame.assertPrinted(countdown + "5]");

        TestGame.saveWorldEventRoll(dir.resolve("window"), "day_time", "worldEvents.minuteTicks=1000");
        // running leaves Alex in red and Bea in blue, 200 ticks past /startgame.
        g = TestGame.running(dir.resolve("window"));
        // 10 s before the first challenge: the roll due in ~140 ticks waits until 10 s after that challenge started.
        g.runAll("/challengescheduler time set 10", "tick 300");
        // The roll fell inside the window around the challenge start and is held back.
        assertFalse(TestGame.printed(countdown));
        g.tick(150);
        TestGame.assertPrinted(countdown + "5]");
        g.tick(100);
        // 100 more ticks run the countdown down to 1 and start the event.
        TestGame.assertPrinted(countdown + "1]");
        TestGame.assertPrinted("[broadcast] World Event: Day - Sets the world time to day");
        assertTrue(lastSync().contains("|chance:5.0|"), "a rolled event resets the chance: " + lastSync());
    }

    @Test
    void timeTickAndGameRuleEvents() throws IOException {
        Game g = startWith(dir.resolve("day"), "day_time");
        TestGame.assertPrinted("[vanilla] time set day");
        // An empty cooldowns field means Day got no cooldown.
        assertTrue(lastSync().contains("cooldowns:|"), "day has no cooldown: " + lastSync());

        // The returned game is not kept, because only the vanilla time command matters here.
        startWith(dir.resolve("night"), "night_time");
        TestGame.assertPrinted("[vanilla] time set night");

        g = startWith(dir.resolve("ticks"), "fast_tick_rate");
        assertEquals(80.0F, g.server().tickRateManager().tickrate());
        g.tick(1200);
        TestGame.assertPrinted("[broadcast] World Event ended: Fast Ticks");
        assertEquals(20.0F, g.server().tickRateManager().tickrate());
        // Ending a timed event starts its 300 cooldown.
        assertTrue(lastSync().contains("cooldowns:fast_tick_rate:300|"), lastSync());

        g = startWith(dir.resolve("regen"), "no_natural_regen");
        g.run("show world");
        TestGame.assertPrinted("natural_health_regeneration=false");
        Transcript.clear();
        // Stopping the server undoes the gamerule even though the event was still running.
        g.runAll("stop");
        TestGame.assertPrinted("[vanilla] gamerule natural_health_regeneration true");
    }

    @Test
    void mobEvents() throws IOException {
        Game g = startWith(dir.resolve("tiny"), "tiny_mobs");
        g.runAll("attack Alex zombie 1", "tick 20", "entities");
        // A zombie spawned during the event carries the tiny_mobs modifier.
        TestGame.assertPrinted("minecraft:zombie at -4999.50 64.00 1.50 health 19.00 modifier battletotheend:world_event_tiny_mobs -0.5");
        g.tick(2400);
        Transcript.clear();
        g.run("entities");
        // 2400 ticks later the event has ended and the zombie is listed with no modifier.
        TestGame.assertPrinted("minecraft:zombie at -4999.50 64.00 1.50 health 19.00");
        assertFalse(TestGame.printed("modifier"));

        g = startWith(dir.resolve("strong"), "strong_mobs");
        g.runAll("attack Alex skeleton 1", "tick 20", "entities");
        // Mobs spawned during Strong Mobs get strength at level 2.
        TestGame.assertPrinted("minecraft:skeleton at -4999.50 64.00 1.50 health 19.00 effect minecraft:strength 2");
    }

    @Test
    void blockEvents() throws IOException {
        Game g = startWith(dir.resolve("meteors"), "meteors");
        g.runAll("tick 120", "blocks Alex 25");
        TestGame.assertPrinted("[blocks Alex] minecraft:air");

        g = startWith(dir.resolve("structures"), "random_structures_event");
        // One structure per player is placed when the event starts, which makes 2 here.
        assertEquals(2, count("run place structure"));
        g.tick(900);
        assertEquals(8, count("run place structure"), "4 spawns for each of the 2 players");
        TestGame.assertPrinted("World Event ended: Random Structures");

        g = startWith(dir.resolve("corruption"), "nether_corruption");
        // Corruption turns nearby blocks to crimson nylium, blocks water placement and turns a
        // spawned zombie into a zombified piglin.
        g.runAll("tick 20", "blocks Alex 10", "place Alex water", "attack Alex zombie 1", "tick 10", "entities");
        TestGame.assertPrinted("[blocks Alex] minecraft:crimson_nylium");
        TestGame.assertPrinted("Alex could not place minecraft:water");
        TestGame.assertPrinted("minecraft:zombified_piglin at -4999.50 64.00 1.50");
        g.tick(2400);
        Transcript.clear();
        g.runAll("blocks Alex 75", "place Alex water");
        TestGame.assertPrinted("[blocks Alex] none");
        // Once the event has ended, the nylium is gone and water can be placed again.
        TestGame.assertPrinted("Alex placed minecraft:water");
    }

    @Test
    void playerEvents() throws IOException {
        Game g = startWith(dir.resolve("storm"), "storm");
        g.runAll("tick 20", "entities", "blocks Alex 20");
        // The wind moves both players, and snow builds up near Alex.
        assertTrue(TestGame.printed("\"Alex\" motion") && TestGame.printed("\"Bea\" motion"), "the wind pushes players");
        TestGame.assertPrinted("minecraft:snow");
        assertTrue(BlizzardClientManager.isActive());

        g = startWith(dir.resolve("shared"), "shared_controls");
        g.runAll("hold up on", "tick 2");
        // Alex's held forward becomes mask 1 in the shared state.
        TestGame.assertPrinted("SharedControlsStatePayload[active=1, inputMask=1]");
        Net.toServer(g.player("Bea"), new SharedControlsInputPayload(2 | 16)); // backward + jump
        g.runAll("tick 2", "input");
        TestGame.assertPrinted("SharedControlsStatePayload[active=1, inputMask=16]");
        // Once Bea's input arrives, the shared mask is 16 and Alex's applied input is jump alone.
        // His held forward no longer applies.
        TestGame.assertPrinted("[input] forward=false backward=false left=false right=false jump=true");
        g.runAll("tick 1200", "input");
        TestGame.assertPrinted("SharedControlsStatePayload[active=0, inputMask=0]");
        // After the event ends, the mask is 0 and Alex's own held forward applies again.
        TestGame.assertPrinted("[input] forward=true backward=false left=false right=false jump=false");

        g = startWith(dir.resolve("shadows"), "shadow_doubles");
        g.tick(70);
        assertEquals(6, doubles(g), "3 doubles for each player");
        g.tick(130);
        // 130 ticks later the doubles have killed Alex.
        TestGame.assertPrinted("[broadcast] Alex was killed by magic");
        g.run("stop");
        // Stopping the server removes every double.
        assertEquals(0, doubles(g));

        g = startWith(dir.resolve("laser"), "laser_eyes");
        g.runAll("set Alex pitch 90", "tick 4", "set Alex pitch 0", "attack Alex zombie 1", "tick 4", "entities");
        // Looking straight down at pitch 90 breaks the block under Alex.
        assertTrue(g.server().overworld().getBlockState(new BlockPos(-5000, 63, 0)).isAir(), "the block looked at breaks");
        // The zombie in Alex's line of sight is pushed away.
        TestGame.assertPrinted("minecraft:zombie at -4999.50 64.00 1.50 motion 0.00 0.25 1.15");

        g = startWith(dir.resolve("moon"), "moon_gravity");
        g.runAll("hurt Alex fall 10", "hurt Alex generic 2", "show Alex");
        TestGame.assertPrinted("Alex was not hurt by minecraft:fall");
        TestGame.assertPrinted("Alex was hurt by minecraft:generic");
        // The base 0.08 is cut by three quarters: 0.08 × 0.25 = 0.02.
        TestGame.assertPrinted("minecraft:gravity = 0.02 (battletotheend:world_event_moon_gravity -0.75");
        g.tick(2400);
        g.run("hurt Alex fall 3");
        TestGame.assertPrinted("Alex was hurt by minecraft:fall");
        // After the event ends, gravity is back at 0.08 and fall damage applies again.
        assertEquals(0.08D, g.player("Alex").getAttributeValue(Attributes.GRAVITY), 1.0E-9D);
    }

    /**
     * Counts overworld entities tagged btte_shadow_double. The count also shows whether any are
     * left after a stop.
     */
    private static long doubles(Game g) {
        long n = 0;
        for (Entity entity : g.server().overworld().getAllEntities()) {
            if (entity.entityTags().contains("btte_shadow_double")) {
                n++;
            }
        }
        return n;
    }

    @Test
    void weightsCooldownsAndChanceSurviveARestartAndARunningEventEndsFirst() throws IOException {
        Game g = startWith(dir, "storm");
        // The coins pay for meteors while storm is running, and the snow proves storm is active.
        g.runAll("/shopbuy DEBUG_COINS", "/shopbuy meteors", "tick 20", "blocks Alex 20");
        TestGame.assertPrinted("minecraft:snow");
        g.run("stop");
        // As if the server had crashed after an autosave during Fast Ticks.
        Files.writeString(dir.resolve("btte_state.properties"), "worldEvents.fast_tick_rate.active=600\n", StandardOpenOption.APPEND);

        // The restart reuses the same folder, so it loads both the saved state and the appended
        // line.
        g = TestGame.start(dir);
        g.run("blocks Alex 20");
        // No snow after the restart means storm was ended rather than resumed.
        TestGame.assertPrinted("[blocks Alex] none");
        // The appended active Fast Ticks entry is ended on load, which sets the tick rate back to
        // 20.
        TestGame.assertPrinted("[vanilla] tick rate 20");
        String sync = lastSync();
        assertTrue(sync.contains("cooldowns:") && sync.contains("storm:300") && sync.contains("fast_tick_rate:300"), sync);
        // Storm and fast_tick_rate are on cooldown and the other weights are 0, so meteors holds
        // 100% of the weight. The chance is the reset 5 plus 1 for the 2 points spent, which makes
        // 6.0.
        assertTrue(sync.contains("meteors:100.0,") && sync.contains("|chance:6.0|"), sync);
    }
}
