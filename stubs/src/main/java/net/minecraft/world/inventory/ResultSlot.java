// Stand-in for Minecraft 26.1 (net.minecraft.world.inventory.ResultSlot): the crafting output slot; taking from it crafts.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    private final Player player;

    public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot, int x, int y) {
        super(container, slot, x, y);
        this.player = player;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    // Shift-click crafting (not done by the console; a mixin target).
    protected void onQuickCraft(ItemStack stack, int amount) {
    }

    @Override
    public void onTake(Player player, ItemStack stack) {
        super.onTake(player, stack);
    }
}
