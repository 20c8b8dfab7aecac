/*
 * Registers the gamemaster-only /debugchallenge command. It starts a named challenge at once, with
 * an optional length of 1 to 60 minutes, and tab completion offers ChallengeScheduler's challenge
 * ids. When debugStartChallenge returns false, the caller is told the challenge is unknown;
 * otherwise the started challenge's name is echoed.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

import melbevel.battletotheend.challenges.ChallengeScheduler;

public class DebugChallengeCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("debugchallenge")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(Commands.argument("challenge", StringArgumentType.word())
                            .suggests((ctx, builder) ->
                                    SharedSuggestionProvider.suggest(ChallengeScheduler.getChallengeIds(), builder))
                            .executes(ctx -> start(ctx, 0))
                            .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 60))
                                    .executes(ctx -> start(ctx, IntegerArgumentType.getInteger(ctx, "minutes"))))));
        });
    }

    // minutes 0 keeps the challenge's own duration
    private static int start(CommandContext<CommandSourceStack> ctx, int minutes) {
        String challenge = StringArgumentType.getString(ctx, "challenge");

        // word() only accepts a name without spaces. Whether it matches a challenge is left to the
        // scheduler's boolean result.
        if (!ChallengeScheduler.debugStartChallenge(ctx.getSource().getServer(), challenge, minutes)) {
            ctx.getSource().sendFailure(Component.literal("Unknown challenge: " + challenge));
            return 0;
        }

        // The name is read after the start, so it reports the challenge that was just started.
        CommandReplies.reply(ctx.getSource(), Component.literal("Challenge started: " + ChallengeScheduler.getChallengeName())
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        return 1;
    }
}
