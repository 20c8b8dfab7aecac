/*
 * Checks what the client HUD draws at each stage of a game by ticking the game and reading the
 * draw calls printed by the hud command. hud clears the transcript and draws one frame, so an
 * assertion after it sees only that frame. tickUntil advances one tick at a time until a payload
 * line appears, so the tests follow the server's timing without fixing it in numbers. Countdown
 * checks then run set numbers of ticks, while the points counter is checked against wall-clock
 * time.
 */
package melbevel.battletotheend.client;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import melbevel.battletotheend.team.TeamData;
import standin.Game;
import standin.Transcript;

// C4: the HUD elements: team points, challenge progress, sabotage list, the challenge, world event and game start
// countdowns, the challenge title and the spy warning.
class HudTest {

    private static void hud(Game g) {
        Transcript.clear();
        g.run("hud");
    }

    // Ticks one at a time until the transcript shows the line (at most the given ticks).
    private static void tickUntil(Game g, String fragment, int maxTicks) {
        // Cleared first so that a line printed before the call cannot end the wait.
        Transcript.clear();
        // Stops on the tick that prints the fragment; if maxTicks pass without it, assertPrinted
        // fails the test.
        for (int i = 0; i < maxTicks && !printed(fragment); i++) {
            g.run("tick 1");
        }
        assertPrinted(fragment);
    }

    @Test
    void gameStartCountdownAndTeamPoints(@TempDir Path dir) throws InterruptedException {
        Game g = TestGame.start(dir, "Bea");
        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame");
        tickUntil(g, "GameStartCountdownPayload[seconds=4]", 200);
        hud(g);
        assertPrinted("battletotheend:textures/gui/dragonhuntrivals.png");
        assertPrinted("battletotheend:textures/gui/challenge_countdown/4.png");
        tickUntil(g, "GameStartCountdownPayload[seconds=1]", 100);
        // 25 ticks after the last countdown second the countdown is gone, and the points text
        // shows 0.
        g.run("tick 25");
        hud(g);
        assertFalse(printed("game_start_countdown"));
        assertPrinted("text 37,330 7x10 #FFFF55FF \"0\"");

        // A gain counts up over 850 ms with a "+5" beside it.
        g.runAll("advance Alex story/a challenge", "tick 20");
        hud(g);
        assertPrinted("\"+5\"");
        // The count-up runs on wall-clock time, so the test sleeps 900 ms, past the 850 ms
        // animation, before expecting the final 5.
        Thread.sleep(900);
        hud(g);
        assertPrinted("text 37,330 7x10 #FFFF55FF \"5\"");
    }

    @Test
    void challengeCountdownTitleAndProgress(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // Forcing most_xp fixes which challenge the countdown and the title announce.
        g.run("/debug btte forcenextchallenge most_xp");
        tickUntil(g, "ChallengeCountdownPayload[seconds=10]", 1200);
        hud(g);
        assertPrinted("battletotheend:textures/gui/challenge_countdown/challenge_in.png");
        assertPrinted("battletotheend:textures/gui/challenge_countdown/10.png");
        g.run("tick 25");
        hud(g);
        assertFalse(printed("challenge_countdown"));

        tickUntil(g, "ChallengeTitlePayload[textureKey=most_xp]", 200);
        hud(g);
        assertPrinted("battletotheend:textures/gui/challenge_textures/most_xp.png");
        // One tick after the title, the progress line reads 0 XP.
        g.run("tick 1");
        hud(g);
        assertPrinted("\"Most XP: 0 XP\"");
        // 60 ticks later the title texture is gone, while the progress line follows Alex's 30 XP.
        g.runAll("set Alex xp 30", "tick 60");
        hud(g);
        assertFalse(printed("challenge_textures"));
        assertPrinted("\"Most XP: 30 XP\"");
        assertPrinted("minecraft:experience_bottle");
    }

    @Test
    void sabotageListAndSpyWarning(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        TeamData.getTeam("blue").points = 50;
        // Blue spends from its 50 points on a shrink and a scout against Alex; after 20 ticks, one
        // second, the shrink shows 1:59 of its two minutes left.
        g.runAll("as Bea /shopbuy small Alex", "as Bea /shopbuy scout Alex", "tick 20");
        hud(g);
        assertPrinted("[hud] battletotheend:spy_warning");
        assertPrinted("minecraft:textures/item/ender_eye.png");
        assertPrinted("battletotheend:textures/gui/effects/shrink_icon.png");
        assertPrinted("\"Shrink\"");
        assertPrinted("\"1:59\"");

        // Scouting ends after 30 s and clears the warning; the sabotage counts down and then leaves the list.
        g.run("tick 600");
        hud(g);
        assertFalse(printed("spy_warning"));
        assertPrinted("\"1:29\"");
        // 1800 more ticks make 2420 in all, past the 2400 ticks of two minutes, so the sabotage
        // list is empty.
        g.run("tick 1800");
        hud(g);
        assertFalse(printed("sabotage_hud"));
    }

    @Test
    void worldEventCountdown(@TempDir Path dir) throws Exception {
        // Saving the roll before the start fixes the world event to storm.
        TestGame.saveWorldEventRoll(dir, "storm");
        Game g = TestGame.start(dir, "Bea");
        // World events are toggled on before /startgame so that an event countdown is scheduled.
        g.runAll("/debugdhr worldevents toggle", "/jointeam red", "as Bea /jointeam blue", "/startgame");
        tickUntil(g, "WorldEventCountdownPayload", 300);
        hud(g);
        assertPrinted("battletotheend:textures/gui/worldeventcountdowntextures/storm.png");
        assertPrinted("battletotheend:textures/gui/worldeventcountdowntextures/countdown_5.png");
        // 20 ticks are one second and move the countdown from 5 to 4; 105 more ticks end it.
        g.run("tick 20");
        hud(g);
        assertPrinted("worldeventcountdowntextures/countdown_4.png");
        g.run("tick 105");
        hud(g);
        assertFalse(printed("world_event_countdown"));
    }
}
