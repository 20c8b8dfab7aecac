/*
 * Declares a client-bound play packet whose body is a single int named ignored. It has the same
 * layout as CloseExplanationPayload but its own identifier.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenExplanationPayload(int ignored) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<OpenExplanationPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:open_explanation"));

    /**
     * The body is a VAR_INT: a value from 0 to 127 takes one byte, and a negative value takes
     * five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenExplanationPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, OpenExplanationPayload::ignored,
                    OpenExplanationPayload::new
            );

    private static boolean registered = false;

    /**
     * Later calls return before reaching the registry, so the identifier is registered once.
     */
    public static void register() {
        if (registered) {
            return;
        }
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        registered = true;
    }

    /**
     * Returns TYPE so the payload is matched to the open_explanation codec.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
