// Stand-in for Minecraft 26.1 (net.minecraft.server.MinecraftServer): the server: world folder, three levels, players,
// scoreboard, game rules, commands, registries, time and the tick loop the console drives.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelResource;

public class MinecraftServer implements CommandSource {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final ServerScoreboard scoreboard;
    private final GameRules gameRules = new GameRules();
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    private final RegistryAccess registryAccess;
    private final Commands commands;
    private int tickCount;
    private long gameTime;
    private long dayTime;
    private boolean running = true;

    public MinecraftServer(Path worldDir, boolean dedicated) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.registryAccess = new RegistryAccess.ImmutableRegistryAccess(List.of(
                Enchantments.bootstrap(), Structure.bootstrap(), Biomes.REGISTRY, DamageTypes.REGISTRY,
                MobEffects.REGISTRY, Attributes.REGISTRY));
        this.scoreboard = new ServerScoreboard();
        this.playerList = new PlayerList(this);
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
        ServerLevel end = levels.get(Level.END);
        end.getDragonFight().spawnDragon();
        this.commands = new Commands(dedicated ? Commands.CommandSelection.DEDICATED : Commands.CommandSelection.INTEGRATED,
                CommandBuildContext.simple(registryAccess));
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    public boolean isRunning() {
        return running;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        ServerLevel level = overworld();
        return new CommandSourceStack(this, level, Commands.LEVEL_OWNERS, "Server", Component.literal("Server"), this, null);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        // Returns a fresh list, unlike Minecraft, which returns the live values view of its level
        // map.
        return new ArrayList<>(levels.values());
    }

    public int getTickCount() {
        return tickCount;
    }

    public long getWorldGameTime() {
        return gameTime;
    }

    public void setWorldGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public long getWorldDayTime() {
        return dayTime;
    }

    public void setWorldDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public void execute(Runnable task) {
        // Runs the task at once on the calling thread, unlike Minecraft, which queues a task sent
        // from another thread for the server thread.
        task.run();
    }

    public void tickServer() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        tickCount++;
        boolean runsNormally = tickRateManager.runsNormally();
        if (runsNormally) {
            gameTime++;
            if (gameRules.get(GameRules.ADVANCE_TIME)) {
                dayTime++;
            }
        }
        for (ServerLevel level : getAllLevels()) {
            level.tick(runsNormally);
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public void halt() {
        running = false;
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Prints to the transcript, unlike Minecraft, which writes the text to its log.
        standin.Transcript.println("[server] " + message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return gameRules.get(GameRules.SEND_COMMAND_FEEDBACK);
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }
}
