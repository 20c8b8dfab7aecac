/*
 * Plays result sounds to online players by running a vanilla playsound command for each one. The
 * sound is picked by matching the player's team name to the winner, ignoring case. Both methods
 * return at once on a null server or winner name, and players without a team hear nothing.
 */
package melbevel.battletotheend.challenges;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

public final class ChallengeSoundHelper {
    private ChallengeSoundHelper() {
    }

    public static void playFirstChallengeResult(MinecraftServer server, String winningTeamName) {
        if (server == null || winningTeamName == null) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Team team = player.getTeam();
            if (team == null) continue;

            // Winners hear the challenge-complete toast at pitch 1.0, and other players on a team
            // hear a bell at pitch 0.8.
            if (team.getName().equalsIgnoreCase(winningTeamName)) {
                playSound(server, player, "minecraft:ui.toast.challenge_complete", 1.0f, 1.0f);
            } else {
                playSound(server, player, "minecraft:block.bell.use", 1.0f, 0.8f);
            }
        }
    }

    public static void playFirstPlace(MinecraftServer server, String winningTeamName) {
        if (server == null || winningTeamName == null) return;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Team team = player.getTeam();
            if (team == null || !team.getName().equalsIgnoreCase(winningTeamName)) continue;
            playSound(server, player, "minecraft:ui.toast.challenge_complete", 1.0f, 1.0f);
        }
    }

    private static void playSound(MinecraftServer server, ServerPlayer player, String sound, float volume, float pitch) {
        String playerName = player.getName().getString();
        // execute as/at binds @s to the player, so the sound plays at their position on the master
        // channel.
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack(),
                "execute as " + playerName + " at @s run playsound " + sound + " master @s ~ ~ ~ " + volume + " " + pitch
        );
    }
}
