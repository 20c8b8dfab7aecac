/*
 * Runs a timed team challenge that rewards XP gained during the challenge. Each tick, updateXp
 * records a baseline totalExperience for any online player not yet seen. It then rebuilds every
 * team total from the online players' gains over their baselines. After the final decrement,
 * finish rebuilds once more, ranks teams, awards points to TeamData, broadcasts the results and
 * calls stop. Both start and stop clear startXp and teamXp, so baselines never carry over between
 * runs.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class MostXpPointsChallenge implements TimedTickChallenge, ChallengeProgressProvider {

    private static final int FIRST_PLACE_POINTS = ChallengePoints.MOST_XP_FIRST_PLACE_POINTS;
    private static final int SECOND_PLACE_POINTS = ChallengePoints.MOST_XP_SECOND_PLACE_POINTS;
    private static final int THIRD_PLACE_POINTS = ChallengePoints.MOST_XP_THIRD_PLACE_POINTS;

    private boolean active = false;
    private int ticksRemaining = 0;

    /**
     * Holds each player UUID's baseline totalExperience, taken the first time that player is seen
     * online during a run and kept for the rest of it.
     */
    private final Map<UUID, Integer> startXp = new HashMap<>();
    /**
     * Maps team name to summed XP gain, recomputed from scratch on each update rather than added
     * to.
     */
    private final Map<String, Integer> teamXp = new HashMap<>();

    @Override
    public void start() {
        // The default length is 5 minutes, or 6000 ticks.
        start(5);
    }

    @Override
    public void start(int minutes) {
        this.active = true;
        this.ticksRemaining = minutes * 60 * 20;
        this.startXp.clear();
        this.teamXp.clear();

        for (TeamData team : TeamData.getAllTeams()) {
            if (team == null || team.name == null) {
                continue;
            }

            teamXp.put(team.name, 0);
        }
    }

    @Override
    public void stop() {
        this.active = false;
        this.ticksRemaining = 0;
        this.startXp.clear();
        this.teamXp.clear();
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
        // Refreshing before the decrement keeps the progress text current on every tick.
        updateXp(server);

        ticksRemaining--;

        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    private void updateXp(MinecraftServer server) {
        // Team totals are rebuilt each time from the online players' gain since their first sighting.
        teamXp.replaceAll((teamName, xp) -> 0);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // putIfAbsent keeps the first baseline, so a player who joins late counts only XP
            // gained after joining.
            startXp.putIfAbsent(player.getUUID(), player.totalExperience);

            Team mcTeam = player.getTeam();
            if (mcTeam == null) {
                continue;
            }

            // Gain over baseline; for example, a baseline of 100 and a current 130 gives 30. A
            // player who goes offline drops out of the totals, because only online players are
            // summed.
            int gainedXp = player.totalExperience - startXp.get(player.getUUID());
            // A drop below the baseline adds nothing rather than lowering the team total.
            if (gainedXp <= 0) {
                continue;
            }

            teamXp.merge(mcTeam.getName(), gainedXp, Integer::sum);
        }
    }

    private void finish(MinecraftServer server) {
        // Rebuilds the totals one last time before ranking.
        updateXp(server);

        List<Map.Entry<String, Integer>> sorted = teamXp.entrySet()
                .stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                .toList();

        // The list is in descending order, so a top total of 0 means no team gained XP.
        if (sorted.isEmpty() || sorted.getFirst().getValue() <= 0) {
            ChallengeMessageHelper.broadcastEnded(server, "XP Challenge ended! No team gained XP.");

            stop();
            return;
        }

        int teamCount = sorted.size();
        ChallengeMessageHelper.broadcastResultTitle(server, "XP Challenge");

        for (int i = 0; i < sorted.size(); i++) {
            Map.Entry<String, Integer> entry = sorted.get(i);

            String teamName = entry.getKey();
            int xp = entry.getValue();

            // Teams with no gain earn nothing and get no placement line.
            if (xp <= 0) {
                continue;
            }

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
                    "+" + xp + " XP",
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
        int xp = teamXp.getOrDefault(teamName, 0);

        return "Most XP: " + xp + " XP";
    }

    @Override
    public String getChallengeProgressIconKey(String teamName) {
        return "xp";
    }

    private int getPointsForPlace(int place) {
        return switch (place) {
            case 1 -> FIRST_PLACE_POINTS;
            case 2 -> SECOND_PLACE_POINTS;
            case 3 -> THIRD_PLACE_POINTS;
            // Places past third earn 1 point whenever shouldRewardPlace lets them through.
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
