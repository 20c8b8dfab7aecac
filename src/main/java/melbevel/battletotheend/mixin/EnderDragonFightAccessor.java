/*
 * Exposes the End fight's private dragonEvent boss bar field so other code can read the dragon's
 * boss bar.
 */
package melbevel.battletotheend.mixin;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(EnderDragonFight.class)
public interface EnderDragonFightAccessor {
    @Accessor("dragonEvent")
    ServerBossEvent btte$getDragonEvent();
}
