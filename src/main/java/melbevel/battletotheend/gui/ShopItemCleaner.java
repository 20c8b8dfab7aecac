/*
 * At the end of every server tick, scans each online player's inventory and empties every slot
 * whose stack ShopMenu.isShopItem recognises. It logs once per player how many stacks were
 * removed, and stays silent when none were removed.
 */
package melbevel.battletotheend.gui;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import melbevel.battletotheend.BTTE;

public class ShopItemCleaner {

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                clean(player);
            }
        });
    }

    private static void clean(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        int removed = 0;

        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (ShopMenu.isShopItem(inventory.getItem(i))) {
                // The whole stack is cleared, so the logged count is in stacks, not items.
                inventory.setItem(i, ItemStack.EMPTY);
                removed++;
            }
        }

        if (removed > 0) {
            BTTE.LOGGER.info("Removed {} shop item stack(s) from {}", removed, player.getName().getString());
        }
    }
}
