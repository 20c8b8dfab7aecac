/*
 * Runs a timed Simon Says minigame. After a countdown shown as titles, it keeps picking a random
 * task, gives it to every online player on a scoreboard team that is not yet out, and eliminates a
 * whole team when any judged member fails before the task's window closes. tick drives three
 * phases: preparation, the wait between tasks, and a running task. start resets the fields these
 * phases share and stop clears them. Chat, client action and block events arrive through static
 * hooks that forward to the running instance. When the overall timer ends, each participating team
 * that was never eliminated gets the challenge points.
 */
package melbevel.battletotheend.challenges;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.PlayerLanguageManager;
import melbevel.battletotheend.network.ChallengeTitlePayload;
import melbevel.battletotheend.team.TeamData;

public class SimonSaysChallenge implements TimedTickChallenge {
    private static final int DEFAULT_MINUTES = 3;
    private static final int POINTS = ChallengePoints.SIMON_SAYS_POINTS;
    /**
     * Task windows count ticks at 20 per second: 100 for ordinary tasks and 300 for math,
     * announced as 5s and 15s.
     */
    public static final int TASK_TIME_TICKS = 5 * 20;
    private static final int MATH_TASK_TIME_TICKS = 15 * 20;
    /**
     * Pause between the end of one task and the start of the next; preparation replaces the first
     * one with a single tick.
     */
    private static final int BETWEEN_TASKS_TICKS = 2 * 20;
    private static final int PREPARE_SECONDS = 10;
    private static final int PREPARE_TICKS = PREPARE_SECONDS * 20;

    private static final Random RANDOM = new Random();
    /**
     * Set by start and cleared by stop; the static event hooks use it to reach the running game,
     * so only the most recently started instance receives events.
     */
    private static SimonSaysChallenge activeInstance;

    private boolean active;
    private boolean preparing;
    private int prepareTicksRemaining;
    /**
     * Last whole second shown during preparation; -1 forces the next preparation tick to redraw
     * the countdown.
     */
    private int lastPrepareSecond;
    /**
     * Main game timer; it is not decremented during preparation, so the countdown comes on top of
     * the configured minutes.
     */
    private int ticksRemaining;
    private int taskTicksLeft;
    private int nextTaskTicks;
    private SimonTask currentTask;
    /**
     * Expected answers for SOLVE_MATH and SAY_PLAYER_NAME, compared against trimmed, lower-cased
     * chat.
     */
    private int currentMathAnswer;
    private String targetChatWord;

    /**
     * Team names seen on any tick while the game runs; names are only added, so a team that later
     * empties still counts as participating.
     */
    private final Set<String> participatingTeams = new HashSet<>();
    private final Set<String> eliminatedTeams = new HashSet<>();
    /**
     * Position snapshot per player given the current task; membership here decides who sees the
     * task, who is checked and who can fail it.
     */
    private final Map<UUID, PlayerTaskStart> taskStarts = new HashMap<>();
    private final Set<UUID> completedPlayers = new HashSet<>();

    @Override
    public void start() {
        start(DEFAULT_MINUTES);
    }

    @Override
    public void start(int minutes) {
        active = true;
        preparing = true;
        prepareTicksRemaining = PREPARE_TICKS;
        lastPrepareSecond = -1;
        // Example: 3 minutes gives 3 × 60 × 20 = 3600 ticks.
        ticksRemaining = minutes * 60 * 20;
        taskTicksLeft = 0;
        nextTaskTicks = BETWEEN_TASKS_TICKS;
        currentTask = null;
        currentMathAnswer = 0;
        targetChatWord = "";
        activeInstance = this;
        participatingTeams.clear();
        eliminatedTeams.clear();
        taskStarts.clear();
        completedPlayers.clear();
    }

    @Override
    public void stop() {
        active = false;
        preparing = false;
        prepareTicksRemaining = 0;
        lastPrepareSecond = -1;
        ticksRemaining = 0;
        taskTicksLeft = 0;
        nextTaskTicks = 0;
        currentTask = null;
        currentMathAnswer = 0;
        targetChatWord = "";
        participatingTeams.clear();
        eliminatedTeams.clear();
        taskStarts.clear();
        completedPlayers.clear();
        if (activeInstance == this) {
            activeInstance = null;
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getTicksRemaining() {
        // Includes the countdown, so at the start of a 3 minute game this returns 200 + 3600 =
        // 3800.
        return preparing ? prepareTicksRemaining + ticksRemaining : ticksRemaining;
    }

    @Override
    public void tick(MinecraftServer server) {
        // Runs in every phase, so a team that gains a player mid-game is added and can still win
        // if it is never eliminated.
        collectTeams(server);
        if (preparing) {
            tickPreparation(server);
            return;
        }

        // The overall timer can end the game mid-task; finish does not judge the running task.
        ticksRemaining--;
        if (ticksRemaining <= 0) {
            finish(server);
            return;
        }

        if (currentTask == null) {
            nextTaskTicks--;
            if (nextTaskTicks <= 0) {
                startNextTask(server);
            }
            return;
        }

        // Completion is checked before the window shrinks, so a player who meets a state-based
        // condition on the last tick still counts.
        checkCompletions(server);
        taskTicksLeft--;
        if (taskTicksLeft <= 0) {
            finishCurrentTask(server);
        }
    }

    private void tickPreparation(MinecraftServer server) {
        // Rounds up to whole seconds: 200 ticks give 219 / 20 = 10, 181 gives 10, 180 gives 9; the
        // floor of 1 keeps the display from showing 0.
        int secondsLeft = Math.max(1, (prepareTicksRemaining + 19) / 20);
        if (secondsLeft != lastPrepareSecond) {
            lastPrepareSecond = secondsLeft;
            // The title texture payload goes out only while 10 seconds are shown, so it is sent
            // once per countdown.
            showPrepareTitle(server, secondsLeft, secondsLeft == PREPARE_SECONDS);
        }

        prepareTicksRemaining--;
        if (prepareTicksRemaining <= 0) {
            preparing = false;
            prepareTicksRemaining = 0;
            lastPrepareSecond = -1;
            // Makes the first task start on the next tick instead of after the usual two second
            // pause.
            nextTaskTicks = 1;
        }
    }

    private void showPrepareTitle(MinecraftServer server, int secondsLeft, boolean showTitleTexture) {
        Component title = Component.empty();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Component subtitle = Component.literal(PlayerLanguageManager.isGerman(player) ? "Startet in " : "Starts in ")
                    .withStyle(ChatFormatting.LIGHT_PURPLE)
                    .append(Component.literal(secondsLeft + "s")
                            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));

            // canSend skips clients that have not registered the custom payload; they still get
            // the vanilla title packets below.
            if (showTitleTexture && ServerPlayNetworking.canSend(player, ChallengeTitlePayload.TYPE)) {
                ServerPlayNetworking.send(player, new ChallengeTitlePayload("simon_says"));
            }
            // No fade-in and a 25 tick stay cover the 20 ticks until the next redraw, so the
            // countdown stays on screen between updates.
            player.connection.send(new ClientboundSetTitlesAnimationPacket(0, 25, 5));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        }
    }

    /**
     * Each static hook does nothing when no game is running and otherwise forwards to the instance
     * recorded by start.
     */
    public static void onChatMessage(ServerPlayer player, String message) {
        if (activeInstance == null) {
            return;
        }
        activeInstance.handleChatMessage(player, message);
    }

    public static void onClientAction(ServerPlayer player, String action) {
        if (activeInstance == null) {
            return;
        }
        activeInstance.handleClientAction(player, action);
    }

    public static void onBlockBroken(ServerPlayer player) {
        if (activeInstance == null) {
            return;
        }
        activeInstance.handleBlockBroken(player);
    }

    public static void onBlockPlaced(ServerPlayer player) {
        if (activeInstance == null) {
            return;
        }
        activeInstance.handleBlockPlaced(player);
    }

    private void handleChatMessage(ServerPlayer player, String message) {
        if (!active || currentTask == null) {
            return;
        }
        if (isPlayerEliminated(player)) {
            return;
        }

        // Normalising lets " YOO " match "yoo"; for math, String.valueOf keeps the minus sign, so
        // 12 - 40 expects "-28".
        String normalized = message.trim().toLowerCase(Locale.ROOT);
        if (currentTask == SimonTask.SAY_YOO && normalized.equals("yoo")) {
            markPlayerCompleted(player);
        } else if (currentTask == SimonTask.SAY_DIAMOND && normalized.equals("diamond")) {
            markPlayerCompleted(player);
        } else if (currentTask == SimonTask.SAY_PLAYER_NAME && normalized.equals(targetChatWord)) {
            markPlayerCompleted(player);
        } else if (currentTask == SimonTask.SOLVE_MATH && normalized.equals(String.valueOf(currentMathAnswer))) {
            markPlayerCompleted(player);
        }
    }

    private void handleClientAction(ServerPlayer player, String action) {
        if (!active || currentTask == null) {
            return;
        }
        if (isPlayerEliminated(player)) {
            return;
        }

        // Action strings must match exactly; any other action, or one for a different task, is
        // ignored.
        if (currentTask == SimonTask.OPEN_INVENTORY && action.equals("open_inventory")) {
            markPlayerCompleted(player);
        } else if (currentTask == SimonTask.DROP_ITEM && action.equals("drop_item")) {
            markPlayerCompleted(player);
        }
    }

    private void handleBlockBroken(ServerPlayer player) {
        if (!active || currentTask != SimonTask.BREAK_BLOCK) {
            return;
        }
        if (isPlayerEliminated(player)) {
            return;
        }
        markPlayerCompleted(player);
    }

    private void handleBlockPlaced(ServerPlayer player) {
        if (!active || currentTask != SimonTask.PLACE_BLOCK) {
            return;
        }
        if (isPlayerEliminated(player)) {
            return;
        }
        markPlayerCompleted(player);
    }

    private void startNextTask(MinecraftServer server) {
        SimonTask[] tasks = SimonTask.values();
        // Picks uniformly among the 14 constants, so the same task can come up twice in a row.
        currentTask = tasks[RANDOM.nextInt(tasks.length)];
        currentMathAnswer = 0;
        targetChatWord = "";
        taskStarts.clear();
        completedPlayers.clear();

        if (currentTask == SimonTask.SOLVE_MATH) {
            // These builders overwrite the shared constant's text and set currentMathAnswer or
            // targetChatWord as a side effect.
            currentTask = createMathTask();
            taskTicksLeft = MATH_TASK_TIME_TICKS;
        } else if (currentTask == SimonTask.SAY_PLAYER_NAME) {
            currentTask = createPlayerNameTask(server);
            taskTicksLeft = TASK_TIME_TICKS;
        } else {
            taskTicksLeft = TASK_TIME_TICKS;
        }

        // Only players with a team that is not out get a snapshot; teamless players are skipped
        // both by isPlayerEliminated and by the team check.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (isPlayerEliminated(player)) {
                continue;
            }
            Team mcTeam = player.getTeam();
            if (mcTeam == null) {
                continue;
            }
            taskStarts.put(player.getUUID(), new PlayerTaskStart(player.getX(), player.getY(), player.getZ()));
        }

        Component title = Component.literal("Simon Says")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!taskStarts.containsKey(player.getUUID())) {
                continue;
            }

            String taskText = getTaskDisplayName(player);
            Component subtitle = Component.literal(taskText)
                    .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
            Component taskMessage = Component.literal("")
                    .append(Component.literal("Simon Says: ")
                            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                    .append(Component.literal(taskText)
                            .withStyle(ChatFormatting.LIGHT_PURPLE))
                    .append(Component.literal(" (" + (taskTicksLeft / 20) + "s)")
                            .withStyle(ChatFormatting.GRAY));

            player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 100, 5));
            player.connection.send(new ClientboundSetTitleTextPacket(title));
            player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
            player.sendSystemMessage(taskMessage);
        }
    }

    private void checkCompletions(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!taskStarts.containsKey(player.getUUID())) {
                continue;
            }
            if (completedPlayers.contains(player.getUUID()) || isPlayerEliminated(player)) {
                continue;
            }
            if (hasCompletedTask(player)) {
                markPlayerCompleted(player);
            }
        }
    }

    private void markPlayerCompleted(ServerPlayer player) {
        if (currentTask == null) {
            return;
        }
        // Set.add returns false on a repeat, so the message, title and sound happen once per
        // player per task even when several events fire.
        if (!completedPlayers.add(player.getUUID())) {
            return;
        }

        String taskText = getTaskDisplayName(player);
        String completeText = PlayerLanguageManager.isGerman(player) ? "Geschafft" : "Complete";
        player.sendSystemMessage(Component.literal("")
                .append(Component.literal("Simon Says: ")
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                .append(Component.literal(completeText)
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                .append(Component.literal(" - ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(taskText).withStyle(ChatFormatting.LIGHT_PURPLE)));
        Component title = Component.literal(completeText)
                .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
        Component subtitle = Component.literal(taskText).withStyle(ChatFormatting.DARK_PURPLE);
        player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 30, 8));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        // A null player argument excludes nobody, so the completing player hears the sound along
        // with others in range.
        player.level().playSound(null, player.blockPosition(), SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    private boolean hasCompletedTask(ServerPlayer player) {
        PlayerTaskStart start = taskStarts.get(player.getUUID());
        if (start == null || currentTask == null) {
            // A missing snapshot or task counts as done; checkCompletions only calls this for
            // players with a snapshot.
            return true;
        }

        return switch (currentTask) {
            // The player must be airborne and more than 0.35 blocks above the snapshot height, so
            // walking down a slope does not count.
            case JUMP -> !player.onGround() && player.getY() > start.y() + 0.35;
            case SNEAK -> player.isShiftKeyDown();
            // Event-driven tasks only report what the handlers recorded; checkCompletions skips
            // completed players, so these cases return false there and completion comes only from
            // the handlers.
            case SAY_YOO -> completedPlayers.contains(player.getUUID());
            case SAY_DIAMOND -> completedPlayers.contains(player.getUUID());
            case SAY_PLAYER_NAME -> completedPlayers.contains(player.getUUID());
            case SOLVE_MATH -> completedPlayers.contains(player.getUUID());
            case OPEN_INVENTORY -> completedPlayers.contains(player.getUUID());
            case DROP_ITEM -> completedPlayers.contains(player.getUUID());
            case BREAK_BLOCK -> completedPlayers.contains(player.getUUID());
            case PLACE_BLOCK -> completedPlayers.contains(player.getUUID());
            // A squared distance of 1.25 is about 1.12 blocks from the snapshot in any direction,
            // vertical movement included.
            case MOVE -> player.distanceToSqr(start.x(), start.y(), start.z()) >= 1.25;
            case LOOK_NORTH -> isLookingNorth(player);
            case LOOK_DOWN -> isLookingDown(player);
            case LOOK_UP -> isLookingUp(player);
        };
    }

    private boolean isLookingNorth(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // getLookAngle is a unit vector and north is negative Z, so z below -0.75 allows about 41
        // degrees of deviation from due north.
        return look.z < -0.75;
    }

    private boolean isLookingDown(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        // y below -0.75 means pitched down by more than about 49 degrees; isLookingUp mirrors this
        // upward.
        return look.y < -0.75;
    }

    private boolean isLookingUp(ServerPlayer player) {
        Vec3 look = player.getLookAngle();
        return look.y > 0.75;
    }

    private SimonTask createMathTask() {
        // Operands run from 1 to 100, so sums range from 2 to 200 and differences from -99 to 99.
        int a = RANDOM.nextInt(100) + 1;
        int b = RANDOM.nextInt(100) + 1;
        boolean add = RANDOM.nextBoolean();
        currentMathAnswer = add ? a + b : a - b;
        return SimonTask.math("Write the solution to " + a + (add ? " + " : " - ") + b);
    }

    private SimonTask createPlayerNameTask(MinecraftServer server) {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        if (players.isEmpty()) {
            // With nobody online no player gets a snapshot, so this fallback only keeps
            // targetChatWord non-empty.
            targetChatWord = "yoo";
            return SimonTask.playerName("Write yoo in chat");
        }

        // Any online player can be chosen, including eliminated or teamless ones and the reader
        // themself.
        ServerPlayer selected = players.get(RANDOM.nextInt(players.size()));
        targetChatWord = selected.getName().getString().toLowerCase(Locale.ROOT);
        return SimonTask.playerName("Write " + selected.getName().getString() + " in chat");
    }

    private String getTaskDisplayName(ServerPlayer player) {
        if (currentTask == null) {
            return "";
        }
        if (!PlayerLanguageManager.isGerman(player)) {
            return currentTask.displayName();
        }

        return switch (currentTask) {
            case JUMP -> "Springe";
            case SNEAK -> "Schleiche";
            case SAY_YOO -> "Schreibe \"yoo\" in den Chat";
            case SAY_DIAMOND -> "Schreibe \"diamond\" in den Chat";
            // Uses the lower-cased target word, while the English text keeps the name's original
            // case.
            case SAY_PLAYER_NAME -> "Schreibe " + targetChatWord + " in den Chat";
            // The expression is cut out of the English text built by createMathTask, so the prefix
            // there and in extractMathExpression must stay identical.
            case SOLVE_MATH -> "Schreibe die Lösung zu " + extractMathExpression(currentTask.displayName());
            case OPEN_INVENTORY -> "Öffne dein Inventar";
            case DROP_ITEM -> "Wirf ein Item weg";
            case BREAK_BLOCK -> "Baue einen Block ab";
            case PLACE_BLOCK -> "Platziere einen Block";
            case MOVE -> "Bewege dich";
            case LOOK_NORTH -> "Schaue nach Norden";
            case LOOK_DOWN -> "Schaue nach unten";
            case LOOK_UP -> "Schaue nach oben";
        };
    }

    private String extractMathExpression(String displayName) {
        String prefix = "Write the solution to ";
        if (displayName != null && displayName.startsWith(prefix)) {
            return displayName.substring(prefix.length());
        }
        return "";
    }

    private void finishCurrentTask(MinecraftServer server) {
        Set<String> newlyEliminated = new HashSet<>();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players who joined after the task began are not in taskStarts, and players who left
            // are not in the online list, so neither group is judged.
            if (!taskStarts.containsKey(player.getUUID()) || completedPlayers.contains(player.getUUID())) {
                continue;
            }
            Team mcTeam = player.getTeam();
            if (mcTeam == null) {
                continue;
            }
            String teamName = mcTeam.getName();
            // One failing member puts the whole team out; add returns false for a team already
            // out, so each team is announced once.
            if (eliminatedTeams.add(teamName)) {
                newlyEliminated.add(teamName);
            }
        }

        for (String teamName : newlyEliminated) {
            ChallengeMessageHelper.broadcastTeamOut(server, "Simon Says", teamName, null);
        }

        // Ends early only if every participating team is out; otherwise the game returns to the
        // between-task wait.
        if (allTeamsEliminated()) {
            ChallengeMessageHelper.broadcastEnded(server, "Simon Says ended! All teams are out.");
            stop();
            return;
        }

        currentTask = null;
        taskTicksLeft = 0;
        nextTaskTicks = BETWEEN_TASKS_TICKS;
        taskStarts.clear();
        completedPlayers.clear();
    }

    private void finish(MinecraftServer server) {
        // Survivors are the teams seen while the game ran, minus the eliminated ones.
        Set<String> successfulTeams = new HashSet<>(participatingTeams);
        successfulTeams.removeAll(eliminatedTeams);

        if (successfulTeams.isEmpty()) {
            ChallengeMessageHelper.broadcastEnded(server, "Simon Says ended! No team survived.");
            stop();
            return;
        }

        for (String teamName : successfulTeams) {
            TeamData team = TeamData.getTeam(teamName);
            // A team without TeamData gets no points but is still named in the broadcast and gets
            // the sound.
            if (team != null) {
                team.points += POINTS;
            }
        }

        ChallengeMessageHelper.broadcastCompletedByTeams(server, "Simon Says", successfulTeams, POINTS);
        for (String teamName : successfulTeams) {
            ChallengeSoundHelper.playFirstPlace(server, teamName);
        }
        stop();
    }

    private void collectTeams(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            Team mcTeam = player.getTeam();
            if (mcTeam == null) {
                continue;
            }
            participatingTeams.add(mcTeam.getName());
        }
    }

    private boolean isPlayerEliminated(ServerPlayer player) {
        Team mcTeam = player.getTeam();
        // Teamless players count as eliminated, so every handler ignores them and they never get
        // tasks.
        return mcTeam == null || eliminatedTeams.contains(mcTeam.getName());
    }

    private boolean allTeamsEliminated() {
        // With no participating teams this is false, so a game without teamed players runs until
        // the timer ends.
        return !participatingTeams.isEmpty() && eliminatedTeams.containsAll(participatingTeams);
    }

    /**
     * Position captured when a task starts; JUMP uses its y and MOVE uses all three coordinates.
     */
    private record PlayerTaskStart(double x, double y, double z) {
    }

    /**
     * Each constant needs a case in hasCompletedTask and in the German switch of
     * getTaskDisplayName; both switch expressions must be exhaustive, so a new constant has to be
     * added to both.
     */
    private enum SimonTask {
        JUMP("Jump"),
        SNEAK("Sneak"),
        SAY_YOO("Write \"yoo\" in chat"),
        SAY_DIAMOND("Write \"diamond\" in chat"),
        SAY_PLAYER_NAME("Write a player name in chat"),
        SOLVE_MATH("Write the solution"),
        OPEN_INVENTORY("Open inventory"),
        DROP_ITEM("Drop an item"),
        BREAK_BLOCK("Break a block"),
        PLACE_BLOCK("Place a block"),
        MOVE("Move"),
        LOOK_NORTH("Look north"),
        LOOK_DOWN("Look down"),
        LOOK_UP("Look up");

        // Mutable: math() and playerName() overwrite the text of their shared constant for each new task.
        private String displayName;

        SimonTask(String displayName) {
            this.displayName = displayName;
        }

        public String displayName() {
            return displayName;
        }

        /**
         * Returns the same constant each time, so only one math text exists at a time, and it
         * stays until the next math task overwrites it.
         */
        public static SimonTask math(String displayName) {
            SOLVE_MATH.displayName = displayName;
            return SOLVE_MATH;
        }

        public static SimonTask playerName(String displayName) {
            SAY_PLAYER_NAME.displayName = displayName;
            return SAY_PLAYER_NAME;
        }
    }
}
