/*
 * Runs a fresh game per test through TestGame.start and sends commands as Alex, or with an "as"
 * prefix as another player or the console. Each test then checks transcript fragments, scoreboard
 * teams and team points. The tests cover the team prompt and how it changes once everyone has a
 * team, joining and its refusals after /startgame, and how players without a team, or buffs aimed
 * outside the team, are turned away without spending points.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.ChatFormatting;
import net.minecraft.world.scores.Scoreboard;

import standin.Game;
import standin.Transcript;

// S3 /config, S4 /jointeam, and the team and target checks the shop and the game rules rest on.
class TeamSelectionTest {

    @Test
    void configShowsTheTeamButtonsAndTheFourTeamsExist(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        g.run("/config");
        // Nobody has a team yet, so /config offers the four team buttons and a waiting line.
        assertPrinted("[chat Alex] Choose your team: [red] [green] [blue] [yellow]");
        assertPrinted("[chat Alex] Waiting for all players to choose a team...");
        Scoreboard scoreboard = g.server().getScoreboard();
        assertEquals(ChatFormatting.RED, scoreboard.getPlayerTeam("red").getColor());
        assertEquals(ChatFormatting.GREEN, scoreboard.getPlayerTeam("green").getColor());
        assertEquals(ChatFormatting.YELLOW, scoreboard.getPlayerTeam("yellow").getColor());
        assertEquals(ChatFormatting.BLUE, scoreboard.getPlayerTeam("blue").getColor());

        // Once both players have a team, the same command shows the start button instead. The
        // clear makes sure the earlier prompt lines cannot satisfy the checks below.
        g.runAll("/jointeam red", "as Bea /jointeam blue");
        Transcript.clear();
        g.run("/config");
        assertPrinted("[chat Alex] [START]");
        assertFalse(printed("[chat Bea] Choose your team"));

        // A console sender is refused because the command needs a player.
        g.run("console /config");
        assertPrinted("[failure server] For players only");
    }

    @Test
    void joinTeamJoinsAndRefusesUnknownTeamsAndJoiningAfterTheStart(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        // The later join wins, and "RED" still finds the red team, so names are matched without
        // regard to case.
        g.runAll("/jointeam green", "/jointeam RED");
        assertPrinted("[title Alex] Joined red");
        assertEquals("red", g.player("Alex").getTeam().getName());
        // allPlayersReady=1 appears only once each joined player has a team, so it must be absent
        // while Bea has none.
        assertFalse(printed("allPlayersReady=1"));
        g.run("as Bea /jointeam blue");
        assertPrinted("allPlayersReady=1");

        g.run("as Bea /jointeam purple");
        assertPrinted("[chat Bea] Invalid team.");
        g.runAll("/startgame", "as Bea /jointeam red"); // refused during the countdown already
        assertPrinted("[chat Bea] The game has already started.");
        // After the 200-tick countdown, joining is still refused and neither player's team has
        // changed.
        g.runAll("tick 200", "/jointeam green");
        assertPrinted("[chat Alex] The game has already started.");
        assertEquals("blue", g.player("Bea").getTeam().getName());
        assertEquals("red", g.player("Alex").getTeam().getName());
    }

    @Test
    void teamAndTargetChecks(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea", "Cleo");
        // Alex has no team, so these four actions must print the no-team message and award
        // nothing, including the death points other teams would get.
        g.runAll("/dhr", "/shopbuy speed", "advance Alex minecraft:story/mine_stone task", "die Alex");
        assertPrinted("[chat Alex] You are not in a team.");
        assertFalse(printed("+1 Point"));
        assertFalse(printed("died! All other teams get"));
        assertEquals(0, points("blue"));

        g.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame");
        assertPrinted("[failure Alex] Not all players have selected a team yet."); // Cleo has none
        // Cleo fills the last gap, and the challenge advancement gives red the 5 points the
        // purchases below need.
        g.runAll("as Cleo /jointeam red", "/startgame", "tick 200",
                "advance Alex minecraft:adventure/kill_all_mobs challenge");
        assertEquals(5, points("red"));

        Transcript.clear();
        // A buff aimed at Bea, who is on another team, and a select of an unknown name both fail
        // without charging.
        g.runAll("/shopbuy speed Bea", "/shopselect Nobody");
        assertPrinted("[chat Alex] Buffs can only target your own team.");
        assertPrinted("[chat Alex] Player not found.");
        assertEquals(5, points("red"));

        g.run("/shopbuy speed Cleo"); // a teammate
        assertPrinted("Alex purchased Speed for Cleo.");
        // Speed cost all 5 points: 5 - 5 = 0.
        assertEquals(0, points("red"));
    }
}
