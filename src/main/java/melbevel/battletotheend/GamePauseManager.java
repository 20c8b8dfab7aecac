/*
 * Adds operator-only commands that pause and resume the game. "stopgame" pauses it; "resumegame"
 * and "resume game" both resume it. The static paused flag is what GameTimer reads to skip ticks.
 * Each change also freezes or unfreezes the server tick through the vanilla tick command,
 * announces the change to all players and saves world state.
 */
package melbevel.battletotheend;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class GamePauseManager {
    private static boolean paused = false;

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // All three commands need gamemaster permission. They return 1 when the state changed
            // and 0 when it was already in the requested state.
            dispatcher.register(Commands.literal("stopgame")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .executes(context -> stopGame(context.getSource())));

            dispatcher.register(Commands.literal("resumegame")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .executes(context -> resumeGame(context.getSource())));

            dispatcher.register(Commands.literal("resume")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(Commands.literal("game")
                            .executes(context -> resumeGame(context.getSource()))));
        });
    }

    public static boolean isPaused() {
        return paused;
    }

    private static int stopGame(CommandSourceStack source) {
        MinecraftServer server = source.getServer();

        if (paused) {
            source.sendSuccess(() -> Component.literal("Dragon Hunt Rivals is already paused.").withStyle(ChatFormatting.LIGHT_PURPLE), false);
            // A repeated stop changes nothing and reports to the caller only, not to other
            // players.
            return 0;
        }

        paused = true;
        // The tick command runs as the server with its output suppressed, so only the broadcast
        // below reaches players.
        runServerCommand(server, "tick freeze");
        broadcast(server, "Dragon Hunt Rivals paused.");
        WorldStateManager.saveNow(server);
        return 1;
    }

    private static int resumeGame(CommandSourceStack source) {
        MinecraftServer server = source.getServer();

        if (!paused) {
            source.sendSuccess(() -> Component.literal("Dragon Hunt Rivals is not paused.").withStyle(ChatFormatting.LIGHT_PURPLE), false);
            return 0;
        }

        // The flag is cleared before the unfreeze, matching the stop path, which sets the flag
        // before freezing.
        paused = false;
        runServerCommand(server, "tick unfreeze");
        broadcast(server, "Dragon Hunt Rivals resumed.");
        WorldStateManager.saveNow(server);
        return 1;
    }

    private static void broadcast(MinecraftServer server, String text) {
        server.getPlayerList().broadcastSystemMessage(
                Component.literal(text).withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD),
                false
        );
    }

    private static void runServerCommand(MinecraftServer server, String command) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), command);
    }
}
