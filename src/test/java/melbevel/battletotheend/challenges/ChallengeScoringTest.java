/*
 * Runs each scoring style of the challenges, started directly with /debugchallenge, and checks the
 * result lines and team points. Ranked challenges give 15 for first place and 10 for second, and
 * ties share a place. Survival challenges drop a team at its first failure and pay the teams left.
 * Finish-first challenges pay 15 to the first team to complete the whole task. doTask plays the
 * Simon Says tasks read from Alex's chat, and that test loops tick by tick until the challenge
 * goes inactive.
 */
package melbevel.battletotheend.challenges;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.count;
import static melbevel.battletotheend.TestGame.points;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.TestGame;
import standin.Game;

// S24: the existing challenges, grouped by how they score: ranked places, teams dropping out, first team to finish.
class ChallengeScoringTest {

    @Test
    void rankedChallengesCountOnlyTheirOwnScoreAndShareTies(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // XP gained during the challenge, not XP held before it
        g.runAll("set Alex xp 100", "/debugchallenge most_xp 1", "tick 1", "set Alex xp 110", "set Bea xp 20", "tick 1200");
        assertPrinted("[chat Alex] #1 blue - +20 XP (+15 points)");
        assertPrinted("[chat Alex] #2 red - +10 XP (+10 points)");

        // any mob counts, the kills of each team's players add up
        g.runAll("/debugchallenge most_mob_kills 1", "kill Alex zombie", "kill Alex cow", "kill Bea skeleton", "tick 1200");
        assertPrinted("[chat Alex] #1 red - 2 mob kills (+15 points)");
        assertPrinted("[chat Alex] #2 blue - 1 mob kills (+10 points)");

        // one craft of 4 sticks beats three single crafts
        g.runAll("/debugchallenge most_items_crafted 1", "craft Alex stick 4", "craft Bea crafting_table 1",
                "craft Bea crafting_table 1", "craft Bea crafting_table 1", "tick 1200");
        assertPrinted("[chat Alex] #1 red - 4 items (+15 points)");
        assertPrinted("[chat Alex] #2 blue - 3 items (+10 points)");

        // a tie shares the place and its points
        g.runAll("/debugchallenge most_biomes 1", "tick 1200");
        assertPrinted("[chat Alex] #1 red - 1 biomes (+15 points)");
        assertPrinted("[chat Alex] #1 blue - 1 biomes (+15 points)");
        // Red gets 10 for XP, 15 for kills, 15 for crafts and 15 for the tie, which makes 55. Blue
        // gets 15, 10, 10 and 15, which makes 50.
        assertEquals(10 + 15 + 15 + 15, points("red"));
        assertEquals(15 + 10 + 10 + 15, points("blue"));
    }

    @Test
    void survivalChallengesDropTheTeamThatFails(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // Bea's damage drops blue, so only red is paid.
        g.runAll("/debugchallenge no_damage 1", "hurt Bea generic 2", "tick 1200");
        assertPrinted("[chat Alex] No Damage: Team blue is out! (Bea took damage)");
        assertPrinted("[chat Alex] No Damage completed by: red +15 points");
        // Both teams fail, so nobody is paid and the challenge stops.
        g.runAll("/debugchallenge no_damage 1", "hurt Bea generic 2", "hurt Alex generic 2");
        assertPrinted("[chat Alex] No Damage Challenge ended! All teams are out.");
        assertFalse(ChallengeManager.get(NoDamageChallenge.class).isActive());

        // heights lock after 10 s; moving 0.2 up is allowed, 1 block is not
        g.runAll("/debugchallenge height_lock 1", "tick 201", "tp Bea ~ ~0.2 ~", "tick 1");
        assertFalse(printed("Team blue is out! (Bea left their Y-level)"));
        g.runAll("tp Bea ~ ~1 ~", "tick 1200");
        assertPrinted("[chat Alex] Height Lock: Team blue is out! (Bea left their Y-level)");
        assertPrinted("[chat Alex] Height Lock completed by: red +15 points");
        // Red wins both survival runs, 15 + 15 = 30, and blue wins neither.
        assertEquals(30, points("red"));
        assertEquals(0, points("blue"));
    }

    @Test
    void heightLockShowsItsCountdownAndStartsOnceATeamPlayerIsThere(@TempDir Path dir) {
        Game g = TestGame.start(dir);
        // With no player in a team, the countdown reaches 1s but the challenge does not start.
        g.runAll("/debugchallenge height_lock 1", "tick 240");
        assertPrinted("[title Alex] Height Lock");
        assertPrinted("[title Alex] (subtitle) Starts in 1s");
        assertEquals(0, count("Height Lock Challenge started!"));
        g.runAll("/jointeam red", "tick 20");
        // Joining lets the challenge start within 20 ticks, and only once.
        assertEquals(1, count("Height Lock Challenge started!"));
    }

    @Test
    void firstTeamToFinishTheWholeTaskWins(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        // every stone tool by one team; a teammate's duplicate or another team's tool does not help
        g.runAll("/debugchallenge stone_tools 1", "craft Alex stone_sword 1", "craft Alex stone_sword 1",
                "craft Alex stone_axe 1", "craft Alex stone_pickaxe 1", "craft Alex stone_shovel 1", "craft Alex stone_spear 1",
                "craft Bea stone_hoe 1");
        // Red still lacks the hoe, and Bea's hoe belongs to blue, so nobody is paid yet.
        assertEquals(0, points("red") + points("blue"));
        g.run("craft Alex stone_hoe 1");
        // Sword, axe, pickaxe, shovel, spear and hoe make six distinct tools, and the second sword
        // did not count.
        assertPrinted("[chat Bea] Stone Tools Challenge completed by red through Alex (6/6 tools) +15 points");

        // air runs out only with the eyes under water
        g.runAll("/debugchallenge no_air 1", "place Bea water", "tick 100");
        // Water at Bea's position does not yet cover her eyes, so no air is used up.
        assertEquals(0, points("blue"));
        // Moving down to y 63 puts her eyes under water, and 301 more ticks drain her air.
        g.runAll("tp Bea ~ 63 ~1", "tick 301");
        assertPrinted("[chat Alex] No Air Challenge completed by blue through Bea +15 points");

        // Food has to reach 0 before the challenge completes.
        g.runAll("/debugchallenge no_hunger 1", "set Alex food 1", "tick 1", "set Alex food 0", "tick 1");
        assertPrinted("[chat Alex] No Hunger Challenge completed by red through Alex +15 points");

        // exactly 10 hearts for the team (within 0.4 health)
        g.runAll("set Alex food 17", "set Bea food 17", "set Alex health 15", "set Bea health 19",
                "/debugchallenge team_total_hearts 1", "tick 1");
        g.runAll("set Bea health 19.8", "tick 1");
        // 19.8 health is 9.9 hearts, within 0.4 health of 20, so blue wins.
        assertPrinted("[chat Alex] Team Hearts Challenge won by blue (9.9 total hearts) +15 points");
        // Each team has won two finish-first challenges: 15 + 15 = 30.
        assertEquals(30, points("red"));
        assertEquals(30, points("blue"));
    }

    /**
     * Captures both operands and the operator of a math task.
     */
    private static final Pattern MATH = Pattern.compile("Write the solution to (\\d+) ([+-]) (\\d+)");

    // Alex does each task through the console as a player would; Bea does nothing.
    private static void doTask(Game g, String task) {
        // Resets the sneak, ground, pitch, yaw, drop and key state before each task, so the
        // previous task's action cannot satisfy the new one.
        g.runAll("set Alex sneak false", "set Alex ground true", "set Alex pitch 0", "set Alex yaw 0", "hold drop off",
                "keypress 256", "tick 1");
        Matcher math = MATH.matcher(task);
        String action = switch (task) {
            case "Jump" -> "set Alex ground false";
            case "Sneak" -> "set Alex sneak true";
            case "Open inventory" -> "key key.inventory";
            case "Drop an item" -> "hold drop on";
            case "Break a block" -> "break Alex stone";
            case "Place a block" -> "place Alex stone";
            case "Move" -> "tp Alex ~2 ~ ~";
            case "Look north" -> "set Alex yaw 180";
            case "Look down" -> "set Alex pitch 90";
            case "Look up" -> "set Alex pitch -90";
            // A math task is answered with its result, for example "7 - 3" gives "say Alex 4". Any
            // other task has "Write", optional quotes and "in chat" stripped, and the rest is
            // said.
            default -> math.find()
                    ? "say Alex " + (Integer.parseInt(math.group(1)) + (math.group(2).equals("+") ? 1 : -1) * Integer.parseInt(math.group(3)))
                    : "say Alex " + task.replaceAll("^Write \"?|\"? in chat$", "");
        };
        if (task.equals("Jump")) {
            g.run("tp Alex ~ ~0.5 ~"); // a jump leaves the ground and rises
        }
        g.runAll(action, "tick 1", "break Alex stone");
    }

    @Test
    void simonSaysOutsTheTeamThatMissesATask(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        g.runAll("give Alex dirt 64", "/debugchallenge simon_says 1");
        TickChallenge simon = ChallengeManager.get(SimonSaysChallenge.class);
        int done = 0;
        // The loop stops when the challenge ends, or at 2000 ticks at most so a stuck challenge
        // cannot hang the test.
        for (int i = 0; i < 2000 && simon.isActive(); i++) {
            List<String> tasks = TestGame.lines().stream()
                    .filter(line -> line.startsWith("[chat Alex] Simon Says: ") && line.endsWith("s)")).toList();
            // A longer list of task lines means a new task appeared. Only the newest one is
            // played, with the prefix and the "(Ns)" suffix removed.
            if (tasks.size() > done) {
                done = tasks.size();
                doTask(g, tasks.getLast().replaceAll("^\\[chat Alex] Simon Says: | \\(\\d+s\\)$", ""));
            }
            g.tick(1);
        }
        // Bea never acts, so blue misses the first task while red, through Alex, survives to the
        // end.
        assertPrinted("[chat Alex] Simon Says: Team blue is out!");
        assertFalse(printed("Team red is out!"), () -> String.join("\n", TestGame.lines()));
        assertPrinted("[chat Bea] Simon Says completed by: red +15 points");
        assertEquals(15, points("red"));
    }
}
