/*
 * Defines a client-to-server play packet that names an action as a string, with two predefined
 * action names. register() adds it to the serverbound play registry once, guarded by a static
 * flag.
 */
package melbevel.battletotheend.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record SimonActionPayload(String action) implements CustomPacketPayload {
    /**
     * The codec does not restrict the string to these constants, so a receiver has to handle any
     * other value it gets.
     */
    public static final String OPEN_INVENTORY = "open_inventory";
    public static final String DROP_ITEM = "drop_item";

    public static final Type<SimonActionPayload> TYPE =
            new Type<>(Identifier.parse("battletotheend:simon_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SimonActionPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SimonActionPayload::action,
                    SimonActionPayload::new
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
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
