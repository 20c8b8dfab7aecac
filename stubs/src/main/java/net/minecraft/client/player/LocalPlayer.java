// Stand-in for Minecraft 26.1 (net.minecraft.client.player.LocalPlayer): the player this client controls: its movement
// input each tick, turning by the mouse, and its rotation sent to the server when it changes.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public ClientInput input = new ClientInput();
    private float yRotLast;
    private float xRotLast;

    public LocalPlayer(ClientLevel level, ClientPacketListener connection, GameProfile profile) {
        super(level, profile);
        this.connection = connection;
    }

    @Override
    public void tick() {
        tickCount++;
        aiStep();
        sendPosition();
    }

    public void aiStep() {
        input.tick();
    }

    private void sendPosition() {
        if (getYRot() == yRotLast && getXRot() == xRotLast) return;
        yRotLast = getYRot();
        xRotLast = getXRot();
        connection.send(new ServerboundMovePlayerPacket.Rot(getYRot(), getXRot(), onGround(), false));
    }

    // A rotation set by the server (teleport) is taken without sending it back.
    public void absSnapRotationTo(float yRot, float xRot) {
        setYRot(yRot);
        setXRot(xRot);
        yRotLast = yRot;
        xRotLast = xRot;
    }
}
