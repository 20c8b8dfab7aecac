/*
 * Registers /getpoints, which tells the calling player their own team's score in chat. The team
 * comes from the scoreboard and the points from TeamData by team name. German or English wording
 * is chosen per player through PlayerLanguageManager. Non-players, players without a team and
 * teams without data get a failure message and result 0.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.PlayerLanguageManager;
import melbevel.battletotheend.team.TeamData;

public class GetPointsCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("getpoints")
                    .executes(GetPointsCommand::getPoints));
        });
    }

    // Like the shop and the HUD, a player only sees the points of their own team.
    private static int getPoints(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            // Console and command-block senders make this throw, so only players reach the team
            // lookup.
            player = ctx.getSource().getPlayerOrException();
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("For players only"));
            return 0;
        }

        Team mcTeam = player.getTeam();
        if (mcTeam == null) {
            ctx.getSource().sendFailure(Component.literal("You are not in a team."));
            return 0;
        }

        // A scoreboard team can exist without a TeamData entry; that case gets its own failure
        // message.
        TeamData teamData = TeamData.getTeam(mcTeam.getName());
        if (teamData == null) {
            ctx.getSource().sendFailure(Component.literal("Team data was not found."));
            return 0;
        }

        ChatFormatting teamColor = mcTeam.getColor();
        // A team with no colour reports RESET, which would drop the other formatting, so white is
        // used instead.
        if (teamColor == ChatFormatting.RESET) {
            teamColor = ChatFormatting.WHITE;
        }

        boolean german = PlayerLanguageManager.isGerman(player);
        int points = teamData.points;
        // Only exactly 1 takes the singular, so 0 gives "0 points" and 1 gives "1 point", in both
        // languages.
        String pointText = german
                ? (points == 1 ? "Punkt" : "Punkte")
                : (points == 1 ? "point" : "points");

        // Sent straight to the player, since the sender is known to be a player here.
        player.sendSystemMessage(Component.literal("Team ")
                .withStyle(ChatFormatting.GRAY)
                .append(Component.literal(mcTeam.getName())
                        .withStyle(teamColor, ChatFormatting.BOLD))
                .append(Component.literal(": ")
                        .withStyle(ChatFormatting.GRAY))
                .append(Component.literal(points + " " + pointText)
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)));
        return 1;
    }
}
