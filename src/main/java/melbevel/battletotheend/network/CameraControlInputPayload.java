/*
 * Defines a server-bound play packet carrying two ints, yRotScaled then xRotScaled. It has the
 * same field layout as CameraControlLookPayload, but it is registered in the opposite direction
 * under its own identifier, so the two never share a codec entry.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record CameraControlInputPayload(int yRotScaled, int xRotScaled) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<CameraControlInputPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:camera_control_input"));

    /**
     * Both fields are fixed four-byte INTs written in this order, giving an eight-byte body.
     * Swapping the two lines would silently swap the values on the receiving side.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, CameraControlInputPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.INT, CameraControlInputPayload::yRotScaled,
                    ByteBufCodecs.INT, CameraControlInputPayload::xRotScaled,
                    CameraControlInputPayload::new
            );

    private static boolean registered = false;

    public static void register() {
        if (registered) {
            return;
        }
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        registered = true;
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
