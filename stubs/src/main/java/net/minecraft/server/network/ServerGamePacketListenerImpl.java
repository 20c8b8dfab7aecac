// Stand-in for Minecraft 26.1 (net.minecraft.server.network.ServerGamePacketListenerImpl): a player's connection; packets sent to
// the player are printed (titles) and handed to the local client; commands typed by the client run here.
package net.minecraft.server.network;

import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ServerGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundChatCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl implements ServerGamePacketListener {
    private final MinecraftServer server;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    /**
     * Unlike Minecraft, which writes the packet to the player's network connection, this stub only
     * prints title and subtitle text and passes the packet to the local client hook when one is
     * set.
     */
    public void send(Packet<?> packet) {
        String name = player.getName().getString();
        if (packet instanceof ClientboundSetTitleTextPacket title) {
            standin.Transcript.println("[title " + name + "] " + standin.Game.plain(title.text()));
        } else if (packet instanceof ClientboundSetSubtitleTextPacket subtitle) {
            standin.Transcript.println("[title " + name + "] (subtitle) " + standin.Game.plain(subtitle.text()));
        }
        if (standin.Game.isLocalClient(player) && standin.Game.clientPackets != null) {
            standin.Game.clientPackets.accept(player, packet);
        }
    }

    public void handleChat(String message) {
        server.getPlayerList().broadcastChatMessage(PlayerChatMessage.unsigned(player.getUUID(), message), player,
                new ChatType.Bound(player.getDisplayName()));
    }

    public void handleChatCommand(ServerboundChatCommandPacket packet) {
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), packet.command());
    }
}
