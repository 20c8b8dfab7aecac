// Stand-in for Minecraft 26.1 (net.minecraft.commands.arguments.selector.EntitySelector): a player name, @s or @p.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;

public final class EntitySelector {
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player;
        if (text.equals("@s")) {
            player = source.getPlayer();
        } else if (text.equals("@p")) {
            // When the source is no player, @p takes the first listed player, not the one nearest
            // the source position as the real selector does.
            player = source.getPlayer() != null ? source.getPlayer()
                    : source.getServer().getPlayerList().getPlayers().stream().findFirst().orElse(null);
        } else {
            player = source.getServer().getPlayerList().getPlayerByName(text);
        }
        if (player == null) {
            throw EntityArgument.NO_PLAYERS_FOUND.create();
        }
        return player;
    }

    @Override
    public String toString() {
        return text;
    }
}
