/*
 * Defines a client-bound play packet carrying one string, textureKey. It is registered with
 * Fabric's client-bound play registry on the first register() call.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ChallengeTitlePayload(String textureKey) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ChallengeTitlePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:challenge_title"));

    /**
     * The body is a VarInt byte length followed by the UTF-8 bytes. For example, a key of ten
     * ASCII characters takes eleven bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChallengeTitlePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ChallengeTitlePayload::textureKey,
                    ChallengeTitlePayload::new
            );

    private static boolean registered = false;

    public static void register() {
        // Registration is attempted only while the flag is clear, so repeated calls have no
        // effect.
        if (!registered) {
            PayloadTypeRegistry.clientboundPlay().register(
                    ChallengeTitlePayload.TYPE,
                    ChallengeTitlePayload.CODEC
            );
            registered = true;
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
