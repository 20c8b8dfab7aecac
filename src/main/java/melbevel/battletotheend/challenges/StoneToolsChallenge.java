/*
 * Runs a timed race in which each scoreboard team tries to craft all six stone tools. Crafting
 * events arrive through onItemCrafted, which records each new required tool in a per-team set. The
 * first team to fill its set gets points, a broadcast and a sound, and the challenge stops.
 * Meanwhile tick counts down and announces a timeout when no team finished.
 * getChallengeProgressText shows each team's progress as one flag per tool.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import melbevel.battletotheend.team.TeamData;

public class StoneToolsChallenge implements TimedTickChallenge, ChallengeProgressProvider {

    private static final int DEFAULT_MINUTES = 8;
    private static final int POINTS = ChallengePoints.STONE_TOOLS_POINTS;

    private boolean active;
    private int ticksRemaining;

    private static final Set<Item> REQUIRED_ITEMS = Set.of(
            Items.STONE_SWORD,
            Items.STONE_AXE,
            Items.STONE_PICKAXE,
            Items.STONE_SHOVEL,
            Items.STONE_SPEAR,
            Items.STONE_HOE);

    /**
     * Keyed by scoreboard team name and cleared by both start and stop, so after the challenge
     * ends every team's progress text reads all zeros.
     */
    private final Map<String, Set<Item>> craftedByTeam = new HashMap<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        active = true;
        // At 20 ticks per second, the default 8 minutes gives 8 * 60 * 20 = 9600 ticks.
        ticksRemaining = minutes * 60 * 20;
        craftedByTeam.clear();
    }

    @Override
    public void stop() {
        active = false;
        ticksRemaining = 0;
        craftedByTeam.clear();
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
        if (!active) {
            return;
        }

        ticksRemaining--;

        // The decrement comes before the check, so start(0) ends the challenge on its first tick.
        if (ticksRemaining <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "Stone Tools Challenge ended! No team crafted all required tools.");
            stop();
        }
    }

    public void onItemCrafted(ServerPlayer player, ItemStack stack) {
        if (!active) {
            return;
        }

        if (!REQUIRED_ITEMS.contains(stack.getItem())) {
            return;
        }

        var mcTeam = player.getTeam();
        if (mcTeam == null) {
            return;
        }

        String teamName = mcTeam.getName();

        Set<Item> crafted = craftedByTeam.computeIfAbsent(teamName, t -> new HashSet<>());

        // A false result means the team already has this tool, so crafting it again adds no
        // progress.
        if (!crafted.add(stack.getItem())) {
            return;
        }

        int done = crafted.size();

        // Only required items ever reach the set, so a size of 6 means every tool has been
        // crafted.
        if (done < REQUIRED_ITEMS.size()) {
            return;
        }

        // Points are added only when team data exists, but the win is still broadcast either way.
        TeamData teamData = TeamData.getTeam(teamName);
        if (teamData != null) {
            teamData.points += POINTS;
        }

        ChallengeMessageHelper.broadcastCompletedBy(
                player.level().getServer(),
                "Stone Tools Challenge",
                teamName,
                player.getName().getString(),
                "6/6 tools",
                POINTS);
        ChallengeSoundHelper.playFirstChallengeResult(player.level().getServer(), teamName);

        // Stopping clears the sets and sets active to false, so later crafts return early and only
        // the first team to finish wins.
        stop();
    }

    private String getItemName(Item item) {
        if (item == Items.STONE_SWORD) return "Stone Sword";
        if (item == Items.STONE_AXE) return "Stone Axe";
        if (item == Items.STONE_PICKAXE) return "Stone Pickaxe";
        if (item == Items.STONE_SHOVEL) return "Stone Shovel";
        if (item == Items.STONE_SPEAR) return "Stone Spear";
        if (item == Items.STONE_HOE) return "Stone Hoe";
        return item.toString();
    }

    @Override
    public String getChallengeProgressText(String teamName) {
        Set<Item> crafted = craftedByTeam.get(teamName);
        // Flags follow a fixed order: a team with only the sword and hoe gives
        // "stonetools:100001".
        return "stonetools:"
                + hasCrafted(crafted, Items.STONE_SWORD)
                + hasCrafted(crafted, Items.STONE_AXE)
                + hasCrafted(crafted, Items.STONE_PICKAXE)
                + hasCrafted(crafted, Items.STONE_SHOVEL)
                + hasCrafted(crafted, Items.STONE_SPEAR)
                + hasCrafted(crafted, Items.STONE_HOE);
    }

    private String hasCrafted(Set<Item> crafted, Item item) {
        return crafted != null && crafted.contains(item) ? "1" : "0";
    }
}
