/*
 * Defines a server-to-client play packet whose whole body is one text field. The identifier ties
 * sender and receiver together, and register() must run before the packet is used.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ShopDebuffInfoPayload(String data) implements CustomPacketPayload {
    public static final Type<ShopDebuffInfoPayload> TYPE = new Type<>(
            Identifier.parse("battletotheend:shop_debuff_info"));

    /**
     * Encoded as a varint length prefix followed by UTF-8 bytes. The codec limits it to 32767
     * characters, so the sender must keep the data under that size.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShopDebuffInfoPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ShopDebuffInfoPayload::data,
                    ShopDebuffInfoPayload::new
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
