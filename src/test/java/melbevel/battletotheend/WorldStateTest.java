/*
 * Checks how the mod's game state persists in the world folder's btte_state.properties. It covers
 * which commands are registered, when the file is written, what a restart restores, and how bad
 * entries are skipped or clamped. The tests read the file back through saved and compare it with
 * live values from GameTimer, TeamData, MilestoneManager and ChallengeScheduler. The last test
 * writes its own file between two starts of the same folder.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.milestones.MilestoneManager;
import melbevel.battletotheend.milestones.MilestoneType;
import melbevel.battletotheend.team.TeamData;
import standin.Game;

// S1: every register() of BTTE.onInitialize takes effect; the state loads from <world>/btte_state.properties on start,
// autosaves every 600 ticks, saves on stop; a restart with the same world folder restores it.
class WorldStateTest {

    /**
     * Reads the file again on each call, so every check sees the newest write. It throws if the
     * file does not exist.
     */
    private static Properties saved(Path dir) throws IOException {
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(dir.resolve("btte_state.properties"))) {
            properties.load(reader);
        }
        return properties;
    }

    @Test
    void stateLoadsOnStartAutosavesEvery600TicksAndSavesOnStop(@TempDir Path dir) throws IOException {
        Game g = TestGame.running(dir); // 200 ticks since the load; the start sequence saved once
        for (String command : new String[] {"config", "jointeam", "startgame", "stopgame", "resume", "resumegame", "dhr",
                "shopbuy", "shopselect", "sabotage", "setstrongholdspawn", "returncenter", "gametimer", "getpoints",
                "debugdhr", "explanation", "challengeexplanation", "challengescheduler", "debugchallenge", "xpchallenge"}) {
            // The command name is the failure message, so a failure names the missing command.
            assertNotNull(g.server().getCommands().getDispatcher().getRoot().getChild(command), command);
        }

        // 200 + 399 = 599 ticks since the load, one short of the autosave. The saved timer
        // therefore still lags the live one.
        g.tick(399);
        String elapsed = Integer.toString(GameTimer.getElapsedTicks());
        assertNotEquals(elapsed, saved(dir).getProperty("timer.elapsedTicks"));
        g.tick(1); // the 600th tick since the load
        assertEquals(Integer.toString(GameTimer.getElapsedTicks()), saved(dir).getProperty("timer.elapsedTicks"));

        // Team entries are keyed by player UUID.
        String alex = g.player("Alex").getUUID().toString();
        // 650 ticks after the load is no autosave tick, so a match afterwards can only come from
        // the save on stop.
        g.runAll("tick 50", "stop");
        Properties onStop = saved(dir);
        assertEquals(Integer.toString(GameTimer.getElapsedTicks()), onStop.getProperty("timer.elapsedTicks"));
        assertEquals("red", onStop.getProperty("playerTeam." + alex));
    }

    @Test
    void restartRestoresTeamsPointsTimerMilestonesSchedulerAndSpawns(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("advance Alex minecraft:story/mine_stone task",
                "tp Bea 0 70 0 minecraft:the_nether", "tick 1", // First Nether milestone: blue +10
                "tp Bea 5000 64 0 minecraft:overworld",
                "advance Alex minecraft:story/follow_ender_eye goal",
                "tp Bea 300 64 300", "advance Bea minecraft:story/follow_ender_eye goal", // stronghold spawn 300 64 300
                "tick 300");
        // These values are read before stop, so the restart can be compared with them.
        int red = points("red");
        int blue = points("blue");
        int elapsed = GameTimer.getElapsedTicks();
        int schedulerTicks = ChallengeScheduler.getTicksRemaining();
        String phase = ChallengeScheduler.getPhaseName();
        g.run("stop");

        // Nobody rejoins a team, so the teams below can only come from the file.
        g = TestGame.start(dir, "Bea");
        assertEquals("red", g.player("Alex").getTeam().getName());
        assertEquals("blue", g.player("Bea").getTeam().getName());
        assertEquals(red, points("red"));
        assertEquals(blue, points("blue"));
        // Three advancements were granted: two to Alex and one to Bea.
        assertEquals(3, TeamData.getTeam("red").advancements + TeamData.getTeam("blue").advancements);
        assertTrue(GameTimer.isRunning());
        assertEquals(elapsed, GameTimer.getElapsedTicks());
        assertTrue(MilestoneManager.isCompleted(MilestoneType.FIRST_NETHER));
        assertFalse(MilestoneManager.isCompleted(MilestoneType.FIRST_END));
        assertTrue(ChallengeScheduler.isRunning());
        assertEquals(phase, ChallengeScheduler.getPhaseName());
        assertEquals(schedulerTicks, ChallengeScheduler.getTicksRemaining());

        // The restored started state still locks team choice.
        g.run("/jointeam green");
        assertPrinted("[chat Alex] The game has already started.");
        g.run("/setstrongholdspawn");
        assertPrinted("[vanilla] spawnpoint Alex 300 64 300");
        g.runAll("tp Alex 10 64 10", "tick 20"); // near the centre: back to the restored start spawn
        assertEquals(-4999.5, g.player("Alex").getX(), 0.01);
        g.tick(100);
        // 20 + 100 ticks since the restart added to the saved time show that the timer resumed
        // instead of resetting.
        assertEquals(elapsed + 120, GameTimer.getElapsedTicks());
    }

    @Test
    void loadSkipsBadValuesAndARunningChallengeResumesAsABreak(@TempDir Path dir) throws IOException {
        // The first start only learns the UUIDs. Stopping it lets the next start read the file
        // written below.
        Game g = TestGame.start(dir, "Bea");
        String alex = g.player("Alex").getUUID().toString();
        String bea = g.player("Bea").getUUID().toString();
        g.run("stop");

        Properties state = new Properties();
        state.setProperty("team.red.points", "lots");
        state.setProperty("team.blue.points", "7");
        state.setProperty("team.purple.points", "9");
        state.setProperty("playerTeam." + alex, "purple");
        state.setProperty("playerTeam." + bea, "BLUE");
        state.setProperty("playerTeam.not-a-uuid", "red");
        state.setProperty("timer.elapsedTicks", "-40");
        state.setProperty("timer.running", "true");
        state.setProperty("scheduler.running", "true");
        state.setProperty("scheduler.phase", "CHALLENGE");
        state.setProperty("scheduler.breakTicks", "400");
        state.setProperty("scheduler.phaseTicksLeft", "50");
        state.setProperty("milestone.first_end", "red");
        state.setProperty("startspawns.count", "1");
        state.setProperty("startspawns.0.uuid", "broken");
        state.setProperty("game.ended", "true");
        // Written after stop, so no save from the first game overwrites it.
        try (Writer writer = Files.newBufferedWriter(dir.resolve("btte_state.properties"))) {
            state.store(writer, null);
        }

        g = TestGame.start(dir, "Bea");
        // "lots" is not a number, so red keeps 0.
        assertEquals(0, points("red"));
        assertEquals(7, points("blue"));
        // No team is created for an unknown name like purple.
        assertNull(TeamData.getTeam("purple"));
        // Alex's entry names purple, so he stays teamless, while "BLUE" still matches blue.
        assertNull(g.player("Alex").getTeam());
        assertEquals("blue", g.player("Bea").getTeam().getName());
        // The negative time of -40 loads as 0.
        assertEquals(0, GameTimer.getElapsedTicks());
        assertTrue(MilestoneManager.isCompleted(MilestoneType.FIRST_END));
        assertEquals("BREAK", ChallengeScheduler.getPhaseName());
        // A saved CHALLENGE phase comes back as a break of breakTicks length, 400, not the 50
        // left. The broken spawn and UUID entries do not stop the load.
        assertEquals(400, ChallengeScheduler.getTicksRemaining());

        g.run("die Bea"); // the game had ended: no death points
        assertFalse(printed("died! All other teams get"));
        assertEquals(0, points("red"));
    }
}
