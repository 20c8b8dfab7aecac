/*
 * Encodes each multi-field payload into a fresh buffer, decodes it back and compares the two. A
 * codec that reads fields in a different order or width than it writes therefore fails.
 */
package melbevel.battletotheend.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import io.netty.buffer.Unpooled;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

// The payloads with more than one field: each field comes back in its place, and nothing is left in the buffer.
class PayloadCodecTest {

    /**
     * assertEquals relies on each payload's equals. The zero-readable-bytes check catches a
     * decoder that stops short, and the message lambda is built only on failure.
     */
    private static <T> void assertRoundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        assertEquals(0, buf.readableBytes(), () -> payload + " left bytes unread");
    }

    @Test
    void multiFieldPayloadsRoundTrip() {
        // The first seven fields flip between the two instances, so swapping two neighbouring
        // flags changes at least one decoded value.
        assertRoundTrip(ConfigStatePayload.CODEC, new ConfigStatePayload(1, 0, 1, 0, 1, 0, 1, 42, 3600));
        assertRoundTrip(ConfigStatePayload.CODEC, new ConfigStatePayload(0, 1, 0, 1, 0, 1, 0, 999, 5));
        assertRoundTrip(CameraControlPayload.CODEC, new CameraControlPayload(600, 1, 77));
        // The negative values here and below check that signs survive the encoding.
        assertRoundTrip(CameraControlInputPayload.CODEC, new CameraControlInputPayload(-1500, 250));
        assertRoundTrip(CameraControlLookPayload.CODEC, new CameraControlLookPayload(300, -45));
        assertRoundTrip(ChallengeProgressPayload.CODEC, new ChallengeProgressPayload("Most XP: 30 XP", "most_xp", 2400));
        assertRoundTrip(ChallengeWorldPopupPayload.CODEC, new ChallengeWorldPopupPayload(-5000.5, 64.25, 12.75, 3, "diamond"));
        assertRoundTrip(InputLagPayload.CODEC, new InputLagPayload(1200, 40));
        assertRoundTrip(SharedControlsStatePayload.CODEC, new SharedControlsStatePayload(1, 17));
        assertRoundTrip(WorldEventCountdownPayload.CODEC, new WorldEventCountdownPayload("storm", "countdown", 5));
        // One completed entry with a team and one open entry with an empty team cover both shapes
        // of an entry.
        assertRoundTrip(MilestoneStatusPayload.CODEC, new MilestoneStatusPayload(List.of(
                new MilestoneStatusPayload.Entry("first_diamond", "First Diamond", "First team to obtain diamonds", 10, true, "red"),
                new MilestoneStatusPayload.Entry("first_end", "First End", "First team to enter the End", 20, false, ""))));
    }
}
