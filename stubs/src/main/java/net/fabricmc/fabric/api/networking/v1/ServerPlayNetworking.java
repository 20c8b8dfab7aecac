// Stand-in for Fabric API (net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking): server side of mod payloads.
// Delivery to the local client and the server receivers live in standin.Net.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return standin.Net.registerServerReceiver(type, handler);
    }

    public static boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return standin.Net.clientCanReceive(player, type);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        standin.Net.toClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Lacks Fabric's responseSender(); only server() and player() are offered.
     */
    public interface Context {
        MinecraftServer server();

        ServerPlayer player();
    }
}
