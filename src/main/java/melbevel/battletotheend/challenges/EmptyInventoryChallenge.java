/*
 * Runs a timed race that the first player on a scoreboard team with nothing in any inventory or
 * equipment slot wins, scoring for their team and ending the challenge. start sets a tick
 * countdown. tick scans the online players, then counts down. A win or a timeout both call stop,
 * which leaves the challenge inactive with zero ticks.
 */
package melbevel.battletotheend.challenges;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class EmptyInventoryChallenge implements TimedTickChallenge {
    private static final int DEFAULT_MINUTES = 3;
    private static final int POINTS = ChallengePoints.EMPTY_INVENTORY_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
        // Minutes become server ticks at 20 per second, so the default 3 gives 3 * 60 * 20 = 3600.
        // A value of 0 ends the challenge on the first tick, because the decrement takes it to -1,
        // unless a player completes it first.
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
        // Players are checked in the player list's order and the first match wins. Returning here
        // skips the countdown, so a win and a timeout can never both fire in one tick.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (checkPlayer(server, player)) {
                return;
            }
        }

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "Empty Inventory Challenge ended! No team completed it.");
            stop();
        }
    }

    private boolean checkPlayer(MinecraftServer server, ServerPlayer player) {
        if (!hasEmptyInventory(player)) {
            return false;
        }
        // An empty-handed player without a scoreboard team doesn't count, and the scan moves on to
        // the next player.
        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            return false;
        }

        TeamData team = TeamData.getTeam(mcTeam.getName());
        // Without a TeamData entry no points are added, but the win is still announced and the
        // challenge still stops.
        if (team != null) {
            team.points += POINTS;
        }

        ChallengeMessageHelper.broadcastCompletedBy(
                server,
                "Empty Inventory Challenge",
                mcTeam.getName(),
                player.getName().getString(),
                null,
                POINTS
        );
        ChallengeSoundHelper.playFirstChallengeResult(server, mcTeam.getName());
        stop();
        return true;
    }

    // Every inventory slot and every equipment slot (armor and offhand included) must be empty.
    private boolean hasEmptyInventory(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (!inventory.getItem(i).isEmpty()) {
                return false;
            }
        }

        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!player.getItemBySlot(slot).isEmpty()) {
                return false;
            }
        }

        return true;
    }
}
