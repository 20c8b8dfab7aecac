/*
 * Defines a client-to-server play packet with no fields, so only its arrival carries meaning.
 * register() adds it to the serverbound play registry once.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record StopScoutPayload() implements CustomPacketPayload {
    public static final Type<StopScoutPayload> TYPE = new Type<>(
            Identifier.parse("battletotheend:stop_scout"));

    /**
     * The unit codec writes no bytes and, on decode, always returns this one shared instance.
     * Since the record has no components, every instance equals it, so any instance can be
     * encoded.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StopScoutPayload> CODEC =
            StreamCodec.unit(new StopScoutPayload());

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
