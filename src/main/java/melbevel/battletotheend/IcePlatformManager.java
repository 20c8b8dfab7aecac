/*
 * Keeps a temporary square of ice under players who have a session, then puts the replaced blocks
 * back when the session ends. start creates or refreshes one session per player and places ice at
 * once. The end-of-server-tick handler counts each session down and re-places ice under the player
 * while time remains. It calls finish once the player is offline or time runs out, and finish
 * restores the recorded blocks where ice still stands. Server stop finishes every open session,
 * and nothing counts down while GamePauseManager reports a pause.
 */
package melbevel.battletotheend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class IcePlatformManager {
    /**
     * One session per player UUID. A repeated start reuses the entry, so ice from the earlier run
     * stays tracked and is restored with the rest.
     */
    private static final Map<UUID, IcePlatformSession> sessions = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (GamePauseManager.isPaused()) {
                return;
            }

            // removeIf drops ended sessions while iterating. The decrement comes before the check,
            // so start(player, 1) places ice once and finishes on the next unpaused tick (1
            // becomes 0).
            sessions.entrySet().removeIf(entry -> {
                ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
                IcePlatformSession session = entry.getValue();

                session.ticksLeft--;

                // A player no longer in the player list ends the session at once, and their ice is
                // still restored.
                if (player == null || session.ticksLeft <= 0) {
                    finish(server, session);
                    return true;
                }

                // Placing again each tick follows a moving player, and every newly iced block
                // joins placedIce until the session ends.
                placeUnder(player, session);

                return false;
            });
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // finish empties each session's own map; clear then drops the sessions themselves.
            sessions.values().forEach(session -> finish(server, session));
            sessions.clear();
        });
    }

    public static void start(ServerPlayer player, int ticks) {
        // A null player or a non-positive duration creates no session and places no ice.
        if (player == null || ticks <= 0) {
            return;
        }

        // The name is kept for the end log, which may run after the player has left. On an
        // existing session ticksLeft is replaced, not added to: start(p, 100) then start(p, 40)
        // leaves 40.
        IcePlatformSession session = sessions.computeIfAbsent(player.getUUID(), uuid -> new IcePlatformSession(player.getName().getString()));
        session.ticksLeft = ticks;

        placeUnder(player, session);
        BTTE.LOGGER.info("Ice platform started for {} ({} ticks)", player.getName().getString(), ticks);
    }

    private static void placeUnder(ServerPlayer player, IcePlatformSession session) {
        ServerLevel level = player.level();
        // below() is the block under the player's feet. A radius r gives a (2r+1) by (2r+1)
        // square, for example r = 2 gives 25 positions.
        BlockPos center = player.blockPosition().below();
        int radius = ShopValues.ICE_PLATFORM_RADIUS;

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                BlockPos pos = center.offset(x, 0, z);
                BlockState previous = level.getBlockState(pos);

                // Ice only where the player could fall or sink (air, water, plants); solid ground stays.
                if (!previous.canBeReplaced()) {
                    continue;
                }

                // Flag 3 updates neighbours and sends the change to clients. The previous state is
                // recorded only when setBlock reports a change.
                if (level.setBlock(pos, Blocks.ICE.defaultBlockState(), 3)) {
                    // putIfAbsent keeps the first state seen at a position, so if that spot is
                    // iced again later, finish still brings back what was there originally.
                    session.placedIce.putIfAbsent(new PlacedIce(level.dimension(), pos), previous);
                }
            }
        }
    }

    private static void finish(MinecraftServer server, IcePlatformSession session) {
        int removed = 0;

        for (Map.Entry<PlacedIce, BlockState> entry : session.placedIce.entrySet()) {
            PlacedIce ice = entry.getKey();
            // The level is looked up from the stored dimension because the player may have changed
            // dimension since the ice was placed.
            ServerLevel level = server.getLevel(ice.dimension());
            if (level == null) {
                continue;
            }

            // Only remove ice that is still ours (what was there comes back); anything built there since stays.
            if (!level.getBlockState(ice.pos()).is(Blocks.ICE)) {
                continue;
            }

            // Puts back the recorded state, such as water or air, with the same update flags used
            // when placing.
            level.setBlock(ice.pos(), entry.getValue(), 3);
            removed++;
        }

        session.placedIce.clear();
        BTTE.LOGGER.info("Ice platform ended for {} ({} ice blocks removed)", session.playerName, removed);
    }

    /**
     * Key for placed ice. Equality covers dimension and position, so the same coordinates in two
     * dimensions are tracked separately.
     */
    private record PlacedIce(ResourceKey<Level> dimension, BlockPos pos) {}

    private static class IcePlatformSession {
        private final String playerName;
        private final Map<PlacedIce, BlockState> placedIce = new HashMap<>();
        /**
         * Server ticks left. It is lowered once per unpaused tick before the end check.
         */
        private int ticksLeft;

        private IcePlatformSession(String playerName) {
            this.playerName = playerName;
        }
    }
}
