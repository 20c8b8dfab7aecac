/*
 * Runs the pre-game flow behind the /config, /jointeam and /startgame commands: it prepares game
 * rules, lets each player pick one of four colour teams through clickable chat buttons, and then
 * runs a timed start sequence. Every menu and start check relies on allPlayersHaveTeam, which is
 * true only when at least one player is online and each one is on a valid team. startGame locks
 * and blinds players, may spread teams, then schedules countdown steps and finishStartSequence,
 * which unlocks players and starts the timer and challenges. The static startSequenceRunning flag
 * covers the gap until GameTimer reports running, and syncConfigState pushes the shared state to
 * modded clients after each change.
 */
package melbevel.battletotheend.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.BTTE;
import melbevel.battletotheend.Config;
import melbevel.battletotheend.DebugSettings;
import melbevel.battletotheend.GameTimer;
import melbevel.battletotheend.PlayerLanguageManager;
import melbevel.battletotheend.Scheduler;
import melbevel.battletotheend.StartSpawnManager;
import melbevel.battletotheend.WorldStateManager;
import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.network.CloseExplanationPayload;
import melbevel.battletotheend.network.ConfigStatePayload;
import melbevel.battletotheend.network.GameStartCountdownPayload;

public class ConfigCommand {
    /**
     * Passed to spreadplayers as the centre X coordinate; TEAM_SPREAD_CENTER_Z is the centre Z.
     */
    private static final int TEAM_SPREAD_CENTER_X = 0;
    private static final int TEAM_SPREAD_CENTER_Z = 0;
    /**
     * Minimum distance between spread groups, given as the spreadplayers spread distance.
     */
    private static final int TEAM_SPREAD_MIN_DISTANCE = 10000;
    /**
     * Maximum distance from the centre, given as the spreadplayers max range.
     */
    private static final int TEAM_SPREAD_MAX_RANGE = 500000;
    /**
     * Number of countdown steps sent to clients, one per second, counting from 5 down to 1.
     */
    private static final int START_COUNTDOWN_SECONDS = 5;
    /**
     * Wait before the first countdown step; at 20 ticks per second, 60 ticks is 3 seconds.
     */
    private static final int POST_TELEPORT_DELAY_TICKS = 60;
    /**
     * Fixed ID of the movement-speed modifier, so the same ID can later find and remove the lock.
     */
    private static final Identifier START_MOVEMENT_LOCK_ID = Identifier.parse("battletotheend:start_movement_lock");
    /**
     * True from startGame until finishStartSequence. While set, team changes and repeated starts
     * are refused, and clients are told the game is running.
     */
    private static boolean startSequenceRunning;

    public static void register() {
        // Registers the three command trees each time the server builds its command dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(Commands.literal("config")
                    .executes(ConfigCommand::config));

            // The team argument is a single word token, such as red, which joinTeam then
            // lowercases.
            dispatcher.register(Commands.literal("jointeam")
                    .then(Commands.argument("team", StringArgumentType.word())
                            .executes(ConfigCommand::joinTeam)));

            dispatcher.register(Commands.literal("startgame")
                    .executes(ConfigCommand::startGame));
        });
    }

    /**
     * Sends the team menu only to this player; it returns silently if the player's level has no
     * server.
     */
    public static void sendTeamSelection(ServerPlayer player) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return;

        player.sendSystemMessage(Component.literal("Choose your team: ").withStyle(ChatFormatting.GRAY)
                .append(teamButton("red", ChatFormatting.RED))
                .append(Component.literal(" "))
                .append(teamButton("green", ChatFormatting.GREEN))
                .append(Component.literal(" "))
                .append(teamButton("blue", ChatFormatting.BLUE))
                .append(Component.literal(" "))
                .append(teamButton("yellow", ChatFormatting.YELLOW)));

        player.sendSystemMessage(explanationButton());

        // The START button appears only when every online player is on one of the four teams;
        // otherwise a waiting note is shown instead.
        if (allPlayersHaveTeam(server)) {
            player.sendSystemMessage(Component.literal(""));
            player.sendSystemMessage(startButton());
        } else {
            player.sendSystemMessage(Component.literal("Waiting for all players to choose a team...")
                    .withStyle(ChatFormatting.GRAY));
        }
    }

    private static int config(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack source = ctx.getSource();

        // Only the success or failure of getPlayerOrException matters here; a non-player source
        // gets a failure message and result 0.
        try {
            source.getPlayerOrException();
        } catch (Exception e) {
            source.sendFailure(Component.literal("For players only"));
            return 0;
        }

        ServerLevel world = source.getLevel();

        // These game rules run through the server's own command source rather than the caller's,
        // so they do not depend on the caller's permissions.
        world.getServer().getCommands().performPrefixedCommand(
                world.getServer().createCommandSourceStack(),
                "gamerule send_command_feedback false"
        );

        world.getServer().getCommands().performPrefixedCommand(
                world.getServer().createCommandSourceStack(),
                "gamerule minecraft:show_advancement_messages false"
        );

        // Records the server that handled /config in the shared BTTE.mainServer field.
        BTTE.mainServer = source.getServer();

        Config.showTeamSelection(world);
        // State is synced to all clients, but the menu below goes only to the player who ran
        // /config.
        syncConfigState(source.getServer());
        sendTeamSelection(source.getPlayer());
        return 1;
    }

    /**
     * Same menu as sendTeamSelection, but sent to every online player, with the explanation button
     * first and a blank line after it.
     */
    public static void broadcastTeamSelection(MinecraftServer server) {
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.sendSystemMessage(explanationButton());
            p.sendSystemMessage(Component.literal(""));
            p.sendSystemMessage(Component.literal("Choose your team: ").withStyle(ChatFormatting.GRAY)
                    .append(teamButton("red", ChatFormatting.RED))
                    .append(Component.literal(" "))
                    .append(teamButton("green", ChatFormatting.GREEN))
                    .append(Component.literal(" "))
                    .append(teamButton("blue", ChatFormatting.BLUE))
                    .append(Component.literal(" "))
                    .append(teamButton("yellow", ChatFormatting.YELLOW)));

            if (allPlayersHaveTeam(server)) {
                p.sendSystemMessage(Component.literal(""));
                p.sendSystemMessage(startButton());
            } else {
                p.sendSystemMessage(Component.literal("Waiting for all players to choose a team...")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
    }

    /**
     * Clicking runs /jointeam with this name, so each name here must also pass isValidTeam and
     * exist as a scoreboard team.
     */
    private static Component teamButton(String teamName, ChatFormatting color) {
        return Component.literal("[" + teamName + "]")
                .withStyle(style -> style
                        .withColor(color)
                        .withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/jointeam " + teamName))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal("Join team " + teamName))));
    }

    private static Component startButton() {
        return Component.literal("[START]")
                .withStyle(style -> style
                        .withColor(ChatFormatting.GREEN)
                        .withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/startgame"))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal("Start Battle to the End"))));
    }

    private static Component explanationButton() {
        return Component.literal("[Explanation]")
                .withStyle(style -> style
                        .withColor(ChatFormatting.LIGHT_PURPLE)
                        .withBold(true)
                        .withClickEvent(new ClickEvent.RunCommand("/explanation"))
                        .withHoverEvent(new HoverEvent.ShowText(Component.literal("Open the Battle to the End explanation"))));
    }

    /**
     * Puts the calling player on the named team if no start is under way, the name is one of the
     * four teams, and a scoreboard team with that name exists. Each failure sends a red message
     * and returns 0.
     */
    private static int joinTeam(CommandContext<CommandSourceStack> ctx) {
        ServerPlayer player;
        try {
            player = ctx.getSource().getPlayerOrException();
        } catch (Exception e) {
            ctx.getSource().sendFailure(Component.literal("For players only"));
            return 0;
        }

        // Lowercasing lets /jointeam RED match the lowercase team names.
        String teamName = StringArgumentType.getString(ctx, "team").toLowerCase();

        if (GameTimer.isRunning() || startSequenceRunning) {
            player.sendSystemMessage(Component.literal("The game has already started.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        if (!isValidTeam(teamName)) {
            player.sendSystemMessage(Component.literal("Invalid team.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        Scoreboard scoreboard = player.level().getScoreboard();
        PlayerTeam team = scoreboard.getPlayerTeam(teamName);

        // The scoreboard team must already exist; the message sends the player to /config first.
        if (team == null) {
            player.sendSystemMessage(Component.literal("Team does not exist. Run /config first.")
                    .withStyle(ChatFormatting.RED));
            return 0;
        }

        scoreboard.addPlayerToTeam(player.getScoreboardName(), team);
        showJoinedTeamFeedback(player, team);
        // Records the choice in WorldStateManager and re-syncs, because this join may make every
        // player ready.
        WorldStateManager.setPlayerTeam(player, teamName);
        syncConfigState(ctx.getSource().getServer());

        return 1;
    }

    private static void showJoinedTeamFeedback(ServerPlayer player, PlayerTeam team) {
        Component title = Component.literal("Joined ")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.BOLD)
                .append(Component.literal(team.getName())
                        .withStyle(team.getColor(), ChatFormatting.BOLD));

        // Title timing in ticks: 5 to fade in, 40 to stay, 10 to fade out. The animation packet is
        // sent before the text it applies to.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 40, 10));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
        // A null player argument means the sound also plays for the joining player, not only for
        // those nearby.
        player.level().playSound(
                null,
                player.blockPosition(),
                SoundEvents.VILLAGER_YES,
                SoundSource.PLAYERS,
                1.0f,
                1.0f
        );
    }

    /**
     * Starts the game once everyone has a team and no start or game is already running. Players
     * are blinded and frozen, teams are spread if that debug option is on, and then the delayed
     * countdown is scheduled.
     */
    private static int startGame(CommandContext<CommandSourceStack> ctx) {
        MinecraftServer server = ctx.getSource().getServer();

        if (!allPlayersHaveTeam(server)) {
            ctx.getSource().sendFailure(Component.literal("Not all players have selected a team yet."));
            return 0;
        }

        if (GameTimer.isRunning() || startSequenceRunning) {
            ctx.getSource().sendFailure(Component.literal("The game is already starting or running."));
            return 0;
        }

        broadcastTranslated(
                server,
                "Dragon Hunt: Rivals starting...",
                "Dragon Hunt: Rivals startet...",
                ChatFormatting.DARK_PURPLE,
                true
        );
        // Players are locked before any teleport, so they stay frozen from the first message until
        // finishStartSequence.
        lockPlayersForStart(server);

        if (DebugSettings.shouldSpreadTeamsOnStart()) {
            spreadTeamsWithCommand(server);
            // Start spawns are captured 5 ticks later, after the spreadplayers and spawnpoint
            // commands above have run.
            Scheduler.runAfter(5, () -> StartSpawnManager.captureStartSpawns(server));
        }

        // Set before the sync, so every client already sees the game as running during the
        // countdown.
        startSequenceRunning = true;
        syncConfigState(server);
        closeExplanationScreens(server);
        startGameCountdown(server);

        return 1;
    }

    /**
     * Schedules every countdown step at once. For second 5 the delay is 60 + 0 = 60 ticks; for
     * second 1 it is 60 + 4 * 20 = 140 ticks. finishStartSequence then runs at 60 + 5 * 20 = 160
     * ticks, one second after the last step.
     */
    private static void startGameCountdown(MinecraftServer server) {
        startSequenceRunning = true;

        for (int second = START_COUNTDOWN_SECONDS; second >= 1; second--) {
            // Copies the loop counter into a per-iteration local, because the lambda below needs
            // an effectively final value.
            int secondsLeft = second;
            Scheduler.runAfter(
                    POST_TELEPORT_DELAY_TICKS + ((START_COUNTDOWN_SECONDS - second) * 20),
                    () -> {
                        sendGameStartCountdown(server, secondsLeft);
                        playCountdownSound(server);
                    }
            );
        }

        Scheduler.runAfter(
                POST_TELEPORT_DELAY_TICKS + (START_COUNTDOWN_SECONDS * 20),
                () -> finishStartSequence(server)
        );
    }

    /**
     * Ends the start sequence for every online player, then turns on game systems. The flag is
     * cleared first, but the sync further down still reports running because GameTimer.start has
     * run by then.
     */
    private static void finishStartSequence(MinecraftServer server) {
        startSequenceRunning = false;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Blindness is removed explicitly because it was given for 200 ticks, which outlasts
            // the 160-tick sequence.
            player.removeEffect(MobEffects.BLINDNESS);
            unlockMovement(player);
            player.level().playSound(null, player.blockPosition(), SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 1.0f, 1.0f);
        }

        // PvP is set from the debug setting without a chat announcement.
        setPvp(server, DebugSettings.isPvpEnabled(), false);
        GameTimer.start();
        ChallengeScheduler.start();
        syncConfigState(server);
        // Saves world state right away so the started game is persisted.
        WorldStateManager.saveNow(server);
    }

    private static void lockPlayersForStart(MinecraftServer server) {
        int durationTicks = 200;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, durationTicks, 0, false, false));
            lockMovement(player);
        }
    }

    private static void lockMovement(ServerPlayer player) {
        AttributeInstance movementSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // Entities without a movement-speed attribute are left unlocked.
        if (movementSpeed == null) {
            return;
        }

        // A -100% total multiplier brings movement speed down to zero
        movementSpeed.removeModifier(START_MOVEMENT_LOCK_ID);
        movementSpeed.addTransientModifier(
                new AttributeModifier(START_MOVEMENT_LOCK_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL)
        );
    }

    /**
     * Removes the lock by its ID; when no lock is present, the removal changes nothing.
     */
    private static void unlockMovement(ServerPlayer player) {
        AttributeInstance movementSpeed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (movementSpeed != null) {
            movementSpeed.removeModifier(START_MOVEMENT_LOCK_ID);
        }
    }

    private static void sendGameStartCountdown(MinecraftServer server, int secondsLeft) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Only clients that registered this payload type get the countdown; others are
            // skipped, not sent an unknown packet.
            if (ServerPlayNetworking.canSend(player, GameStartCountdownPayload.TYPE)) {
                ServerPlayNetworking.send(player, new GameStartCountdownPayload(secondsLeft));
            }
        }
    }

    /**
     * Plays a low banjo note (pitch 0.4) at each player's position for every countdown step.
     */
    private static void playCountdownSound(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.NOTE_BLOCK_BANJO.value(),
                    SoundSource.MASTER,
                    1.0f,
                    0.4f
            );
        }
    }

    /**
     * Sends every modded client one snapshot of the settings, readiness and running state.
     * Booleans are encoded as 1 or 0, and the argument order must match the ConfigStatePayload
     * constructor.
     */
    public static void syncConfigState(MinecraftServer server) {
        // Readiness is computed once for all recipients, so every player gets the same value.
        boolean ready = allPlayersHaveTeam(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (ServerPlayNetworking.canSend(player, ConfigStatePayload.TYPE)) {
                ServerPlayNetworking.send(player, new ConfigStatePayload(
                        DebugSettings.canSabotageAnyone() ? 1 : 0,
                        DebugSettings.isPvpEnabled() ? 1 : 0,
                        DebugSettings.isDoubleAchivementPoints() ? 1 : 0,
                        DebugSettings.isWorldEventsEnabled() ? 1 : 0,
                        DebugSettings.canBuffEveryone() ? 1 : 0,
                        ready ? 1 : 0,
                        GameTimer.isRunning() || startSequenceRunning ? 1 : 0,
                        DebugSettings.getDeathPoints(),
                        ChallengeScheduler.getDefaultBreakSeconds()
                ));
            }
        }
    }

    /**
     * Tells each modded client to close the explanation screen as the start sequence begins.
     */
    private static void closeExplanationScreens(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (ServerPlayNetworking.canSend(player, CloseExplanationPayload.TYPE)) {
                ServerPlayNetworking.send(player, new CloseExplanationPayload(0));
            }
        }
    }

    /**
     * Overload that always announces the new PvP state in chat.
     */
    private static void setPvp(MinecraftServer server, boolean enabled) {
        setPvp(server, enabled, true);
    }

    private static void setPvp(MinecraftServer server, boolean enabled, boolean announce) {
        // The boolean is joined into the command text, producing "gamerule pvp true" or "gamerule
        // pvp false".
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack(),
                "gamerule pvp " + enabled
        );

        if (!announce) {
            return;
        }

        server.getPlayerList().broadcastSystemMessage(
                Component.literal("PvP is " + (enabled ? "enabled." : "disabled."))
                        .withStyle(enabled ? ChatFormatting.RED : ChatFormatting.GRAY),
                false
        );
    }

    /**
     * With center 0,0, spread distance 10000 and max range 500000, spreadplayers with respectTeams
     * true moves each team as a group. Each player's spawn point is then set to where they landed.
     */
    private static void spreadTeamsWithCommand(MinecraftServer server) {
        String command = "spreadplayers "
                + TEAM_SPREAD_CENTER_X + " "
                + TEAM_SPREAD_CENTER_Z + " "
                + TEAM_SPREAD_MIN_DISTANCE + " "
                + TEAM_SPREAD_MAX_RANGE + " true @a";

        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack(),
                command
        );

        // execute as @a at @s runs spawnpoint once per player, at that player's own position.
        server.getCommands().performPrefixedCommand(
                server.createCommandSourceStack(),
                "execute as @a at @s run spawnpoint @s ~ ~ ~"
        );

        broadcastTranslated(
                server,
                "Spreading teams...",
                "Teams werden verteilt...",
                ChatFormatting.LIGHT_PURPLE,
                true
        );
    }

    /**
     * Sends each player the German or English text based on that player's language setting, in the
     * given colour, with bold added when asked.
     */
    private static void broadcastTranslated(
            MinecraftServer server,
            String english,
            String german,
            ChatFormatting color,
            boolean bold
    ) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Component message = Component.literal(PlayerLanguageManager.isGerman(player) ? german : english)
                    .withStyle(bold ? new ChatFormatting[] {color, ChatFormatting.BOLD} : new ChatFormatting[] {color});
            player.sendSystemMessage(message);
        }
    }

    /**
     * An empty server counts as not ready, so /startgame fails and no START button appears when
     * nobody is online.
     */
    private static boolean allPlayersHaveTeam(MinecraftServer server) {
        if (server.getPlayerList().getPlayers().isEmpty()) {
            return false;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Team team = player.getTeam();
            if (team == null) {
                return false;
            }

            // Players on any other scoreboard team count as not ready.
            if (!isValidTeam(team.getName())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Exact, case-sensitive match against the four team names; joinTeam lowercases its input
     * before calling this.
     */
    private static boolean isValidTeam(String teamName) {
        return teamName.equals("red")
                || teamName.equals("green")
                || teamName.equals("blue")
                || teamName.equals("yellow");
    }
}
