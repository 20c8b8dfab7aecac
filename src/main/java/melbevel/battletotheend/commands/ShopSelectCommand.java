/*
 * Registers /shopselect <target>, which sets or clears the player the caller's team has chosen for
 * its next shop purchase. The caller's scoreboard team is resolved to its TeamData, and the
 * selection is stored there through the same call /shopbuy uses when given a target.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.arguments.StringArgumentType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class ShopSelectCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                Commands.literal("shopselect")
                    .then(Commands.argument("target", StringArgumentType.word())
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    String targetName = StringArgumentType.getString(ctx, "target");

                    Team mcTeam = player.getTeam();
                    if (mcTeam == null) {
                        player.sendSystemMessage(Component.literal("You are not in a team."));
                        return 0;
                    }

                    TeamData team = TeamData.getTeam(mcTeam.getName());
                    if (team == null) {
                        player.sendSystemMessage(Component.literal("Team data not found."));
                        return 0;
                    }

                    // The word none, in any case, clears the selection instead of looking up a
                    // player, so an online player literally named none cannot be selected with
                    // this command.
                    if (targetName.equalsIgnoreCase("none")) {
                        team.clearSelectedPlayerForPurchase(player);
                        return 1;
                    }

                    // The name is looked up among online players only, and the target's team is
                    // not checked here.
                    ServerPlayer target = ctx.getSource().getServer().getPlayerList().getPlayerByName(targetName);
                    if (target == null) {
                        player.sendSystemMessage(Component.literal("Player not found."));
                        return 0;
                    }

                    team.setSelectedPlayerForPurchase(player, target);

                    return 1;

                })
            )
            );
        });
    }

    
}
