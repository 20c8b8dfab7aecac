/*
 * Defines a client-to-server play packet carrying an int bit mask. It is registered in the
 * serverbound play registry, so the server must have run register() before a handler for it is
 * added.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SharedControlsInputPayload(int inputMask) implements CustomPacketPayload {
    public static final Type<SharedControlsInputPayload> TYPE = new Type<>(
            Identifier.parse("battletotheend:shared_controls_input"));

    /**
     * The mask uses a fixed 4-byte int, so every bit crosses unchanged, including the sign bit: a
     * mask of 0x80000001 decodes back to the same value.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SharedControlsInputPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, SharedControlsInputPayload::inputMask,
                    SharedControlsInputPayload::new
            );

    private static boolean registered = false;

    public static void register() {
        if (registered) {
            return;
        }
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        registered = true;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
