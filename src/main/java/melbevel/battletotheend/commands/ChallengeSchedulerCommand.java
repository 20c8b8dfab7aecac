/*
 * Registers the /challengescheduler command tree, which starts, stops, reports on and adjusts
 * ChallengeScheduler. The bare command and status work for anyone; start, stop and the time
 * subcommands need gamemaster permission. Time arguments are seconds, multiplied by 20 into ticks
 * before they reach the scheduler. Every time change echoes the phase's new remaining time as
 * mm:ss. Replies go through CommandReplies, so players see them even with command feedback off.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import melbevel.battletotheend.challenges.ChallengeScheduler;

public class ChallengeSchedulerCommand {
    /**
     * One day is 86,400 seconds. Times 20 that is 1,728,000 ticks, well inside int range, so the
     * multiplications below cannot overflow.
     */
    private static final int MAX_SECONDS = 24 * 60 * 60;

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("challengescheduler")
                    .executes(ChallengeSchedulerCommand::status)
                    .then(Commands.literal("start")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .executes(ChallengeSchedulerCommand::start))
                    .then(Commands.literal("stop")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .executes(ChallengeSchedulerCommand::stop))
                    .then(Commands.literal("status")
                            .executes(ChallengeSchedulerCommand::status))
                    .then(Commands.literal("time")
                            .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                            .then(Commands.literal("set")
                                    .then(Commands.argument("seconds", IntegerArgumentType.integer(0, MAX_SECONDS))
                                            .executes(ctx -> {
                                                // set accepts 0 seconds, while add and remove
                                                // require at least 1.
                                                ChallengeScheduler.setPhaseTicksLeft(IntegerArgumentType.getInteger(ctx, "seconds") * 20);
                                                return timeChanged(ctx);
                                            })))
                            .then(Commands.literal("add")
                                    .then(Commands.argument("seconds", IntegerArgumentType.integer(1, MAX_SECONDS))
                                            .executes(ctx -> {
                                                ChallengeScheduler.addPhaseTicks(IntegerArgumentType.getInteger(ctx, "seconds") * 20);
                                                return timeChanged(ctx);
                                            })))
                            .then(Commands.literal("remove")
                                    .then(Commands.argument("seconds", IntegerArgumentType.integer(1, MAX_SECONDS))
                                            .executes(ctx -> {
                                                // formatTicks floors any negative remaining time to
                                                // 00:00 in the echoed reply.
                                                ChallengeScheduler.removePhaseTicks(IntegerArgumentType.getInteger(ctx, "seconds") * 20);
                                                return timeChanged(ctx);
                                            })))));
        });
    }

    private static int start(CommandContext<CommandSourceStack> ctx) {
        // A second start is refused with result 0 instead of restarting a running scheduler.
        if (ChallengeScheduler.isRunning()) {
            ctx.getSource().sendFailure(Component.literal("The challenge scheduler is already running."));
            return 0;
        }

        ChallengeScheduler.start();
        CommandReplies.reply(ctx.getSource(), Component.literal("Challenge scheduler started.")
                .withStyle(ChatFormatting.GREEN));
        return 1;
    }

    private static int stop(CommandContext<CommandSourceStack> ctx) {
        if (!ChallengeScheduler.isRunning()) {
            ctx.getSource().sendFailure(Component.literal("The challenge scheduler is not running."));
            return 0;
        }

        ChallengeScheduler.stop();
        CommandReplies.reply(ctx.getSource(), Component.literal("Challenge scheduler stopped.")
                .withStyle(ChatFormatting.GRAY));
        return 1;
    }

    /**
     * Used for both the bare command and the status literal, so both print the same two lines.
     */
    private static int status(CommandContext<CommandSourceStack> ctx) {
        boolean running = ChallengeScheduler.isRunning();

        CommandReplies.reply(ctx.getSource(), Component.literal("Challenge scheduler: ")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                .append(Component.literal(running ? "running" : "stopped")
                        .withStyle(running ? ChatFormatting.GREEN : ChatFormatting.GRAY)));
        CommandReplies.reply(ctx.getSource(), Component.literal(
                "Phase: " + ChallengeScheduler.getPhaseName()
                        + " | Challenge: " + ChallengeScheduler.getChallengeName()
                        + " | Time left: " + formatTicks(ChallengeScheduler.getTicksRemaining())
                        + " | Waiting for next challenge: " + (ChallengeScheduler.isWaitingForNextChallenge() ? "yes" : "no")
        ).withStyle(ChatFormatting.LIGHT_PURPLE));
        return 1;
    }

    private static int timeChanged(CommandContext<CommandSourceStack> ctx) {
        CommandReplies.reply(ctx.getSource(), Component.literal(
                ChallengeScheduler.getPhaseName() + " time left: " + formatTicks(ChallengeScheduler.getTicksRemaining())
        ).withStyle(ChatFormatting.LIGHT_PURPLE));
        return 1;
    }

    /**
     * Integer division drops partial seconds: 1,250 ticks is 62 s, shown as "01:02". Minutes are
     * not capped, so 86,400 s shows "1440:00". Negative ticks give 0, for example -30 / 20 = -1,
     * raised to 0.
     */
    private static String formatTicks(int ticks) {
        int totalSeconds = Math.max(0, ticks / 20);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }
}
