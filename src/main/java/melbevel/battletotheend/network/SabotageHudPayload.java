/*
 * Defines a server-to-client play packet holding one free-form text field. The identifier and
 * codec here must match on the receiving client, and register() adds the type to the clientbound
 * play registry at most once.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SabotageHudPayload(String data) implements CustomPacketPayload {
    public static final Type<SabotageHudPayload> TYPE = new Type<>(
            Identifier.parse("battletotheend:sabotage_hud"));

    /**
     * The string is sent as a varint length prefix followed by its UTF-8 bytes. The codec caps it
     * at 32767 characters, so longer data cannot be encoded.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SabotageHudPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SabotageHudPayload::data,
                    SabotageHudPayload::new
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
