// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.decoration.Mannequin): a player-shaped dummy.
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Mannequin extends LivingEntity {
    public Mannequin(EntityType<? extends Mannequin> type, Level level) {
        super(type, level);
    }
}
