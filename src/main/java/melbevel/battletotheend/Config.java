/*
 * Creates four coloured player teams (red, green, yellow, blue) on a level's scoreboard and links
 * each to a TeamData entry of the same name; running it again reuses existing teams and reapplies
 * their colours.
 */
package melbevel.battletotheend;

import net.minecraft.ChatFormatting;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

import melbevel.battletotheend.team.TeamData;

public class Config {
    static Scoreboard scoreboard;
    public static void register(){
    }
    public static void showTeamSelection(ServerLevel world){
        scoreboard = world.getScoreboard();
        BTTE.LOGGER.info("Team selection has been created");
        createTeamIfMissing(scoreboard, "red", ChatFormatting.RED);
        createTeamIfMissing(scoreboard, "green", ChatFormatting.GREEN);
        createTeamIfMissing(scoreboard, "yellow", ChatFormatting.YELLOW);
        createTeamIfMissing(scoreboard, "blue", ChatFormatting.BLUE);
    }

    /**
     * Idempotent per name; the final getTeam lookup expects the TeamData constructor to make the
     * new entry findable by name, otherwise it throws a NullPointerException.
     */
    private static void createTeamIfMissing(Scoreboard scoreboard, String name, ChatFormatting color) {
        if (TeamData.getTeam(name) == null) {
            new TeamData(name);
        }
        PlayerTeam team = scoreboard.getPlayerTeam(name);
        if (team == null) {
            team = scoreboard.addPlayerTeam(name);
        }
        team.setColor(color);
        TeamData.getTeam(name).team = team;
    }

}
