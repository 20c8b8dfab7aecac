/*
 * Opens the team backpack for a player. It first confirms that the player has a scoreboard team
 * with matching TeamData. It then opens a TeamBackpackMenu over that team's teamBackpack, titled
 * in bold with the team's colour.
 */
package melbevel.battletotheend.gui;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.team.TeamData;

public class TeamBackpack {

    public static void open(ServerPlayer player) {

        Team mcTeam = player.getTeam();

        if (mcTeam == null) {
            player.sendSystemMessage(
                    Component.literal("You are not in a team.")
                            .withStyle(ChatFormatting.RED));
            return;
        }

        // The scoreboard team's name is the key into TeamData; a missing entry stops here with a
        // red message instead of opening a menu.
        TeamData teamData = TeamData.getTeam(mcTeam.getName());

        if (teamData == null) {
            player.sendSystemMessage(
                    Component.literal("TeamData not found.")
                            .withStyle(ChatFormatting.RED));
            return;
        }

        // The lambda builds a fresh menu on each opening but passes the teamBackpack field of the
        // TeamData found above, not a new container.
        player.openMenu(
                new SimpleMenuProvider(
                        (syncId, inventory, menuPlayer) ->
                                new TeamBackpackMenu(
                                        syncId,
                                        inventory,
                                        teamData.teamBackpack
                                ),
                        Component.literal("Team Backpack")
                                .withStyle(style ->
                                        style.withColor(mcTeam.getColor()).withBold(true))
                )
        );
    }
}
