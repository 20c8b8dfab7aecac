// Stand-in for Fabric API (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking): the client's payload
// receivers (fed by standin.Net) and payloads sent to the server through the client's Connection.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import standin.Net;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    static {
        // Net reaches the receivers only once this class has loaded, since the hook is set here.
        Net.clientInbox = ClientPlayNetworking::receive;
    }

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        if (!Net.CLIENTBOUND.containsKey(type.id())) {
            throw new IllegalArgumentException(String.format("Cannot register handler as no payload type has been registered with name \"%s\" for clientbound play", type.id()));
        }
        if (RECEIVERS.putIfAbsent(type.id(), handler) != null) return false;
        Net.clientChannels.add(type.id());
        return true;
    }

    public static boolean canSend(CustomPacketPayload.Type<?> type) {
        return Minecraft.getInstance().getConnection() != null && Net.serverReceives(type);
    }

    public static void send(CustomPacketPayload payload) {
        if (Minecraft.getInstance().getConnection() == null) throw new IllegalStateException("Cannot send packets when not in game!");
        Minecraft.getInstance().getConnection().send(new ServerboundCustomPayloadPacket(payload));
    }

    // On the client's thread; payloads that come before the client is in the world wait for it (Minecraft.execute).
    @SuppressWarnings("unchecked")
    private static void receive(CustomPacketPayload.Type<?> type, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(type.id());
        if (handler == null) return;
        Minecraft client = Minecraft.getInstance();
        client.execute(() -> handler.receive(payload, new Context() {
            @Override
            public Minecraft client() { return client; }
        }));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /**
     * Only client() here; Fabric's context also offers player() and responseSender().
     */
    public interface Context {
        Minecraft client();
    }
}
