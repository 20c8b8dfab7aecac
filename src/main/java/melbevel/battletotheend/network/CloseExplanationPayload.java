/*
 * Defines a client-bound play packet whose body is a single int named ignored. It is registered
 * with Fabric's client-bound registry by the first register() call.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CloseExplanationPayload(int ignored) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CloseExplanationPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:close_explanation"));

    /**
     * ignored is sent as a VAR_INT, so a value from 0 to 127 gives a one-byte body and a negative
     * value gives five bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CloseExplanationPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, CloseExplanationPayload::ignored,
                    CloseExplanationPayload::new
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
     * Returns TYPE so the networking layer can route the payload to the codec registered under the
     * close_explanation identifier.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
