/*
 * While InvertedControlsClientManager is active, swaps Minecraft's attack and use actions: a call
 * to startAttack runs startUseItem instead, and a call to startUseItem runs startAttack, each
 * cancelling the original. A static reentrancy flag lets the swapped call run its vanilla body;
 * without it, each redirected call would be redirected back again endlessly.
 */
package melbevel.battletotheend.client.mixin;

import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import melbevel.battletotheend.client.InvertedControlsClientManager;

@Mixin(Minecraft.class)
public class MinecraftAttackUseMixin {
    @Shadow private boolean startAttack() { throw new AssertionError(); }
    @Shadow private void startUseItem() { throw new AssertionError(); }

    @Unique private static boolean btte$swappingAttackUse = false;

    @Inject(method = "startAttack", at = @At("HEAD"), cancellable = true)
    private void swapAttackToUse(CallbackInfoReturnable<Boolean> cir) {
        if (!InvertedControlsClientManager.isActive()) return;
        if (btte$swappingAttackUse) return;

        btte$swappingAttackUse = true;
        startUseItem();
        btte$swappingAttackUse = false;
        // The swapped attack always reports false as startAttack's result, because startUseItem
        // returns nothing that could be passed on.
        cir.setReturnValue(false);
    }

    @Inject(method = "startUseItem", at = @At("HEAD"), cancellable = true)
    private void swapUseToAttack(CallbackInfo ci) {
        if (!InvertedControlsClientManager.isActive()) return;
        if (btte$swappingAttackUse) return;

        btte$swappingAttackUse = true;
        startAttack();
        btte$swappingAttackUse = false;
        ci.cancel();
    }
}
