/*
 * Describes a client-bound play packet with three ints: a duration in ticks, a controller flag and
 * a target entity id. CODEC encodes the record, and register() must run before the Fabric
 * networking layer can send or decode it.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Client-bound payload that starts or stops camera control mode.
 */
public record CameraControlPayload(int durationTicks, int controllerFlag, int targetEntityId) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CameraControlPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:camera_control"));

    /**
     * Three fixed four-byte INTs make twelve bytes in all. They are read by position into the
     * canonical constructor, so this order must match the record's components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CameraControlPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, CameraControlPayload::durationTicks,
                    ByteBufCodecs.INT, CameraControlPayload::controllerFlag,
                    ByteBufCodecs.INT, CameraControlPayload::targetEntityId,
                    CameraControlPayload::new
            );

    private static boolean registered = false;

    public static void register() {
        if (registered) {
            return;
        }
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
        registered = true;
    }

    /**
     * Ties each instance to TYPE, the key its codec was registered under.
     */
    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
