/*
 * Gives points to the team of the first player whose damageable item breaks while the challenge is
 * active. A countdown ends the challenge with no winner once time runs out. Unlike the polling
 * challenges, tick only counts down, and a win arrives through onItemBroken. Both paths end with
 * stop.
 */
package melbevel.battletotheend.challenges;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class FirstItemBreakChallenge implements TimedTickChallenge {
    private static final int DEFAULT_MINUTES = 5;
    private static final int POINTS = ChallengePoints.FIRST_ITEM_BREAK_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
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
        // Without this guard, ticks after stop would take ticksRemaining from 0 to -1 and
        // broadcast the end message again.
        if (!active) {
            return;
        }

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "Item Break Challenge ended! No team broke an item.");
            stop();
        }
    }

    public void onItemBroken(ServerPlayer player, ItemStack stack) {
        // After stop has run, later breaks are ignored, so each run scores for at most one team.
        if (!active) {
            return;
        }

        // Empty stacks and items that can't take damage are ignored, so only breaks of items with
        // durability count.
        if (stack.isEmpty() || !stack.isDamageableItem()) {
            return;
        }

        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            return;
        }

        String teamName = mcTeam.getName();

        TeamData team = TeamData.getTeam(teamName);
        if (team != null) {
            team.points += POINTS;
        }

        // The server comes from the player's level because this path, unlike tick, gets no server
        // argument.
        MinecraftServer server = player.level().getServer();

        ChallengeMessageHelper.broadcastCompletedBy(
                server,
                "Item Break Challenge",
                teamName,
                player.getName().getString(),
                null,
                POINTS
        );
        ChallengeSoundHelper.playFirstChallengeResult(server, teamName);

        stop();
    }
}
