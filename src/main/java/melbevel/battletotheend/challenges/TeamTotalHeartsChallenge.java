/*
 * Runs a timed challenge that a team wins when the combined health of its living members comes
 * close to 20 health points, which is 10 hearts. Each tick first rebuilds the per-team health
 * totals. The first qualifying team gets points and a broadcast, and the challenge stops. If no
 * team qualifies, the countdown runs until a timeout message ends it.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.team.TeamData;

public class TeamTotalHeartsChallenge implements TimedTickChallenge {

    private static final int DEFAULT_MINUTES = 5;
    /**
     * Measured in health points, at two per heart.
     */
    private static final float REQUIRED_TOTAL_HEALTH = 20.0F;
    private static final int POINTS = ChallengePoints.TEAM_TOTAL_HEARTS_POINTS;

    private boolean active;
    private int ticksRemaining;

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        active = true;
        ticksRemaining = minutes * 60 * 20;
    }

    @Override
    public void stop() {
        active = false;
        ticksRemaining = 0;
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

        // The win check runs before the decrement, so a winning tick uses up no time.
        if (checkTeams(server)) return;

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "Team Hearts Challenge ended! No team reached exactly 10 total hearts.");
            stop();
        }
    }

    private boolean checkTeams(MinecraftServer server) {

        // The totals are rebuilt on every call, and dead players and players without a team add
        // nothing.
        Map<String, Float> healthByTeam = new HashMap<>();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!player.isAlive()) continue;

            var mcTeam = player.getTeam();
            if (mcTeam == null) continue;

            healthByTeam.merge(
                    mcTeam.getName(),
                    player.getHealth(),
                    Float::sum
            );
        }

        // The map is a HashMap, so if several teams qualify on the same tick the code does not fix
        // which one wins, and only one is rewarded because of the return.
        for (var entry : healthByTeam.entrySet()) {
            String teamName = entry.getKey();
            float totalHealth = entry.getValue();

            // Allow a small tolerance around the required total health
            if (Math.abs(totalHealth - REQUIRED_TOTAL_HEALTH) > 0.4F) {
                continue;
            }

            TeamData team = TeamData.getTeam(teamName);
            if (team != null) {
                team.points += POINTS;
            }

            ChallengeMessageHelper.broadcastWonByTeam(
                    server,
                    "Team Hearts Challenge",
                    teamName,
                    formatHearts(totalHealth) + " total hearts",
                    POINTS);
            stop();
            return true;
        }

        return false;
    }

    /**
     * A total of 20 gives 10 hearts and prints "10", while 19.7 gives 9.85 and prints "9.85".
     */
    private String formatHearts(float health) {
        float hearts = health / 2.0F;
        if (hearts == (int) hearts) {
            return String.valueOf((int) hearts);
        }
        return String.valueOf(hearts);
    }
}
