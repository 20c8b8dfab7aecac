/*
 * Defines a client-bound play packet with a text string, an icon key string and an int timer in
 * ticks. CODEC writes the three fields in order and rebuilds the record from them, and register()
 * must run once before the type is used.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ChallengeProgressPayload(
        String text,
        String iconKey,
        int timerTicks
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ChallengeProgressPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:challenge_progress"));

    /**
     * Each STRING_UTF8 field is a VarInt byte length followed by the UTF-8 bytes, so an empty
     * string costs one byte. timerTicks is a fixed four-byte INT.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChallengeProgressPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ChallengeProgressPayload::text,
                    ByteBufCodecs.STRING_UTF8, ChallengeProgressPayload::iconKey,
                    ByteBufCodecs.INT, ChallengeProgressPayload::timerTicks,
                    ChallengeProgressPayload::new
            );

    private static boolean registered = false;

    public static void register() {
        if (!registered) {
            PayloadTypeRegistry.clientboundPlay().register(
                    ChallengeProgressPayload.TYPE,
                    ChallengeProgressPayload.CODEC
            );
            registered = true;
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
