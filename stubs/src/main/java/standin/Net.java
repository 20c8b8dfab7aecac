// Stand-in host: mod payloads between the server and the one local (modded) client. Each payload goes through its
// registered StreamCodec (encoded into a RegistryFriendlyByteBuf and decoded back) and is printed as
// "[to-client <player>] <payload>" or "[to-server <player>] <payload>".
package standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Net {
    // PayloadTypeRegistry.clientboundPlay() / serverboundPlay(): payload id -> type and codec.
    public static final Map<Identifier, CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ?>> CLIENTBOUND = new LinkedHashMap<>();
    public static final Map<Identifier, CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ?>> SERVERBOUND = new LinkedHashMap<>();

    // Filled by the client's ClientPlayNetworking.registerGlobalReceiver: the channels the client declares it receives
    // (as a real client does when it joins), and where a decoded clientbound payload is handed to the client.
    public static final Set<Identifier> clientChannels = ConcurrentHashMap.newKeySet();
    public static volatile BiConsumer<CustomPacketPayload.Type<?>, CustomPacketPayload> clientInbox;

    private static final Map<Identifier, ServerPlayNetworking.PlayPayloadHandler<?>> serverReceivers = new ConcurrentHashMap<>();

    private Net() {}

    // Only the local player has the modded client, which declared the channels it receives.
    public static boolean clientCanReceive(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        return Game.isLocalClient(player) && clientChannels.contains(type.id());
    }

    // For ClientPlayNetworking.canSend: the server declares the channels it has receivers for.
    public static boolean serverReceives(CustomPacketPayload.Type<?> type) {
        return serverReceivers.containsKey(type.id());
    }

    public static <T extends CustomPacketPayload> boolean registerServerReceiver(CustomPacketPayload.Type<T> type,
                                                                               ServerPlayNetworking.PlayPayloadHandler<T> handler) {
        if (!SERVERBOUND.containsKey(type.id())) {
            throw new IllegalArgumentException(String.format("Cannot register handler as no payload type has been registered with name \"%s\" for serverbound play", type.id()));
        }
        return serverReceivers.putIfAbsent(type.id(), handler) == null;
    }

    // ServerPlayNetworking.send: a player without the modded client gets nothing (the codec still has to exist).
    public static void toClient(ServerPlayer player, CustomPacketPayload payload) {
        CustomPacketPayload decoded = roundTrip(CLIENTBOUND, "clientbound", payload, player.registryAccess());
        if (!clientCanReceive(player, payload.type())) {
            return;
        }
        Transcript.println("[to-client " + player.getName().getString() + "] " + decoded);
        BiConsumer<CustomPacketPayload.Type<?>, CustomPacketPayload> inbox = clientInbox;
        if (inbox != null) {
            inbox.accept(decoded.type(), decoded);
        }
    }

    // ClientPlayNetworking.send from the local client: reaches the server receiver with the sending player.
    @SuppressWarnings("unchecked")
    public static void toServer(ServerPlayer sender, CustomPacketPayload payload) {
        CustomPacketPayload decoded = roundTrip(SERVERBOUND, "serverbound", payload, sender.registryAccess());
        Transcript.println("[to-server " + sender.getName().getString() + "] " + decoded);
        ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload> handler =
                (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>) serverReceivers.get(decoded.type().id());
        if (handler == null) {
            return;
        }
        MinecraftServer server = sender.level().getServer();
        handler.receive(decoded, new ServerPlayNetworking.Context() {
            @Override
            public MinecraftServer server() {
                return server;
            }

            @Override
            public ServerPlayer player() {
                return sender;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static CustomPacketPayload roundTrip(Map<Identifier, CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ?>> codecs,
                                                 String side, CustomPacketPayload payload, RegistryAccess registries) {
        CustomPacketPayload.TypeAndCodec<? super RegistryFriendlyByteBuf, ?> entry = codecs.get(payload.type().id());
        if (entry == null) {
            throw new IllegalArgumentException("Unknown " + side + " payload type " + payload.type().id()
                    + " (no codec registered with PayloadTypeRegistry)");
        }
        StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload> codec =
                (StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) (Object) entry.codec();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), registries);
        codec.encode(buf, payload);
        CustomPacketPayload decoded = codec.decode(buf);
        if (buf.isReadable()) {
            throw new IllegalStateException("Payload " + payload.type().id() + " left " + buf.readableBytes()
                    + " bytes unread after decoding");
        }
        return decoded;
    }
}
