/*
 * Adjusts server-side damage for every living entity: fall damage is cancelled while the moon
 * gravity event runs, and damage that actually landed goes to dragon damage tracking or to the
 * player challenge hook.
 */
package melbevel.battletotheend.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import melbevel.battletotheend.EntityKilledEvent;
import melbevel.battletotheend.WorldEventManager;
import melbevel.battletotheend.challenges.ChallengeManager;

@Mixin(LivingEntity.class)
public class DamageMixin {
    @Inject(method = "hurtServer", at = @At("HEAD"), cancellable = true)
    private void cancelMoonGravityFallDamage(
            ServerLevel level,
            DamageSource source,
            float damage,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (!WorldEventManager.isMoonGravityActive()) return;

        if (source.is(DamageTypes.FALL)) {
            // Setting false at the start skips the damage and returns at once, so the TAIL hook
            // below is not reached.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "hurtServer", at = @At("TAIL"))
    private void onHurt(
            ServerLevel level,
            DamageSource source,
            float damage,
            CallbackInfoReturnable<Boolean> cir
    ) {
        // Only damage that hurtServer reports as applied is recorded.
        if (!cir.getReturnValue()) return;

        if ((Object) this instanceof EnderDragon dragon) {
            EntityKilledEvent.recordDragonDamage(level, dragon, source);
            return;
        }

        // Living entities other than the dragon and players are ignored here.
        if ((Object) this instanceof ServerPlayer player) {
            ChallengeManager.onPlayerDamaged(player);
        }
    }
}
