/*
 * Registers /xpchallenge with start, stop and status subcommands for the XP-points challenge run
 * through ChallengeManager. start and stop require gamemaster permission, while status is open to
 * everyone. Each handler fetches the challenge instance by class and checks isActive, so starting
 * twice or stopping an idle challenge is refused with 0 rather than reaching ChallengeManager.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;

import melbevel.battletotheend.challenges.ChallengeManager;
import melbevel.battletotheend.challenges.MostXpPointsChallenge;
import melbevel.battletotheend.challenges.TickChallenge;
import melbevel.battletotheend.challenges.TimedTickChallenge;

public class XpChallengeCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(
                Commands.literal("xpchallenge")

                    .then(Commands.literal("start")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("minutes", IntegerArgumentType.integer(1, 60))
                            .executes(XpChallengeCommand::start))
                    )

                    .then(Commands.literal("stop")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(XpChallengeCommand::stop)
                    )

                    .then(Commands.literal("status")
                        .executes(XpChallengeCommand::status)
                    )
            );
        });
    }

    /* ================= START ================= */

    private static int start(CommandContext<CommandSourceStack> ctx) {
        // Brigadier has already limited minutes to 1 through 60, so values outside that range
        // never reach this handler; a challenge that exists but is inactive may be started again.
        TickChallenge existing = ChallengeManager.get(MostXpPointsChallenge.class);

        if (existing != null && existing.isActive()) {
            ctx.getSource().sendFailure(Component.literal("§cXP Challenge läuft bereits."));
            return 0;
        }


        int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
        ChallengeManager.startTimed(MostXpPointsChallenge.class, minutes);

        // The false flag sends the broadcast as a normal chat message rather than an action-bar
        // overlay.
        ctx.getSource().getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§6XP Challenge gestartet! §e" + minutes + " Minuten"), false
        );

        return 1;
    }

    /* ================= STOP ================= */

    private static int stop(CommandContext<CommandSourceStack> ctx) {
        TickChallenge existing = ChallengeManager.get(MostXpPointsChallenge.class);

        // A missing instance and an inactive one are treated alike, so the stop message is
        // broadcast only when a running challenge was stopped.
        if (existing == null || !existing.isActive()) {
            ctx.getSource().sendFailure(Component.literal("§cKeine XP Challenge läuft."));
            return 0;
        }

        ChallengeManager.stop(MostXpPointsChallenge.class);

        ctx.getSource().getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§cXP Challenge gestoppt."), false
        );

        return 1;
    }

    /* ================= STATUS ================= */

    private static int status(CommandContext<CommandSourceStack> ctx) {
        TickChallenge challenge = ChallengeManager.get(MostXpPointsChallenge.class);

        // The pattern binds timed only when the instance is a TimedTickChallenge, and isActive is
        // reached only in that case, so a null or untimed challenge is reported as not running.
        if (!(challenge instanceof TimedTickChallenge timed) || !challenge.isActive()) {
            ctx.getSource().sendFailure(Component.literal("§cKeine XP Challenge läuft."));
            return 0;
        }

        int ticks = timed.getTicksRemaining();
        // Remaining ticks become whole seconds at 20 per second, e.g. 1210 ticks gives 60 s, shown
        // as 1m 0s; the false flag keeps the reply from being echoed to operators.
        int secs = ticks / 20;

        ctx.getSource().sendSuccess(
                () -> Component.literal(
                        "§6XP Challenge Zeit: §e" +
                        (secs / 60) + "m " + (secs % 60) + "s"
                ),
                false
        );

        return 1;
    }
}
