/*
 * Registers /explanation, which sends OpenExplanationPayload to the calling player's client so
 * that client can open its explanation screen.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.network.OpenExplanationPayload;

public class ExplanationCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("explanation")
                    .executes(ExplanationCommand::open));
        });
    }

    private static int open(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            // The console and command blocks have no player, so the call throws; the command then
            // replies "For players only" and returns 0.
            player = ctx.getSource().getPlayerOrException();
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("For players only"));
            return 0;
        }

        // Like the screen opened on join: a client without the mod gets nothing.
        if (!ServerPlayNetworking.canSend(player, OpenExplanationPayload.TYPE)) {
            return 0;
        }

        ServerPlayNetworking.send(player, new OpenExplanationPayload(0));
        return 1;
    }
}
