/*
 * Runs a timed team challenge that rewards horizontal distance traveled. Each tick, updateDistance
 * samples every online player's X/Z and dimension, compares the sample with the previous tick's,
 * and adds the step to the player's team total. The countdown then drops, and at zero finish ranks
 * teams by rounded distance, awards points, broadcasts the results and calls stop. lastPositions
 * and teamDistance are the shared state, and both start and stop clear them, so no run begins with
 * stale positions.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class MostDistanceTraveledChallenge implements TimedTickChallenge, ChallengeProgressProvider {

    private static final int DEFAULT_MINUTES = 4;

    private static final int FIRST_PLACE_POINTS = ChallengePoints.MOST_DISTANCE_FIRST_PLACE_POINTS;
    private static final int SECOND_PLACE_POINTS = ChallengePoints.MOST_DISTANCE_SECOND_PLACE_POINTS;
    private static final int THIRD_PLACE_POINTS = ChallengePoints.MOST_DISTANCE_THIRD_PLACE_POINTS;

    /**
     * Caps one tick's counted step; at 20 ticks per second this allows up to 400 blocks per second
     * before a move is skipped as a jump.
     */
    private static final double MAX_COUNTED_BLOCKS_PER_TICK = 20.0;

    private boolean active = false;
    private int ticksRemaining = 0;

    /**
     * Holds the last sample per player UUID; every online player's entry is replaced every update,
     * whether or not the step counts.
     */
    private final Map<UUID, LastPosition> lastPositions = new HashMap<>();
    private final Map<String, Double> teamDistance = new HashMap<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        active = true;
        // The default 4 minutes gives 4 * 60 * 20 = 4800 ticks.
        ticksRemaining = minutes * 60 * 20;
        lastPositions.clear();
        teamDistance.clear();

        for (TeamData team : TeamData.getAllTeams()) {
            if (team == null || team.name == null) {
                continue;
            }

            teamDistance.put(team.name, 0.0);
        }
    }

    @Override
    public void stop() {
        active = false;
        ticksRemaining = 0;
        lastPositions.clear();
        teamDistance.clear();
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
        // Sampling comes before the decrement, so the final tick's movement is recorded before
        // finish runs.
        updateDistance(server);

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    private void updateDistance(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID uuid = player.getUUID();
            ResourceKey<Level> dimension = player.level().dimension();

            // put stores the new sample and returns the old one in one step, so the baseline moves
            // forward even when the step is skipped below; after a teleport the next tick measures
            // from the arrival point.
            LastPosition previous = lastPositions.put(
                    uuid,
                    new LastPosition(player.getX(), player.getZ(), dimension)
            );

            // A player's first sample only sets the baseline.
            if (previous == null) {
                continue;
            }

            // A step that crosses dimensions is not counted, since coordinates from two dimensions
            // are not compared.
            if (previous.dimension() != dimension) {
                continue;
            }

            double dx = player.getX() - previous.x();
            double dz = player.getZ() - previous.z();
            // Straight-line distance on the horizontal plane with Y ignored; for example, dx 3 and
            // dz 4 give 5 blocks.
            double distance = Math.sqrt(dx * dx + dz * dz);

            if (distance <= 0.0) {
                continue;
            }

            // Larger jumps in a single tick (e.g. teleports) are not counted.
            if (distance > MAX_COUNTED_BLOCKS_PER_TICK) {
                continue;
            }

            Team mcTeam = player.getTeam();
            if (mcTeam == null) {
                continue;
            }

            // merge adds the step to the team total and creates an entry for any team start did
            // not seed.
            teamDistance.merge(mcTeam.getName(), distance, Double::sum);
        }
    }

    private void finish(MinecraftServer server) {
        // Takes one more sample before ranking.
        updateDistance(server);

        List<Map.Entry<String, Double>> sorted = teamDistance.entrySet()
                .stream()
                .sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                .toList();

        // The list is in descending order, so a top total of zero or less covers every team.
        if (sorted.isEmpty() || sorted.getFirst().getValue() <= 0.0) {
            ChallengeMessageHelper.broadcastEnded(server, "Distance Challenge ended! No team traveled any distance.");

            stop();
            return;
        }

        int teamCount = sorted.size();
        ChallengeMessageHelper.broadcastResultTitle(server, "Distance Challenge");

        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Double> entry = sorted.get(i);

            String teamName = entry.getKey();
            // Totals are rounded for display and ranking; a team with under half a block, such as
            // 0.4, rounds to 0 and is skipped.
            int blocks = (int) Math.round(entry.getValue());

            if (blocks <= 0) {
                continue;
            }

            // Places are compared on the same rounded values that the result line shows.
            int place = ChallengePlacements.getPlace(
                    sorted,
                    i,
                    e -> Math.round(e.getValue())
            );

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
                    blocks + " blocks",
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
        double distance = teamDistance.getOrDefault(teamName, 0.0);
        int roundedDistance = (int) Math.round(distance);

        return "Distance: " + roundedDistance + " blocks";
    }

    @Override
    public String getChallengeProgressIconKey(String teamName) {
        return "speed:no_popup";
    }

    private int getPointsForPlace(int place) {
        return switch (place) {
            case 1 -> FIRST_PLACE_POINTS;
            case 2 -> SECOND_PLACE_POINTS;
            case 3 -> THIRD_PLACE_POINTS;
            default -> 1;
        };
    }

    private String getPlacePrefix(int place) {
        // Unlike the block and kill challenges, this one puts no formatting codes in its place
        // prefixes.
        return "#" + place;
    }

    /**
     * One player's horizontal position and dimension from the previous sample.
     */
    private record LastPosition(double x, double z, ResourceKey<Level> dimension) {
    }
}
