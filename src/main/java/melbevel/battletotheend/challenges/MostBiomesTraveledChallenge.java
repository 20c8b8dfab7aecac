/*
 * Counts how many distinct biomes each scoreboard team's members have stood in during a timed
 * round, then ranks teams by that number. Each tick records the biome at each online team member's
 * block position in the team's set. Revisiting a biome, or a second member entering it, adds
 * nothing. When the timer runs out, finish sorts teams by set size, pays placement points and
 * calls stop; the progress methods read the same sets.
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
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class MostBiomesTraveledChallenge implements TimedTickChallenge, ChallengeProgressProvider {
    private static final int DEFAULT_MINUTES = 5;

    private static final int FIRST_PLACE_POINTS = ChallengePoints.MOST_BIOMES_FIRST_PLACE_POINTS;
    private static final int SECOND_PLACE_POINTS = ChallengePoints.MOST_BIOMES_SECOND_PLACE_POINTS;
    private static final int THIRD_PLACE_POINTS = ChallengePoints.MOST_BIOMES_THIRD_PLACE_POINTS;

    private boolean active;
    private int ticksRemaining;

    /**
     * Team name to the ids of biomes visited; the set makes each biome count once per team.
     */
    private final Map<String, Set<String>> biomesByTeam = new HashMap<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        active = true;
        ticksRemaining = minutes * 60 * 20;

        biomesByTeam.clear();

        // Each known team starts with an empty set, so it appears in the results and counts toward
        // teamCount even if it never scores.
        for (TeamData team : TeamData.getAllTeams()) {
            if (team == null || team.name == null) continue;
            biomesByTeam.put(team.name, new HashSet<>());
        }
    }

    @Override
    public void stop() {
        active = false;
        ticksRemaining = 0;
        biomesByTeam.clear();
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
            trackPlayerBiome(server, player);
        }

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    private void trackPlayerBiome(MinecraftServer server, ServerPlayer player) {
        Team mcTeam = player.getTeam();
        if (mcTeam == null) return;

        String teamName = mcTeam.getName();

        String biomeId = getBiomeId(player);
        if (biomeId == null) return;

        // Creates a set for a team that was not seeded at start.
        Set<String> teamBiomes = biomesByTeam.computeIfAbsent(teamName, ignored -> new HashSet<>());
        teamBiomes.add(biomeId);
    }

    private void finish(MinecraftServer server) {
        List<Map.Entry<String, Set<String>>> sorted = biomesByTeam.entrySet()
                .stream()
                .sorted(Comparator.comparingInt((Map.Entry<String, Set<String>> entry) -> entry.getValue().size()).reversed())
                .toList();

        // Sorted largest first, so an empty first set means no team recorded any biome.
        if (sorted.isEmpty() || sorted.get(0).getValue().isEmpty()) {
            ChallengeMessageHelper.broadcastEnded(server, "Most Biomes Challenge ended! No team found a biome.");
            stop();
            return;
        }

        int teamCount = sorted.size();

        ChallengeMessageHelper.broadcastResultTitle(server, "Most Biomes Challenge");

        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Set<String>> entry = sorted.get(i);
            String teamName = entry.getKey();
            int biomeCount = entry.getValue().size();
            if (biomeCount <= 0) continue;

            // The extractor hands getPlace the same set size used for sorting, since these entries
            // hold sets rather than numbers.
            int place = ChallengePlacements.getPlace(sorted, i, sortedEntry -> sortedEntry.getValue().size());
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
                    biomeCount + " biomes",
                    points
            );

            if (place == 1) {
                ChallengeSoundHelper.playFirstPlace(server, teamName);
            }
        }

        stop();
    }

    private String getBiomeId(ServerPlayer player) {
        BlockPos pos = player.blockPosition();

        // A biome holder without a registry key yields null, and that player is skipped for the
        // tick.
        return player.level()
                .getBiome(pos)
                .unwrapKey()
                .map(key -> cleanBiomeId(key.toString()))
                .orElse(null);
    }

    // Extracts the biome id from a resource key string such as "ResourceKey[registry / namespace:path]"
    private String cleanBiomeId(String rawKey) {
        int separator = rawKey.lastIndexOf(" / ");
        // A string without the separator is used unchanged as the id.
        if (separator == -1) return rawKey;

        // Skips the three-character separator: "ResourceKey[minecraft:worldgen/biome /
        // minecraft:plains]" becomes "minecraft:plains]", then "minecraft:plains" once the bracket
        // is dropped.
        String id = rawKey.substring(separator + 3);
        if (id.endsWith("]")) {
            id = id.substring(0, id.length() - 1);
        }

        return id;
    }

    @Override
    public String getChallengeProgressText(String teamName) {
        Set<String> biomes = biomesByTeam.get(teamName);
        // A team with no entry reports 0.
        return "Biomes: " + (biomes == null ? 0 : biomes.size());
    }

    @Override
    public String getChallengeProgressIconKey(String teamName) {
        return "netherite_boots";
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
            case 1 -> "§6#1";
            case 2 -> "§7#2";
            case 3 -> "§c#3";
            default -> "§8#" + place;
        };
    }
}
