/*
 * Puts a player into a timed spectator "scout" session that follows another player, and leaves a
 * still, invulnerable mannequin wearing the player's equipment where they stood. start saves the
 * player's dimension, position, rotation and game mode in a ScoutSession keyed by the scout's
 * UUID. Each server tick keeps the scout within range of the target and counts down; the session
 * ends when the time runs out or the target goes offline. finish is reached from that tick handler
 * or from stop (a client stop packet or the player leaving); it restores the saved state, removes
 * the mannequin and updates both clients through payloads. All state sits in static collections
 * used from the server thread.
 */
package melbevel.battletotheend;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import melbevel.battletotheend.network.ScoutModeStatePayload;
import melbevel.battletotheend.network.SpyWarningPayload;
import melbevel.battletotheend.network.StopScoutPayload;
import melbevel.battletotheend.sabotage.SabotageManager;

public class ScoutModeManager {
    /**
     * Distance in blocks; keepNearTarget teleports the scout back once they are farther than this
     * from the target.
     */
    private static final double MAX_DISTANCE = 20.0;
    private static final String MANNEQUIN_TAG_PREFIX = "btte_scout_mannequin_";
    /**
     * Keyed by the scout's UUID; an entry existing is what isScouting reports as scouting.
     */
    private static final Map<UUID, ScoutSession> sessions = new HashMap<>();
    // Mannequins whose chunk was unloaded when their session ended: discarded when they load again.
    private static final Set<UUID> unloadedMannequins = new HashSet<>();

    public static void register() {
        // The stop is queued with server.execute so session and entity changes run on the server
        // thread.
        ServerPlayNetworking.registerGlobalReceiver(StopScoutPayload.TYPE, (payload, context) -> context.server().execute(() -> stop(context.player())));
        // A leaving player goes through stop, so their position and game mode are put back from
        // the session.
        ServerPlayerEvents.LEAVE.register(ScoutModeManager::stop);
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            // remove returns true only for a recorded UUID, so each recorded mannequin is
            // discarded on its first load and then forgotten.
            if (unloadedMannequins.remove(entity.getUUID())) {
                entity.discard();
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // removeIf drops ended sessions while iterating without a
            // ConcurrentModificationException.
            sessions.entrySet().removeIf(entry -> {
                ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
                ScoutSession session = entry.getValue();

                // With no scout online there is nobody to restore, so the entry is dropped without
                // calling finish.
                if (player == null) {
                    return true;
                }

                ServerPlayer target = server.getPlayerList().getPlayer(session.targetUuid);
                // The check runs before the decrement, so a 200-tick session follows for 200 ticks
                // and finishes on the 201st; a duration of 0 or less finishes on the first tick.
                if (target == null || session.ticksLeft <= 0) {
                    finish(server, player, session);
                    return true;
                }

                keepNearTarget(player, target);
                session.ticksLeft--;

                return false;
            });
        });
    }

    /**
     * Each refusal sends a message and returns false before any session exists; the mannequin is
     * created before the session is stored, so a failed creation leaves nothing behind.
     */
    public static boolean start(ServerPlayer player, ServerPlayer target, int durationTicks) {
        if (isScouting(player)) {
            player.sendSystemMessage(Component.literal("You are already scouting."));
            return false;
        }

        if (player == target) {
            player.sendSystemMessage(Component.literal("You cannot scout yourself."));
            return false;
        }

        Mannequin mannequin = createMannequin(player);
        if (mannequin == null) {
            player.sendSystemMessage(Component.literal("Could not create scout mannequin."));
            return false;
        }

        // Prefix plus the scout's UUID with hyphens removed, the same tag createMannequin puts on
        // the mannequin.
        String mannequinTag = MANNEQUIN_TAG_PREFIX + player.getUUID().toString().replace("-", "");

        // Captured before the switch to spectator, so oldGameMode holds the mode finish must
        // restore.
        ScoutSession session = new ScoutSession(
                target.getUUID(), 
                player.level().dimension(), 
                player.getX(), 
                player.getY(), 
                player.getZ(), 
                player.getYRot(),
                player.getXRot(), 
                player.gameMode(), 
                mannequin, 
                mannequin.getUUID(), 
                mannequinTag, 
                durationTicks);

        sessions.put(player.getUUID(), session);

        player.setGameMode(GameType.SPECTATOR);
        // Moves the scout to the target straight away instead of waiting for the first tick.
        keepNearTarget(player, target);
        syncScoutModeState(player, true);
        player.sendSystemMessage(Component.literal("Scout mode started."));

        return true;
    }

    public static void stop(ServerPlayer player) {
        if (player == null) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        // The session is removed before finish runs, so the tick handler cannot finish it a second
        // time.
        ScoutSession session = sessions.remove(player.getUUID());
        if (session == null) {
            return;
        }

        finish(server, player, session);
    }

    public static boolean isScouting(ServerPlayer player) {
        return player != null && sessions.containsKey(player.getUUID());
    }

    public static boolean isScouting(UUID uuid) {
        return sessions.containsKey(uuid);
    }

    /**
     * The caller must already be removing the session from the map. The camera is reset first
     * because a spectator may be viewing through another entity; the teleport back is skipped if
     * the saved dimension no longer loads.
     */
    private static void finish(MinecraftServer server, ServerPlayer player, ScoutSession session) {
        player.setCamera(player);
        ServerLevel oldLevel = server.getLevel(session.oldDimension);
        if (oldLevel != null) {
            player.teleportTo(
                    oldLevel, 
                    session.oldX, 
                    session.oldY, 
                    session.oldZ, 
                    Set.of(), 
                    session.oldYaw, 
                    session.oldPitch,
                    false);
        }

        player.setGameMode(session.oldGameMode);
        // A removed mannequin is no longer in the world, so its UUID is kept for the ENTITY_LOAD
        // handler to discard a copy that loads later.
        if (session.mannequin.isRemoved()) {
            unloadedMannequins.add(session.mannequinUuid);
        }
        session.mannequin.discard();

        SabotageManager.stopHudStatus(player, "Scout Mode");
        // Sends a warning value of 0 to the scouted player.
        clearSpyWarning(server, session.targetUuid);
        syncScoutModeState(player, false);
        player.sendSystemMessage(Component.literal("Scout mode ended."));
    }

    /**
     * Does nothing if the target is offline or their client has not registered the
     * SpyWarningPayload channel.
     */
    private static void clearSpyWarning(MinecraftServer server, UUID targetUuid) {
        if (server == null || targetUuid == null) {
            return;
        }

        ServerPlayer target = server.getPlayerList().getPlayer(targetUuid);
        if (target == null) {
            return;
        }

        if (!ServerPlayNetworking.canSend(target, SpyWarningPayload.TYPE)) {
            return;
        }

        ServerPlayNetworking.send(target, new SpyWarningPayload(0));
    }

    private static void syncScoutModeState(ServerPlayer player, boolean active) {
        // 1 means scouting and 0 means not; clients that cannot receive the payload get nothing.
        if (ServerPlayNetworking.canSend(player, ScoutModeStatePayload.TYPE)) {
            ServerPlayNetworking.send(player, new ScoutModeStatePayload(active ? 1 : 0));
        }
    }

    /**
     * Teleports only when the two are in different levels or more than 20 blocks apart. Target at
     * (100, 64, 100) and scout 25 blocks away: the scout goes to (102, 65, 102) with the target's
     * rotation, about 3 blocks off, so later ticks leave them alone until the target moves away.
     */
    private static void keepNearTarget(ServerPlayer player, ServerPlayer target) {
        if (player.level() != target.level() || player.distanceTo(target) > MAX_DISTANCE) {
            player.teleportTo(
                    target.level(), 
                    target.getX() + 2.0, 
                    target.getY() + 1.0, 
                    target.getZ() + 2.0, 
                    Set.of(), 
                    target.getYRot(), 
                    target.getXRot(),
                    false);
        }
    }

    /**
     * Returns null if the entity type cannot create an instance; otherwise the mannequin is placed
     * at the player's pose, dressed, named, added to the level and then given its remaining data
     * by a command.
     */
    private static Mannequin createMannequin(ServerPlayer player) {
        ServerLevel level = player.level();
        Mannequin mannequin = EntityType.MANNEQUIN.create(level, EntitySpawnReason.COMMAND);
        if (mannequin == null) {
            return null;
        }

        double x = player.getX();
        double y = player.getY();
        double z = player.getZ();

        float yaw = player.getYRot();
        float pitch = player.getXRot();

        mannequin.setPos(x, y, z);
        mannequin.setYRot(yaw);
        mannequin.setXRot(pitch);
        mannequin.setYBodyRot(yaw);
        mannequin.setYHeadRot(yaw);
        mannequin.setDeltaMovement(0.0D, 0.0D, 0.0D);
        // No gravity, invulnerability and silence keep the body still and unharmed while its owner
        // is away.
        mannequin.setNoGravity(true);
        mannequin.setInvulnerable(true);
        mannequin.setSilent(true);
        mannequin.setCustomName(Component.literal(player.getName().getString()));
        mannequin.setCustomNameVisible(true);
        // This tag lets the command's selector find this mannequin and not another player's.
        mannequin.addTag("btte_scout_mannequin_" + player.getUUID().toString().replace("-", ""));

        // Each stack is copied, so the mannequin holds its own items and the player's stay in
        // their inventory.
        copySlot(player, mannequin, EquipmentSlot.HEAD);
        copySlot(player, mannequin, EquipmentSlot.CHEST);
        copySlot(player, mannequin, EquipmentSlot.LEGS);
        copySlot(player, mannequin, EquipmentSlot.FEET);
        copySlot(player, mannequin, EquipmentSlot.MAINHAND);
        copySlot(player, mannequin, EquipmentSlot.OFFHAND);

        // Has to be in the level before the command runs, since the selector only finds entities
        // that are in the world.
        level.addFreshEntity(mannequin);

        // Escape the name so it stays a single quoted SNBT string
        String playerName = player.getName().getString().replace("\\", "\\\\").replace("\"", "\\\"");
        // Runs in the mannequin's dimension at its spawn point and picks the nearest mannequin
        // with this tag within 1 block; it sets the profile to the player's name, 20 health and
        // the immovable, no-gravity, invulnerable and silent flags.
        String command = "execute in " + level.dimension().identifier()
                + " positioned " + x + " " + y + " " + z
                + " run data merge entity @e[type=minecraft:mannequin,tag=btte_scout_mannequin_" + player.getUUID().toString().replace("-", "") + ",distance=..1,limit=1,sort=nearest] "
                + "{profile:\"" + playerName + "\",hide_description:1b,CustomNameVisible:1b,Health:20f,attributes:[{id:\"max_health\",base:20f}],immovable:1b,NoGravity:1b,Invulnerable:1b,Silent:1b}";
        // Runs from the server's own command source, not the player's.
        BTTE.mainServer.getCommands().performPrefixedCommand(BTTE.mainServer.createCommandSourceStack(), command);

        // The pose is set again after the merge so the mannequin ends at the player's saved
        // position and facing.
        mannequin.setPos(x, y, z);
        mannequin.setYRot(yaw);
        mannequin.setXRot(pitch);
        mannequin.setYBodyRot(yaw);
        mannequin.setYHeadRot(yaw);
        mannequin.setDeltaMovement(0.0D, 0.0D, 0.0D);

        return mannequin;
    }

    private static void copySlot(ServerPlayer player, Mannequin mannequin, EquipmentSlot slot) {
        mannequin.setItemSlot(slot, player.getItemBySlot(slot).copy());
    }

    /**
     * Snapshot of the scout's state before scouting, plus the mannequin and the remaining time;
     * only ticksLeft changes after construction.
     */
    private static class ScoutSession {
        private final UUID targetUuid;
        private final ResourceKey<Level> oldDimension;
        private final double oldX;
        private final double oldY;
        private final double oldZ;
        private final float oldYaw;
        private final float oldPitch;
        private final GameType oldGameMode;

        private final Mannequin mannequin;
        /**
         * Kept separately so the UUID can be recorded even after the mannequin has left the world.
         */
        private final UUID mannequinUuid;
        private final String mannequinTag;

        /**
         * Decremented once per tick while the session lasts.
         */
        private int ticksLeft;

        private ScoutSession(
                UUID targetUuid,
                ResourceKey<Level> oldDimension,
                double oldX,
                double oldY,
                double oldZ,
                float oldYaw,
                float oldPitch,
                GameType oldGameMode,
                Mannequin mannequin,
                UUID mannequinUuid,
                String mannequinTag,
                int ticksLeft
        ) {
            this.targetUuid = targetUuid;
            this.oldDimension = oldDimension;
            this.oldX = oldX;
            this.oldY = oldY;
            this.oldZ = oldZ;
            this.oldYaw = oldYaw;
            this.oldPitch = oldPitch;
            this.oldGameMode = oldGameMode;
            this.mannequin = mannequin;
            this.mannequinUuid = mannequinUuid;
            this.mannequinTag = mannequinTag;
            this.ticksLeft = ticksLeft;
        }
    }
}
