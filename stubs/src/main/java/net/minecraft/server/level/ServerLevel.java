// Stand-in for Minecraft 26.1 (net.minecraft.server.level.ServerLevel): a server-side level: ticking, players, world spawn, the End's fight.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.dimension.end.EnderDragonFight;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.scores.Scoreboard;

public class ServerLevel extends Level implements ServerLevelAccessor, LevelData {
    private final MinecraftServer server;
    private final EnderDragonFight dragonFight;
    private LevelData.RespawnData respawnData;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, typeOf(dimension), false, dimension.identifier().hashCode());
        this.server = server;
        this.respawnData = LevelData.RespawnData.of(dimension, new BlockPos(0, SURFACE_Y + 1, 0), 0.0F, 0.0F);
        this.dragonFight = dimension == END ? new EnderDragonFight(this) : null;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public Scoreboard getScoreboard() {
        return server.getScoreboard();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    @Override
    public long getGameTime() {
        return server.getWorldGameTime();
    }

    public long getDayTime() {
        return server.getWorldDayTime();
    }

    public void setDayTime(long dayTime) {
        server.setWorldDayTime(dayTime);
    }

    @Override
    public long getOverworldClockTime() {
        return server.getWorldDayTime();
    }

    public EnderDragonFight getDragonFight() {
        return dragonFight;
    }

    @Override
    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        // Ignores pos; the real result depends on the chunk's inhabited time and the moon phase.
        return new DifficultyInstance();
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                        double xDist, double yDist, double zDist, double speed) {
        // Spawns nothing and counts every player in the level; the real method counts only players
        // near enough to be sent the particles.
        return players().size();
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    public Entity getEntity(UUID uuid) {
        for (Entity entity : entities) {
            if (entity.getUUID().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) {
        player.remove(reason);
    }

    public void onEntityUnloaded(Entity entity) {
        ServerEntityEvents.ENTITY_UNLOAD.invoker().onUnload(entity, this);
    }

    public void tick(boolean runsNormally) {
        for (Entity entity : new ArrayList<>(entities)) {
            if (entity.isRemoved() || entity.level() != this) {
                continue;
            }
            if (runsNormally || entity instanceof ServerPlayer) {
                entity.tick();
            }
        }
        if (dragonFight != null && runsNormally) {
            dragonFight.tick();
        }
    }

    @Override
    public String toString() {
        return "ServerLevel[" + dimension().identifier() + "]";
    }
}
