// Stand-in host: the local client of the stand-in game (single-player: integrated server + one client). It joins with the
// local player, runs the client tick after each server tick followed by a frame, and carries the client's packets to the
// integrated server.
package standin;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public final class Client {
    private static final Minecraft MINECRAFT = Minecraft.getInstance();
    private static MinecraftServer server;
    private static String playerName;

    private Client() {}

    // Before the client entrypoints run (as Fabric runs them inside Minecraft's start): the client's hooks into the game.
    public static void install() {
        System.setProperty("joml.nounsafe", "true");
        Game.clientJoin = Client::join;
        Game.clientTick = Client::tick;
        Game.clientConsole = ClientConsole::handle;
        Game.clientLeave = Client::leave;
    }

    // The game stopped: the client leaves the world (screen closed, no level or player) before the next one starts.
    private static void leave() {
        if (MINECRAFT.screen != null) MINECRAFT.setScreen(null);
        MINECRAFT.setLevel(null, null, null);
        server = null;
    }

    // The local player joined or respawned on the server: a new LocalPlayer in the client level of its dimension.
    private static void join(ServerPlayer serverPlayer) {
        MinecraftServer joined = serverPlayer.level().getServer();
        ClientPacketListener connection = MINECRAFT.getConnection();
        if (joined != server || connection == null) {
            if (MINECRAFT.screen != null) MINECRAFT.setScreen(null);
            server = joined;
            playerName = serverPlayer.getName().getString();
            connection = new ClientPacketListener(new Connection(Client::toServer),
                () -> List.<Player>copyOf(joined.getPlayerList().getPlayers()));
        }
        ClientLevel level = new ClientLevel(serverPlayer.level());
        LocalPlayer player = new LocalPlayer(level, connection, new GameProfile(serverPlayer.getUUID(), playerName));
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        player.absSnapRotationTo(serverPlayer.getYRot(), serverPlayer.getXRot());
        MINECRAFT.setLevel(level, connection, player);
    }

    // After each server tick: the client follows the server's player (position, dimension), ticks, and draws a frame.
    private static void tick() {
        LocalPlayer player = MINECRAFT.player;
        ServerPlayer serverPlayer = serverPlayer();
        if (player == null || serverPlayer == null) return;
        if (serverPlayer.level() != MINECRAFT.level.serverLevel()) {
            MINECRAFT.level = new ClientLevel(serverPlayer.level());
            player.setLevel(MINECRAFT.level);
        }
        player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        MINECRAFT.tick();
        frame();
    }

    public static void frame() {
        MINECRAFT.gameRenderer.render(DeltaTracker.ONE);
    }

    private static ServerPlayer serverPlayer() {
        return server == null ? null : server.getPlayerList().getPlayerByName(playerName);
    }

    // The server's end of the client's Connection.
    private static void toServer(Packet<?> packet) {
        ServerPlayer sender = serverPlayer();
        if (sender == null || !server.isRunning()) return;
        if (packet instanceof ServerboundChatCommandPacket command) {
            Transcript.println("[to-server " + playerName + "] /" + command.command());
            sender.connection.handleChatCommand(command);
        } else if (packet instanceof ServerboundCustomPayloadPacket custom) {
            Net.toServer(sender, custom.payload());
        } else if (packet instanceof ServerboundMovePlayerPacket move) {
            sender.setYRot(move.getYRot(sender.getYRot()));
            sender.setXRot(move.getXRot(sender.getXRot()));
        }
    }
}
