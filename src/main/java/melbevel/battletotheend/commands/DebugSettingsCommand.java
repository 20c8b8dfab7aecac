/*
 * Registers the gamemaster-only /debugdhr command, which flips DebugSettings flags and sets death
 * points and the break between challenges. Every change calls ConfigCommand.syncConfigState with
 * the server before replying, so the confirmation follows the sync. All toggle subcommands share
 * toggleNode, which wraps a Predicate that flips a flag and returns its new state.
 */
package melbevel.battletotheend.commands;

import java.util.function.Predicate;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import melbevel.battletotheend.DebugSettings;
import melbevel.battletotheend.challenges.ChallengeScheduler;

public class DebugSettingsCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("debugdhr")
                    .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                    .then(toggleNode("sabotageanyone", "Sabotage anyone",
                            server -> DebugSettings.toggleFreeSabotageTargets()))
                    .then(toggleNode("pvp", "PvP",
                            DebugSettings::togglePvpEnabled))
                    .then(toggleNode("doubleachievementpoints", "Double achievement points",
                            server -> DebugSettings.toggleDoubleAchivementPoints()))
                    .then(toggleNode("worldevents", "World events",
                            server -> DebugSettings.toggleWorldEventsEnabled()))
                    .then(toggleNode("buffeveryone", "Buff everyone",
                            server -> DebugSettings.toggleBuffEveryone()))
                    .then(toggleNode("spreadteamsonstart", "Spread teams on start",
                            server -> DebugSettings.toggleSpreadTeamsOnStart()))
                    .then(toggleNode("seechallengeprogress", "See challenge progress",
                            server -> DebugSettings.toggleSeeChallengeProgress()))
                    .then(Commands.literal("deathpoints")
                            .then(Commands.argument("points", IntegerArgumentType.integer(0, 999))
                                    .executes(DebugSettingsCommand::setDeathPoints)))
                    .then(Commands.literal("secondsbetweenchallenges")
                            .then(Commands.argument("seconds", IntegerArgumentType.integer(5, 3600))
                                    .executes(DebugSettingsCommand::setSecondsBetweenChallenges))));
        });
    }

    /**
     * Builds "<name> toggle". The predicate's return value is taken as the new state and picks the
     * reply and colour, for example true gives "PvP enabled." in green.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> toggleNode(
            String name,
            String label,
            Predicate<MinecraftServer> toggle
    ) {
        return Commands.literal(name)
                .then(Commands.literal("toggle")
                        .executes(ctx -> {
                            MinecraftServer server = ctx.getSource().getServer();
                            // test runs exactly once per execution, because it both flips the flag
                            // and reports the result.
                            boolean enabled = toggle.test(server);

                            ConfigCommand.syncConfigState(server);
                            CommandReplies.reply(ctx.getSource(), Component.literal(label + " " + (enabled ? "enabled." : "disabled."))
                                    .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.GRAY));
                            return 1;
                        }));
    }

    private static int setDeathPoints(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        int points = IntegerArgumentType.getInteger(ctx, "points");

        DebugSettings.setDeathPoints(points);

        ConfigCommand.syncConfigState(server);
        // The reply reads the value back through the getter, so it shows what was stored rather
        // than the raw argument.
        CommandReplies.reply(ctx.getSource(), Component.literal("Death points set to " + DebugSettings.getDeathPoints() + ".")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        return 1;
    }

    private static int setSecondsBetweenChallenges(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();
        int seconds = IntegerArgumentType.getInteger(ctx, "seconds");

        // Seconds are split into minutes and seconds: 125 becomes (2, 5). With the 5 to 3600
        // range, minutes reach at most 60, and 3600 gives (60, 0).
        ChallengeScheduler.setDefaultBreakTime(seconds / 60, seconds % 60);

        ConfigCommand.syncConfigState(server);
        // Echoes the scheduler's own total, so the reply reflects how the split was stored.
        CommandReplies.reply(ctx.getSource(), Component.literal("Seconds between challenges set to " + ChallengeScheduler.getDefaultBreakSeconds() + ".")
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        return 1;
    }
}
