// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.Interaction): an invisible box players can hit or use.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class Interaction extends Entity {
    public Interaction(EntityType<? extends Interaction> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }
}
