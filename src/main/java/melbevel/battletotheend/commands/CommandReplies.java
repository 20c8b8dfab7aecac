package melbevel.battletotheend.commands;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class CommandReplies {
    private CommandReplies() {
    }

    // Players get the line in chat even with send_command_feedback off; the server console gets it as feedback.
    static void reply(CommandSourceStack source, Component message) {
        ServerPlayer player = source.getPlayer();

        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            source.sendSuccess(() -> message, false);
        }
    }
}
