/*
 * Registers /challengeexplanation <id>, which suggests ids from ChallengeScheduler. It checks the
 * typed id against those ids, ignoring case, and replies with the scheduler's explanation through
 * CommandReplies. The command returns 1 on success and 0 with a failure message for an unknown id.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

import melbevel.battletotheend.challenges.ChallengeScheduler;

public class ChallengeExplanationCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("challengeexplanation")
                    .then(Commands.argument("id", StringArgumentType.word())
                            .suggests((ctx, builder) ->
                                    SharedSuggestionProvider.suggest(ChallengeScheduler.getChallengeIds(), builder))
                            .executes(ChallengeExplanationCommand::explain)));
        });
    }

    private static int explain(CommandContext<CommandSourceStack> ctx) {
        String id = StringArgumentType.getString(ctx, "id");

        // The id is matched ignoring case, but the text as typed is passed on, so the explanation
        // lookup gets for example "FREEFALL" rather than the registered spelling.
        boolean known = ChallengeScheduler.getChallengeIds().stream()
                .anyMatch(challengeId -> challengeId.equalsIgnoreCase(id));
        if (!known) {
            ctx.getSource().sendFailure(Component.literal("Unknown challenge: " + id));
            return 0;
        }

        CommandReplies.reply(ctx.getSource(), ChallengeScheduler.getExplanationComponent(id));
        return 1;
    }
}
