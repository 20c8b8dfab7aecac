/*
 * Registers /sabotage status, which lists the calling player's active sabotages with their
 * remaining time. The player comes from the command source and the map from SabotageManager, and
 * each entry becomes one chat line after its tick count is turned into minutes and seconds.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.context.CommandContext;

import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.sabotage.SabotageManager;
import melbevel.battletotheend.sabotage.SabotageType;

public class SabotageStatusCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                Commands.literal("sabotage")
                    .then(
                        Commands.literal("status")
                            .executes(SabotageStatusCommand::statusSelf)
                    )
            );
        });
    }

    private static int statusSelf(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        
        // getPlayerOrException throws when the source is not a player, such as the console;
        // catching it lets the command reply with its own message and return 0 instead of a syntax
        // error.
        try {
            player = ctx.getSource().getPlayerOrException();
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("§cNur Spieler können diesen Command benutzen."));
            return 0;
        }

        Map<SabotageType, Integer> sabotages = SabotageManager.getActiveSabotages(player);

        if (sabotages.isEmpty()) {
            player.sendSystemMessage(Component.literal("§aDu hast keine aktiven Sabotagen."));
            return 1;
        }

        player.sendSystemMessage(Component.literal("§6Aktive Sabotagen:"));
        
        sabotages.forEach((type, ticks) -> {
            // Ticks run at 20 per second and integer division drops the remainder, e.g. 3725 ticks
            // gives 186 s, shown as 3m 6s.
            int seconds = ticks / 20;
            int minutes = seconds / 60;
            int restSeconds = seconds % 60;
            
            player.sendSystemMessage(
                Component.literal("§c- " + type.displayName + "§7: §e" + minutes + "m " + restSeconds + "s")
            );
        });

        return 1;
    }
}
