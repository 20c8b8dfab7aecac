package melbevel.battletotheend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * Holds at most one snapshot per player UUID, kept only in this static map; saving again replaces
 * the previous snapshot.
 */
public class ItemSaveManager {

    /** Snapshot of all item slots for one player. */
    private record PlayerItemsSnapshot(
            ItemStack[] inventory,
            ItemStack[] enderChest,
            ItemStack head,
            ItemStack chest,
            ItemStack legs,
            ItemStack feet,
            ItemStack offhand
    ) {
        /** Captures a snapshot of the player's current items. */
        static PlayerItemsSnapshot from(ServerPlayer player) {
            // Every stack is copied, so later changes to the player's live items never alter the
            // stored snapshot.
            return new PlayerItemsSnapshot(
                    copyContainer(player.getInventory()),
                    copyContainer(player.getEnderChestInventory()),
                    player.getItemBySlot(EquipmentSlot.HEAD).copy(),
                    player.getItemBySlot(EquipmentSlot.CHEST).copy(),
                    player.getItemBySlot(EquipmentSlot.LEGS).copy(),
                    player.getItemBySlot(EquipmentSlot.FEET).copy(),
                    player.getItemBySlot(EquipmentSlot.OFFHAND).copy()
            );
        }

        /** Applies the snapshot to a player, restoring all slots. */
        void apply(ServerPlayer player) {
            // The snapshot is copied again on apply, so it stays unchanged and can be loaded any
            // number of times.
            applyContainer(player.getInventory(),          inventory);
            applyContainer(player.getEnderChestInventory(), enderChest);
            player.setItemSlot(EquipmentSlot.HEAD,    head.copy());
            player.setItemSlot(EquipmentSlot.CHEST,   chest.copy());
            player.setItemSlot(EquipmentSlot.LEGS,    legs.copy());
            player.setItemSlot(EquipmentSlot.FEET,    feet.copy());
            player.setItemSlot(EquipmentSlot.OFFHAND, offhand.copy());
        }
    }

    private static final Map<UUID, PlayerItemsSnapshot> SAVES = new HashMap<>();

    /**
     * Saves the player's current items under their UUID.
     * @param player the player to save
     */
    public static void save(ServerPlayer player) {
        // Replaces any earlier save for this UUID without a warning.
        SAVES.put(player.getUUID(), PlayerItemsSnapshot.from(player));
        player.sendSystemMessage(Component.literal("§aItems gespeichert."));
    }

    /**
     * Loads a previously saved item set onto the player.
     * @param player the player to load items onto
     * @return true if a save existed, false otherwise
     */
    public static boolean load(ServerPlayer player) {
        PlayerItemsSnapshot snapshot = SAVES.get(player.getUUID());
        if (snapshot == null) {
            player.sendSystemMessage(Component.literal("§cKeine gespeicherten Items gefunden."));
            return false;
        }
        snapshot.apply(player);
        // Force full resync to client
        player.getInventory().setChanged();
        player.getEnderChestInventory().setChanged();
        // Pushes the changed slots of the player's inventory menu to the client right away instead
        // of waiting for the next sync.
        player.inventoryMenu.broadcastChanges();
        player.sendSystemMessage(Component.literal("§aItems geladen."));
        return true;
    }

    /**
     * Returns true if a save exists for the given player.
     * @param player the player to check
     * @return true if a save exists
     */
    public static boolean hasSave(ServerPlayer player) {
        return SAVES.containsKey(player.getUUID());
    }

    /**
     * Deletes the saved items for the given player.
     * @param player the player whose save should be cleared
     */
    public static void clear(ServerPlayer player) {
        // Removing a missing key does nothing, but the confirmation message is still sent.
        SAVES.remove(player.getUUID());
        player.sendSystemMessage(Component.literal("§cItem-Save gelöscht."));
    }

    private static ItemStack[] copyContainer(Container container) {
        // The array length equals the container size when saved, which applyContainer later
        // compares against.
        ItemStack[] copy = new ItemStack[container.getContainerSize()];
        for (int i = 0; i < container.getContainerSize(); i++) {
            copy[i] = container.getItem(i).copy();
        }
        return copy;
    }

    private static void applyContainer(Container container, ItemStack[] items) {
        // Stops at the shorter of the two lengths. A container larger than the snapshot keeps its
        // extra slots untouched, and extra saved stacks are ignored.
        for (int i = 0; i < container.getContainerSize() && i < items.length; i++) {
            container.setItem(i, items[i].copy());
        }
    }
}
