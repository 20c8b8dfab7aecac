/*
 * Registers /gametimer, which replies with the formatted game time and a grey note on whether the
 * timer is stopped or paused. It uses CommandReplies, so it works from the console as well as for
 * players.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import melbevel.battletotheend.GamePauseManager;
import melbevel.battletotheend.GameTimer;

public class GameTimerCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("gametimer")
                    .executes(GameTimerCommand::show));
        });
    }

    private static int show(CommandContext<CommandSourceStack> ctx) {
        String state;
        // The not-running state is checked first, so a stopped timer shows "(not running)" even if
        // the pause flag is set.
        if (!GameTimer.isRunning()) {
            state = " (not running)";
        } else if (GamePauseManager.isPaused()) {
            state = " (paused)";
        } else {
            // While running and unpaused, the suffix is empty and only the time is shown.
            state = "";
        }

        // The label is dark purple and bold, the time light purple and the state grey; each
        // appended part keeps its own style.
        Component message = Component.literal("Game time: ")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                .append(Component.literal(GameTimer.getFormattedTime())
                        .withStyle(ChatFormatting.LIGHT_PURPLE))
                .append(Component.literal(state)
                        .withStyle(ChatFormatting.GRAY));

        CommandReplies.reply(ctx.getSource(), message);
        return 1;
    }
}
