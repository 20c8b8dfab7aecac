/*
 * Persists the game's state for each world to a properties file in the world folder. The file is
 * loaded when the server starts and written on stopping, every 600 ticks, and whenever saveNow is
 * called. Loading first resets every manager's runtime state and reapplies gamerules. Then, if the
 * file exists, it hands the same Properties object to each component in a fixed order. Saving
 * collects those components into a new Properties object and overwrites the file. A UUID-to-team
 * map remembers each player's team among four fixed names, so membership can be restored when a
 * player rejoins.
 */
package melbevel.battletotheend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.challenges.ChallengeManager;
import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.commands.ReturnCenterCommand;
import melbevel.battletotheend.milestones.MilestoneManager;
import melbevel.battletotheend.milestones.MilestoneType;
import melbevel.battletotheend.sabotage.SabotageManager;
import melbevel.battletotheend.team.TeamData;

public class WorldStateManager {
    private static final String STATE_FILE = "btte_state.properties";
    /**
     * 600 ticks is 30 seconds at the standard 20 ticks per second.
     */
    private static final int AUTOSAVE_INTERVAL_TICKS = 600;
    /**
     * Names are lowercase; isValidTeam lowercases its input before checking, so "RED" is accepted.
     */
    private static final Set<String> VALID_TEAMS = Set.of("red", "green", "blue", "yellow");

    /**
     * Filled from the file, from setPlayerTeam, and from online players at every save;
     * applySavedTeam reads it when a player joins.
     */
    private static final Map<UUID, String> savedPlayerTeams = new HashMap<>();
    /**
     * Null until the first load or save; the autosave tick does nothing while it is null.
     */
    private static Path currentStateFile;
    private static int autosaveTicks;

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(WorldStateManager::loadForWorld);
        ServerLifecycleEvents.SERVER_STOPPING.register(WorldStateManager::saveNow);

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (currentStateFile == null) return;
            // The counter is reset to 0 after each autosave and on every world load, so a save
            // happens every 600th tick after the load.
            autosaveTicks++;
            if (autosaveTicks < AUTOSAVE_INTERVAL_TICKS) return;
            autosaveTicks = 0;
            saveNow(server);
        });
    }

    public static void loadForWorld(MinecraftServer server) {
        // Called from SERVER_STARTED; the path depends on the world folder, so it is recomputed
        // for each world.
        BTTE.mainServer = server;
        currentStateFile = getStateFile(server);
        autosaveTicks = 0;

        // Resetting before reading means a missing or unreadable file leaves clean defaults, not
        // the previous world's values.
        resetRuntimeState();
        setupWorldBasics(server);

        // With no file, the fresh state is kept and the file is first created by the next save.
        if (!Files.exists(currentStateFile)) {
            BTTE.LOGGER.info("No BTTE world state found. Starting fresh state for this world.");
            return;
        }

        Properties properties = new Properties();
        try (InputStream input = Files.newInputStream(currentStateFile)) {
            properties.load(input);
        } catch (IOException exception) {
            BTTE.LOGGER.error("Could not load BTTE world state.", exception);
            // On a read error, loading stops here and the freshly reset state stays in use.
            return;
        }

        loadTeams(properties);
        loadPlayerTeams(properties);
        loadMilestones(properties);
        loadTimer(properties);
        ChallengeScheduler.loadState(properties);
        WorldEventManager.loadState(properties);
        loadReturnCenter(properties);
        StartSpawnManager.loadState(properties);
        StrongholdSpawnManager.loadState(properties);
        // A missing key parses as false, so the game counts as not ended.
        EntityKilledEvent.setGameEnded(Boolean.parseBoolean(properties.getProperty("game.ended", "false")));

        BTTE.LOGGER.info("Loaded BTTE world state from {}", currentStateFile);
    }

    public static void saveNow(MinecraftServer server) {
        if (server == null) return;
        // Resolves the path here when a save is requested before any load has set it.
        if (currentStateFile == null) currentStateFile = getStateFile(server);

        // Online players' current scoreboard teams are copied into the map before writing, so team
        // changes made outside setPlayerTeam are kept.
        rememberOnlinePlayerTeams(server);

        // A new Properties object is built on every save, so entries that no longer exist in
        // memory drop out of the file.
        Properties properties = new Properties();
        // Written on every save; nothing in loadForWorld reads it back.
        properties.setProperty("version", "1");
        properties.setProperty("game.ended", Boolean.toString(EntityKilledEvent.isGameEnded()));
        saveTeams(properties);
        savePlayerTeams(properties);
        saveMilestones(properties);
        saveTimer(properties);
        ChallengeScheduler.saveState(properties);
        WorldEventManager.saveState(properties);
        saveReturnCenter(properties);
        StartSpawnManager.saveState(properties);
        StrongholdSpawnManager.saveState(properties);

        try {
            // Creates the world folder if it does not exist yet, because newOutputStream does not
            // create parent folders.
            Files.createDirectories(currentStateFile.getParent());
            try (OutputStream output = Files.newOutputStream(currentStateFile)) {
                properties.store(output, "Battle to the End world state");
            }
        } catch (IOException exception) {
            BTTE.LOGGER.error("Could not save BTTE world state.", exception);
        }
    }

    /**
     * If the player has no record, their current team is stored when it is one of the four names.
     * If they do have a record, they are put back on that team, provided the team still exists on
     * the scoreboard.
     */
    public static void applySavedTeam(ServerPlayer player) {
        if (player == null) return;

        String teamName = savedPlayerTeams.get(player.getUUID());
        if (teamName == null) {
            Team currentTeam = player.getTeam();
            if (currentTeam != null && isValidTeam(currentTeam.getName())) {
                savedPlayerTeams.put(player.getUUID(), currentTeam.getName().toLowerCase());
            }
            return;
        }

        Scoreboard scoreboard = player.level().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(teamName);
        if (team == null) return;

        scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
    }

    /**
     * Invalid names are ignored without a save; a valid name is stored lowercased and saved
     * immediately.
     */
    public static void setPlayerTeam(ServerPlayer player, String teamName) {
        if (player == null || !isValidTeam(teamName)) return;
        savedPlayerTeams.put(player.getUUID(), teamName.toLowerCase());
        MinecraftServer server = player.level().getServer();
        if (server != null) saveNow(server);
    }

    /**
     * Same reset and gamerule setup as a load, followed by an immediate save, so the file on disk
     * is overwritten with fresh state.
     */
    public static void resetCurrentWorldState(MinecraftServer server) {
        resetRuntimeState();
        setupWorldBasics(server);
        saveNow(server);
    }

    private static void resetRuntimeState() {
        TeamData.resetAll();
        MilestoneManager.reset();
        GameTimer.stop();
        GameTimer.reset();
        ChallengeScheduler.resetForWorldLoad();
        WorldEventManager.resetForWorldLoad();
        DragonBossBarManager.reset();
        ChallengeManager.stopAll();
        ReturnCenterCommand.resetWorldSpawnTeleports();
        StartSpawnManager.reset();
        StrongholdSpawnManager.reset();
        ShopEffectTracker.clearAll();
        SabotageManager.clearAll();
        EntityKilledEvent.resetGameEnded();
        // The player-team map is also cleared, so each world starts without memberships from
        // another world.
        savedPlayerTeams.clear();
    }

    private static void setupWorldBasics(MinecraftServer server) {
        // Each gamerule is applied through the server's own command source on every load or reset,
        // not only on a new world.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "gamerule send_command_feedback false");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "gamerule keep_inventory true");
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "gamerule minecraft:show_advancement_messages false");

        // Config.showTeamSelection is called on every load and reset, after the gamerules.
        Config.showTeamSelection(server.overworld());
    }

    private static Path getStateFile(MinecraftServer server) {
        return server.getWorldPath(LevelResource.ROOT).resolve(STATE_FILE);
    }

    private static void saveTeams(Properties properties) {
        for (TeamData team : TeamData.getAllTeams()) {
            // Entries with no name are skipped; keys use the lowercased name, for example
            // "team.red.points".
            if (team == null || team.name == null) continue;
            String name = team.name.toLowerCase();
            properties.setProperty("team." + name + ".points", Integer.toString(team.points));
            properties.setProperty("team." + name + ".advancements", Integer.toString(team.advancements));
        }
    }

    private static void loadTeams(Properties properties) {
        // Only the four fixed names are read back. A missing key gives 0, so a team absent from
        // the file starts at 0 points.
        for (String teamName : VALID_TEAMS) {
            TeamData team = TeamData.getTeam(teamName);
            if (team == null) continue;

            team.points = readInt(properties, "team." + teamName + ".points", 0);
            team.advancements = readInt(properties, "team." + teamName + ".advancements", 0);
        }
    }

    private static void rememberOnlinePlayerTeams(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Team team = player.getTeam();
            if (team == null || !isValidTeam(team.getName())) continue;
            savedPlayerTeams.put(player.getUUID(), team.getName().toLowerCase());
        }
    }

    private static void savePlayerTeams(Properties properties) {
        // Names outside the four teams are left out; the key is "playerTeam." followed by the
        // UUID's string form.
        savedPlayerTeams.forEach((uuid, teamName) -> {
            if (!isValidTeam(teamName)) return;
            properties.setProperty("playerTeam." + uuid, teamName.toLowerCase());
        });
    }

    private static void loadPlayerTeams(Properties properties) {
        savedPlayerTeams.clear();

        // Keys look like "playerTeam.<uuid>". Entries whose team name is not one of the four, or
        // whose suffix is not a valid UUID, are dropped without a message.
        for (String key : properties.stringPropertyNames()) {
            if (!key.startsWith("playerTeam.")) continue;

            String rawUuid = key.substring("playerTeam.".length());
            String teamName = properties.getProperty(key, "").toLowerCase();
            if (!isValidTeam(teamName)) continue;

            try {
                savedPlayerTeams.put(UUID.fromString(rawUuid), teamName);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static void saveMilestones(Properties properties) {
        MilestoneManager.getCompletedByTeamSnapshot().forEach((type, teamName) -> {
            // Team names are written as given, without lowercasing, unlike the other team keys.
            if (type == null || teamName == null || teamName.isBlank()) return;
            properties.setProperty("milestone." + type.id, teamName);
        });
    }

    private static void loadMilestones(Properties properties) {
        Map<MilestoneType, String> completed = new EnumMap<>(MilestoneType.class);
        for (MilestoneType type : MilestoneType.values()) {
            // Every milestone type is looked up by its id; a missing or blank value leaves that
            // milestone uncompleted.
            String teamName = properties.getProperty("milestone." + type.id, "");
            if (!teamName.isBlank()) completed.put(type, teamName);
        }
        MilestoneManager.loadCompletedByTeam(completed);
    }

    private static void saveTimer(Properties properties) {
        properties.setProperty("timer.elapsedTicks", Integer.toString(GameTimer.getElapsedTicks()));
        properties.setProperty("timer.running", Boolean.toString(GameTimer.isRunning()));
    }

    private static void loadTimer(Properties properties) {
        // A missing or unparsable tick count gives 0; a missing running flag gives false.
        int elapsedTicks = readInt(properties, "timer.elapsedTicks", 0);
        boolean running = Boolean.parseBoolean(properties.getProperty("timer.running", "false"));
        GameTimer.loadState(elapsedTicks, running);
    }

    private static void saveReturnCenter(Properties properties) {
        properties.setProperty("returnCenter.usedTeams", joinSet(ReturnCenterCommand.getUsedTeamsSnapshot()));
        properties.setProperty("returnCenter.informedTeams", joinSet(ReturnCenterCommand.getInformedTeamsSnapshot()));
    }

    private static void loadReturnCenter(Properties properties) {
        ReturnCenterCommand.loadWorldSpawnTeleports(
                readSet(properties.getProperty("returnCenter.usedTeams", "")),
                readSet(properties.getProperty("returnCenter.informedTeams", ""))
        );
    }

    private static int readInt(Properties properties, String key, int fallback) {
        try {
            // The fallback string is used only when the key is absent; a present but unparsable
            // value hits the catch and also returns the fallback.
            return Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static boolean isValidTeam(String teamName) {
        return teamName != null && VALID_TEAMS.contains(teamName.toLowerCase());
    }

    private static String joinSet(Set<String> values) {
        if (values == null || values.isEmpty()) return "";
        // Values are joined as stored, with no trimming or lowercasing; readSet applies both when
        // reading them back.
        return String.join(",", values);
    }

    private static Set<String> readSet(String value) {
        Set<String> result = new HashSet<>();
        if (value == null || value.isBlank()) return result;
        // Parts are trimmed and lowercased, and blank ones are skipped, so "Red, ,blue" reads as
        // {red, blue}.
        for (String part : value.split(",")) {
            String normalized = part.trim().toLowerCase();
            if (!normalized.isBlank()) result.add(normalized);
        }
        return result;
    }
}
