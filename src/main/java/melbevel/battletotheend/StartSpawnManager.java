/*
 * Records where every online player stands when the game starts and, while GameTimer reports a
 * running game, sends them back there after a death respawn and on a check every 20 ticks. A
 * return happens only in the overworld, within 1000 blocks horizontally of the origin, and for a
 * player whose team, if any, has not used return-center. The recorded spots also become
 * spawnpoints through the spawnpoint command. saveState and loadState store them as indexed
 * Properties keys.
 */
package melbevel.battletotheend;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import melbevel.battletotheend.commands.ReturnCenterCommand;

public final class StartSpawnManager {
    /**
     * Keyed by player UUID; only players online at captureStartSpawns get an entry, so players who
     * join later are never returned.
     */
    private static final Map<UUID, StartSpawn> startSpawns = new HashMap<>();
    private static int tickCounter;

    private StartSpawnManager() {
    }

    public static void register() {
        // Fabric passes alive as true for a respawn that is not a death, such as leaving the End,
        // so only deaths lead to a return here.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            if (!GameTimer.isRunning() || alive) {
                return;
            }

            MinecraftServer server = newPlayer.level().getServer();

            if (server == null) {
                return;
            }

            returnPlayerToStartIfNeeded(server, newPlayer);
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!GameTimer.isRunning()) {
                return;
            }

            // The counter advances only while a game runs, so a pause keeps its value instead of
            // restarting the 20-tick wait.
            tickCounter++;

            if (tickCounter < 20) {
                return;
            }

            tickCounter = 0;

            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                returnPlayerToStartIfNeeded(server, player);
            }
        });
    }

    public static void captureStartSpawns(MinecraftServer server) {
        if (server == null) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            StartSpawn spawn = new StartSpawn(
                    player.level().dimension(),
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    player.getYRot(),
                    player.getXRot()
            );

            // put replaces any earlier entry for the same UUID, so a second capture overwrites the
            // first.
            startSpawns.put(player.getUUID(), spawn);
            setSpawnpoint(server, player, spawn);
        }

        WorldStateManager.saveNow(server);
    }

    public static void saveState(Properties properties) {
        properties.setProperty("startspawns.count", Integer.toString(startSpawns.size()));

        // Indexes run from 0 to size-1 with no gaps, matching the count that loadState loops to,
        // with keys such as startspawns.0.uuid. The order follows the HashMap, so which player
        // gets index 0 can differ between saves.
        int index = 0;

        for (Map.Entry<UUID, StartSpawn> entry : startSpawns.entrySet()) {
            StartSpawn spawn = entry.getValue();
            String prefix = "startspawns." + index + ".";

            properties.setProperty(prefix + "uuid", entry.getKey().toString());
            properties.setProperty(prefix + "level", dimensionId(spawn.levelKey()));
            properties.setProperty(prefix + "x", Double.toString(spawn.x()));
            properties.setProperty(prefix + "y", Double.toString(spawn.y()));
            properties.setProperty(prefix + "z", Double.toString(spawn.z()));
            properties.setProperty(prefix + "yaw", Float.toString(spawn.yaw()));
            properties.setProperty(prefix + "pitch", Float.toString(spawn.pitch()));

            index++;
        }
    }

    public static void loadState(Properties properties) {
        // Clearing first keeps entries missing from the file from surviving a load.
        startSpawns.clear();

        int count = readInt(properties, "startspawns.count", 0);

        for (int i = 0; i < count; i++) {
            String prefix = "startspawns." + i + ".";

            try {
                // A missing or malformed UUID throws IllegalArgumentException, which the catch
                // turns into skipping only that entry.
                UUID uuid = UUID.fromString(properties.getProperty(prefix + "uuid", ""));
                ResourceKey<Level> level = ResourceKey.create(
                        Registries.DIMENSION,
                        Identifier.parse(properties.getProperty(prefix + "level", "minecraft:overworld"))
                );

                startSpawns.put(uuid, new StartSpawn(
                        level,
                        readDouble(properties, prefix + "x", 0.0D),
                        readDouble(properties, prefix + "y", 64.0D),
                        readDouble(properties, prefix + "z", 0.0D),
                        (float) readDouble(properties, prefix + "yaw", 0.0D),
                        (float) readDouble(properties, prefix + "pitch", 0.0D)
                ));
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public static void reset() {
        startSpawns.clear();
        tickCounter = 0;
    }

    private static void returnPlayerToStartIfNeeded(MinecraftServer server, ServerPlayer player) {
        if (player == null || player.isSpectator()) {
            return;
        }

        StartSpawn startSpawn = startSpawns.get(player.getUUID());

        if (startSpawn == null) {
            return;
        }

        ServerLevel level = server.getLevel(startSpawn.levelKey());

        if (level == null) {
            return;
        }

        if (!shouldReturnToStartSpawn(player, server)) {
            return;
        }

        teleportToStartSpawn(player, level, startSpawn);
        // The spawnpoint is set again after each teleport, so a spawnpoint changed since capture
        // is overwritten.
        setSpawnpoint(server, player, startSpawn);
    }

    private static boolean shouldReturnToStartSpawn(ServerPlayer player, MinecraftServer server) {
        // This compares the player's current level, not the stored one, so a player in the Nether
        // or End is left alone.
        if (player.level() != server.overworld()) {
            return false;
        }

        if (player.getTeam() != null && ReturnCenterCommand.hasUsedReturnCenter(player.getTeam().getName())) {
            return false;
        }

        double x = player.getX();
        double z = player.getZ();

        // The squared horizontal distance from 0,0 is tested against 1000 squared, which needs no
        // square root. At x 600, z 800 the sum is exactly 1,000,000 and the player is returned; at
        // 800, 800 it is 1,280,000 and they are not.
        return x * x + z * z <= 1_000_000.0D;
    }

    private static void teleportToStartSpawn(ServerPlayer player, ServerLevel level, StartSpawn spawn) {
        // Set.of() marks no component as relative, so all coordinates and angles are absolute.
        player.teleportTo(
                level,
                spawn.x(),
                spawn.y(),
                spawn.z(),
                Set.of(),
                spawn.yaw(),
                spawn.pitch(),
                false
        );
    }

    private static void setSpawnpoint(MinecraftServer server, ServerPlayer player, StartSpawn startSpawn) {
        // Coordinates are floored before the int cast so negatives round down to their block: x
        // -0.5 gives -1, where a bare cast gives 0. The player is named by name, and yaw and pitch
        // are not passed.
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack(),
                "execute in "
                        + dimensionId(startSpawn.levelKey())
                        + " run spawnpoint "
                        + player.getName().getString()
                        + " "
                        + (int) Math.floor(startSpawn.x())
                        + " "
                        + (int) Math.floor(startSpawn.y())
                        + " "
                        + (int) Math.floor(startSpawn.z())
        );
    }

    private static int readInt(Properties properties, String key, int fallback) {
        try {
            // getProperty returns the fallback as text for a missing key, so only a present but
            // unparseable value reaches the catch.
            return Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    private static double readDouble(Properties properties, String key, double fallback) {
        try {
            return Double.parseDouble(properties.getProperty(key, Double.toString(fallback)));
        } catch (NumberFormatException exception) {
            return fallback;
        }
    }

    private static String dimensionId(ResourceKey<Level> levelKey) {
        // Only the Nether and End keys map to their own ids; any other key, including a custom
        // dimension, is written as minecraft:overworld.
        if (levelKey == Level.NETHER) {
            return "minecraft:the_nether";
        }

        if (levelKey == Level.END) {
            return "minecraft:the_end";
        }

        return "minecraft:overworld";
    }

    /**
     * An immutable snapshot of one player's dimension, position and facing at capture time.
     */
    private record StartSpawn(
            ResourceKey<Level> levelKey,
            double x,
            double y,
            double z,
            float yaw,
            float pitch
    ) {
    }
}
