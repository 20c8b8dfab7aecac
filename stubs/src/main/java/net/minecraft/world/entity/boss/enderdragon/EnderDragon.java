// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.boss.enderdragon.EnderDragon): the dragon; its death ends its fight.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

public class EnderDragon extends Mob {
    private EnderDragonFight dragonFight;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
    }

    public void setDragonFight(EnderDragonFight dragonFight) {
        this.dragonFight = dragonFight;
    }

    @Override
    public void die(DamageSource source) {
        boolean wasDead = isDead();
        super.die(source);
        // Minecraft reports the kill to the fight when the death animation ends; this stub reports
        // it at the first death.
        if (!wasDead && dragonFight != null) {
            dragonFight.setDragonKilled(this);
        }
    }

    @Override
    protected int deathAnimationTicks() {
        return 200;
    }
}
