/*
 * Declares a client-bound play packet whose body is one int, seconds, and registers it once with
 * Fabric's client-bound play registry.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Server → client payload for the pre-game countdown.
 */
public record GameStartCountdownPayload(int seconds) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<GameStartCountdownPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:game_start_countdown"));

    /**
     * seconds is a fixed four-byte INT, so a value like 10 still costs four bytes.
     * ChallengeCountdownPayload uses the same layout under another identifier.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, GameStartCountdownPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, GameStartCountdownPayload::seconds,
                    GameStartCountdownPayload::new
            );

    private static boolean registered = false;

    /**
     * The guard keeps a second call from registering the identifier again. The flag is set only
     * after the registry call succeeds.
     */
    public static void register() {
        if (registered) {
            return;
        }
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        registered = true;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
