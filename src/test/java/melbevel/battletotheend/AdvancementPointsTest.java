/*
 * Checks advancement scoring in the test game. Task, goal and challenge advancements give Alex's
 * red team 1 + 3 + 5 = 9 points and count 3 advancements, while a recipe advancement is neither
 * broadcast nor scored. After double points is toggled on, Bea's goal and task give blue 6 + 2 =
 * 8, and red stays at 9.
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

import melbevel.battletotheend.team.TeamData;
import standin.Game;

// S8: an advancement gives the player's team task 1, goal 3, challenge 5 points (doubled by the setting), broadcast;
// recipe advancements give nothing.
class AdvancementPointsTest {

    @Test
    void advancementsPayByTypeDoubledBySettingAndRecipesPayNothing(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        TeamData red = TeamData.getTeam("red");
        g.runAll("advance Alex minecraft:story/mine_stone task", "advance Alex minecraft:story/cure_zombie_villager goal",
                "advance Alex minecraft:adventure/kill_all_mobs challenge", "advance Alex minecraft:recipes/misc/bread task");
        assertPrinted("[broadcast] Alex [Mine Stone] +1 Point");
        assertPrinted("[broadcast] Alex [Cure Zombie Villager] +3 Points");
        assertPrinted("[broadcast] Alex [Kill All Mobs] +5 Points");
        // The bread advancement sits under recipes/, so it produces no broadcast, even though it
        // is tagged as a task.
        assertFalse(printed("[Bread]"));
        assertEquals(9, red.points);
        assertEquals(3, red.advancements);
        // Only the advancing player's team scores.
        assertEquals(0, points("blue"));

        g.runAll("/debugdhr doubleachievementpoints toggle", "advance Bea minecraft:adventure/sleep_in_bed goal",
                "advance Bea minecraft:story/mine_stone task");
        assertPrinted("[broadcast] Bea [Sleep In Bed] +6 Points");
        assertPrinted("[broadcast] Bea [Mine Stone] +2 Points");
        // 8 is the doubled goal (6) plus the doubled task (2).
        assertEquals(8, points("blue"));
        assertEquals(9, red.points);
    }
}
