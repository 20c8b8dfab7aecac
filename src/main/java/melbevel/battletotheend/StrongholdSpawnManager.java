/*
 * Tracks which teams have earned one of two listed advancements while the game timer runs. Once
 * every team with an online member is in that set, it moves the overworld spawn to the first safe
 * open-sky spot above the player who completed the set. The team set, a one-shot flag and the
 * chosen position are static state. WorldStateManager writes and restores that state through
 * saveState and loadState, and reset clears it before each load. The broadcast carries a clickable
 * button that runs /setstrongholdspawn, which copies the saved position into the clicking player's
 * own spawnpoint.
 */
package melbevel.battletotheend;

import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.scores.Team;

public final class StrongholdSpawnManager {
    /**
     * Names are stored lowercased, so a scoreboard team "Red" and a saved "red" count as the same
     * team.
     */
    private static final Set<String> teamsInStronghold = new HashSet<>();
    /**
     * Once true, onAdvancement returns at once, so the spawn moves at most one time until reset or
     * a load clears the flag.
     */
    private static boolean worldSpawnMoved;
    /**
     * Stays null until the spawn has been moved or a saved position is loaded; the personal
     * command refuses to run while it is null.
     */
    private static BlockPos savedStrongholdSpawn;

    private StrongholdSpawnManager() {
    }

    public static void register() {
        // No requires check is attached, so any player may run the command; getPlayerOrException
        // makes it fail for a non-player source such as the console.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                Commands.literal("setstrongholdspawn")
                        .executes(ctx -> setPersonalStrongholdSpawn(ctx.getSource().getPlayerOrException()))
        ));
    }

    public static void saveState(Properties properties) {
        properties.setProperty("strongholdspawn.moved", Boolean.toString(worldSpawnMoved));
        // An empty set joins to "", which loadState skips through its isBlank check.
        properties.setProperty("strongholdspawn.teams", String.join(",", teamsInStronghold));
        // The coordinates are written only when a position exists, so loadState can tell "never
        // moved" from a real position by whether all three keys are present.
        if (savedStrongholdSpawn != null) {
            properties.setProperty("strongholdspawn.x", Integer.toString(savedStrongholdSpawn.getX()));
            properties.setProperty("strongholdspawn.y", Integer.toString(savedStrongholdSpawn.getY()));
            properties.setProperty("strongholdspawn.z", Integer.toString(savedStrongholdSpawn.getZ()));
        }
    }

    public static void loadState(Properties properties) {
        // Resetting first means any key missing from the file leaves its default value instead of
        // the previous world's value.
        reset();
        worldSpawnMoved = Boolean.parseBoolean(properties.getProperty("strongholdspawn.moved", "false"));
        String teams = properties.getProperty("strongholdspawn.teams", "");
        if (!teams.isBlank()) {
            for (String team : teams.split(",")) {
                if (!team.isBlank()) teamsInStronghold.add(team.toLowerCase());
            }
        }
        // If any axis key is missing, the position stays null even when the moved flag is true.
        // The 0/80/0 fallbacks only apply when a present value fails to parse, for example x="abc"
        // gives 0.
        if (properties.containsKey("strongholdspawn.x")
                && properties.containsKey("strongholdspawn.y")
                && properties.containsKey("strongholdspawn.z")) {
            savedStrongholdSpawn = new BlockPos(
                    readInt(properties, "strongholdspawn.x", 0),
                    readInt(properties, "strongholdspawn.y", 80),
                    readInt(properties, "strongholdspawn.z", 0)
            );
        }
    }

    public static void reset() {
        teamsInStronghold.clear();
        worldSpawnMoved = false;
        savedStrongholdSpawn = null;
    }

    public static void onAdvancement(ServerPlayer player, String advancementId) {
        if (player == null || advancementId == null || !GameTimer.isRunning() || worldSpawnMoved) {
            return;
        }
        // Any other advancement id is ignored, as is a player with no team.
        if (!advancementId.equals("minecraft:story/follow_ender_eye")
                && !advancementId.equals("minecraft:adventure/eye_spy")) {
            return;
        }

        Team team = player.getTeam();
        if (team == null) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        // add returns false when the team was already recorded, so repeat advancements from the
        // same team do not trigger an extra save.
        boolean changed = teamsInStronghold.add(team.getName().toLowerCase());
        if (!allTeamsReachedStronghold(server)) {
            if (changed) WorldStateManager.saveNow(server);
            return;
        }

        // The new spawn is searched straight above the position of the player whose advancement
        // completed the set.
        moveWorldSpawnAbove(server, player);
        worldSpawnMoved = true;
        WorldStateManager.saveNow(server);
    }

    /**
     * Only teams of players online right now are required. If all members of a team are offline,
     * that team does not block the move. An empty result returns false, so a server with no team
     * members never moves the spawn.
     */
    private static boolean allTeamsReachedStronghold(MinecraftServer server) {
        Set<String> requiredTeams = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.getTeam() == null) continue;
            requiredTeams.add(player.getTeam().getName().toLowerCase());
        }
        return !requiredTeams.isEmpty() && teamsInStronghold.containsAll(requiredTeams);
    }

    private static void moveWorldSpawnAbove(MinecraftServer server, ServerPlayer referencePlayer) {
        ServerLevel overworld = server.overworld();
        BlockPos base = referencePlayer.blockPosition();
        BlockPos spawn = findSkySpawnAbove(overworld, base);
        // Recorded before the spawn is applied, so the button and later saves use exactly this
        // position.
        savedStrongholdSpawn = spawn;

        // The respawn data is set directly and also through the setworldspawn command, both with
        // the same coordinates.
        overworld.setRespawnData(LevelData.RespawnData.of(Level.OVERWORLD, spawn, 0f, 0f));
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack(),
                "setworldspawn " + spawn.getX() + " " + spawn.getY() + " " + spawn.getZ()
        );

        server.getPlayerList().broadcastSystemMessage(
                Component.literal("Stronghold reached: ")
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                        .append(Component.literal("One player from every team has entered the Stronghold. Worldspawn is now above it.")
                                .withStyle(ChatFormatting.LIGHT_PURPLE))
                        .append(Component.literal(" "))
                        .append(strongholdSpawnButton()),
                false
        );
    }

    /**
     * Returns 1 on success and 0 when there is no player, no saved position or no server, as the
     * command result.
     */
    private static int setPersonalStrongholdSpawn(ServerPlayer player) {
        if (player == null) {
            return 0;
        }
        if (savedStrongholdSpawn == null) {
            player.sendSystemMessage(Component.literal("Stronghold spawn is not set yet.").withStyle(ChatFormatting.RED));
            return 0;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) return 0;

        // Runs spawnpoint with the server's command source, targeting the player by name at the
        // saved coordinates.
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack(),
                "spawnpoint " + player.getName().getString() + " "
                        + savedStrongholdSpawn.getX() + " "
                        + savedStrongholdSpawn.getY() + " "
                        + savedStrongholdSpawn.getZ()
        );
        player.sendSystemMessage(Component.literal("Your spawnpoint was set to the Stronghold worldspawn.")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        return 1;
    }

    private static Component strongholdSpawnButton() {
        return Component.literal("[Set Spawnpoint]")
                .withStyle(style -> style
                        .withColor(ChatFormatting.GREEN)
                        .withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/setstrongholdspawn"))
                        .withHoverEvent(new HoverEvent.ShowText(
                                Component.literal("Set your spawnpoint to the new Stronghold worldspawn")
                        ))
                );
    }

    // Scans upward for the first safe spot open to the sky; otherwise falls back to just above sea level.
    private static BlockPos findSkySpawnAbove(ServerLevel overworld, BlockPos base) {
        int x = base.getX();
        int z = base.getZ();

        // Scanning starts at the player's own height. It starts at least one above the world
        // bottom, so that feet.below() is still inside the world. maxY stops two below getMaxY()
        // to leave room for the head block.
        int minY = Math.max(overworld.getMinY() + 1, base.getY());
        int maxY = overworld.getMaxY() - 2;

        for (int y = minY; y <= maxY; y++) {
            BlockPos feet = new BlockPos(x, y, z);
            // Covered positions are skipped even if they are empty, so a spot inside the
            // stronghold or a cave is never picked.
            if (!overworld.canSeeSky(feet)) continue;
            if (isSafeSpawn(overworld, feet)) return feet;
        }

        // When nothing qualifies, this falls back to the higher of minY and one above sea level.
        // For example, with minY 30 and sea level 63 the result is y 64; with a player at y 100 it
        // is y 100.
        return new BlockPos(x, Math.max(minY, overworld.getSeaLevel() + 1), z);
    }

    private static boolean isSafeSpawn(ServerLevel overworld, BlockPos feet) {
        BlockState below = overworld.getBlockState(feet.below());
        BlockState feetState = overworld.getBlockState(feet);
        BlockState headState = overworld.getBlockState(feet.above());
        // Needs a solid-rendering block underfoot and air in both body blocks, so water or leaves
        // at feet or head height fail the check.
        return below.isSolidRender() && feetState.isAir() && headState.isAir();
    }

    private static int readInt(Properties properties, String key, int fallback) {
        try {
            return Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

}
