// Stand-in for Minecraft 26.1 (net.minecraft.network.protocol.game.ServerboundMovePlayerPacket): the client's new rotation.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public abstract class ServerboundMovePlayerPacket implements Packet<ServerGamePacketListener> {
    protected final float yRot;
    protected final float xRot;

    protected ServerboundMovePlayerPacket(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float getYRot(float fallback) { return yRot; }

    public float getXRot(float fallback) { return xRot; }

    public static class Rot extends ServerboundMovePlayerPacket {
        /**
         * onGround and horizontalCollision are dropped; the real packet keeps both.
         */
        public Rot(float yRot, float xRot, boolean onGround, boolean horizontalCollision) {
            super(yRot, xRot);
        }
    }
}
