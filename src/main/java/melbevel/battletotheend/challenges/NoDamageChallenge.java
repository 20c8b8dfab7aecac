/*
 * Runs a timed endurance challenge: every team that avoids damage until time runs out scores
 * points. Teams enter participatingTeams from the online players on each tick and on each damage
 * report. An outside caller must call onPlayerDamaged, which moves a team into eliminatedTeams.
 * The challenge ends early once every team seen is out. Otherwise it ends at zero ticks, when
 * finish rewards the teams seen that were never eliminated.
 */
package melbevel.battletotheend.challenges;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class NoDamageChallenge implements TimedTickChallenge {
    private static final int DEFAULT_MINUTES = 5; // default duration
    private static final int POINTS = ChallengePoints.NO_DAMAGE_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    /**
     * Holds the teams seen since start and is never pruned, so a team whose players all log off
     * still counts and can still win.
     */
    private final Set<String> participatingTeams = new HashSet<>();
    private final Set<String> eliminatedTeams = new HashSet<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
        // At 20 ticks per second, 5 minutes becomes 6000 ticks.
        this.ticksRemaining = minutes * 60 * 20;
        this.participatingTeams.clear();
        this.eliminatedTeams.clear();
    }

    @Override
    public void stop() {
        this.active = false;
        this.ticksRemaining = 0;
        participatingTeams.clear();
        eliminatedTeams.clear();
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
        // Register the teams of all online players every tick.
        collectTeams(server);

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    public void onPlayerDamaged(ServerPlayer player) {
        if (!active) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        // Register current teams before marking this one as out.
        collectTeams(server);

        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            return;
        }

        String teamName = mcTeam.getName();
        // Set.add returns false for a team already out, so only the first member of a team to take
        // damage is announced.
        if (!eliminatedTeams.add(teamName)) {
            return;
        }

        ChallengeMessageHelper.broadcastTeamOut(
                server,
                "No Damage",
                teamName,
                player.getName().getString() + " took damage"
        );

        if (allTeamsEliminated()) {
            ChallengeMessageHelper.broadcastEnded(server, "No Damage Challenge ended! All teams are out.");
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

    private boolean allTeamsEliminated() {
        // The empty check stops the challenge ending early when no player with a team has been
        // seen. With teams A and B registered and both eliminated, this returns true.
        return !participatingTeams.isEmpty() && eliminatedTeams.containsAll(participatingTeams);
    }

    private void finish(MinecraftServer server) {
        // Example: participating {A, B, C} minus eliminated {B} leaves A and C, and each of them
        // gets POINTS if it has TeamData.
        Set<String> successfulTeams = new HashSet<>(participatingTeams);
        successfulTeams.removeAll(eliminatedTeams);

        // This is reached when every team seen was eliminated or no team was seen at all.
        if (successfulTeams.isEmpty()) {
            ChallengeMessageHelper.broadcastEnded(server, "No Damage Challenge ended! No team survived.");
            stop();
            return;
        }

        for (String teamName : successfulTeams) {
            TeamData team = TeamData.getTeam(teamName);
            if (team != null) {
                team.points += POINTS;
            }
        }

        ChallengeMessageHelper.broadcastCompletedByTeams(
                server,
                "No Damage",
                successfulTeams,
                POINTS
        );
        stop();
    }
}
