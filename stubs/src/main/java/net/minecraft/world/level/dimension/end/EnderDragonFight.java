// Stand-in for Minecraft 26.1 (net.minecraft.world.level.dimension.end.EnderDragonFight): the End's dragon and its boss bar.
package net.minecraft.world.level.dimension.end;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/**
 * Only the dragon and its boss bar are handled; the game's fight also runs crystals, gateways, the
 * exit portal and the egg.
 */
public class EnderDragonFight {
    private static final double ARENA_RANGE = 192.0D;

    private final ServerLevel level;
    private final ServerBossEvent dragonEvent = (ServerBossEvent) new ServerBossEvent(
            UUID.fromString("6c9bb9a4-52a7-4d52-9f8e-3b0c43ddc1f0"),
            Component.translatable("entity.minecraft.ender_dragon"),
            BossEvent.BossBarColor.PINK,
            BossEvent.BossBarOverlay.PROGRESS)
            .setPlayBossMusic(true)
            .setCreateWorldFog(true);
    private UUID dragonUUID;
    private boolean dragonKilled;
    private int ticksSinceLastPlayerScan = 21;

    public EnderDragonFight(ServerLevel level) {
        this.level = level;
    }

    public void spawnDragon() {
        EnderDragon dragon = EntityType.ENDER_DRAGON.create(level, EntitySpawnReason.EVENT);
        dragon.snapTo(0.0D, 128.0D, 0.0D, level.getRandom().nextFloat() * 360.0F, 0.0F);
        dragon.setDragonFight(this);
        level.addFreshEntity(dragon);
        dragonUUID = dragon.getUUID();
    }

    public EnderDragon getDragon() {
        if (dragonUUID == null) {
            return null;
        }
        Entity entity = level.getEntity(dragonUUID);
        return entity instanceof EnderDragon dragon && !dragon.isRemoved() ? dragon : null;
    }

    public void tick() {
        dragonEvent.setVisible(!dragonKilled);
        if (++ticksSinceLastPlayerScan >= 20) {
            updatePlayers();
            ticksSinceLastPlayerScan = 0;
        }
        EnderDragon dragon = getDragon();
        if (dragon != null && !dragonKilled) {
            dragonEvent.setProgress(dragon.getHealth() / dragon.getMaxHealth());
        }
    }

    private void updatePlayers() {
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) {
            // Counts only horizontal distance from the origin; the game takes living players
            // within 192 blocks of (0, 128, 0) in three dimensions.
            boolean inArena = player.level() == level && player.getX() * player.getX() + player.getZ() * player.getZ() <= ARENA_RANGE * ARENA_RANGE;
            if (inArena) {
                dragonEvent.addPlayer(player);
            } else {
                dragonEvent.removePlayer(player);
            }
        }
    }

    public void setDragonKilled(EnderDragon dragon) {
        if (dragon.getUUID().equals(dragonUUID)) {
            dragonEvent.setProgress(0.0F);
            dragonEvent.setVisible(false);
            dragonKilled = true;
        }
    }

    // A world whose dragon was killed before comes back without it.
    public void restoreKilled() {
        EnderDragon dragon = getDragon();
        dragon.discard();
        setDragonKilled(dragon);
    }

    public boolean isDragonKilled() {
        return dragonKilled;
    }
}
