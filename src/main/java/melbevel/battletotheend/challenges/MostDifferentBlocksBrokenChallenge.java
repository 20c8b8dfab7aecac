/*
 * Runs a timed team challenge that rewards breaking the widest variety of block types. start gives
 * each named team an empty set and arms a countdown. onBlockBroken adds each broken block type to
 * the breaker's team set, and tick counts down until finish ranks teams by set size. finish then
 * adds points to TeamData, broadcasts the results and calls stop. The per-team sets are the only
 * shared state, and getChallengeProgressText reads them for live display.
 */
package melbevel.battletotheend.challenges;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class MostDifferentBlocksBrokenChallenge implements TimedTickChallenge, ChallengeProgressProvider {

    private static final int DEFAULT_MINUTES = 5;

    private static final int FIRST_PLACE_POINTS = ChallengePoints.MOST_DIFFERENT_BLOCKS_FIRST_PLACE_POINTS;
    private static final int SECOND_PLACE_POINTS = ChallengePoints.MOST_DIFFERENT_BLOCKS_SECOND_PLACE_POINTS;
    private static final int THIRD_PLACE_POINTS = ChallengePoints.MOST_DIFFERENT_BLOCKS_THIRD_PLACE_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    /**
     * Maps team name to the distinct Block types that team broke; being a Set, a repeat of the
     * same type adds nothing, so set size is the score.
     */
    private final Map<String, Set<Block>> blocksByTeam = new HashMap<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
        // At 20 ticks per second, the default 5 minutes gives 5 * 60 * 20 = 6000 ticks.
        this.ticksRemaining = minutes * 60 * 20;
        this.blocksByTeam.clear();

        // Seeding every named team with an empty set lets teams that break nothing still appear in
        // finish's sort with size 0.
        for (TeamData team : TeamData.getAllTeams()) {
            if (team == null || team.name == null) {
                continue;
            }

            blocksByTeam.put(team.name, new HashSet<>());
        }
    }

    @Override
    public void stop() {
        this.active = false;
        this.ticksRemaining = 0;
        this.blocksByTeam.clear();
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
        // The decrement comes before the check, so a count of 1 finishes on the next tick, and a
        // start of 0 minutes finishes on the first tick at -1.
        ticksRemaining--;

        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    public void onBlockBroken(ServerPlayer player, BlockPos pos, BlockState state) {
        if (!active) {
            return;
        }

        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            return;
        }

        String teamName = mcTeam.getName();
        Block block = state.getBlock();

        // A team not seeded by start gets its set on its first counted break.
        Set<Block> blocks = blocksByTeam.computeIfAbsent(teamName, ignored -> new HashSet<>());

        // add returns true only the first time this team breaks this block type, so the outline
        // and popup appear once per type.
        boolean newBlock = blocks.add(block);

        if (newBlock) {
            ChallengeWorldPopupSender.sendBlockBreakOutline(player, pos);
            ChallengeWorldPopupSender.sendToTeam(player, pos, 1, "diamond_pickaxe");
        }
    }

    private void finish(MinecraftServer server) {
        // Sorts entries by distinct-block count, largest first.
        List<Map.Entry<String, Set<Block>>> sorted = blocksByTeam.entrySet()
                .stream()
                .sorted(Comparator.comparingInt((Map.Entry<String, Set<Block>> e) -> e.getValue().size()).reversed())
                .toList();

        // The list is in descending order, so an empty top set means every team scored zero.
        if (sorted.isEmpty() || sorted.getFirst().getValue().isEmpty()) {
            ChallengeMessageHelper.broadcastEnded(server, "Different Blocks Challenge ended! No team broke blocks.");

            stop();
            return;
        }

        int teamCount = sorted.size();
        ChallengeMessageHelper.broadcastResultTitle(server, "Different Blocks Challenge");

        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Set<Block>> entry = sorted.get(i);

            String teamName = entry.getKey();
            int amount = entry.getValue().size();

            // Teams with a zero count earn nothing and get no placement line.
            if (amount <= 0) {
                continue;
            }

            int place = ChallengePlacements.getPlace(sorted, i, e -> e.getValue().size());

            // Uses break, not continue: the list is descending, so the first place the helper
            // rejects ends payouts for every remaining team.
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
                    amount + " different blocks",
                    points
            );

            if (place == 1) {
                ChallengeSoundHelper.playFirstPlace(server, teamName);
            }
        }

        // stop clears the sets and the flag, so the next start begins fresh.
        stop();
    }

    @Override
    public String getChallengeProgressText(String teamName) {
        Set<Block> blocks = blocksByTeam.get(teamName);
        int amount = blocks == null ? 0 : blocks.size();

        return "Different Blocks: " + amount;
    }

    @Override
    public String getChallengeProgressIconKey(String teamName) {
        return "diamond_pickaxe";
    }

    private int getPointsForPlace(int place) {
        return switch (place) {
            case 1 -> FIRST_PLACE_POINTS;
            case 2 -> SECOND_PLACE_POINTS;
            case 3 -> THIRD_PLACE_POINTS;
            // Places past third still earn 1 point whenever shouldRewardPlace lets them through.
            default -> 1;
        };
    }

    private String getPlacePrefix(int place) {
        return switch (place) {
            // Formatting-code prefixes give each of the top three places its own style; every
            // later place shares one style.
            case 1 -> "§6#1";
            case 2 -> "§7#2";
            case 3 -> "§c#3";
            default -> "§8#" + place;
        };
    }
}
