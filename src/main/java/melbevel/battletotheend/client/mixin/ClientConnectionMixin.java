/*
 * Intercepts every outgoing packet at the start of Connection.send. While
 * ClientPacketDelayManager.shouldDelay() is true, it hands qualifying packets to that manager and
 * cancels the immediate send.
 */
package melbevel.battletotheend.client.mixin;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import melbevel.battletotheend.client.ClientPacketDelayManager;

@Mixin(Connection.class)
public class ClientConnectionMixin {

    @Inject(
            method = "send(Lnet/minecraft/network/protocol/Packet;)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void delayInputLagPackets(Packet<?> packet, CallbackInfo ci) {
        if (!ClientPacketDelayManager.shouldDelay()) return;

        String name = packet.getClass().getName();
        // The filter works on class names. Only serverbound packets are held; keep-alive, pong and
        // client-information packets still pass straight through.
        if (!name.contains("Serverbound")) return;
        if (name.contains("KeepAlive")) return;
        if (name.contains("Pong")) return;
        if (name.contains("ClientInformation")) return;

        ClientPacketDelayManager.delay((Connection) (Object) this, packet);
        ci.cancel();
    }
}
