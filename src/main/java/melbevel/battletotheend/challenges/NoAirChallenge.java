/*
 * Runs a timed race: the first team to have a member's air supply reach zero scores points. A
 * caller starts it with a duration and then calls tick once per server tick. Each tick scans the
 * online players. A hit awards the points, announces the team and stops the challenge. Otherwise
 * the countdown drops by one, and at zero the challenge ends with a no-winner message.
 */
package melbevel.battletotheend.challenges;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class NoAirChallenge implements TimedTickChallenge {
    private static final int DEFAULT_MINUTES = 5; // default duration
    private static final int POINTS = ChallengePoints.NO_AIR_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
        // Converts minutes to ticks at 20 ticks per second, so the default 5 minutes gives 6000. A
        // value of zero or below ends the challenge on the first tick.
        this.ticksRemaining = minutes * 60 * 20;
    }

    @Override
    public void stop() {
        this.active = false;
        this.ticksRemaining = 0;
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
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Returning here skips the countdown, because checkPlayer has already stopped the
            // challenge after a winner was found.
            if (checkPlayer(server, player)) {
                return;
            }
        }

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "No Air Challenge ended! No team reached 0 air.");
            stop();
        }
    }

    private boolean checkPlayer(MinecraftServer server, ServerPlayer player) {
        if (player.getAirSupply() > 0) {
            return false;
        }
        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            return false;
        }

        TeamData team = TeamData.getTeam(mcTeam.getName());
        // Without TeamData the team still gets the announcement but no points.
        if (team != null) {
            team.points += POINTS;
        }

        ChallengeMessageHelper.broadcastCompletedBy(
                server,
                "No Air Challenge",
                mcTeam.getName(),
                player.getName().getString(),
                null,
                POINTS
        );
        ChallengeSoundHelper.playFirstChallengeResult(server, mcTeam.getName());
        stop();
        return true;
    }
}
