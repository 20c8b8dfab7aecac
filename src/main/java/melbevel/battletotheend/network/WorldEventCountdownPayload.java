/*
 * Defines a server-to-client play packet with two texture key strings and a seconds count. The
 * codec writes them in declaration order and the constructor rebuilds the record from that same
 * order. register() adds the type once to the clientbound play registry.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record WorldEventCountdownPayload(
        String titleTextureKey,
        String numberTextureKey,
        int seconds
) implements CustomPacketPayload {
    public static final Type<WorldEventCountdownPayload> TYPE = new Type<>(
            Identifier.parse("battletotheend:world_event_countdown"));

    /**
     * For example, keys "a" and "b" with seconds 10 encode as 1+1, then 1+1, then 4 bytes, for 8
     * bytes in all. Each key is limited to 32767 characters.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, WorldEventCountdownPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, WorldEventCountdownPayload::titleTextureKey,
                    ByteBufCodecs.STRING_UTF8, WorldEventCountdownPayload::numberTextureKey,
                    ByteBufCodecs.INT, WorldEventCountdownPayload::seconds,
                    WorldEventCountdownPayload::new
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
