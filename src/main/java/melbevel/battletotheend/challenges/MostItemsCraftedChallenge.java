/*
 * Runs a timed team challenge that rewards crafting the most items. start sets each named team to
 * zero and arms a countdown. onItemCrafted adds each crafted stack's size to the crafter's team
 * total, and tick counts down to finish. finish ranks teams by total, awards points to TeamData,
 * broadcasts the results and calls stop, which clears the totals. craftedItemsByTeam is the only
 * shared state and also feeds the live progress text.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class MostItemsCraftedChallenge implements TimedTickChallenge, ChallengeProgressProvider {

    private static final int DEFAULT_MINUTES = 2;

    private static final int FIRST_PLACE_POINTS = ChallengePoints.MOST_ITEMS_CRAFTED_FIRST_PLACE_POINTS;
    private static final int SECOND_PLACE_POINTS = ChallengePoints.MOST_ITEMS_CRAFTED_SECOND_PLACE_POINTS;
    private static final int THIRD_PLACE_POINTS = ChallengePoints.MOST_ITEMS_CRAFTED_THIRD_PLACE_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    /**
     * Maps team name to total crafted item count; it counts stack sizes, not crafting actions.
     */
    private final Map<String, Integer> craftedItemsByTeam = new HashMap<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
        // The default 2 minutes gives 2 * 60 * 20 = 2400 ticks.
        this.ticksRemaining = minutes * 60 * 20;
        this.craftedItemsByTeam.clear();

        for (TeamData team : TeamData.getAllTeams()) {
            if (team == null || team.name == null) {
                continue;
            }

            craftedItemsByTeam.put(team.name, 0);
        }
    }

    @Override
    public void stop() {
        this.active = false;
        this.ticksRemaining = 0;
        this.craftedItemsByTeam.clear();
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
        // The decrement comes before the check, so finish runs on the tick the count reaches 0, or
        // on the first tick if started with 0 minutes.
        ticksRemaining--;

        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    public void onItemCrafted(ServerPlayer player, ItemStack stack) {
        if (!active) {
            return;
        }

        // An empty result stack adds nothing.
        if (stack.isEmpty()) {
            return;
        }

        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            return;
        }

        // Counts the whole stack, so one craft yielding 4 items adds 4; the floor of 1 keeps any
        // counted stack worth at least one.
        int amount = Math.max(1, stack.getCount());

        // A team missing from start's seeding gets an entry on its first craft.
        craftedItemsByTeam.merge(mcTeam.getName(), amount, Integer::sum);
    }

    private void finish(MinecraftServer server) {
        List<Map.Entry<String, Integer>> sorted = craftedItemsByTeam.entrySet()
                .stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .toList();

        // The list is in descending order, so a top total of 0 means no team crafted anything.
        if (sorted.isEmpty() || sorted.getFirst().getValue() <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "Crafting Challenge ended! No team crafted items.");

            stop();
            return;
        }

        int teamCount = sorted.size();
        ChallengeMessageHelper.broadcastResultTitle(server, "Crafting Challenge");

        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Integer> entry = sorted.get(i);

            String teamName = entry.getKey();
            int craftedItems = entry.getValue();

            if (craftedItems <= 0) {
                continue;
            }

            // This call passes no value extractor, unlike the block and distance challenges, and
            // gets the integer entries directly.
            int place = ChallengePlacements.getPlace(sorted, i);

            // break ends payouts for all remaining, lower-ranked teams at the first place the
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
                    craftedItems + " items",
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
        int amount = craftedItemsByTeam.getOrDefault(teamName, 0);

        return "Items Crafted: " + amount;
    }

    @Override
    public String getChallengeProgressIconKey(String teamName) {
        return "crafting_table";
    }

    private int getPointsForPlace(int place) {
        return switch (place) {
            case 1 -> FIRST_PLACE_POINTS;
            case 2 -> SECOND_PLACE_POINTS;
            case 3 -> THIRD_PLACE_POINTS;
            // Places past third earn 1 point if shouldRewardPlace allows them.
            default -> 1;
        };
    }

    private String getPlacePrefix(int place) {
        return "#" + place;
    }
}
