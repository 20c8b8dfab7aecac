/*
 * Defines a client-bound play packet carrying two ints, yRotScaled then xRotScaled. It has the
 * same layout as CameraControlInputPayload but is sent the other way, and register() must run
 * before either side uses it.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CameraControlLookPayload(int yRotScaled, int xRotScaled) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CameraControlLookPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:camera_control_look"));

    /**
     * The body is eight bytes: two fixed-width INTs. composite passes decoded values to the
     * constructor by position, so this list must follow the constructor's parameter order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CameraControlLookPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, CameraControlLookPayload::yRotScaled,
                    ByteBufCodecs.INT, CameraControlLookPayload::xRotScaled,
                    CameraControlLookPayload::new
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
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
