/*
 * Tracks, for each scoreboard team, the most living mobs that any one member had within four
 * blocks at the same moment during a timed round. Teams are then ranked by that record. Each tick
 * checks every online player and keeps a team's record only when a new count beats it. Every tenth
 * tick it also draws a particle ring of the same radius around each player. When the timer runs
 * out, finish sorts the records, pays placement points and calls stop; the progress methods read
 * the same per-team records.
 */
package melbevel.battletotheend.challenges;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class MobCircleChallenge implements TimedTickChallenge, ChallengeProgressProvider {
    private static final int DEFAULT_MINUTES = 5;
    /**
     * Radius in blocks for both the mob count and the drawn ring.
     */
    public static final double RADIUS = 4.0;

    /**
     * 56 points on a ring of radius 4 sit about 2π × 4 / 56 ≈ 0.45 blocks apart.
     */
    private static final int CIRCLE_PARTICLE_POINTS = 56;
    private static final int CIRCLE_PARTICLE_INTERVAL_TICKS = 10;

    private static final int FIRST_POINTS = ChallengePoints.MOB_CIRCLE_FIRST_PLACE_POINTS;
    private static final int SECOND_POINTS = ChallengePoints.MOB_CIRCLE_SECOND_PLACE_POINTS;
    private static final int THIRD_POINTS = ChallengePoints.MOB_CIRCLE_THIRD_PLACE_POINTS;

    private boolean active;
    private int ticksRemaining;

    /**
     * A team gets an entry only after its first count above zero.
     */
    private final Map<String, Integer> bestMobCountsByTeam = new HashMap<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        active = true;
        ticksRemaining = minutes * 60 * 20;
        bestMobCountsByTeam.clear();
    }

    @Override
    public void stop() {
        active = false;
        ticksRemaining = 0;
        bestMobCountsByTeam.clear();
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
        // Keyed to the countdown, so from start(5) at 6000 ticks a ring is drawn on the first tick
        // and then every 10 ticks.
        boolean shouldDrawCircle = ticksRemaining % CIRCLE_PARTICLE_INTERVAL_TICKS == 0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            checkPlayer(server, player);

            if (shouldDrawCircle) {
                drawMobCheckCircle(player);
            }
        }

        // The decrement follows the checks, so the last tick still counts toward records before
        // finish.
        ticksRemaining--;

        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    private void checkPlayer(MinecraftServer server, ServerPlayer player) {
        Team mcTeam = player.getTeam();
        if (mcTeam == null) return;

        String teamName = mcTeam.getName();

        int mobsInCircle = countMobsInCircle(player);
        int currentRecord = bestMobCountsByTeam.getOrDefault(teamName, 0);

        // Records only rise: a member's count replaces the team value only when higher, so 7 then
        // 3 leaves 7, and teammates' counts are not added together.
        if (mobsInCircle <= currentRecord) return;

        bestMobCountsByTeam.put(teamName, mobsInCircle);
    }

    private int countMobsInCircle(ServerPlayer player) {
        // The inflated bounding box limits the search; the predicate then keeps living mobs whose
        // straight-line distance from the player is at most 4, so a mob in a box corner is
        // dropped.
        List<Mob> mobs = player.level().getEntitiesOfClass(
                Mob.class,
                player.getBoundingBox().inflate(RADIUS),
                mob -> mob.isAlive() && mob.distanceTo(player) <= RADIUS
        );

        return mobs.size();
    }

    private void drawMobCheckCircle(ServerPlayer player) {
        // Particles can only be sent from a server-side level.
        if (!(player.level() instanceof ServerLevel level)) return;

        double centerX = player.getX();
        // Raised 0.12 above the player's feet so the ring shows just above the ground.
        double centerY = player.getY() + 0.12;
        double centerZ = player.getZ();

        for (int i = 0; i < CIRCLE_PARTICLE_POINTS; i++) {
            // Point i sits at i / 56 of a full turn, so point 14 is a quarter turn along.
            double angle = Math.PI * 2.0 * i / CIRCLE_PARTICLE_POINTS;
            double x = centerX + Math.cos(angle) * RADIUS;
            double z = centerZ + Math.sin(angle) * RADIUS;

            // One particle per point with zero spread and speed, so each stays where it is placed.
            level.sendParticles(
                    ParticleTypes.END_ROD,
                    x,
                    centerY,
                    z,
                    1,
                    0.0,
                    0.0,
                    0.0,
                    0.0
            );
        }
    }

    private void finish(MinecraftServer server) {
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(bestMobCountsByTeam.entrySet());
        sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());

        // Entries exist only for counts above zero, so an empty map is how a round with no scores
        // shows up here.
        if (sorted.isEmpty() || sorted.getFirst().getValue() <= 0) {
            ChallengeMessageHelper.broadcastEnded(
                    server,
                    "Mob Circle Challenge ended! No team gathered mobs in the circle."
            );
            stop();
            return;
        }

        // Only teams that gathered at least one mob are counted.
        int teamCount = sorted.size();

        ChallengeMessageHelper.broadcastResultTitle(server, "Mob Circle Challenge");

        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Integer> entry = sorted.get(i);
            String teamName = entry.getKey();
            int mobs = entry.getValue();
            if (mobs <= 0) continue;

            int place = ChallengePlacements.getPlace(sorted, i);
            if (!ChallengePlacements.shouldRewardPlace(place, teamCount)) {
                // Stops at the first place that is not rewarded, so no later entries are
                // announced.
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
                    mobs + " mobs at once",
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
        return "Mob Circle: " + bestMobCountsByTeam.getOrDefault(teamName, 0);
    }

    @Override
    public String getChallengeProgressIconKey(String teamName) {
        // Every team shows the same icon.
        return "spawner";
    }

    private int getPointsForPlace(int place) {
        return switch (place) {
            case 1 -> FIRST_POINTS;
            case 2 -> SECOND_POINTS;
            case 3 -> THIRD_POINTS;
            // Places past third get one point.
            default -> 1;
        };
    }

    private String getPlacePrefix(int place) {
        return switch (place) {
            case 1 -> "§6#1";
            case 2 -> "§7#2";
            case 3 -> "§c#3";
            default -> "§8#" + place;
        };
    }
}
