/*
 * Warns players when they enter the Nether, and strips Blaze Rods, Blaze Powder and Eyes of Ender
 * from a player who dies there. The tick hook installed by register compares each online player's
 * dimension with a shared set of UUIDs, so the warning fires on entering the Nether rather than on
 * every tick. handleNetherDeath does not use that set. It checks the player's dimension at call
 * time and empties the matching items from three containers: inventory, ender chest and the team
 * backpack.
 */
package melbevel.battletotheend;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class NetherDeathPenaltyManager {
    /**
     * UUIDs of players seen in the Nether on the last tick that included them. An entry is removed
     * only when that player is seen outside the Nether, so someone who logs out in the Nether and
     * rejoins there is not warned again.
     */
    private static final Set<UUID> playersInNether = new HashSet<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                boolean inNether = player.level().dimension() == Level.NETHER;
                UUID playerId = player.getUUID();

                // Set.add returns true only if the UUID was absent, so the warning is sent once
                // for each entry into the Nether.
                if (inNether && playersInNether.add(playerId)) {
                    warnNetherDeathPenalty(player);
                }

                if (!inNether) {
                    playersInNether.remove(playerId);
                }
            }
        });
    }

    public static void handleNetherDeath(ServerPlayer player) {
        // The dimension is read when the method is called, so it must run while the player is
        // still in the Nether level; otherwise nothing drops.
        if (player.level().dimension() != Level.NETHER) {
            return;
        }

        // Counts items, not stacks: 16 rods in the inventory plus 3 eyes in the ender chest gives
        // 19.
        int dropped = 0;
        dropped += dropNetherProgressItems(player, player.getInventory());
        dropped += dropNetherProgressItems(player, player.getEnderChestInventory());

        // The backpack is found through the scoreboard team's name. A player without a team, or a
        // team with no TeamData, skips this step.
        Team mcTeam = player.getTeam();
        if (mcTeam != null) {
            TeamData teamData = TeamData.getTeam(mcTeam.getName());
            if (teamData != null) {
                dropped += dropNetherProgressItems(player, teamData.teamBackpack);
            }
        }

        // Players who carried none of these items get no message.
        if (dropped <= 0) return;

        boolean german = PlayerLanguageManager.isGerman(player);
        player.sendSystemMessage(Component.literal(
            german
                ? "Du bist im Nether gestorben und hast alle Blaze Rods, Blaze Powder und Eyes of Ender gedroppt."
                : "You died in the Nether and dropped all Blaze Rods, Blaze Powder and Eyes of Ender."
        ).withStyle(ChatFormatting.RED));
    }

    private static void warnNetherDeathPenalty(ServerPlayer player) {
        boolean german = PlayerLanguageManager.isGerman(player);
        player.sendSystemMessage(Component.literal(
                german ? "Nether-Warnung: " : "Nether Warning: "
            ).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
            .append(Component.literal(
                german
                    ? "Wenn du im Nether stirbst, droppst du alle Blaze Rods, Blaze Powder und Eyes of Ender, auch aus deiner Ender Chest. Diese Items können nicht im Team Backpack gelagert werden. Du kannst dich mit diesen Materials im Nether auch nicht zu Teammates teleportieren."
                    : "Dying in the Nether drops all Blaze Rods, Blaze Powder and Eyes of Ender, including from your Ender Chest. These items cannot be stored in the Team Backpack. You also cannot teleport to teammates from the Nether while carrying these materials."
            ).withStyle(ChatFormatting.YELLOW))
        );
    }

    /**
     * Each matching slot is dropped as a copy and then emptied, so the dropped entity and the
     * container never share a stack. setChanged is called only when at least one item left the
     * container.
     */
    private static int dropNetherProgressItems(ServerPlayer player, Container container) {
        int dropped = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!isNetherProgressItem(stack)) continue;

            ItemStack droppedStack = stack.copy();
            dropped += droppedStack.getCount();
            player.drop(droppedStack, false);
            container.setItem(slot, ItemStack.EMPTY);
        }
        if (dropped > 0) {
            container.setChanged();
        }
        return dropped;
    }

    private static boolean isNetherProgressItem(ItemStack stack) {
        return stack.is(Items.BLAZE_ROD)
            || stack.is(Items.BLAZE_POWDER)
            || stack.is(Items.ENDER_EYE);
    }
}
