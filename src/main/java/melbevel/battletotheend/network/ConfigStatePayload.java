/*
 * Defines a client-bound play packet that carries nine int settings and status values in one
 * message. Every field is an int rather than a boolean, and CODEC writes them all as VAR_INTs in
 * the order the record declares them. register() adds the type to Fabric's client-bound registry
 * once.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record ConfigStatePayload(
        int sabotageAnyone,
        int pvp,
        int doubleAchievementPoints,
        int worldEventsEnabled,
        int buffEveryone,
        int allPlayersReady,
        int gameStarted,
        int deathPoints,
        int secondsBetweenChallenges
) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<ConfigStatePayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:config_state"));

    /**
     * Values are decoded by position into the constructor, so reordering a line moves values into
     * the wrong components on the receiver. For example, with eight values in 0–127 and
     * secondsBetweenChallenges at 300, the body is 8 + 2 = 10 bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ConfigStatePayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::sabotageAnyone,
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::pvp,
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::doubleAchievementPoints,
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::worldEventsEnabled,
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::buffEveryone,
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::allPlayersReady,
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::gameStarted,
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::deathPoints,
                    ByteBufCodecs.VAR_INT, ConfigStatePayload::secondsBetweenChallenges,
                    ConfigStatePayload::new
            );

    private static boolean registered = false;

    /**
     * Returns before touching the registry once the flag is set.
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
