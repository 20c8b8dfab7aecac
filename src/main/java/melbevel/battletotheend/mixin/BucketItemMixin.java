/*
 * Stops water buckets from emptying in the Overworld while the Nether corruption event is active;
 * other fluids, other dimensions and non-server levels go through as usual.
 */
package melbevel.battletotheend.mixin;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import melbevel.battletotheend.WorldEventManager;

@Mixin(BucketItem.class)
public class BucketItemMixin {
    @Inject(method = "emptyContents", at = @At("HEAD"), cancellable = true)
    private void btte$blockOverworldWaterDuringDimensionalCorruption(
            net.minecraft.world.entity.LivingEntity entity,
            net.minecraft.world.level.Level level,
            net.minecraft.core.BlockPos pos,
            net.minecraft.world.phys.BlockHitResult hitResult,
            CallbackInfoReturnable<Boolean> cir
    ) {
        if (!WorldEventManager.isNetherCorruptionActive()) {
            return;
        }

        // Only server-side placement is blocked; other levels fall through unchanged.
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        if (serverLevel.dimension() != Level.OVERWORLD) {
            return;
        }

        if (((BucketItem) (Object) this).getContent() != Fluids.WATER) {
            return;
        }

        // Returning false before any fluid is placed reports that nothing was emptied.
        cir.setReturnValue(false);
    }
}
