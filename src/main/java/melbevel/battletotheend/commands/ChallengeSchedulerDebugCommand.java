/*
 * Registers the challenge scheduler's operator commands through Fabric's command registration
 * event. The roots /debug btte and /challengeschedulerdebug both require gamemaster permission and
 * share a forcenextchallenge node built by one helper. The second root also offers subcommands
 * that set the current countdown, set the default warmup and break times together or separately,
 * and report status. Each setter reads minutes and seconds, passes them to ChallengeScheduler and
 * echoes the input as mm:ss; status reads the scheduler back, converting tick counts to the same
 * format.
 */
package melbevel.battletotheend.commands;

import static net.minecraft.commands.Commands.argument;
import static net.minecraft.commands.Commands.literal;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

import melbevel.battletotheend.challenges.ChallengeScheduler;

/**
 * Holds no state; all behaviour lives in the static register call and in helpers that build nodes
 * and format times.
 */
public class ChallengeSchedulerDebugCommand {
    /**
     * This only adds a listener. The command trees are registered each time the event fires,
     * against the dispatcher that event supplies.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext registryAccess, Commands.CommandSelection environment) -> {
            // Example usage under this root: /debug btte forcenextchallenge <id>.
            dispatcher.register(
                    literal("debug")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(literal("btte")
                                    .then(forceNextChallengeNode())
                            )
            );

            // Full tree: /challengeschedulerdebug forcenextchallenge <id>, then setcurrent,
            // setdefaulttime, setdefaultbreak or setdefaultwarmup followed by <minutes> <seconds>,
            // and status.
            dispatcher.register(
                    literal("challengeschedulerdebug")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(forceNextChallengeNode())
                            .then(literal("setcurrent")
                                    .then(argument("minutes", IntegerArgumentType.integer(0))
                                            .then(argument("seconds", IntegerArgumentType.integer(0, 59))
                                                    .executes(ctx -> {
                                                        // Brigadier has already enforced minutes >= 0 and
                                                        // seconds from 0 to 59, so an input such as 2 75 is
                                                        // rejected while parsing rather than normalized.
                                                        // Minutes has no upper bound.
                                                        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
                                                        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");

                                                        // Overwrites the running countdown. The confirmation
                                                        // echoes the typed values, not anything read back
                                                        // from the scheduler.
                                                        ChallengeScheduler.setCurrentTime(minutes, seconds);

                                                        // The true flag also broadcasts the change to other
                                                        // operators, as Minecraft does for admin commands.
                                                        ctx.getSource().sendSuccess(
                                                                () -> Component.literal(
                                                                        "Current scheduler time set to " + format(minutes, seconds) + "."
                                                                ),
                                                                true
                                                        );
                                                        // Returning 1 tells Brigadier the command succeeded
                                                        // and becomes the command's result value.
                                                        return 1;
                                                    })
                                            )
                                    )
                            )
                            .then(literal("setdefaulttime")
                                    .then(argument("minutes", IntegerArgumentType.integer(0))
                                            .then(argument("seconds", IntegerArgumentType.integer(0, 59))
                                                    .executes(ctx -> {
                                                        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
                                                        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");

                                                        // The confirmation describes this as setting warmup
                                                        // and break together; setdefaultbreak and
                                                        // setdefaultwarmup below each pass a single default
                                                        // to the scheduler.
                                                        ChallengeScheduler.setDefaultTime(minutes, seconds);

                                                        ctx.getSource().sendSuccess(
                                                                () -> Component.literal(
                                                                        "Default warmup and break time set to " + format(minutes, seconds) + "."
                                                                ),
                                                                true
                                                        );
                                                        return 1;
                                                    })
                                            )
                                    )
                            )
                            .then(literal("setdefaultbreak")
                                    .then(argument("minutes", IntegerArgumentType.integer(0))
                                            .then(argument("seconds", IntegerArgumentType.integer(0, 59))
                                                    .executes(ctx -> {
                                                        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
                                                        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");

                                                        ChallengeScheduler.setDefaultBreakTime(minutes, seconds);

                                                        ctx.getSource().sendSuccess(
                                                                () -> Component.literal(
                                                                        "Default break time set to " + format(minutes, seconds) + "."
                                                                ),
                                                                true
                                                        );
                                                        return 1;
                                                    })
                                            )
                                    )
                            )
                            .then(literal("setdefaultwarmup")
                                    .then(argument("minutes", IntegerArgumentType.integer(0))
                                            .then(argument("seconds", IntegerArgumentType.integer(0, 59))
                                                    .executes(ctx -> {
                                                        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
                                                        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");

                                                        ChallengeScheduler.setDefaultWarmupTime(minutes, seconds);

                                                        ctx.getSource().sendSuccess(
                                                                () -> Component.literal(
                                                                        "Default warmup time set to " + format(minutes, seconds) + "."
                                                                ),
                                                                true
                                                        );
                                                        return 1;
                                                    })
                                            )
                                    )
                            )
                            .then(literal("status")
                                    .executes(ctx -> {
                                        // Status uses a false broadcast flag, so only the sender
                                        // sees it. The current time arrives already formatted from
                                        // the scheduler, while the two defaults are tick counts
                                        // converted by formatTicks.
                                        ctx.getSource().sendSuccess(
                                                () -> Component.literal(
                                                        "Current: " + ChallengeScheduler.getFormattedTimeRemaining() +
                                                                " | Warmup default: " + formatTicks(ChallengeScheduler.getDefaultWarmupTicks()) +
                                                                " | Break default: " + formatTicks(ChallengeScheduler.getDefaultBreakTicks()) +
                                                                " | Forced next: " + ChallengeScheduler.getForcedNextChallengeName()
                                                ),
                                                false
                                        );
                                        return 1;
                                    })
                            )
            );
        });
    }

    /**
     * Each call builds a fresh node, and both roots call it, so they get separate but identical
     * nodes; a change here affects both /debug btte and /challengeschedulerdebug.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> forceNextChallengeNode() {
        return literal("forcenextchallenge")
                .then(argument("challenge", StringArgumentType.word())
                        .suggests((ctx, builder) ->
                                SharedSuggestionProvider.suggest(ChallengeScheduler.getChallengeIds(), builder))
                        .executes(ctx -> {
                            // The word argument takes one unquoted token of letters, digits and _
                            // - . +. Tab completion offers ChallengeScheduler.getChallengeIds(),
                            // but any such token is accepted here and checked below.
                            String challenge = StringArgumentType.getString(ctx, "challenge");
                            // A false return is treated as an unknown id: the sender gets a
                            // failure message and the command returns 0.
                            if (!ChallengeScheduler.forceNextChallenge(challenge)) {
                                ctx.getSource().sendFailure(Component.literal("Unknown challenge: " + challenge));
                                return 0;
                            }

                            // The confirmation reads the name back from the scheduler instead of
                            // echoing the typed id, so it shows what the scheduler now reports.
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(
                                            "Next challenge forced to: " + ChallengeScheduler.getForcedNextChallengeName()
                                    ),
                                    true
                            );
                            return 1;
                        })
                );
    }

    /**
     * Zero-pads each field to two digits; for example, (5, 7) gives "05:07". Minutes above 99
     * simply widen the field, so (125, 0) gives "125:00".
     */
    private static String format(int minutes, int seconds) {
        return String.format("%02d:%02d", minutes, seconds);
    }

    private static String formatTicks(int ticks) {
        // Converts at 20 ticks per second, with integer division dropping the remainder; negative
        // results clamp to zero. Example: 1250 ticks is 62 seconds, giving "01:02", while -40
        // ticks gives "00:00".
        int totalSeconds = Math.max(0, ticks / 20);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
}
