/*
 * A standalone slot that acts as a button. Asking whether it can be picked up sends its container
 * index to the owning ShopMenu's handleShopClick on the server and answers no. Placement is
 * refused, and set and remove have no effect, so the shown item stays.
 */
package melbevel.battletotheend.gui;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class ShopSlot extends Slot {

    private final ShopMenu menu;
    /**
     * Equals the slot index given to the constructor; handleShopClick matches this value against
     * its fixed shop positions.
     */
    private final int shopSlot;

    public ShopSlot(Container container, int slot, int x, int y, ShopMenu menu) {
        super(container, slot, x, y);
        this.menu = menu;
        this.shopSlot = slot;
    }

    // =====================================================
    // KLICK ERKENNEN (egal ob leer oder befüllt)
    // =====================================================

    @Override
    public boolean mayPickup(Player player) {

        if (player instanceof ServerPlayer) {
            menu.handleShopClick(shopSlot);
        }

        return false;
    }

    // =====================================================
    // KEINE ITEMS REINSETZEN
    // =====================================================

    @Override
    public boolean mayPlace(ItemStack stack) {
        return false;
    }

    @Override
    public void set(ItemStack stack) {
        // niemals überschreiben
    }

    @Override
    public ItemStack remove(int amount) {
        return ItemStack.EMPTY;
    }
}
