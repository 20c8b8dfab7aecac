// Stand-in for Minecraft 26.1 (net.minecraft.network.protocol.game.ClientGamePacketListener): client side of the play protocol.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
}
