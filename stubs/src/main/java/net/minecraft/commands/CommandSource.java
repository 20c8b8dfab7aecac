// Stand-in for Minecraft 26.1 (net.minecraft.commands.CommandSource): who receives a command's feedback (a player, the server).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void sendSystemMessage(Component message);

    boolean acceptsSuccess();

    boolean acceptsFailure();
}
