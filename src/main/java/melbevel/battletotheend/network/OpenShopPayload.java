/*
 * Defines a server-to-client play packet carrying a single point count. It bundles the packet's
 * identifier, its wire codec and a guarded one-time registration. That registration must run
 * before the packet is sent or a client receiver is set up for it.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record OpenShopPayload(int points) implements CustomPacketPayload {
    public static final Type<OpenShopPayload> TYPE = new Type<>(
            Identifier.parse("battletotheend:open_shop"));

    /**
     * The count is written as a variable-length int, so 300 fits in 2 bytes while any negative
     * value takes 5.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, OpenShopPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, OpenShopPayload::points,
                    OpenShopPayload::new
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
