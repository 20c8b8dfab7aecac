/*
 * Declares a client-bound play packet carrying a list of Entry records with six fields each. It is
 * encoded by a hand-written CODEC and registered once with Fabric's client-bound registry.
 */
package melbevel.battletotheend.network;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record MilestoneStatusPayload(List<Entry> entries) implements CustomPacketPayload {
    public record Entry(String id, String title, String description, int points, boolean completed, String completedBy) {}
    public static final CustomPacketPayload.Type<MilestoneStatusPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.parse("battletotheend:milestone_status"));

    /**
     * The wire layout is a VarInt count, then for each entry three strings, a VarInt, a boolean
     * and a string, read back in exactly this order. An empty list is one zero byte and decodes to
     * an empty list.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, MilestoneStatusPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeVarInt(p.entries.size());
                for (Entry e : p.entries) {
                    buf.writeUtf(e.id);
                    buf.writeUtf(e.title);
                    buf.writeUtf(e.description);
                    buf.writeVarInt(e.points);
                    buf.writeBoolean(e.completed);
                    buf.writeUtf(e.completedBy);
                }
            },
            buf -> {
                int size = buf.readVarInt();
                List<Entry> list = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    // Arguments are evaluated left to right, so the three readUtf calls fill id,
                    // title and description in the order they were written.
                    list.add(new Entry(
                            buf.readUtf(), buf.readUtf(), buf.readUtf(),
                            buf.readVarInt(), buf.readBoolean(), buf.readUtf()
                    ));
                }
                return new MilestoneStatusPayload(list);
            }
    );

    private static boolean registered = false;

    public static void register() {
        if (registered) return;
        // Because the flag is set first, a failed registry call is not retried.
        registered = true;
        PayloadTypeRegistry.clientboundPlay().register(TYPE, CODEC);
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
