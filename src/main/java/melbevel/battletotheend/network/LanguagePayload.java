/*
 * Declares a server-bound play packet carrying one int field named german, sent from client to
 * server.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record LanguagePayload(int german) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<LanguagePayload> TYPE = new CustomPacketPayload.Type<>(
            Identifier.parse("battletotheend:language")
    );

    /**
     * german is a VAR_INT, so values such as 0 or 1 take one byte each.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, LanguagePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, LanguagePayload::german,
                    LanguagePayload::new
            );

    private static boolean registered = false;

    public static void register() {
        // The flag is set before the registry call, so if that call throws, later calls still
        // return early and never retry.
        if (registered) return;
        registered = true;

        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
    }

    /**
     * Returns TYPE, the key paired with CODEC in the server-bound registry.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
