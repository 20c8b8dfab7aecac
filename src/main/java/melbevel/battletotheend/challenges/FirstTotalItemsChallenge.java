/*
 * A timed race that a team wins once its online members together carry at least 1000 items. Each
 * tick rebuilds per-team totals from stack counts and awards the first team at or above the
 * threshold, then stops. If no team qualifies, the countdown drops by one tick, and when it
 * reaches zero an end message is broadcast and the challenge stops.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;

import melbevel.battletotheend.team.TeamData;

public class FirstTotalItemsChallenge implements TimedTickChallenge {

    private static final int DEFAULT_MINUTES = 5;
    private static final int REQUIRED_TOTAL_ITEMS = 1000;
    private static final int POINTS = ChallengePoints.FIRST_TOTAL_ITEMS_POINTS;

    private boolean active;
    private int ticksRemaining;

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        active = true;
        // At 20 ticks per second, the default 5 minutes gives 5 × 60 × 20 = 6000 ticks.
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

        // Teams are checked before the countdown, so a team that qualifies on the last tick still
        // wins.
        if (checkTeams(server)) return;

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "Total Items Challenge ended! No team completed it.");
            stop();
        }
    }

    private boolean checkTeams(MinecraftServer server) {

        // The map is rebuilt each tick from online players only, so items carried by offline
        // members never count.
        Map<String, Integer> itemsByTeam = new HashMap<>();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            var mcTeam = player.getTeam();
            if (mcTeam == null) continue;

            // Each player's count is added under the team name: members carrying 600 and 450 give
            // 1050, which passes the 1000 threshold.
            itemsByTeam.merge(
                    mcTeam.getName(),
                    countItems(player),
                    Integer::sum
            );
        }

        // HashMap order is unspecified, so if two teams pass in the same tick the winner is
        // whichever comes first; the return means only one is ever awarded.
        for (var entry : itemsByTeam.entrySet()) {
            String teamName = entry.getKey();
            int totalItems = entry.getValue();

            if (totalItems < REQUIRED_TOTAL_ITEMS) {
                continue;
            }

            // Points are added only if TeamData knows the team, but the broadcast and sound happen
            // either way.
            TeamData team = TeamData.getTeam(teamName);
            if (team != null) {
                team.points += POINTS;
            }

            ChallengeMessageHelper.broadcastWonByTeam(
                    server,
                    "Total Items Challenge",
                    teamName,
                    totalItems + " items",
                    POINTS);
            ChallengeSoundHelper.playFirstChallengeResult(server, teamName);
            stop();
            return true;
        }

        return false;
    }

    // Stack sizes of every inventory slot (the inventory's slots include armor and offhand).
    private int countItems(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        int count = 0;
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            // Every item counts, so a full stack of 64 adds 64 whatever the item is.
            count += inventory.getItem(i).getCount();
        }
        return count;
    }
}
