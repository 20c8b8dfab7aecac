/*
 * Shows a viewer a read-only snapshot of another player's inventory. open copies the target's main
 * inventory, hotbar, armour and offhand into a new 45-slot SimpleContainer once. It then opens a
 * 9x5 chest-style menu with ReadOnlySlots over that container on top and the viewer's own 36
 * inventory slots below. Since the items are copies, later changes on the target don't appear, and
 * nothing done here reaches the target.
 */
package melbevel.battletotheend.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.NonNull;

public class ViewInventoryMenu extends AbstractContainerMenu {

    private static final int ROWS = 5;
    /**
     * Only 41 of the 45 slots are filled (27 + 9 + 5), so container slots 41-44 stay empty.
     */
    private static final int VIEW_SLOTS = ROWS * 9;

    /**
     * Fills container 36-40 in this order, forming the fifth row of the view.
     */
    private static final EquipmentSlot[] EQUIPMENT_ROW = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET,
            EquipmentSlot.OFFHAND
    };

    // =========================================================
    // OPEN
    // =========================================================

    public static void open(ServerPlayer viewer, ServerPlayer target) {

        SimpleContainer container = new SimpleContainer(VIEW_SLOTS);
        fill(container, target);

        // The lambda captures the already-filled container, so the menu shows this one snapshot.
        viewer.openMenu(new SimpleMenuProvider(
                (syncId, inventory, menuPlayer) ->
                        new ViewInventoryMenu(syncId, inventory, container),
                Component.literal(target.getName().getString() + "'s Inventory")));
    }

    /**
     * Private, so menus come only from open, which supplies the filled container.
     */
    private ViewInventoryMenu(int syncId, Inventory viewerInventory, SimpleContainer container) {

        super(MenuType.GENERIC_9x5, syncId);

        int index = 0;

        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new ReadOnlySlot(
                        container,
                        index,
                        8 + col * 18,
                        18 + row * 18));
                index++;
            }
        }

        addPlayerInventory(viewerInventory);
    }

    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Same layout as a 3-row chest but 36 pixels (two rows) lower, with y from 121, to
                // clear the fifth grid row.
                addSlot(new Slot(
                        inventory,
                        col + row * 9 + 9,
                        8 + col * 18,
                        121 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(
                    inventory,
                    col,
                    8 + col * 18,
                    179));
        }
    }

    /**
     * Copies the target's items: rows 1-3 main inventory, row 4 hotbar,
     * row 5 armour (head, chest, legs, feet) and offhand.
     */
    private static void fill(SimpleContainer container, ServerPlayer target) {
        Inventory inventory = target.getInventory();

        // Container 0-26 take main inventory 9-35; for example, container 0 is inventory 9.
        for (int i = 0; i < 27; i++) {
            container.setItem(i, inventory.getItem(i + 9).copy());
        }

        // Container 27-35 take the hotbar, inventory 0-8.
        for (int i = 0; i < 9; i++) {
            container.setItem(27 + i, inventory.getItem(i).copy());
        }

        for (int i = 0; i < EQUIPMENT_ROW.length; i++) {
            container.setItem(36 + i, target.getItemBySlot(EQUIPMENT_ROW[i]).copy());
        }
    }

    /**
     * Refuses pickup and placement, and remove hands back EMPTY without touching the container.
     */
    private static class ReadOnlySlot extends Slot {

        public ReadOnlySlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        @Override
        public boolean mayPickup(Player player) {
            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public ItemStack remove(int amount) {
            return ItemStack.EMPTY;
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Never closes the menu on its own, even if the target leaves, because only copies are
        // shown.
        return true;
    }

    @Override
    public @NonNull ItemStack quickMoveStack(Player player, int index) {
        // Shift-click moves nothing in either direction, even within the viewer's own inventory.
        return ItemStack.EMPTY;
    }
}
