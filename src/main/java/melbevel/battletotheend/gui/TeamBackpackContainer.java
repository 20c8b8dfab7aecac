/*
 * A SimpleContainer for the team backpack that refuses blaze rods, blaze powder and eyes of ender
 * wherever canPlaceItem is consulted. Every other item keeps SimpleContainer's default behaviour.
 */
package melbevel.battletotheend.gui;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class TeamBackpackContainer extends SimpleContainer {

    public TeamBackpackContainer(int size) {
        super(size);
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {

        if (isBlockedTeamBackpackItem(stack)) {
            return false;
        }

        return super.canPlaceItem(slot, stack);
    }

    /**
     * Static, so the same check can be made without a container instance.
     */
    public static boolean isBlockedTeamBackpackItem(ItemStack stack) {
        return stack.is(Items.BLAZE_ROD)
                || stack.is(Items.BLAZE_POWDER)
                || stack.is(Items.ENDER_EYE);
    }
}
