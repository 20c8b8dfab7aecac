package melbevel.battletotheend.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import melbevel.battletotheend.challenges.ChallengeManager;

@Mixin(LivingEntity.class)
public class ItemBreakMixin {
    // ItemStack.hurtAndBreak(int, LivingEntity, EquipmentSlot) calls this once the equipped stack has broken.
    @Inject(
            method = "onEquippedItemBroken(Lnet/minecraft/world/item/Item;Lnet/minecraft/world/entity/EquipmentSlot;)V",
            at = @At("HEAD")
    )
    private void onItemBroken(Item brokenItem, EquipmentSlot slot, CallbackInfo ci) {
        if (!((Object) this instanceof ServerPlayer player)) {
            return;
        }

        // The broken stack has already shrunk to empty, so hand on a stack of the broken item.
        ChallengeManager.onItemBroken(player, new ItemStack(brokenItem));
    }
}
