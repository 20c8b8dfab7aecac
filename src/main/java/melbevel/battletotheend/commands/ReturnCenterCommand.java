/*
 * Lets each team teleport once to the overworld respawn position and keeps two sets of lowercased
 * team names. usedTeams records teams that have teleported, and informedTeams records teams
 * already told about the option. A death during a running game tells the team once, with a
 * clickable button. The command marks the team as used and informed, teleports the caller, tells
 * the team and saves. The snapshot and load methods copy the sets out and restore them, and every
 * change here is followed by WorldStateManager.saveNow.
 */
package melbevel.battletotheend.commands;

import java.util.HashSet;
import java.util.Set;

import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.GameTimer;
import melbevel.battletotheend.PlayerLanguageManager;
import melbevel.battletotheend.WorldStateManager;

// Each team may once go back to the world spawn at the centre; after that StartSpawnManager
// no longer sends that team's players near the centre back to their start spawn.
public class ReturnCenterCommand {
    /**
     * Names are lowercased on every write and lookup, so "Red" and "red" count as the same team.
     */
    private static final Set<String> usedTeams = new HashSet<>();
    private static final Set<String> informedTeams = new HashSet<>();

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("returncenter")
                    .executes(ReturnCenterCommand::returnCenter));
        });

        // The first death of a team's player during the game tells that team about its one return to the centre.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // alive is true when the respawn is not after a death (for example when leaving the
            // End), so only real deaths during a running game lead on.
            if (!GameTimer.isRunning() || alive) {
                return;
            }

            Team team = newPlayer.getTeam();
            MinecraftServer server = newPlayer.level().getServer();
            if (team == null || server == null) {
                return;
            }

            String teamName = team.getName().toLowerCase();
            // add returns false for a team already informed, so the message goes out at most once
            // per team, and a team that has already used the teleport is never told.
            if (usedTeams.contains(teamName) || !informedTeams.add(teamName)) {
                return;
            }

            informTeam(server, teamName);
            // Saving right away keeps the informed state across a server restart.
            WorldStateManager.saveNow(server);
        });
    }

    public static boolean hasUsedReturnCenter(String team) {
        // Null-safe and ignores case, since the stored names are lowercase.
        return team != null && usedTeams.contains(team.toLowerCase());
    }

    public static void resetWorldSpawnTeleports() {
        usedTeams.clear();
        informedTeams.clear();
    }

    public static Set<String> getUsedTeamsSnapshot() {
        // Returns a copy, so changes made by callers never reach the live set.
        return new HashSet<>(usedTeams);
    }

    public static Set<String> getInformedTeamsSnapshot() {
        return new HashSet<>(informedTeams);
    }

    public static void loadWorldSpawnTeleports(Set<String> used, Set<String> informed) {
        // Loading replaces the current contents instead of merging, and null or blank names are
        // dropped.
        resetWorldSpawnTeleports();
        addAllLowerCase(usedTeams, used);
        addAllLowerCase(informedTeams, informed);
    }

    private static int returnCenter(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().getPlayerOrException();
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("For players only"));
            return 0;
        }

        Team team = player.getTeam();
        if (team == null) {
            ctx.getSource().sendFailure(Component.literal("You are not in a team."));
            return 0;
        }

        String teamName = team.getName().toLowerCase();
        // This check runs before the team is marked, so two members can never both teleport.
        if (usedTeams.contains(teamName)) {
            ctx.getSource().sendFailure(Component.literal("Your team has already returned to the centre."));
            return 0;
        }

        MinecraftServer server = ctx.getSource().getServer();
        ServerLevel overworld = server.overworld();
        // The world's respawn block position; +0.5 on X and Z places the player at the block's
        // centre, and Y is used as it is.
        BlockPos spawn = overworld.getRespawnData().pos();

        // Marking the team as informed too means a later death no longer sends the button to that
        // team.
        usedTeams.add(teamName);
        informedTeams.add(teamName);

        // An empty relative-flag set makes the coordinates absolute, and the player's current yaw
        // and pitch are kept.
        player.teleportTo(
                overworld,
                spawn.getX() + 0.5D,
                spawn.getY(),
                spawn.getZ() + 0.5D,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                false
        );

        tellTeamUsed(server, teamName, player);
        WorldStateManager.saveNow(server);
        return 1;
    }

    private static void informTeam(MinecraftServer server, String teamName) {
        for (ServerPlayer member : server.getPlayerList().getPlayers()) {
            // The name passed in is lowercase, so members are matched ignoring case.
            if (!isInTeam(member, teamName)) continue;

            boolean german = PlayerLanguageManager.isGerman(member);
            member.sendSystemMessage(Component.literal(german
                            ? "Euer Team kann einmal zur Mitte der Welt zurückkehren. Danach schickt euch ein Respawn nahe der Mitte nicht mehr zum Startpunkt. "
                            : "Your team can return to the centre of the world once. After that, respawning near the centre no longer sends you back to your start spawn. ")
                    .withStyle(ChatFormatting.LIGHT_PURPLE)
                    .append(returnCenterButton(german)));
        }
    }

    private static void tellTeamUsed(MinecraftServer server, String teamName, ServerPlayer user) {
        for (ServerPlayer member : server.getPlayerList().getPlayers()) {
            if (!isInTeam(member, teamName)) continue;

            boolean german = PlayerLanguageManager.isGerman(member);
            member.sendSystemMessage(Component.literal(user.getName().getString())
                    .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                    .append(Component.literal(german
                                    ? " ist zur Mitte der Welt zurückgekehrt. Euer Team wird nicht mehr zum Startpunkt geschickt."
                                    : " returned to the centre of the world. Your team is no longer sent back to its start spawn.")
                            .withStyle(ChatFormatting.LIGHT_PURPLE)));
        }
    }

    private static Component returnCenterButton(boolean german) {
        // Clicking runs /returncenter as the clicking player, so the usual team and once-only
        // checks apply.
        return Component.literal(german ? "[Zur Mitte]" : "[Return to centre]")
                .withStyle(style -> style
                        .withColor(ChatFormatting.GREEN)
                        .withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/returncenter"))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal(german
                                ? "Einmal pro Team zum Weltspawn teleportieren"
                                : "Teleport to the world spawn, once per team"))));
    }

    private static boolean isInTeam(ServerPlayer player, String teamName) {
        Team team = player.getTeam();
        return team != null && team.getName().equalsIgnoreCase(teamName);
    }

    private static void addAllLowerCase(Set<String> target, Set<String> values) {
        if (values == null) return;
        for (String value : values) {
            // Null or blank names are skipped so they never enter the sets.
            if (value != null && !value.isBlank()) target.add(value.toLowerCase());
        }
    }
}
