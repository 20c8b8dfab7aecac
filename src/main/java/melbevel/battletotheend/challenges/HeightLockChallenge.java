/*
 * Runs a timed challenge in which every player on a scoreboard team must hold the Y position they
 * have when a countdown ends. Each team that no member breaks earns points. start arms a
 * preparation countdown that tick spends through tickPreparation, which then records heights in
 * lockHeights. After that, each tick runs checkHeights before spending the main timer. The locked
 * heights, the teams present at locking and the eliminated teams are shared state; finish pays out
 * from the difference between the last two, and stop clears everything. Counters are in game
 * ticks, 20 per second.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.BTTE;
import melbevel.battletotheend.team.TeamData;

public class HeightLockChallenge implements TimedTickChallenge {
    private static final int DEFAULT_MINUTES = 2;
    private static final int PREPARE_SECONDS = 10;
    private static final int PREPARE_TICKS = PREPARE_SECONDS * 20;
    private static final int POINTS = ChallengePoints.HEIGHT_LOCK_POINTS;
    /**
     * Largest vertical drift, in blocks, that still counts as staying put; a locked Y of 64.0
     * tolerates 63.75 to 64.25.
     */
    private static final double ALLOWED_DIFFERENCE = 0.25;

    private boolean active;
    private boolean preparing;
    private int prepareTicksRemaining;
    private int ticksRemaining;
    private int lastAnnouncedSecond;
    /**
     * Keyed by player UUID, so only players on a team at locking time are watched.
     */
    private final Map<UUID, Double> lockedHeights = new HashMap<>();
    private final Set<String> participatingTeams = new HashSet<>();
    private final Set<String> eliminatedTeams = new HashSet<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        active = true;
        preparing = true;
        prepareTicksRemaining = PREPARE_TICKS;
        // Minutes become game ticks at 20 per second, so two minutes gives 2400 ticks, spent only
        // after the 200 preparation ticks.
        ticksRemaining = minutes * 60 * 20;
        // -1 matches no real second, so the first preparation tick always sends a title.
        lastAnnouncedSecond = -1;
        lockedHeights.clear();
        participatingTeams.clear();
        eliminatedTeams.clear();

        // When no server is stored yet, the chat notice is skipped and titles only begin from the
        // first preparation tick.
        if (BTTE.mainServer != null) {
            showPrepareTitle(BTTE.mainServer, PREPARE_SECONDS);
            broadcastPrepareMessage(BTTE.mainServer, PREPARE_SECONDS);
        }
    }

    @Override
    public void stop() {
        active = false;
        preparing = false;
        prepareTicksRemaining = 0;
        ticksRemaining = 0;
        lastAnnouncedSecond = -1;
        lockedHeights.clear();
        participatingTeams.clear();
        eliminatedTeams.clear();
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getTicksRemaining() {
        // During preparation the countdown is added to the main timer, so right after start(2)
        // this reports 200 + 2400 = 2600.
        return preparing ? prepareTicksRemaining + ticksRemaining : ticksRemaining;
    }

    @Override
    public void tick(MinecraftServer server) {
        if (preparing) {
            tickPreparation(server);
            return;
        }

        if (lockedHeights.isEmpty()) {
            lockHeights(server);
        }

        checkHeights(server);

        // checkHeights may already have called finish, which stops the challenge; returning here
        // keeps the cleared timer from being decremented and finish from running again.
        if (!active) {
            return;
        }

        ticksRemaining--;
        if (ticksRemaining <= 0) {
            finish(server);
        }
    }

    private void tickPreparation(MinecraftServer server) {
        // Rounds up to whole seconds: 200 ticks gives 219 / 20 = 10, 181 gives 10, 180 gives 9;
        // the floor of 1 keeps the subtitle from reading 0s.
        int secondsLeft = Math.max(1, (prepareTicksRemaining + 19) / 20);
        // Titles are resent only when the shown second changes, about once every 20 ticks rather
        // than every tick.
        if (secondsLeft != lastAnnouncedSecond) {
            lastAnnouncedSecond = secondsLeft;
            showPrepareTitle(server, secondsLeft);
        }

        prepareTicksRemaining--;
        if (prepareTicksRemaining <= 0) {
            preparing = false;
            // Heights are captured on the tick the countdown runs out, so the main timer starts on
            // the following tick.
            lockHeights(server);
        }
    }

    private void showPrepareTitle(MinecraftServer server, int secondsLeft) {
        Component title = Component.literal("Height Lock").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        Component subtitle = Component.literal("Starts in " + secondsLeft + "s")
                .withStyle(ChatFormatting.LIGHT_PURPLE);

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // No fade-in, 25 ticks on screen and 5 to fade out, a little longer than the 20-tick
            // gap before the next countdown title replaces it.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(0, 25, 5));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        }
    }

    private void broadcastPrepareMessage(MinecraftServer server, int secondsLeft) {
        server.getPlayerList().broadcastSystemMessage(
                Component.literal("Height Lock Challenge incoming! ")
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                        .append(Component.literal("You have " + secondsLeft + " seconds to choose your Y-level.")
                                .withStyle(ChatFormatting.LIGHT_PURPLE)),
                false
        );
    }

    private void lockHeights(MinecraftServer server) {
        lockedHeights.clear();
        participatingTeams.clear();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Team mcTeam = player.getTeam();
            if (mcTeam == null) continue;

            // A team participates as soon as any one member is locked; team names are the keys
            // shared with eliminatedTeams.
            participatingTeams.add(mcTeam.getName());
            lockedHeights.put(player.getUUID(), player.getY());
        }

        // Nobody to lock yet: tick() tries again, without announcing the start each time
        if (lockedHeights.isEmpty()) {
            return;
        }

        server.getPlayerList().broadcastSystemMessage(
                Component.literal("Height Lock Challenge started! ")
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                        .append(Component.literal("Stay on your current Y-level until the timer ends.")
                                .withStyle(ChatFormatting.LIGHT_PURPLE)),
                false
        );
    }

    private void checkHeights(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Team mcTeam = player.getTeam();
            if (mcTeam == null) continue;

            String teamName = mcTeam.getName();
            // Once one member moves the whole team is out, so its other members are no longer
            // checked.
            if (eliminatedTeams.contains(teamName)) continue;

            Double lockedY = lockedHeights.get(player.getUUID());
            // Players with no locked height, such as those who joined or moved onto a team after
            // locking, are ignored.
            if (lockedY == null) continue;

            // Checked in both directions, so falling or climbing more than 0.25 blocks both
            // eliminate.
            if (Math.abs(player.getY() - lockedY) > ALLOWED_DIFFERENCE) {
                eliminatedTeams.add(teamName);
                ChallengeMessageHelper.broadcastTeamOut(
                        server,
                        "Height Lock",
                        teamName,
                        player.getName().getString() + " left their Y-level"
                );

                // Ending early once every team is out skips the rest of the timer; the return is
                // needed because finish has already cleared the sets.
                if (allTeamsEliminated()) {
                    finish(server);
                    return;
                }
            }
        }
    }

    private boolean allTeamsEliminated() {
        // An empty participant set never counts as all eliminated, so a round nobody joined runs
        // out its timer instead.
        return !participatingTeams.isEmpty() && eliminatedTeams.containsAll(participatingTeams);
    }

    private void finish(MinecraftServer server) {
        // Guards against paying out twice.
        if (!active) return;

        // Working on a copy leaves participatingTeams untouched; survivors are the participants
        // never eliminated.
        Set<String> successfulTeams = new HashSet<>(participatingTeams);
        successfulTeams.removeAll(eliminatedTeams);

        if (successfulTeams.isEmpty()) {
            ChallengeMessageHelper.broadcastEnded(server, "Height Lock Challenge ended! No team survived.");
            stop();
            return;
        }

        for (String teamName : successfulTeams) {
            TeamData team = TeamData.getTeam(teamName);
            if (team != null) {
                // Every surviving team gets the same flat award; names with no TeamData record are
                // skipped.
                team.points += POINTS;
            }
        }

        ChallengeMessageHelper.broadcastCompletedByTeams(
                server,
                "Height Lock",
                successfulTeams,
                POINTS
        );

        stop();
    }
}
