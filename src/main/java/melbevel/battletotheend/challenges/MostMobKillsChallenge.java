/*
 * Runs a timed team challenge that rewards killing the most mobs. start sets a counter for each
 * named team to zero and arms a countdown. onMobKilled adds one kill to the killer's team and
 * shows a popup, and tick counts down to finish. finish ranks teams by kills, adds points to
 * TeamData, broadcasts the results and calls stop, which clears the counters. teamKills is the
 * only shared state and also feeds the live progress text.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class MostMobKillsChallenge implements TimedTickChallenge, ChallengeProgressProvider {

    private static final int FIRST_PLACE_POINTS = ChallengePoints.MOST_MOB_KILLS_FIRST_PLACE_POINTS;
    private static final int SECOND_PLACE_POINTS = ChallengePoints.MOST_MOB_KILLS_SECOND_PLACE_POINTS;
    private static final int THIRD_PLACE_POINTS = ChallengePoints.MOST_MOB_KILLS_THIRD_PLACE_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    /**
     * Maps team name to kill count; a team that start did not seed is added on its first kill.
     */
    private final Map<String, Integer> teamKills = new HashMap<>();

    @Override
    public void start() {
        // The default length is 5 minutes, or 5 * 60 * 20 = 6000 ticks.
        start(5);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
        this.ticksRemaining = minutes * 60 * 20;
        this.teamKills.clear();

        for (TeamData team : TeamData.getAllTeams()) {
            if (team == null || team.name == null) {
                continue;
            }

            teamKills.put(team.name, 0);
        }
    }

    @Override
    public void stop() {
        this.active = false;
        this.ticksRemaining = 0;
        this.teamKills.clear();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getTicksRemaining() {
        return ticksRemaining;
    }

    @Override
    public void tick(MinecraftServer server) {
        // The decrement comes before the check, so a start of 0 minutes finishes on the first
        // tick, at -1.
        ticksRemaining--;

        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    public void onMobKilled(ServerPlayer killer, LivingEntity killedEntity) {
        if (!active) {
            return;
        }

        // Only Mob instances count; other living entities, such as players, add nothing.
        if (!(killedEntity instanceof Mob)) {
            return;
        }

        // A kill by a player with no scoreboard team is not counted.
        Team mcTeam = killer.getTeam();
        if (mcTeam == null) {
            return;
        }

        teamKills.merge(mcTeam.getName(), 1, Integer::sum);

        // The popup goes to the killer's team at the killed entity, once per counted kill.
        ChallengeWorldPopupSender.sendToTeam(killer, killedEntity, 1, "sword");
    }

    private void finish(MinecraftServer server) {
        List<Map.Entry<String, Integer>> sorted = teamKills.entrySet()
                .stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .toList();

        // The list is in descending order, so a top count of 0 means no team killed a mob.
        if (sorted.isEmpty() || sorted.getFirst().getValue() <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "Mob Kill Challenge ended! No team killed mobs.");

            stop();
            return;
        }

        int teamCount = sorted.size();
        ChallengeMessageHelper.broadcastResultTitle(server, "Mob Kill Challenge");

        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Integer> entry = sorted.get(i);

            String teamName = entry.getKey();
            int kills = entry.getValue();

            // Teams with zero kills earn nothing and get no placement line.
            if (kills <= 0) {
                continue;
            }

            int place = ChallengePlacements.getPlace(sorted, i);

            // break ends payouts for every remaining, lower-ranked team at the first place the
            // helper rejects.
            if (!ChallengePlacements.shouldRewardPlace(place, teamCount)) {
                break;
            }

            int points = getPointsForPlace(place);

            TeamData team = TeamData.getTeam(teamName);
            if (team != null) {
                team.points += points;
            }

            ChallengeMessageHelper.broadcastPlacementLine(
                    server,
                    getPlacePrefix(place),
                    teamName,
                    kills + " mob kills",
                    points
            );

            if (place == 1) {
                ChallengeSoundHelper.playFirstPlace(server, teamName);
            }
        }

        stop();
    }

    @Override
    public String getChallengeProgressText(String teamName) {
        int kills = teamKills.getOrDefault(teamName, 0);

        return "Mob Kills: " + kills;
    }

    @Override
    public String getChallengeProgressIconKey(String teamName) {
        return "sword";
    }

    private int getPointsForPlace(int place) {
        return switch (place) {
            case 1 -> FIRST_PLACE_POINTS;
            case 2 -> SECOND_PLACE_POINTS;
            case 3 -> THIRD_PLACE_POINTS;
            // Places past third earn 1 point when shouldRewardPlace lets them through.
            default -> 1;
        };
    }

    private String getPlacePrefix(int place) {
        return switch (place) {
            // Formatting-code prefixes give each of the top three places its own style; every
            // later place shares one style.
            case 1 -> "§6#1";
            case 2 -> "§7#2";
            case 3 -> "§c#3";
            default -> "§8#" + place;
        };
    }
}
