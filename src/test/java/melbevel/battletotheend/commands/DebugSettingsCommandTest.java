/*
 * Checks /debugdhr: each setting change is answered in chat and sent to the client as exactly one
 * ConfigStatePayload, and out-of-range or malformed input is refused with no payload sent. The
 * settings are then shown to act on the game: the spread at start, the break length after a
 * challenge and the world's PvP flag. A third test runs the operator commands as a player who is
 * not an operator, then runs pause and resume through the operator and the console.
 */
package melbevel.battletotheend.commands;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.count;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.DebugSettings;
import melbevel.battletotheend.TestGame;
import melbevel.battletotheend.challenges.ChallengeScheduler;
import standin.Game;
import standin.Transcript;

// S26: /debugdhr, as the explanation screen sends it; each change reaches the client as ConfigStatePayload. The
// operator commands (S6 pause, S26 settings and debug) are refused to players who are not operators.
class DebugSettingsCommandTest {

    @Test
    void eachSettingChangesTheConfigStateShownToTheClient(@TempDir Path dir) {
        // start rather than running: no game is under way, yet every setting can still be changed.
        Game g = TestGame.start(dir);
        // Each toggle here turns a setting from its starting off state to on; assertConfig checks
        // the chat reply, the one payload and a fragment of it.
        assertConfig(g, "sabotageanyone toggle", "Sabotage anyone enabled.", "sabotageAnyone=1");
        assertConfig(g, "pvp toggle", "PvP enabled.", "pvp=1");
        assertConfig(g, "doubleachievementpoints toggle", "Double achievement points enabled.", "doubleAchievementPoints=1");
        assertConfig(g, "worldevents toggle", "World events enabled.", "worldEventsEnabled=1");
        assertConfig(g, "buffeveryone toggle", "Buff everyone enabled.", "buffEveryone=1");
        assertConfig(g, "deathpoints 0", "Death points set to 0.", "deathPoints=0");
        assertConfig(g, "secondsbetweenchallenges 3600", "Seconds between challenges set to 3600.", "secondsBetweenChallenges=3600");
        // Toggling PvP back off still sends doubleAchievementPoints=1, so each payload carries the
        // whole configuration, not only the change.
        assertConfig(g, "pvp toggle", "PvP disabled.", "pvp=0, doubleAchievementPoints=1");
        // The setting also reaches the world's own PvP flag, not just the client state.
        g.run("show world");
        assertPrinted("pvp=false");
    }

    @Test
    void outOfRangeValuesAreRefusedAndSettingsTakeEffect(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        // The bounds seen here: death points below 1000 and not negative, seconds between
        // challenges from 5 up to 3600 (3600 was accepted above); an unknown name and a missing
        // argument fail too.
        for (String bad : List.of("deathpoints 1000", "deathpoints -1", "secondsbetweenchallenges 4",
                "secondsbetweenchallenges 3601", "nope toggle", "pvp")) {
            Transcript.clear();
            g.run("/debugdhr " + bad);
            assertPrinted("[failure Alex] ");
            assertFalse(printed("ConfigStatePayload"), bad);
        }
        // None of the refused values took hold, so death points keep their starting 5.
        assertEquals(5, DebugSettings.getDeathPoints());

        g.runAll("/debugdhr spreadteamsonstart toggle", "/debugdhr secondsbetweenchallenges 90");
        // The reply says disabled, so this setting starts on.
        assertPrinted("[chat Alex] Spread teams on start disabled.");
        Transcript.clear();
        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 200");
        assertFalse(printed("spreadplayers"));

        // A one-minute challenge lasts 1200 ticks; the 1201st tick is the first of the 90 s break,
        // leaving 90 * 20 - 1 = 1799 ticks.
        g.runAll("/debugchallenge no_damage 1", "tick 1201");
        assertEquals("BREAK", ChallengeScheduler.getPhaseName());
        assertEquals(90 * 20 - 1, ChallengeScheduler.getTicksRemaining());
    }

    @Test
    void operatorCommandsAreRefusedToOtherPlayers(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        Transcript.clear();
        // Of these twelve commands nine are unknown to a player who is not an operator; /shopbuy,
        // /xpchallenge status and /challengescheduler status are open to everyone and answer
        // normally.
        g.runAll("as Bea /stopgame", "as Bea /resume game", "as Bea /debugdhr pvp toggle", "as Bea /debugchallenge no_damage",
                "as Bea /challengescheduler stop", "as Bea /challengescheduler time set 5", "as Bea /xpchallenge start 2",
                "as Bea /debug btte forcenextchallenge no_damage", "as Bea /challengeschedulerdebug setcurrent 0 5",
                "as Bea /shopbuy DEBUG_COINS", "as Bea /xpchallenge status", "as Bea /challengescheduler status");
        assertEquals(9, count("[failure Bea] Unknown or incomplete command"));
        assertPrinted("[failure Bea] Unknown item: DEBUG_COINS");
        // The unknown item gives the blue team nothing.
        assertEquals(0, TestGame.points("blue"));
        assertPrinted("[failure Bea] §cKeine XP Challenge läuft.");
        assertPrinted("[chat Bea] Challenge scheduler: running");
        assertFalse(printed("paused"));

        // The operator pauses and the console resumes, so /resumegame works without a player.
        g.runAll("/stopgame", "console /resumegame");
        assertPrinted("[broadcast] Dragon Hunt Rivals paused.");
        assertPrinted("[broadcast] Dragon Hunt Rivals resumed.");
    }

    /**
     * Runs one /debugdhr change and checks the chat reply, exactly one ConfigStatePayload and a
     * fragment of that payload's text.
     */
    private static void assertConfig(Game g, String args, String reply, String state) {
        Transcript.clear();
        g.run("/debugdhr " + args);
        assertPrinted("[chat Alex] " + reply);
        assertEquals(1, count("[to-client Alex] ConfigStatePayload"), args);
        assertPrinted(state);
    }
}
