/*
 * Declares a client-bound play packet holding two tick counts, durationTicks and delayTicks,
 * encoded by CODEC and made known to Fabric by register().
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client payload: injects artificial input lag.
 */
public record InputLagPayload(int durationTicks, int delayTicks) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<InputLagPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:input_lag"));

    /**
     * Two fixed four-byte INTs make eight bytes in all. The decoder passes them to the constructor
     * in this order, so swapping the lines would swap duration and delay on the receiving side.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, InputLagPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, InputLagPayload::durationTicks,
                    ByteBufCodecs.INT, InputLagPayload::delayTicks,
                    InputLagPayload::new
            );

    private static boolean registered = false;

    public static void register() {
        if (registered) {
            return;
        }
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        registered = true;
    }

    /**
     * Returns the shared TYPE constant, the key under which CODEC was registered.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
