/*
 * Pushes each team's point total to its members' clients as an UpdateShopPayload. This happens
 * once every 20 server ticks through the tick hook, and on demand through syncTeam or syncPlayer.
 * Players are matched to TeamData by their scoreboard team name, and clients that cannot receive
 * the payload type are skipped.
 */
package melbevel.battletotheend;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.network.UpdateShopPayload;
import melbevel.battletotheend.team.TeamData;

public final class ShopUpdater {
    /**
     * Counts end-of-tick callbacks since the last full sync and is reset to 0 on reaching 20, so a
     * full sync runs on every twentieth tick.
     */
    private static int syncTicks;

    private ShopUpdater() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(ShopUpdater::tick);
    }

    private static void tick(MinecraftServer server) {
        syncTicks++;

        if (syncTicks < 20) {
            return;
        }

        syncTicks = 0;
        syncAllPlayers(server);
    }

    private static void syncAllPlayers(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getTeam() == null) {
                continue;
            }

            // Players on no scoreboard team, or on one with no matching TeamData, are skipped.
            TeamData team = TeamData.getTeam(player.getTeam().getName());

            if (team == null) {
                continue;
            }

            syncPlayer(player, team);
        }
    }

    public static void syncTeam(TeamData team) {
        if (team == null || BTTE.mainServer == null) {
            return;
        }

        for (ServerPlayer player : BTTE.mainServer.getPlayerList().getPlayers()) {
            if (player.getTeam() == null) {
                continue;
            }

            // The match ignores case, so TeamData named Red reaches players on scoreboard team
            // red.
            if (!player.getTeam().getName().equalsIgnoreCase(team.name)) {
                continue;
            }

            if (!ServerPlayNetworking.canSend(player, UpdateShopPayload.TYPE)) {
                continue;
            }

            ServerPlayNetworking.send(player, new UpdateShopPayload(team.points));
        }
    }

    public static void syncPlayer(ServerPlayer player, TeamData team) {
        if (player == null || team == null) {
            return;
        }

        if (!ServerPlayNetworking.canSend(player, UpdateShopPayload.TYPE)) {
            return;
        }

        ServerPlayNetworking.send(player, new UpdateShopPayload(team.points));
    }
}
