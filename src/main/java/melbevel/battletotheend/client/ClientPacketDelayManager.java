/*
 * Holds outgoing packets back for a number of client ticks while the input-lag effect is active,
 * then sends them in their original order. A send hook is expected to ask shouldDelay and pass
 * packets to delay, and tick must run once per client tick to count them down. Queued packets keep
 * draining even after the effect ends, because tick does not check whether the effect is active.
 */
package melbevel.battletotheend.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;

public class ClientPacketDelayManager {
    private static final Queue<DelayedPacket> delayedPackets = new ArrayDeque<>();
    // Set while a delayed packet is being sent so it is not delayed again.
    private static boolean flushing = false;

    public static boolean shouldDelay() {
        return InputLagClientManager.isActive() && !flushing;
    }

    public static void delay(Connection connection, Packet<?> packet) {
        // The delay is read when the packet is queued, so a later change to the delay does not
        // affect packets already waiting.
        delayedPackets.add(new DelayedPacket(connection, packet, InputLagClientManager.getDelayTicks()));
    }

    public static void tick() {
        if (delayedPackets.isEmpty()) return;

        // Only the entries present at the start are processed, so re-queued packets wait for the
        // next tick instead of looping here.
        int size = delayedPackets.size();
        for (int i = 0; i < size; i++) {
            DelayedPacket delayed = delayedPackets.poll();
            if (delayed == null) continue;

            // Example: a delay of 3 sends the packet on the third tick call; a delay of 0 or 1
            // sends it on the first.
            int ticksLeft = delayed.ticksLeft() - 1;
            if (ticksLeft > 0) {
                delayedPackets.add(new DelayedPacket(delayed.connection(), delayed.packet(), ticksLeft));
            } else {
                // The flag makes shouldDelay return false during this send, so the released packet
                // goes straight out instead of being queued again.
                flushing = true;
                delayed.connection().send(delayed.packet());
                flushing = false;
            }
        }
    }

    private static record DelayedPacket(Connection connection, Packet<?> packet, int ticksLeft) {
    }
}
