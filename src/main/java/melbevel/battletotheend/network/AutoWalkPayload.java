/*
 * Defines a client-bound play packet whose body is one int tick count. register() must run before
 * the packet is sent or handled, so that the Fabric registry can match the identifier to CODEC.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record AutoWalkPayload(int durationTicks) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<AutoWalkPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:auto_walk"));

    /**
     * INT is a fixed four-byte field, so the body is always four bytes, whatever the sign of the
     * value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AutoWalkPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, AutoWalkPayload::durationTicks,
                    AutoWalkPayload::new
            );

    private static boolean registered = false;

    /**
     * Later calls see the flag and return, so the registry receives the type only once.
     */
    public static void register() {
        if (registered) {
            return;
        }
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        registered = true;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
