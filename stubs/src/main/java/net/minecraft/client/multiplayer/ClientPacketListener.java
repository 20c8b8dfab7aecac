// Stand-in for Minecraft 26.1 (net.minecraft.client.multiplayer.ClientPacketListener): the client's play connection:
// sends packets through the Connection and keeps the tab list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ClientPacketListener {
    private final Connection connection;
    private final Supplier<List<Player>> serverPlayers;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    // serverPlayers: the players the server lists, in join order (what player info packets would tell).
    public ClientPacketListener(Connection connection, Supplier<List<Player>> serverPlayers) {
        this.connection = connection;
        this.serverPlayers = serverPlayers;
    }

    public void send(Packet<?> packet) { connection.send(packet); }

    public void sendCommand(String command) { send(new ServerboundChatCommandPacket(command)); }

    /**
     * Rebuilt on each call; the game's list changes only when player info packets arrive.
     */
    public Collection<PlayerInfo> getOnlinePlayers() {
        List<Player> online = serverPlayers.get();
        playerInfoMap.keySet().retainAll(online.stream().map(Player::getUUID).toList());
        for (Player player : online) {
            PlayerInfo info = playerInfoMap.computeIfAbsent(player.getUUID(), id -> new PlayerInfo(new GameProfile(id, player.getPlainName())));
            // Adventure never appears here; the game takes whatever mode the packet sends.
            info.setGameMode(player.isSpectator() ? GameType.SPECTATOR : player.isCreative() ? GameType.CREATIVE : GameType.SURVIVAL);
        }
        return playerInfoMap.values();
    }

    public PlayerInfo getPlayerInfo(UUID id) {
        getOnlinePlayers();
        return playerInfoMap.get(id);
    }
}
