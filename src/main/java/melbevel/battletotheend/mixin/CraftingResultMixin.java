/*
 * Reports items taken from a crafting result slot to ChallengeManager once per craft. Shift-click
 * crafting passes through onQuickCraft, which records the current game tick for the player and
 * reports the crafted amount. The regular onTake hook then skips that player within the same tick,
 * so a batch is not counted twice.
 */
package melbevel.battletotheend.mixin;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import melbevel.battletotheend.challenges.ChallengeManager;

@Mixin(ResultSlot.class)
public class CraftingResultMixin {
    /**
     * Shared by every result slot, keyed by player UUID, holding the game tick of that player's
     * last quick craft.
     */
    private static final Map<UUID, Long> LAST_QUICK_CRAFT_TICK_BY_PLAYER = new HashMap<>();

    @Shadow
    @Final
    private Player player;

    @Inject(method = "onQuickCraft(Lnet/minecraft/world/item/ItemStack;I)V", at = @At("HEAD"))
    private void onQuickCrafted(ItemStack stack, int amount, CallbackInfo ci) {
        if (!(this.player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        if (stack.isEmpty()) {
            return;
        }

        // The tick is stored before reporting so that an onTake in the same tick is recognized.
        LAST_QUICK_CRAFT_TICK_BY_PLAYER.put(serverPlayer.getUUID(), serverPlayer.level().getGameTime());
        reportCraft(serverPlayer, stack, amount);
    }

    @Inject(method = "onTake", at = @At("HEAD"))
    private void onCrafted(Player takingPlayer, ItemStack stack, CallbackInfo ci) {
        if (!(takingPlayer instanceof ServerPlayer serverPlayer)) {
            return;
        }

        if (stack.isEmpty()) {
            return;
        }

        // Skip if this tick's craft was already reported through the quick-craft hook
        Long lastQuickCraftTick = LAST_QUICK_CRAFT_TICK_BY_PLAYER.get(serverPlayer.getUUID());
        if (lastQuickCraftTick != null && lastQuickCraftTick == serverPlayer.level().getGameTime()) {
            return;
        }

        // Normal takes report the count of the taken stack itself.
        reportCraft(serverPlayer, stack, stack.getCount());
    }

    private static void reportCraft(ServerPlayer serverPlayer, ItemStack stack, int amount) {
        // Works on a copy so that changing the count leaves the slot's stack alone; an amount of 0
        // is reported as 1.
        ItemStack craftedStack = stack.copy();
        craftedStack.setCount(Math.max(1, amount));
        ChallengeManager.onItemCrafted(serverPlayer, craftedStack);
    }
}
