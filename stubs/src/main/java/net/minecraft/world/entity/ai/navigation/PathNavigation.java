// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.ai.navigation.PathNavigation): walks a mob straight toward its goal.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private Entity goalEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /**
     * Always returns true and plans no path, unlike Minecraft, which returns false when the entity
     * cannot be reached.
     */
    public boolean moveTo(Entity entity, double speedModifier) {
        this.goalEntity = entity;
        this.speedModifier = speedModifier;
        return true;
    }

    public void stop() {
        goalEntity = null;
    }

    public void tick() {
        if (goalEntity == null) {
            return;
        }
        if (goalEntity.isRemoved() || goalEntity.level() != mob.level()) {
            stop();
            return;
        }
        double dx = goalEntity.getX() - mob.getX();
        double dz = goalEntity.getZ() - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= 1.0D) {
            return;
        }
        double step = Math.min(distance - 1.0D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        mob.setPos(mob.getX() + dx / distance * step, goalEntity.getY(), mob.getZ() + dz / distance * step);
    }
}
