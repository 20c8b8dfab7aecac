/*
 * Builds the menu for a team backpack: 27 backpack slots in a 9x3 chest grid, followed by the
 * viewer's 27 main-inventory slots and 9 hotbar slots. Menu indices 0-26 map to backpack indices
 * 0-26, and 27-62 map to the player, and quickMoveStack uses this split to pick the shift-click
 * direction. Items that isBlockedTeamBackpackItem flags can't enter the backpack by placing or
 * shift-clicking. The menu stays open only while the container's stillValid accepts the player.
 */
package melbevel.battletotheend.gui;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public class TeamBackpackMenu extends AbstractContainerMenu {

    private static final int ROWS = 3;
    private static final int BACKPACK_SLOTS = ROWS * 9;

    private final TeamBackpackContainer backpack;

    public TeamBackpackMenu(int syncId, Inventory playerInventory, TeamBackpackContainer backpack) {

        super(MenuType.GENERIC_9x3, syncId);

        this.backpack = backpack;

        int index = 0;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                // Screen position is x = 8 + col*18, y = 18 + row*18, so row 1, col 2 lands at
                // (44, 36).
                addSlot(new BackpackSlot(
                        backpack,
                        index,
                        8 + col * 18,
                        18 + row * 18));
                index++;
            }
        }

        addPlayerInventory(playerInventory);
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Container index col + row*9 + 9 skips the hotbar (0-8), so the top-left slot is
                // inventory 9 and the bottom-right is 35; y starts at 85, below the grid.
                addSlot(new Slot(
                        inventory,
                        col + row * 9 + 9,
                        8 + col * 18,
                        85 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(
                    inventory,
                    col,
                    8 + col * 18,
                    143));
        }
    }

    private static class BackpackSlot extends Slot {

        public BackpackSlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return !TeamBackpackContainer.isBlockedTeamBackpackItem(stack);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return backpack.stillValid(player);
    }

    @Override
    public @NonNull ItemStack quickMoveStack(Player player, int index) {

        Slot slot = this.slots.get(index);

        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();

        if (index < BACKPACK_SLOTS) {
            // Backpack -> player inventory
            if (!moveItemStackTo(stack, BACKPACK_SLOTS, this.slots.size(), true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Player inventory -> backpack, blocked items stay where they are
            if (TeamBackpackContainer.isBlockedTeamBackpackItem(stack)
                    || !moveItemStackTo(stack, 0, BACKPACK_SLOTS, false)) {
                return ItemStack.EMPTY;
            }
        }

        // moveItemStackTo shrinks stack in place: a fully moved stack clears the slot, and a
        // partial move only marks it changed.
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }

        // The pre-move copy is non-empty. Vanilla calls quickMoveStack again while the result is
        // non-empty and the slot still holds the same item; EMPTY ends that loop.
        return original;
    }
}
