/*
 * Runs timed Locked Camera sessions on other players: a buyer starts one on a target, the target's
 * client is told through CameraControlPayload, and a server tick handler counts every session down
 * and tells the client to stop once it expires. Sessions live in one static map keyed by target
 * UUID, so a player holds at most one session and starting again replaces the remaining time.
 * Start checks run through getStartBlockReason, which both canStart and start use, so the rules
 * match in both places.
 */
package melbevel.battletotheend;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.network.CameraControlPayload;

public class CameraControlServerManager {
    /**
     * One entry per controlled player; put in start overwrites an existing entry rather than
     * stacking durations.
     */
    private static final Map<UUID, CameraLockSession> sessionsByTarget = new HashMap<>();
    private static boolean registered = false;

    public static void register() {
        // Prevents a second tick listener, which would count each session down twice per server
        // tick.
        if (registered) {
            return;
        }
        registered = true;
        CameraControlPayload.register();
        ServerTickEvents.END_SERVER_TICK.register(CameraControlServerManager::tick);
    }

    public static boolean canStart(ServerPlayer buyer, ServerPlayer target) {
        return getStartBlockReason(buyer, target) == null;
    }

    /**
     * Checks run in order and the first failure wins; null means the lock may start. The canSend
     * check asks whether the target's client registered the payload channel.
     */
    public static String getStartBlockReason(ServerPlayer buyer, ServerPlayer target) {
        if (buyer == null || target == null) {
            return "Locked Camera needs a valid target.";
        }
        if (buyer == target) {
            return "You cannot lock your own camera.";
        }
        if (ScoutModeManager.isScouting(target)) {
            return target.getName().getString() + " is currently scouting.";
        }
        if (!ServerPlayNetworking.canSend(target, CameraControlPayload.TYPE)) {
            return target.getName().getString() + "'s client does not support Locked Camera.";
        }
        return null;
    }

    public static boolean isControlledTarget(ServerPlayer target) {
        return target != null && sessionsByTarget.containsKey(target.getUUID());
    }

    public static boolean start(ServerPlayer buyer, ServerPlayer target, int ticks) {
        String blockReason = getStartBlockReason(buyer, target);
        if (blockReason != null) {
            buyer.sendSystemMessage(Component.literal(blockReason));
            return false;
        }

        // Session is stored before the payload is sent, so the next tick already counts it down.
        sessionsByTarget.put(target.getUUID(), new CameraLockSession(ticks));
        ServerPlayNetworking.send(target, new CameraControlPayload(ticks, 0, -1));
        // Integer division rounds down: 50 ticks are reported as 2 seconds.
        target.sendSystemMessage(Component.literal("\u00A7cLocked Camera active for " + (ticks / 20) + " seconds."));
        return true;
    }

    public static void stop(ServerPlayer target) {
        if (target == null) {
            return;
        }
        sessionsByTarget.remove(target.getUUID());
        sendStop(target);
    }

    /**
     * Uses an explicit iterator so entries can be removed during the loop; a target who went
     * offline is dropped without a stop packet.
     */
    private static void tick(MinecraftServer server) {
        Iterator<Map.Entry<UUID, CameraLockSession>> iterator = sessionsByTarget.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, CameraLockSession> entry = iterator.next();
            ServerPlayer target = server.getPlayerList().getPlayer(entry.getKey());
            if (target == null) {
                iterator.remove();
                continue;
            }

            // A 3-tick session goes 3→2, 2→1, then 1→0 and stops, so it lasts exactly the
            // requested number of ticks; a session started with 1 or fewer ends on the first tick.
            int ticksLeft = entry.getValue().ticksLeft() - 1;
            if (ticksLeft <= 0) {
                sendStop(target);
                iterator.remove();
                continue;
            }
            // The record is immutable, so each tick puts a fresh one with the lower count.
            entry.setValue(new CameraLockSession(ticksLeft));
        }
    }

    private static void sendStop(ServerPlayer target) {
        // Sent only if the client can take the payload; the stop message carries a zero duration.
        if (target != null && ServerPlayNetworking.canSend(target, CameraControlPayload.TYPE)) {
            ServerPlayNetworking.send(target, new CameraControlPayload(0, 0, -1));
        }
    }

    private record CameraLockSession(int ticksLeft) {
    }
}
