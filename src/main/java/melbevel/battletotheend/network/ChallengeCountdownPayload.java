/*
 * Defines a client-bound play packet whose whole body is one int, seconds. It is registered with
 * Fabric's client-bound registry on the first register() call.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ChallengeCountdownPayload(int seconds) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ChallengeCountdownPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:challenge_countdown"));

    /**
     * seconds goes out as a fixed four-byte INT, not a VAR_INT, so every packet body is four
     * bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChallengeCountdownPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, ChallengeCountdownPayload::seconds,
                    ChallengeCountdownPayload::new
            );

    private static boolean registered = false;

    public static void register() {
        // The flag is set only after the registry call returns, so if that call throws, a later
        // call will try again.
        if (!registered) {
            PayloadTypeRegistry.clientboundPlay().register(
                    ChallengeCountdownPayload.TYPE,
                    ChallengeCountdownPayload.CODEC
            );
            registered = true;
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
