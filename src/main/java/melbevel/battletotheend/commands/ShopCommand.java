/*
 * Registers /dhr, which opens the shop screen on the caller's client. open resolves the player's
 * scoreboard team to its TeamData, checks that the client has registered the open-shop payload,
 * sends it with the team's points, and then pushes milestone, sabotage debuff and world event
 * state to the same player.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.WorldEventManager;
import melbevel.battletotheend.milestones.MilestoneManager;
import melbevel.battletotheend.network.OpenShopPayload;
import melbevel.battletotheend.sabotage.SabotageManager;
import melbevel.battletotheend.team.TeamData;

public class ShopCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {

            dispatcher.register(
                Commands.literal("dhr")
                    .executes(ShopCommand::open)
            );
        });
    }

    private static int open(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();

        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            player.sendSystemMessage(Component.literal("§cYou are not in a team."));
            return 0;
        }

        TeamData teamData = TeamData.getTeam(mcTeam.getName());
        if (teamData == null) {
            player.sendSystemMessage(Component.literal("§cTeam data was not found."));
            return 0;
        }

        // Each check returns 0 with a chat message before anything is sent, so the follow-up syncs
        // never run for a client that could not open the screen.
        if (!ServerPlayNetworking.canSend(player, OpenShopPayload.TYPE)) {
            player.sendSystemMessage(Component.literal("§cYour client cannot open the shop GUI."));
            return 0;
        }

        ServerPlayNetworking.send(player, new OpenShopPayload(teamData.points));
        // These syncs run after the open payload, each to this player alone; other team members
        // get nothing from this command.
        MilestoneManager.syncTo(player);
        SabotageManager.syncShopDebuffInfoTo(player);
        WorldEventManager.syncTo(player);

        return 1;
    }

    
}
