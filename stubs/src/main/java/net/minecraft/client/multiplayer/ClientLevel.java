// Stand-in for Minecraft 26.1 (net.minecraft.client.multiplayer.ClientLevel): the client's view of one dimension; it shares
// the integrated server level's blocks, entities and scoreboard (as if fully synced).
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public class ClientLevel extends Level {
    private final Level serverLevel;

    public ClientLevel(Level serverLevel) {
        super(serverLevel, true);
        this.serverLevel = serverLevel;
    }

    public Level serverLevel() { return serverLevel; }

    public Entity getEntity(int id) {
        for (Entity entity : entityList()) {
            if (entity.getId() == id) return entity;
        }
        return null;
    }

    @Override
    public Scoreboard getScoreboard() { return serverLevel.getScoreboard(); }

    @Override
    public RegistryAccess registryAccess() { return serverLevel.registryAccess(); }

    @Override
    public long getGameTime() { return serverLevel.getGameTime(); }

    @Override
    public long getOverworldClockTime() { return serverLevel.getOverworldClockTime(); }
}
