/*
 * Tracks which team claimed each one-time milestone and turns a claim into team points, a chat
 * announcement and a client status update. complete is the entry point: it records the first team,
 * adds the milestone's points to that team's TeamData, announces it, pushes the list to every
 * client through syncAll and saves. All state sits in the static completedByTeam map; the snapshot
 * and load methods copy it out and restore it, and reset empties it. Status payloads are rebuilt
 * from the map on every send.
 */
package melbevel.battletotheend.milestones;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.PlayerLanguageManager;
import melbevel.battletotheend.WorldStateManager;
import melbevel.battletotheend.network.MilestoneStatusPayload;
import melbevel.battletotheend.team.TeamData;

public class MilestoneManager {
    /**
     * Maps each claimed milestone to the name of the team that claimed it; a milestone missing
     * from the map is still open.
     */
    private static final Map<MilestoneType, String> completedByTeam =
            new EnumMap<>(MilestoneType.class);

    /**
     * Returns true only for the first successful claim. It returns false with no change when any
     * team already holds the milestone or the player has no team, so the milestone stays open for
     * a later attempt. The claim is recorded before points are added, so a team without TeamData
     * takes the milestone but gets no points.
     */
    public static boolean complete(MilestoneType type, ServerPlayer player) {
        if (completedByTeam.containsKey(type)) return false;

        Team mcTeam = player.getTeam();
        if (mcTeam == null) return false;

        String teamName = mcTeam.getName();

        completedByTeam.put(type, teamName);

        TeamData team = TeamData.getTeam(teamName);
        if (team != null) {
            team.points += type.points;
        }

        // Without a server the claim and points still stand, but nobody is told, clients are not
        // updated and nothing is saved.
        MinecraftServer server = player.level().getServer();
        if (server != null) {
            broadcastMilestoneCompleted(server, mcTeam, type);
            syncAll(server);
            WorldStateManager.saveNow(server);
        }

        return true;
    }

    /**
     * With team Red and FIRST_FORTRESS, an English reader sees Red completed First Fortress +15
     * Points and a German reader Red hat First Fortress abgeschlossen +15 Punkte; the empty
     * literal keeps the English word order.
     */
    private static void broadcastMilestoneCompleted(MinecraftServer server, Team mcTeam, MilestoneType type) {
        String teamName = mcTeam.getName();

        for (ServerPlayer onlinePlayer : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(onlinePlayer);

            onlinePlayer.sendSystemMessage(
                    Component.literal("[Milestone] ")
                            .withStyle(ChatFormatting.DARK_PURPLE)
                            .append(Component.literal(teamName + " ")
                                    .withStyle(mcTeam.getColor(), ChatFormatting.BOLD))
                            .append(Component.literal(german ? "hat " : "completed ")
                                    .withStyle(ChatFormatting.GRAY))
                            .append(Component.literal(type.title + " ")
                                    .withStyle(ChatFormatting.LIGHT_PURPLE))
                            .append(Component.literal(german ? "abgeschlossen " : "")
                                    .withStyle(ChatFormatting.GRAY))
                            .append(Component.literal("+" + type.points + " " + pointText(type.points, german))
                                    .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
            );
        }
    }

    public static void syncTo(ServerPlayer player) {
        // Players whose client cannot receive this payload type get no packet.
        if (!ServerPlayNetworking.canSend(player, MilestoneStatusPayload.TYPE)) return;

        ServerPlayNetworking.send(
                player,
                new MilestoneStatusPayload(getEntries())
        );
    }

    public static void syncAll(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            syncTo(player);
        }
    }

    /**
     * Shows every online player the milestone title plus a subtitle naming the team, the
     * completing player and the points in the viewer's language. The timing packet goes first,
     * giving 10 ticks fade-in, 70 ticks stay and 20 ticks fade-out.
     */
    private static void showMilestoneTitle(
            MinecraftServer server,
            Team mcTeam,
            MilestoneType type,
            ServerPlayer player
    ) {
        Component title = Component.literal(type.title)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD);

        for (ServerPlayer onlinePlayer : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(onlinePlayer);

            Component subtitle = Component.literal("")
                    .append(Component.literal(mcTeam.getName())
                            .withStyle(mcTeam.getColor(), ChatFormatting.BOLD))
                    .append(Component.literal(german
                            ? " abgeschlossen durch "
                            : " completed it through ")
                            .withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(player.getName().getString())
                            .withStyle(ChatFormatting.WHITE))
                    .append(Component.literal("  +" + type.points + " " + pointText(type.points, german))
                            .withStyle(ChatFormatting.LIGHT_PURPLE));

            onlinePlayer.connection.send(new ClientboundSetTitlesAnimationPacket(10, 70, 20));
            onlinePlayer.connection.send(new ClientboundSetTitleTextPacket(title));
            onlinePlayer.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        }
    }

    /**
     * Singular only for exactly 1: 1 gives Point or Punkt, while 0, 10 or 15 give Points or
     * Punkte.
     */
    private static String pointText(int points, boolean german) {
        if (german) return points == 1 ? "Punkt" : "Punkte";
        return points == 1 ? "Point" : "Points";
    }

    private static List<MilestoneStatusPayload.Entry> getEntries() {
        List<MilestoneStatusPayload.Entry> entries = new ArrayList<>();

        for (MilestoneType type : MilestoneType.values()) {
            // FIRST_BLOCK_OF_AMETHYST is left out of the client list, although complete can still
            // claim it.
            if (type == MilestoneType.FIRST_BLOCK_OF_AMETHYST) continue;

            // Open milestones get an empty owner name, and the completed flag comes from that name
            // being non-blank, which is why loading drops blank names.
            String completedBy = completedByTeam.getOrDefault(type, "");

            entries.add(new MilestoneStatusPayload.Entry(
                    type.id,
                    type.title,
                    type.description,
                    type.points,
                    !completedBy.isBlank(),
                    completedBy
            ));
        }

        return entries;
    }

    public static boolean isCompleted(MilestoneType type) {
        return completedByTeam.containsKey(type);
    }

    public static java.util.Map<MilestoneType, String> getCompletedByTeamSnapshot() {
        return new EnumMap<>(completedByTeam);
    }

    /**
     * Replaces the whole state rather than merging, and drops entries with a null type, a null
     * team or a blank team name.
     */
    public static void loadCompletedByTeam(java.util.Map<MilestoneType, String> completedMilestones) {
        completedByTeam.clear();
        completedMilestones.forEach((type, teamName) -> {
            if (type == null || teamName == null || teamName.isBlank()) return;
            completedByTeam.put(type, teamName);
        });
    }

    /**
     * Reopens every milestone; points already added to teams are not taken back here.
     */
    public static void reset() {
        completedByTeam.clear();
    }
}
