/*
 * Defines a client-bound play packet carrying a point as three doubles, an int amount and an icon
 * key string. CODEC packs all five fields, and register() adds the type to Fabric's client-bound
 * registry on its first call.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ChallengeWorldPopupPayload(double x, double y, double z, int amount, String iconKey) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<ChallengeWorldPopupPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:challenge_world_popup"));

    /**
     * The three DOUBLEs take a fixed 24 bytes. amount follows as a VAR_INT: 5 takes one byte and
     * 300 takes two, but any negative value takes five.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ChallengeWorldPopupPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.DOUBLE, ChallengeWorldPopupPayload::x,
                    ByteBufCodecs.DOUBLE, ChallengeWorldPopupPayload::y,
                    ByteBufCodecs.DOUBLE, ChallengeWorldPopupPayload::z,
                    ByteBufCodecs.VAR_INT, ChallengeWorldPopupPayload::amount,
                    ByteBufCodecs.STRING_UTF8, ChallengeWorldPopupPayload::iconKey,
                    ChallengeWorldPopupPayload::new
            );

    private static boolean registered = false;

    public static void register() {
        if (!registered) {
            PayloadTypeRegistry.clientboundPlay().register(
                    ChallengeWorldPopupPayload.TYPE,
                    ChallengeWorldPopupPayload.CODEC
            );
            registered = true;
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
