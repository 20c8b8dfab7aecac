/*
 * Defines a server-to-client play packet with two ints, active and inputMask, registered once in
 * the clientbound play registry. It carries an inputMask int like SharedControlsInputPayload does,
 * but travels the other way.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SharedControlsStatePayload(int active, int inputMask)
        implements CustomPacketPayload {
    public static final Type<SharedControlsStatePayload> TYPE = new Type<>(
            Identifier.parse("battletotheend:shared_controls_state"));

    /**
     * Fields are written and read in the listed order, active then inputMask, each as a fixed
     * 4-byte int, so the body is always 8 bytes. Swapping the pairs would mix up the two values
     * between sender and receiver.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SharedControlsStatePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, SharedControlsStatePayload::active,
                    ByteBufCodecs.INT, SharedControlsStatePayload::inputMask,
                    SharedControlsStatePayload::new
            );

    private static boolean registered = false;

    public static void register() {
        if (registered) {
            return;
        }
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        registered = true;
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
