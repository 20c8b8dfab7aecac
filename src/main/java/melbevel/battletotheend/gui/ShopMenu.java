/*
 * Builds and serves a server-side 54-slot shop chest for the player's team. open checks the
 * player's team, fills a fresh container with named, tagged display items and opens the menu over
 * it. Clicks never move items: ShopSlot.mayPickup and quickMoveStack both pass the clicked
 * container index to handleShopClick. handleShopClick maps that index to a Shop purchase, removes
 * any tagged shop items that reached the player's inventory, and closes the screen. The player
 * inventory is shown through slots that refuse pickup, placement and removal.
 */
package melbevel.battletotheend.gui;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.scores.Team;

import org.jspecify.annotations.NonNull;

import melbevel.battletotheend.Shop;
import melbevel.battletotheend.team.TeamData;

public class ShopMenu extends AbstractContainerMenu {

    /**
     * Captured in open rather than taken from the inventory passed to the constructor;
     * handleShopClick uses it for the name sent to Shop and for closing the screen.
     */
    private final ServerPlayer serverPlayer;
    private final TeamData teamData;
    private final SimpleContainer container;

    /**
     * Key written by named; isShopItem checks only that the key is present, so any stack carrying
     * it counts as a shop display item whatever its value.
     */
    public static final String SHOP_ITEM_TAG = "shopitem";

    // =========================================================
    // OPEN
    // =========================================================

    public static void open(ServerPlayer player) {

        // Both lookups must succeed before a container is built. A player without a scoreboard
        // team, or whose team name has no TeamData, gets a red chat message and no menu.
        Team mcTeam = player.getTeam();

        if (mcTeam == null) {
            player.sendSystemMessage(Component.literal("\u00A7cDu bist in keinem Team."));
            return;
        }

        TeamData teamData = TeamData.getTeam(mcTeam.getName());

        if (teamData == null) {
            player.sendSystemMessage(Component.literal("\u00A7cTeamData nicht gefunden."));
            return;
        }

        // A new container is built on each call, so each opening shows the team's points at that
        // moment; the count does not update while the menu stays open.
        SimpleContainer container = new SimpleContainer(54);
        fill(container, teamData);

        Component designedTitle = Component.literal("\uE001")
                .append(Component.literal("   \u00A75\u2726 \u00A7fSHOP \u00A75\u2726"));

        // The provider lambda ignores its own player argument and binds the ServerPlayer from this
        // call, so clicks act for the player who ran open.
        player.openMenu(new SimpleMenuProvider(
                (syncId, inventory, menuPlayer) ->
                        new ShopMenu(syncId, inventory, player, container, teamData),
                designedTitle));
    }

    private ShopMenu(
            int syncId,
            Inventory inventory,
            ServerPlayer player,
            SimpleContainer container,
            TeamData teamData) {

        // GENERIC_9x6 matches the six rows of nine added below. They are added first, so menu slot
        // numbers 0 to 53 equal container indices, which quickMoveStack relies on.
        super(MenuType.GENERIC_9x6, syncId);

        this.serverPlayer = player;
        this.teamData = teamData;
        this.container = container;

        int index = 0;

        for (int row = 0; row < 6; row++) {
            for (int col = 0; col < 9; col++) {
                // The index runs row*9+col. For example, slot 10 is row 1, column 1 at x 26, y 36,
                // where fill puts the Speed item.
                addSlot(new ShopSlot(
                        container,
                        index,
                        8 + col * 18,
                        18 + row * 18,
                        this));
                index++;
            }
        }

        addPlayerInventory(inventory);
    }

    /**
     * Adds inventory indices 9 to 35 as three rows starting at y 140, then the hotbar indices 0 to
     * 8 at y 198, which become menu slots 54 to 89.
     */
    private void addPlayerInventory(Inventory inventory) {
        for (int row = 0; row < 3; row++) {

            for (int col = 0; col < 9; col++) {

                addSlot(new LockedPlayerSlot(
                        inventory,
                        col + row * 9 + 9,
                        8 + col * 18,
                        140 + row * 18));
            }
        }

        for (int col = 0; col < 9; col++) {

            addSlot(new LockedPlayerSlot(
                    inventory,
                    col,
                    8 + col * 18,
                    198));
        }
    }

    /**
     * Shows the player's own items but refuses pickup, placement and removal, so they stay where
     * they are while the shop is open.
     */
    private static class LockedPlayerSlot extends Slot {

        public LockedPlayerSlot(Container container, int slot, int x, int y) {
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

    /**
     * Fills every slot with a blank-named pane, then overwrites the fixed positions that
     * handleShopClick recognises. A click is matched only by index, so this layout and that switch
     * must stay in step. It writes to the container directly, which the slots' no-op set would not
     * allow.
     */
    private static void fill(SimpleContainer inv, TeamData team) {

        for (int i = 0; i < inv.getContainerSize(); i++)
            inv.setItem(i, named(Items.BLACK_STAINED_GLASS_PANE, " "));

        // The header shows team.points as read at this moment.
        inv.setItem(4, named(
                Items.NETHER_STAR,
                "\u00A7f\u00A7lSHOP \u00A77| \u00A76Punkte: \u00A7e" + team.points));

        inv.setItem(10, named(Items.SUGAR, "\u00A7aSpeed \u00A77- \u00A7e1 Punkt"));
        inv.setItem(11, named(Items.FEATHER, "\u00A7aSlow Falling \u00A77- \u00A7e1 Punkt"));
        inv.setItem(12, named(Items.BLAZE_POWDER, "\u00A7aStrength \u00A77- \u00A7e1 Punkt"));
        inv.setItem(13, named(Items.ELYTRA, "\u00A7aElytra \u00A77- \u00A7e1 Punkt"));

        inv.setItem(19, named(Items.SLIME_BALL, "\u00A7cSmall \u00A77- \u00A7e1 Punkt"));
        inv.setItem(20, named(Items.IRON_BLOCK, "\u00A7cBig \u00A77- \u00A7e1 Punkt"));
        inv.setItem(21, named(Items.RABBIT_FOOT, "\u00A7cNo Jump \u00A77- \u00A7e1 Punkt"));
        inv.setItem(22, named(Items.WOODEN_SWORD, "\u00A7cPacifist \u00A77- \u00A7e1 Punkt"));
        inv.setItem(23, named(Items.ROTTEN_FLESH, "\u00A7cCorona \u00A77- \u00A7e1 Punkt"));

        inv.setItem(28, named(Items.ZOMBIE_HEAD, "\u00A7cZombie \u00A77- \u00A7e5 Punkte"));
        inv.setItem(29, named(Items.BAT_SPAWN_EGG, "\u00A7cBat \u00A77- \u00A7e1 Punkt"));
        inv.setItem(30, named(Items.ALLAY_SPAWN_EGG, "\u00A7cDiebe \u00A77- \u00A7e1 Punkt"));
        inv.setItem(31, named(Items.WATER_BUCKET, "\u00A7cWasser-Kugel \u00A77- \u00A7e1 Punkt"));
        inv.setItem(32, named(Items.END_CRYSTAL, "\u00A7cEnd Crystals \u00A77- \u00A7e1 Punkt"));

        inv.setItem(37, named(Items.STONE_SHOVEL, "\u00A7cLoch \u00A77- \u00A7e5 Punkte"));
        inv.setItem(38, named(Items.STRUCTURE_BLOCK, "\u00A7cRandom Structure \u00A77- \u00A7e1 Punkt"));
        inv.setItem(39, named(Items.STONE_SWORD, "\u00A7cWaffen Downgrade \u00A77- \u00A7e1 Punkt"));

        // Slot 49 is the close button; handleShopClick closes the menu without buying anything or
        // clearing the inventory.
        inv.setItem(49, named(Items.BARRIER, "\u00A7cSchlie\u00dfen"));
    }

    /**
     * Every display item gets a custom name and SHOP_ITEM_TAG custom data, which lets isShopItem
     * find copies that end up in a player's inventory.
     */
    public static ItemStack named(Item item, String name) {

        ItemStack stack = new ItemStack(item);

        stack.set(
                DataComponents.CUSTOM_NAME,
                Component.literal(name));

        var tag = new CompoundTag();
        tag.putBoolean(SHOP_ITEM_TAG, true);

        stack.set(
                DataComponents.CUSTOM_DATA,
                CustomData.of(tag));

        return stack;
    }

    /**
     * Returns false for empty stacks and for stacks without custom data before it reads the tag.
     */
    public static boolean isShopItem(ItemStack stack) {

        if (stack.isEmpty())
            return false;

        var data = stack.get(DataComponents.CUSTOM_DATA);

        if (data == null)
            return false;

        return data.copyTag().contains(SHOP_ITEM_TAG);
    }

    /**
     * Always true, so the validity check never closes this menu; it closes through the player or
     * through handleShopClick.
     */
    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /**
     * Turns a click into a purchase. The pickup check calls handleShopClick on the server and then
     * denies the pickup. set and remove do nothing, so the displayed items never leave or change
     * through this slot.
     */
    private static class ShopSlot extends Slot {

        private final ShopMenu menu;

        public ShopSlot(Container container, int slot, int x, int y, ShopMenu menu) {
            super(container, slot, x, y);
            this.menu = menu;
        }

        @Override
        public boolean mayPickup(Player player) {

            // Only the server side acts; the client copy of the menu has no ServerPlayer.
            if (player instanceof ServerPlayer) {
                menu.handleShopClick(this.getContainerSlot());
            }

            return false;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return false;
        }

        @Override
        public void set(ItemStack stack) {
        }

        @Override
        public ItemStack remove(int amount) {
            return ItemStack.EMPTY;
        }
    }

    /**
     * Scans every index of the player's inventory and empties any stack tagged by named, so
     * display items that reached it by any route are removed.
     */
    private void clearShopItemsFromInventory() {

        for (int i = 0; i < serverPlayer.getInventory().getContainerSize(); i++) {

            if (isShopItem(serverPlayer.getInventory().getItem(i))) {

                serverPlayer.getInventory().setItem(
                        i,
                        ItemStack.EMPTY);
            }
        }
    }

    /**
     * Ignores indices outside 0 to 53. Purchase cases fall through to clearing and closing. Slot
     * 49 closes without clearing, and any other index, such as a filler pane, returns with the
     * menu still open.
     */
    public void handleShopClick(int slotId) {

        if (slotId < 0 || slotId >= 54)
            return;

        String playerName = serverPlayer.getName().getString();

        switch (slotId) {
            case 10 -> Shop.buySpeed(teamData, playerName);
            case 11 -> Shop.buySlowFalling(teamData, playerName);
            case 12 -> Shop.buyStrength(teamData, playerName);
            case 13 -> Shop.buyElytra(teamData, playerName);
            case 19 -> Shop.buySmall(teamData, playerName);
            case 20 -> Shop.buyBig(teamData, playerName);
            case 21 -> Shop.buyNoJump(teamData, playerName);
            case 22 -> Shop.buyPacifist(teamData, playerName);
            case 23 -> Shop.buyCorona(teamData, playerName);
            case 28 -> Shop.buyZombie(teamData, playerName);
            case 29 -> Shop.buyBat(teamData, playerName);
            case 30 -> Shop.buyStealItems(teamData, playerName);
            case 31 -> Shop.replaceWithWater(teamData, playerName);
            case 32 -> Shop.buyEndCrystals(teamData, playerName);
            case 37 -> Shop.buyHole(teamData, playerName);
            case 38 -> Shop.spawnRandStruct(teamData, playerName);
            case 39 -> Shop.buyDowngradeWeapons(teamData, playerName);
            case 49 -> {
                serverPlayer.closeContainer();
                return;
            }
            default -> {
                return;
            }
        }

        clearShopItemsFromInventory();
        serverPlayer.closeContainer();
    }

    /**
     * Handles shift-click. An index below 54 is a shop slot and counts as a click on it; player
     * inventory indices buy nothing but still run the cleanup. Returning EMPTY ends the
     * shift-click loop.
     */
    @Override
    public @NonNull ItemStack quickMoveStack(Player player, int index) {

        if (index < 54 && player instanceof ServerPlayer) {

            handleShopClick(index);
        }

        clearShopItemsFromInventory();

        return ItemStack.EMPTY;
    }
}
