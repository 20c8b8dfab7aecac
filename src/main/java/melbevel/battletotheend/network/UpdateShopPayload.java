/*
 * Defines a server-to-client play packet with a point count. It has the same shape as
 * OpenShopPayload but its own identifier, so client handlers can tell the two apart.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record UpdateShopPayload(int points) implements CustomPacketPayload {
    public static final Type<UpdateShopPayload> TYPE = new Type<>(
            Identifier.parse("battletotheend:update_shop"));

    /**
     * Points go out as a variable-length int: values 0 to 127 take 1 byte, 128 to 16383 take 2,
     * and any negative value takes 5.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, UpdateShopPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, UpdateShopPayload::points,
                    UpdateShopPayload::new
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
