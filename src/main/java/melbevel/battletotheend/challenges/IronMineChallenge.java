/*
 * Counts the iron ore blocks broken by each scoreboard team during a timed round, then ranks the
 * teams by that count when the timer runs out. start seeds every known team at zero. onBlockBroken
 * adds one per qualifying ore and sends popups, and tick counts down to finish, which sorts the
 * totals, pays placement points and calls stop. While the round runs, the progress methods read
 * the same per-team counts and last ore kind for display.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class IronMineChallenge implements TimedTickChallenge, ChallengeProgressProvider {
    private static final int FIRST_PLACE_POINTS = ChallengePoints.IRON_MINE_FIRST_PLACE_POINTS;
    private static final int SECOND_PLACE_POINTS = ChallengePoints.IRON_MINE_SECOND_PLACE_POINTS;
    private static final int THIRD_PLACE_POINTS = ChallengePoints.IRON_MINE_THIRD_PLACE_POINTS;

    private boolean active;
    private int ticksRemaining;
    private final Map<String, Integer> teamOres = new HashMap<>();
    private final Map<String, String> lastIconByTeam = new HashMap<>();

    @Override
    public void start() {
        // With no argument the round lasts ten minutes, 12000 ticks.
        start(10);
    }

    @Override
    public void start(int minutes) {
        active = true;
        ticksRemaining = minutes * 60 * 20;
        teamOres.clear();
        lastIconByTeam.clear();

        // Seeding each team at zero means teams that mine nothing still appear in the sorted list
        // and count toward teamCount.
        for (TeamData team : TeamData.getAllTeams()) {
            if (team != null && team.name != null) {
                teamOres.put(team.name, 0);
                lastIconByTeam.put(team.name, "iron_ore");
            }
        }
    }

    @Override
    public void stop() {
        active = false;
        ticksRemaining = 0;
        teamOres.clear();
        lastIconByTeam.clear();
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
        ticksRemaining--;
        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    public void onBlockBroken(ServerPlayer player, BlockPos pos, BlockState state) {
        if (!active) return;
        // Stone and deepslate variants each count as one ore.
        if (!state.is(Blocks.IRON_ORE) && !state.is(Blocks.DEEPSLATE_IRON_ORE)) return;

        Team mcTeam = player.getTeam();
        if (mcTeam == null) return;

        String iconKey = state.is(Blocks.DEEPSLATE_IRON_ORE) ? "deepslate_iron_ore" : "iron_ore";
        // merge adds 1, or starts at 1 for a team not seeded at start.
        teamOres.merge(mcTeam.getName(), 1, Integer::sum);
        // The progress icon follows whichever ore kind the team broke most recently.
        lastIconByTeam.put(mcTeam.getName(), iconKey);

        ChallengeWorldPopupSender.sendBlockBreakOutline(player, pos);
        ChallengeWorldPopupSender.sendToTeam(player, pos, 1, iconKey);
    }

    private void finish(MinecraftServer server) {
        List<Map.Entry<String, Integer>> sorted = teamOres.entrySet()
                .stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .toList();

        // Sorted highest first, so a top score of zero means no team mined any iron.
        if (sorted.isEmpty() || sorted.getFirst().getValue() <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "Iron Challenge ended! No team mined iron.");
            stop();
            return;
        }

        int teamCount = sorted.size();

        ChallengeMessageHelper.broadcastResultTitle(server, "Iron Challenge");

        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Integer> entry = sorted.get(i);
            String teamName = entry.getKey();
            int ores = entry.getValue();
            // Teams with no ore are never placed or announced.
            if (ores <= 0) continue;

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
                    ores + " iron ores",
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
        return "Iron: " + String.valueOf(teamOres.getOrDefault(teamName, 0));
    }

    @Override
    public String getChallengeProgressIconKey(String teamName) {
        return lastIconByTeam.getOrDefault(teamName, "iron_ore");
    }

    private int getPointsForPlace(int place) {
        return switch (place) {
            case 1 -> FIRST_PLACE_POINTS;
            case 2 -> SECOND_PLACE_POINTS;
            case 3 -> THIRD_PLACE_POINTS;
            // Places past third get one point.
            default -> 1;
        };
    }

    private String getPlacePrefix(int place) {
        return switch (place) {
            // Each prefix is a Minecraft section-sign colour code followed by the place number.
            case 1 -> "§6#1";
            case 2 -> "§7#2";
            case 3 -> "§c#3";
            default -> "§8#" + place;
        };
    }
}
