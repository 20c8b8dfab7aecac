/*
 * A timed challenge in which teams place in the order their members first reach a fall distance of
 * 80 blocks. Each tick first records every team with an online player, then checks each player's
 * current fall distance. A team's first qualifying fall appends it to finishedTeams, which fixes
 * its place and its points. The run stops once the number of places ChallengePlacements rewards
 * for the teams seen so far is filled, or when the countdown reaches zero. participatingTeams only
 * grows during a run, so any team that had a member online on any tick raises the place limit.
 */
package melbevel.battletotheend.challenges;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class FreeFallChallenge implements TimedTickChallenge {
    private static final int DEFAULT_MINUTES = 5;
    private static final double REQUIRED_FALL_DISTANCE = 80.0;

    private static final int FIRST_PLACE_POINTS = ChallengePoints.FREE_FALL_FIRST_PLACE_POINTS;
    private static final int SECOND_PLACE_POINTS = ChallengePoints.FREE_FALL_SECOND_PLACE_POINTS;
    private static final int THIRD_PLACE_POINTS = ChallengePoints.FREE_FALL_THIRD_PLACE_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    /**
     * Names of teams seen with a member online since start; its size decides how many places are
     * rewarded.
     */
    private final Set<String> participatingTeams = new HashSet<>();
    // Teams in the order they fell far enough; the index gives the place.
    private final List<String> finishedTeams = new ArrayList<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
        this.ticksRemaining = minutes * 60 * 20;
        // Both collections are cleared so a restart carries no teams or places over from the last
        // run.
        this.participatingTeams.clear();
        this.finishedTeams.clear();
    }

    @Override
    public void stop() {
        this.active = false;
        this.ticksRemaining = 0;
        this.participatingTeams.clear();
        this.finishedTeams.clear();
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
        // Teams are gathered before any player is checked, so the place limit already includes
        // this tick's teams.
        collectTeams(server);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            checkPlayer(server, player);

            // checkPlayer stops the challenge when the last rewarded place is filled; returning
            // here skips the countdown and any end broadcast after stop.
            if (!active) {
                return;
            }
        }

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            // If any team finished, each finish was already announced, so no end message is sent.
            if (finishedTeams.isEmpty()) {
                ChallengeMessageHelper.broadcastEnded(server, "Free Fall Challenge ended! No team completed it.");
            }
            stop();
        }
    }

    private void collectTeams(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Team mcTeam = player.getTeam();
            if (mcTeam != null) {
                participatingTeams.add(mcTeam.getName());
            }
        }
    }

    private void checkPlayer(MinecraftServer server, ServerPlayer player) {
        // The value is the distance of the fall in progress, so a player counts only on a tick
        // while still falling with at least 80 blocks behind them.
        if (player.fallDistance < REQUIRED_FALL_DISTANCE) {
            return;
        }

        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            return;
        }

        String teamName = mcTeam.getName();
        // One place per team: later qualifying falls by its teammates are ignored.
        if (finishedTeams.contains(teamName)) {
            return;
        }

        finishedTeams.add(teamName);
        // The list size after the add is the place, so the first team gets 1 and the second gets
        // 2.
        int place = finishedTeams.size();
        int points = getPointsForPlace(place);

        TeamData team = TeamData.getTeam(teamName);
        if (team != null) {
            team.points += points;
        }

        ChallengeMessageHelper.broadcastCompletedBy(
                server,
                "Free Fall Challenge",
                teamName,
                player.getName().getString(),
                "#" + place,
                points
        );

        if (place == 1) {
            ChallengeSoundHelper.playFirstPlace(server, teamName);
        }

        // Only as many places as ChallengePlacements rewards for the teams taking part.
        if (finishedTeams.size() >= ChallengePlacements.rewardedPlaceCount(participatingTeams.size())) {
            stop();
        }
    }

    private int getPointsForPlace(int place) {
        return switch (place) {
            case 1 -> FIRST_PLACE_POINTS;
            case 2 -> SECOND_PLACE_POINTS;
            case 3 -> THIRD_PLACE_POINTS;
            // Any place beyond third earns 1 point.
            default -> 1;
        };
    }
}
