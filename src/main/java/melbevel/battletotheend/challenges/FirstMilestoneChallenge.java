/*
 * Awards first-reached milestones to players while the game timer runs, through two paths. tick
 * polls every team player each server tick for held items, current dimension and vehicle.
 * onAdvancement maps four vanilla advancement ids to milestones. Both paths skip milestones
 * MilestoneManager already reports as completed and pass the rest to MilestoneManager.complete.
 * Nether and End can be reached by either path, while fortress and bastion come only from
 * advancements.
 */
package melbevel.battletotheend.challenges;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.Level;

import melbevel.battletotheend.GameTimer;
import melbevel.battletotheend.milestones.MilestoneManager;
import melbevel.battletotheend.milestones.MilestoneType;

public final class FirstMilestoneChallenge {

    /**
     * The class has no fields and no instances; milestone state is read from and written to
     * MilestoneManager.
     */
    private FirstMilestoneChallenge() {
    }

    // Runs every server tick (ChallengeManager); checks what each player holds, rides or has reached.
    public static void tick(MinecraftServer server) {
        // The checks look at what a player has now, not at pickups, so an item already held when
        // the game starts counts on the first running tick.
        if (!GameTimer.isRunning()) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Spectators (scout mode) only watch other players.
            if (player.getTeam() == null || player.isSpectator()) continue;

            // Every milestone is tested for every player; the order of MilestoneType.values()
            // decides which of several milestones reached in the same tick is completed first.
            for (MilestoneType type : MilestoneType.values()) {
                // The check sits inside the player loop, so once complete records a milestone,
                // players later in the list are not tested for it in that tick.
                if (MilestoneManager.isCompleted(type)) continue;

                if (isReached(type, player)) {
                    MilestoneManager.complete(type, player);
                }
            }
        }
    }

    // Called by AdvancementsMixin once an advancement is done.
    public static void onAdvancement(ServerPlayer player, AdvancementHolder advancement) {
        // An advancement completed while the timer is stopped is dropped here, and this class
        // never retries it later.
        if (player == null || advancement == null || !GameTimer.isRunning()) return;

        // Matches the full namespaced id, so "minecraft:nether/find_fortress" gives
        // FIRST_FORTRESS, and any other advancement maps to null and is ignored.
        MilestoneType type = switch (advancement.id().toString()) {
            case "minecraft:story/enter_the_nether" -> MilestoneType.FIRST_NETHER;
            case "minecraft:nether/find_fortress" -> MilestoneType.FIRST_FORTRESS;
            case "minecraft:nether/find_bastion" -> MilestoneType.FIRST_BASTION;
            case "minecraft:story/enter_the_end" -> MilestoneType.FIRST_END;
            default -> null;
        };

        if (type == null || MilestoneManager.isCompleted(type)) return;

        MilestoneManager.complete(type, player);
    }

    /**
     * A switch expression over an enum must cover every constant, so a new MilestoneType does not
     * compile until it gets a case here.
     */
    private static boolean isReached(MilestoneType type, ServerPlayer player) {
        return switch (type) {
            case FIRST_DIAMOND -> holds(player, Items.DIAMOND);
            case FIRST_AMETHYST -> holds(player, Items.AMETHYST_SHARD);
            case FIRST_BLOCK_OF_COAL -> holds(player, Items.COAL_BLOCK);
            case FIRST_BLOCK_OF_IRON -> holds(player, Items.IRON_BLOCK);
            case FIRST_BLOCK_OF_GOLD -> holds(player, Items.GOLD_BLOCK);
            case FIRST_BLOCK_OF_LAPIS -> holds(player, Items.LAPIS_BLOCK);
            case FIRST_BLOCK_OF_REDSTONE -> holds(player, Items.REDSTONE_BLOCK);
            case FIRST_BLOCK_OF_COPPER -> holds(player, Items.COPPER_BLOCK);
            case FIRST_BLOCK_OF_EMERALD -> holds(player, Items.EMERALD_BLOCK);
            case FIRST_BLOCK_OF_DIAMOND -> holds(player, Items.DIAMOND_BLOCK);
            // Disabled: MilestoneManager leaves it out of MilestoneStatusPayload and the shop hides it.
            case FIRST_BLOCK_OF_AMETHYST -> false;
            // Dimension keys are compared by reference; the check is true only while the player is
            // in that dimension at the moment of the tick.
            case FIRST_NETHER -> player.level().dimension() == Level.NETHER;
            case FIRST_END -> player.level().dimension() == Level.END;
            // Structures are only known through their advancements (onAdvancement).
            case FIRST_FORTRESS, FIRST_BASTION -> false;
            case FIRST_ENDER_EYE -> holds(player, Items.ENDER_EYE);
            case FIRST_BLAZE_ROD -> holds(player, Items.BLAZE_ROD);
            case FIRST_POTION -> holdsPotion(player);
            case FIRST_MINECART_TRAVEL -> isRidingMinecart(player);
            case FIRST_ENCHANTING_TABLE -> holds(player, Items.ENCHANTING_TABLE);
            case FIRST_NETHERITE -> holds(player, Items.NETHERITE_INGOT);
        };
    }

    /**
     * A single item in any slot is enough; stack size does not matter, and empty slots never
     * match.
     */
    private static boolean holds(ServerPlayer player, Item item) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(item)) return true;
        }
        return false;
    }

    // A drinkable, splash or lingering potion; a plain water bottle is not a potion.
    private static boolean holdsPotion(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.is(Items.POTION) && !stack.is(Items.SPLASH_POTION) && !stack.is(Items.LINGERING_POTION)) continue;

            // Stacks without potion contents are skipped; only water is excluded, so base potions
            // such as awkward or thick ones still count.
            PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
            if (contents != null && !contents.is(Potions.WATER)) return true;
        }
        return false;
    }

    private static boolean isRidingMinecart(ServerPlayer player) {
        // Only the plain minecart entity type counts, so chest or hopper minecarts do not; sitting
        // in one is enough, and movement is not checked.
        if (!player.isPassenger()) return false;

        Entity vehicle = player.getVehicle();
        return vehicle != null && vehicle.getType() == EntityType.MINECART;
    }
}
