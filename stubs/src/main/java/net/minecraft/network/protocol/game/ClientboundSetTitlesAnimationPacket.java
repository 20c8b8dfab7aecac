// Stand-in for Minecraft 26.1 (net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket): title fade timings.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public class ClientboundSetTitlesAnimationPacket implements Packet<ClientGamePacketListener> {
    /**
     * The real packet keeps these timings.
     */
    public ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) {
    }
}
