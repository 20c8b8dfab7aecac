// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.ai.navigation.PathNavigation): walks a mob straight toward its goal.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class PathNavigation {
    private final Mob mob;
    private Entity goalEntity;
    private double goalX;
    private double goalY;
    private double goalZ;
    private double speedModifier;
    private boolean moving;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    public boolean moveTo(Entity entity, double speedModifier) {
        this.goalEntity = entity;
        this.speedModifier = speedModifier;
        this.moving = true;
        return true;
    }

    public void stop() {
        moving = false;
        goalEntity = null;
    }

    public void tick() {
        if (!moving) {
            return;
        }
        if (goalEntity != null) {
            if (goalEntity.isRemoved() || goalEntity.level() != mob.level()) {
                stop();
                return;
            }
            goalX = goalEntity.getX();
            goalY = goalEntity.getY();
            goalZ = goalEntity.getZ();
        }
        double dx = goalX - mob.getX();
        double dz = goalZ - mob.getZ();
        double distance = Math.sqrt(dx * dx + dz * dz);
        if (distance <= 1.0D) {
            if (goalEntity == null) {
                stop();
            }
            return;
        }
        double step = Math.min(distance - 1.0D, mob.getAttributeValue(Attributes.MOVEMENT_SPEED) * speedModifier);
        mob.setPos(mob.getX() + dx / distance * step, goalY, mob.getZ() + dz / distance * step);
    }
}
