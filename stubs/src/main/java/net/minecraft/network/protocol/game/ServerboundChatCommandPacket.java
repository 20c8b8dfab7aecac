// Stand-in for Minecraft 26.1 (net.minecraft.network.protocol.game.ServerboundChatCommandPacket): a command typed by the client.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ServerboundChatCommandPacket(String command) implements Packet<ServerGamePacketListener> {
}
