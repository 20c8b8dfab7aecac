/*
 * Runs a repeating cycle of timed challenges on the server: a warmup, then alternating challenge
 * and break phases, driven by one countdown in phaseTicksLeft that the end-of-tick handler lowers
 * by one each tick. When the countdown runs out, a waiting phase picks a challenge (forced, or
 * random among schedulable ones not started recently) and starts it through ChallengeManager,
 * while a challenge phase stops it and begins a break. Each tick also pushes the action bar,
 * progress and start-countdown data to every player. All state is static and shared, so commands,
 * save/load and world events act on the same single scheduler.
 */
package melbevel.battletotheend.challenges;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import melbevel.battletotheend.DebugSettings;
import melbevel.battletotheend.GamePauseManager;
import melbevel.battletotheend.GameTimer;
import melbevel.battletotheend.PlayerLanguageManager;
import melbevel.battletotheend.WorldEventManager;
import melbevel.battletotheend.network.ChallengeCountdownPayload;
import melbevel.battletotheend.network.ChallengeProgressPayload;
import melbevel.battletotheend.network.ChallengeTitlePayload;

public class ChallengeScheduler {

    /**
     * WARMUP is the phase set by start, stop, reset and the initial field value; after the first
     * challenge, the scheduler alternates between CHALLENGE and BREAK.
     */
    private enum Phase {
        WARMUP,
        CHALLENGE,
        BREAK
    }

    /**
     * One registered challenge, where minutes is its default length. explanationId serves as the
     * stable key for saving, lookups, German text and title textures, and schedulable decides
     * whether random picking may choose it.
     */
    private record ChallengeEntry(
            String displayName,
            Class<? extends TimedTickChallenge> challengeClass,
            int minutes,
            String explanationId,
            String explanation,
            boolean schedulable
    ) {
    }

    /**
     * Default phase lengths in ticks; 1200 ticks is 60 seconds at 20 ticks per second. Changing
     * them affects only phases started later, not the running one.
     */
    private static int warmupTicks = 1200;
    private static int breakTicks = 1200;
    /**
     * Whole seconds before a challenge starts at which players get a countdown packet and a sound.
     */
    private static final Set<Integer> COUNTDOWN_SECONDS = Set.of(10, 5, 4, 3, 2, 1);

    private static final Random RANDOM = new Random();

    private static final List<ChallengeEntry> CHALLENGES = new ArrayList<>();
    /**
     * Classes of the most recently started challenges, oldest first, which random picking skips.
     * At most four are kept.
     */
    private static final List<Class<? extends TimedTickChallenge>> recentChallenges = new ArrayList<>();

    private static Phase phase = Phase.WARMUP;
    private static int phaseTicksLeft = warmupTicks;
    /**
     * Last countdown second already announced, so each second fires only once across its 20 ticks;
     * -1 means none yet. Every method that changes the time resets it, so the new time can
     * announce again.
     */
    private static int lastCountdownSecond = -1;
    private static ChallengeEntry currentChallenge;
    private static ChallengeEntry forcedNextChallenge;

    private static boolean running = false;

    public static void register() {
        // The handler is registered once, but it does nothing until start (or a debug start or a
        // load) sets running. It also pauses while the game timer is stopped or the game is
        // paused, which freezes the countdown.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!running) {
                return;
            }

            if (!GameTimer.isRunning()) {
                return;
            }

            if (GamePauseManager.isPaused()) {
                return;
            }

            tick(server);
        });
    }

    /**
     * Unlike stop, this leaves forcedNextChallenge in place, so a forced choice made before the
     * start is still used for the first challenge.
     */
    public static void start() {
        running = true;
        phase = Phase.WARMUP;
        phaseTicksLeft = warmupTicks;
        lastCountdownSecond = -1;
        currentChallenge = null;
        recentChallenges.clear();
    }

    /**
     * The active challenge is stopped before currentChallenge is cleared; clearing first would
     * lose the class needed to stop it.
     */
    public static void stop() {
        running = false;

        if (currentChallenge != null) {
            ChallengeManager.stop(currentChallenge.challengeClass());
        }

        phase = Phase.WARMUP;
        phaseTicksLeft = warmupTicks;
        lastCountdownSecond = -1;
        currentChallenge = null;
        forcedNextChallenge = null;
        recentChallenges.clear();
    }

    public static boolean isRunning() {
        return running;
    }

    public static String getPhaseName() {
        return switch (phase) {
            case WARMUP -> "WARMUP";
            case CHALLENGE -> "CHALLENGE";
            case BREAK -> "BREAK";
        };
    }

    public static boolean isWaitingForNextChallenge() {
        return phase == Phase.WARMUP || phase == Phase.BREAK;
    }

    public static String getChallengeName() {
        if (currentChallenge == null) {
            return "None";
        }

        return currentChallenge.displayName();
    }

    public static int getTicksRemaining() {
        return phaseTicksLeft;
    }

    /**
     * All three tick adjusters clamp at zero, so removing 500 ticks from 300 leaves 0, and the
     * phase then ends on the next processed tick.
     */
    public static void setPhaseTicksLeft(int ticks) {
        phaseTicksLeft = Math.max(0, ticks);
        lastCountdownSecond = -1;
    }

    public static void addPhaseTicks(int ticks) {
        phaseTicksLeft = Math.max(0, phaseTicksLeft + ticks);
        lastCountdownSecond = -1;
    }

    public static void removePhaseTicks(int ticks) {
        phaseTicksLeft = Math.max(0, phaseTicksLeft - ticks);
        lastCountdownSecond = -1;
    }

    /**
     * Only the running phase changes; the default warmup and break lengths stay as they are.
     */
    public static void setCurrentTime(int minutes, int seconds) {
        phaseTicksLeft = toTicks(minutes, seconds);
        lastCountdownSecond = -1;
    }

    /**
     * Sets warmup and break together; for example, 1 minute 30 seconds becomes 1800 ticks for
     * both.
     */
    public static void setDefaultTime(int minutes, int seconds) {
        int ticks = toTicks(minutes, seconds);
        warmupTicks = ticks;
        breakTicks = ticks;
        lastCountdownSecond = -1;
    }

    public static void setDefaultBreakTime(int minutes, int seconds) {
        breakTicks = toTicks(minutes, seconds);
        lastCountdownSecond = -1;
    }

    public static void setDefaultWarmupTime(int minutes, int seconds) {
        warmupTicks = toTicks(minutes, seconds);
        lastCountdownSecond = -1;
    }

    public static int getDefaultWarmupTicks() {
        return warmupTicks;
    }

    public static int getDefaultBreakTicks() {
        return breakTicks;
    }

    /**
     * Uses integer division, so 1210 ticks report 60 seconds.
     */
    public static int getDefaultBreakSeconds() {
        return Math.max(0, breakTicks / 20);
    }

    public static List<String> getChallengeIds() {
        return CHALLENGES.stream().map(ChallengeEntry::explanationId).toList();
    }

    /**
     * The forced entry is used once by the next pickChallenge, even if it is marked
     * non-schedulable or was started recently.
     */
    public static boolean forceNextChallenge(String challengeName) {
        ChallengeEntry challenge = findChallenge(challengeName);

        if (challenge == null) {
            return false;
        }

        forcedNextChallenge = challenge;
        lastCountdownSecond = -1;
        return true;
    }

    public static String getForcedNextChallengeName() {
        return forcedNextChallenge == null ? "None" : forcedNextChallenge.displayName();
    }

    /**
     * Jumps straight into a challenge phase from any state. A positive minutesOverride replaces
     * the entry's length, and the phase length comes from the started challenge's own remaining
     * ticks when it is timed, or from minutes × 1200 otherwise. Returns false when the server is
     * missing or the name matches no entry.
     */
    public static boolean debugStartChallenge(MinecraftServer server, String challengeName, int minutesOverride) {
        ChallengeEntry challenge = findChallenge(challengeName);

        if (server == null || challenge == null) {
            return false;
        }

        if (currentChallenge != null) {
            ChallengeManager.stop(currentChallenge.challengeClass());
        }

        currentChallenge = challenge;
        phase = Phase.CHALLENGE;
        running = true;
        forcedNextChallenge = null;
        lastCountdownSecond = -1;

        int minutes = minutesOverride > 0 ? minutesOverride : challenge.minutes();
        ChallengeManager.startTimed(challenge.challengeClass(), minutes);
        TickChallenge startedChallenge = ChallengeManager.get(challenge.challengeClass());

        if (startedChallenge instanceof TimedTickChallenge timedChallenge) {
            phaseTicksLeft = timedChallenge.getTicksRemaining();
        } else {
            phaseTicksLeft = minutes * 60 * 20;
        }

        rememberChallenge(challenge.challengeClass());
        // Announces a copy of the entry with the minutes actually used, so an override of 2 shows
        // "(2min)" in the title instead of the default length.
        announceChallengeStart(server, new ChallengeEntry(
                challenge.displayName(),
                challenge.challengeClass(),
                minutes,
                challenge.explanationId(),
                challenge.explanation(),
                challenge.schedulable()
        ));
        playChallengeStartSound(server);
        return true;
    }

    /**
     * Stops every challenge, not just the current one, and puts all scheduler state back to its
     * starting values. The default warmup and break lengths are kept.
     */
    public static void resetForWorldLoad() {
        ChallengeManager.stopAll();
        running = false;
        phase = Phase.WARMUP;
        phaseTicksLeft = warmupTicks;
        lastCountdownSecond = -1;
        currentChallenge = null;
        forcedNextChallenge = null;
        recentChallenges.clear();
    }

    /**
     * Challenges are saved by explanationId because findChallenge can look them up again from it
     * on load.
     */
    public static void saveState(java.util.Properties properties) {
        properties.setProperty("scheduler.running", Boolean.toString(running));
        properties.setProperty("scheduler.phase", phase.name());
        properties.setProperty("scheduler.phaseTicksLeft", Integer.toString(phaseTicksLeft));
        properties.setProperty("scheduler.warmupTicks", Integer.toString(warmupTicks));
        properties.setProperty("scheduler.breakTicks", Integer.toString(breakTicks));
        properties.setProperty("scheduler.currentChallenge", currentChallenge == null ? "" : currentChallenge.explanationId());
        properties.setProperty("scheduler.forcedNextChallenge", forcedNextChallenge == null ? "" : forcedNextChallenge.explanationId());
        properties.setProperty("scheduler.recentChallenges", recentChallengeIds());
    }

    /**
     * Starts from a full reset so no value from the previous world survives, then overlays the
     * saved values. Each missing or malformed number falls back to the current default; a missing
     * phase length falls back to the warmup length just read.
     */
    public static void loadState(java.util.Properties properties) {
        resetForWorldLoad();
        warmupTicks = readInt(properties, "scheduler.warmupTicks", warmupTicks);
        breakTicks = readInt(properties, "scheduler.breakTicks", breakTicks);
        phaseTicksLeft = readInt(properties, "scheduler.phaseTicksLeft", warmupTicks);
        running = Boolean.parseBoolean(properties.getProperty("scheduler.running", "false"));
        phase = readPhase(properties.getProperty("scheduler.phase", Phase.WARMUP.name()));
        forcedNextChallenge = findChallenge(properties.getProperty("scheduler.forcedNextChallenge", ""));
        loadRecentChallenges(properties.getProperty("scheduler.recentChallenges", ""));

        // A challenge that was running is not resumed; the scheduler continues with a break instead.
        if (phase == Phase.CHALLENGE) {
            phase = Phase.BREAK;
            phaseTicksLeft = breakTicks;
            currentChallenge = null;
        } else {
            currentChallenge = null;
            lastCountdownSecond = -1;
        }
    }

    /**
     * The display steps run before the decrement, so players see the value at the start of this
     * tick. Order matters here: the countdown check reads phaseTicksLeft before it drops.
     */
    private static void tick(MinecraftServer server) {
        showActionbar(server);
        syncChallengeProgress(server);
        tickChallengeStartCountdown(server);

        phaseTicksLeft--;

        // A challenge that ended on its own, or is no longer registered, leads directly to a break
        // without the "Challenge ended." broadcast or a stop call.
        if (phase == Phase.CHALLENGE && currentChallenge != null) {
            TickChallenge challenge = ChallengeManager.get(currentChallenge.challengeClass());

            if (challenge == null || !challenge.isActive()) {
                startBreak(server);
                return;
            }
        }

        // The check is greater than zero, so a countdown that has reached zero or below after the
        // decrement ends the phase on this same tick.
        if (phaseTicksLeft > 0) {
            return;
        }

        // Warmup and break both lead into a new challenge; only a challenge phase leads into a
        // break.
        switch (phase) {
            case WARMUP -> startRandomChallenge(server);
            case BREAK -> startRandomChallenge(server);
            case CHALLENGE -> finishChallenge(server);
        }
    }

    /**
     * Sends every tick to each player whose client accepts the payload. The text and icon stay
     * empty unless the debug setting allows it, a challenge is running, the player is on a team,
     * and the challenge provides progress. The game timer's elapsed ticks always go along with it.
     */
    private static void syncChallengeProgress(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer player : server.getPlayerList().getPlayers()) {
            String text = "";
            String iconKey = "";

            if (DebugSettings.shouldSeeChallengeProgress() && phase == Phase.CHALLENGE && currentChallenge != null && player.getTeam() != null) {
                TickChallenge challenge = ChallengeManager.get(currentChallenge.challengeClass());

                if (challenge instanceof ChallengeProgressProvider progressProvider) {
                    String teamName = player.getTeam().getName();
                    text = progressProvider.getChallengeProgressText(teamName);
                    iconKey = progressProvider.getChallengeProgressIconKey(teamName);
                }
            }

            if (ServerPlayNetworking.canSend(player, ChallengeProgressPayload.TYPE)) {
                ServerPlayNetworking.send(player, new ChallengeProgressPayload(text, iconKey, GameTimer.getElapsedTicks()));
            }
        }
    }

    /**
     * Rounds ticks up to whole seconds. For example, 181 to 200 ticks all give 10, so the
     * 10-second announcement fires at 200 ticks and is then suppressed by lastCountdownSecond
     * until 5 is reached.
     */
    private static void tickChallengeStartCountdown(MinecraftServer server) {
        if (!isWaitingForNextChallenge()) {
            return;
        }

        int secondsLeft = (phaseTicksLeft + 19) / 20;

        if (!COUNTDOWN_SECONDS.contains(secondsLeft)) {
            return;
        }

        if (lastCountdownSecond == secondsLeft) {
            return;
        }

        lastCountdownSecond = secondsLeft;
        showChallengeStartCountdown(server, secondsLeft);
    }

    /**
     * Each player's client gets only the seconds value through the countdown payload, and each
     * player then hears the countdown sound.
     */
    private static void showChallengeStartCountdown(MinecraftServer server, int secondsLeft) {
        Component title = Component.literal("Challenge")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
        Component subtitle = Component.literal("Starts in ").withStyle(ChatFormatting.LIGHT_PURPLE)
                .append(Component.literal(Integer.toString(secondsLeft))
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD))
                .append(Component.literal(" seconds").withStyle(ChatFormatting.LIGHT_PURPLE));

        server.getPlayerList().getPlayers().forEach(player -> {
            if (ServerPlayNetworking.canSend(player, ChallengeCountdownPayload.TYPE)) {
                ServerPlayNetworking.send(player, new ChallengeCountdownPayload(secondsLeft));
            }
        });
        playCountdownSound(server);
    }

    /**
     * Shown to every player each tick, with the challenge name during a challenge and a generic
     * "Challenge in" label during warmup and break.
     */
    private static void showActionbar(MinecraftServer server) {
        String text;

        if (phase == Phase.CHALLENGE && currentChallenge != null) {
            text = currentChallenge.displayName() + ": " + getFormattedTimeRemaining();
        } else {
            text = "Challenge in: " + getFormattedTimeRemaining();
        }

        Component message = GameTimer.createColoredText(text);

        server.getPlayerList().getPlayers().forEach(player -> {
            player.sendOverlayMessage(message);
        });
    }

    /**
     * The phase is set to CHALLENGE before the challenge starts, and the length is read back from
     * the started challenge. This lets a timed challenge's own tick count drive the phase.
     */
    private static void startRandomChallenge(MinecraftServer server) {
        ChallengeEntry next = pickChallenge();

        currentChallenge = next;
        phase = Phase.CHALLENGE;
        lastCountdownSecond = -1;

        ChallengeManager.startTimed(next.challengeClass(), next.minutes());
        TickChallenge startedChallenge = ChallengeManager.get(next.challengeClass());

        if (startedChallenge instanceof TimedTickChallenge timedChallenge) {
            phaseTicksLeft = timedChallenge.getTicksRemaining();
        } else {
            phaseTicksLeft = next.minutes() * 60 * 20;
        }

        rememberChallenge(next.challengeClass());
        announceChallengeStart(server, next);
        playChallengeStartSound(server);
    }

    /**
     * The sound plays at each player's own position, with a pitch of 0.4, which is lower than the
     * start sound.
     */
    private static void playCountdownSound(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.NOTE_BLOCK_BANJO.value(),
                    SoundSource.MASTER,
                    1.0F,
                    0.4F
            );
        }
    }

    private static void playChallengeStartSound(MinecraftServer server) {
        for (net.minecraft.server.level.ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.level().playSound(
                    null,
                    player.blockPosition(),
                    SoundEvents.PLAYER_LEVELUP,
                    SoundSource.MASTER,
                    1.0F,
                    1.0F
            );
        }
    }

    /**
     * Clients that accept the title payload get a texture key. Every player then gets the chat
     * message in German or English, chosen per player.
     */
    private static void announceChallengeStart(MinecraftServer server, ChallengeEntry challenge) {
        for (net.minecraft.server.level.ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (ServerPlayNetworking.canSend(player, ChallengeTitlePayload.TYPE)) {
                ServerPlayNetworking.send(player, new ChallengeTitlePayload(getChallengeTitleTextureKey(challenge)));
            }
        }

        for (net.minecraft.server.level.ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.sendSystemMessage(createChallengeStartMessage(challenge, PlayerLanguageManager.isGerman(player)));
        }
    }

    private static Component createChallengeStartMessage(ChallengeEntry challenge, boolean german) {
        net.minecraft.network.chat.MutableComponent message = Component.literal("");

        message.append(createChallengeTitle(challenge));
        message.append(Component.literal("\n"));
        message.append(Component.literal(getChallengeExplanation(challenge, german)).withStyle(ChatFormatting.LIGHT_PURPLE));

        return message;
    }

    /**
     * German text is chosen by explanationId. Any id without a case here, and all non-German
     * players, get the English explanation stored in the entry.
     */
    private static String getChallengeExplanation(ChallengeEntry challenge, boolean german) {
        if (!german) {
            return challenge.explanation();
        }

        return switch (challenge.explanationId()) {
            case "free_fall" -> "Falle mindestens 80 Blöcke tief.";
            case "mob_circle" -> "Sammelt die meisten Mobs nah an einem Spieler. Teams werden nach dem besten Radius-Punkt gewertet.";
            case "no_damage" -> "Nehmt bis zum Timer-Ende keinen Schaden. Jedes erfolgreiche Team bekommt Punkte.";
            case "most_xp" -> "Sammelt vor Ablauf der Zeit so viele XP wie möglich.";
            case "diamond_mine" -> "Baut vor Ablauf der Zeit so viele Diamanterze wie möglich ab.";
            case "iron_mine" -> "Baut vor Ablauf der Zeit so viele Eisenerze wie möglich ab.";
            case "most_mob_kills" -> "Tötet vor Ablauf der Zeit so viele Mobs wie möglich.";
            case "stone_tools" -> "Craftet alle Stone Tools: Sword, Axe, Pickaxe, Shovel, Spear und Hoe.";
            case "different_blocks" -> "Brecht so viele verschiedene Blocktypen wie möglich. Jeder Typ zählt pro Team nur einmal.";
            case "empty_inventory" -> "Habt ein komplett leeres Inventar, inklusive Rüstung und Offhand.";
            case "height_lock" -> "Bleibt auf eurer gelockten Höhe. Teams, die überleben, bekommen Punkte.";
            case "first_item_break" -> "Seid das erste Team, das ein haltbares Item zerbricht.";
            case "first_height" -> "Seid das erste Team, das Y 200 erreicht.";
            case "most_biomes" -> "Bereist als Team so viele verschiedene Biome wie möglich.";
            case "most_distance" -> "Legt vor Ablauf der Zeit so viel Distanz wie möglich zurück.";
            case "most_items_crafted" -> "Craftet vor Ablauf der Zeit so viele Items wie möglich. Stackgrößen zählen mit.";
            case "no_air" -> "Verliert innerhalb der Zeit alle Luftblasen.";
            case "no_hunger" -> "Erreicht innerhalb der Zeit null Hunger.";
            case "team_total_hearts" -> "Erreicht als Team zusammen exakt 10 Herzen.";
            case "simon_says" -> "Folgt jeder Anweisung. Wenn ein Spieler fehlschlägt, ist das ganze Team raus.";
            default -> challenge.explanation();
        };
    }

    private static Component createChallengeTitle(ChallengeEntry challenge) {
        return Component.literal(challenge.displayName())
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                .append(Component.literal(" (" + challenge.minutes() + "min)")
                        .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
    }

    /**
     * Five ids map to differently named textures; every other id is used as the texture key as it
     * is.
     */
    private static String getChallengeTitleTextureKey(ChallengeEntry challenge) {
        return switch (challenge.explanationId()) {
            case "free_fall" -> "freefall";
            case "different_blocks" -> "different_block";
            case "first_item_break" -> "item_break";
            case "most_mob_kills" -> "mob_kills";
            case "most_distance" -> "most_distance_traveled";
            default -> challenge.explanationId();
        };
    }

    /**
     * Rounds up to whole seconds, like the countdown. For example, 1201 ticks become 61 seconds,
     * shown as "01:01", and 0 or fewer ticks show "00:00".
     */
    public static String getFormattedTimeRemaining() {
        int totalSeconds = Math.max(0, (phaseTicksLeft + 19) / 20);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Runs only when a challenge times out. It stops the challenge and broadcasts the end, then
     * moves into a break.
     */
    private static void finishChallenge(MinecraftServer server) {
        if (currentChallenge != null) {
            ChallengeManager.stop(currentChallenge.challengeClass());
        }

        ChallengeMessageHelper.broadcastEnded(server, "Challenge ended.");
        startBreak(server);
    }

    /**
     * WorldEventManager is notified before currentChallenge is cleared, because the null check
     * needs it. Warmup never reaches here with a challenge set, so no notice is sent then.
     */
    private static void startBreak(MinecraftServer server) {
        if (currentChallenge != null) {
            WorldEventManager.onChallengeEnded(server);
        }

        phase = Phase.BREAK;
        phaseTicksLeft = breakTicks;
        lastCountdownSecond = -1;
        currentChallenge = null;
    }

    /**
     * Returns true whenever the scheduler or game timer is stopped. It is also true for the first
     * 200 ticks of a break or challenge, and for the last 200 + countdownTicks of any phase. For
     * example, with countdownTicks 100 and a 1200-tick break, it returns true at 1100 ticks left
     * (100 elapsed), false at 600, and true again at 300 or fewer.
     */
    public static boolean isWorldEventProtectedWindow(int countdownTicks) {
        final int protectionTicks = 200;

        if (!running || !GameTimer.isRunning()) {
            return true;
        }

        if (phase == Phase.WARMUP) {
            return phaseTicksLeft <= protectionTicks + countdownTicks;
        }

        if (phase == Phase.BREAK) {
            int elapsedBreakTicks = Math.max(0, breakTicks - phaseTicksLeft);

            if (elapsedBreakTicks < protectionTicks) {
                return true;
            }

            return phaseTicksLeft <= protectionTicks + countdownTicks;
        }

        if (phase == Phase.CHALLENGE) {
            // Elapsed time is measured against the entry's minutes × 1200. With no current
            // challenge, total equals remaining, so elapsed is 0 and the window counts as
            // protected.
            int totalChallengeTicks = currentChallenge == null ? phaseTicksLeft : currentChallenge.minutes() * 60 * 20;
            int elapsedChallengeTicks = Math.max(0, totalChallengeTicks - phaseTicksLeft);

            if (elapsedChallengeTicks < protectionTicks) {
                return true;
            }

            return phaseTicksLeft <= protectionTicks + countdownTicks;
        }

        return false;
    }

    /**
     * Negative totals clamp to zero, so -1 minute 30 seconds gives 0 ticks, while 1 minute 30
     * seconds gives 1800.
     */
    private static int toTicks(int minutes, int seconds) {
        int totalSeconds = Math.max(0, minutes * 60 + seconds);
        return totalSeconds * 20;
    }

    /**
     * A forced choice is consumed first. Otherwise the pick is random among schedulable entries
     * not in the recent list; if all are recent, the recent list is cleared and every schedulable
     * entry is eligible again. Random.nextInt throws when its bound is 0, so at least one entry
     * must be schedulable.
     */
    private static ChallengeEntry pickChallenge() {
        if (forcedNextChallenge != null) {
            ChallengeEntry next = forcedNextChallenge;
            forcedNextChallenge = null;
            return next;
        }

        List<ChallengeEntry> possible = CHALLENGES.stream()
                .filter(ChallengeEntry::schedulable)
                .filter(challenge -> !recentChallenges.contains(challenge.challengeClass()))
                .toList();

        if (possible.isEmpty()) {
            possible = CHALLENGES.stream()
                    .filter(ChallengeEntry::schedulable)
                    .toList();
            recentChallenges.clear();
        }

        return possible.get(RANDOM.nextInt(possible.size()));
    }

    /**
     * Compares the normalized search against each entry's id, display name and class simple name,
     * in registration order, so the first entry matching any of the three wins. For example,
     * "free_fall", "Free Fall" and "FreeFallChallenge" all normalize to "freefall". The name must
     * not be null.
     */
    private static ChallengeEntry findChallenge(String challengeName) {
        String search = normalize(challengeName);

        for (ChallengeEntry challenge : CHALLENGES) {
            if (normalize(challenge.explanationId()).equals(search)) {
                return challenge;
            }

            if (normalize(challenge.displayName()).equals(search)) {
                return challenge;
            }

            if (normalize(challenge.challengeClass().getSimpleName()).equals(search)) {
                return challenge;
            }
        }

        return null;
    }

    /**
     * Strips "challenge" after lower-casing, so "MobCircleChallenge" and "mob circle" both become
     * "mobcircle".
     */
    private static String normalize(String value) {
        return value.toLowerCase().replace("_", "").replace(" ", "").replace("challenge", "");
    }

    // Keeps only the last four started challenges so they are not picked again right away.
    private static void rememberChallenge(Class<? extends TimedTickChallenge> challengeClass) {
        recentChallenges.add(challengeClass);

        while (recentChallenges.size() > 4) {
            recentChallenges.removeFirst();
        }
    }

    /**
     * Each class is turned back into its explanationId through its simple name; classes that match
     * no entry are left out of the comma-joined result.
     */
    private static String recentChallengeIds() {
        List<String> ids = new ArrayList<>();

        for (Class<? extends TimedTickChallenge> challengeClass : recentChallenges) {
            ChallengeEntry challenge = findChallenge(challengeClass.getSimpleName());

            if (challenge != null) {
                ids.add(challenge.explanationId());
            }
        }

        return String.join(",", ids);
    }

    /**
     * Ids that no longer match an entry are skipped, so a stale save shortens the list instead of
     * failing.
     */
    private static void loadRecentChallenges(String value) {
        recentChallenges.clear();

        if (value == null || value.isBlank()) {
            return;
        }

        for (String id : value.split(",")) {
            ChallengeEntry challenge = findChallenge(id);

            if (challenge != null) {
                recentChallenges.add(challenge.challengeClass());
            }
        }
    }

    /**
     * Parses the saved value, or the fallback's own text when the key is absent. A value that is
     * not a number also returns the fallback.
     */
    private static int readInt(java.util.Properties properties, String key, int fallback) {
        try {
            return Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Any name that is not a Phase constant loads as WARMUP.
     */
    private static Phase readPhase(String value) {
        try {
            return Phase.valueOf(value);
        } catch (IllegalArgumentException ignored) {
            return Phase.WARMUP;
        }
    }

    /**
     * Matches only the explanationId, ignoring case, without the normalizing used by
     * findChallenge, and always uses the English explanation.
     */
    public static Component getExplanationComponent(String explanationId) {
        for (ChallengeEntry challenge : CHALLENGES) {
            if (challenge.explanationId().equalsIgnoreCase(explanationId)) {
                return Component.literal(challenge.displayName())
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                        .append(Component.literal(": ").withStyle(ChatFormatting.GRAY))
                        .append(Component.literal(challenge.explanation()).withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }

        return Component.literal("Unknown challenge explanation.").withStyle(ChatFormatting.RED);
    }

    /**
     * Registers an entry that random picking may choose.
     */
    private static void add(
            String displayName,
            Class<? extends TimedTickChallenge> challengeClass,
            int minutes,
            String explanationId,
            String explanation
    ) {
        add(displayName, challengeClass, minutes, explanationId, explanation, true);
    }

    private static void add(
            String displayName,
            Class<? extends TimedTickChallenge> challengeClass,
            int minutes,
            String explanationId,
            String explanation,
            boolean schedulable
    ) {
        CHALLENGES.add(new ChallengeEntry(
                displayName,
                challengeClass,
                minutes,
                explanationId,
                explanation,
                schedulable
        ));
    }

    static {
        add("[First] Free Fall", FreeFallChallenge.class, 5, "free_fall", "Fall at least 80 blocks.");
        add("Mob Circle", MobCircleChallenge.class, 5, "mob_circle", "Gather the most mobs close to a player (4.0 Radius). Teams are ranked by mobs at the player with the most in the radius");
        add("No Damage", NoDamageChallenge.class, 3, "no_damage", "Do not take damage until the timer ends. Every team that completes it gets points.");
        add("Most XP", MostXpPointsChallenge.class, 5, "most_xp", "Gain as much XP as possible before time runs out. Teams are ranked by total XP gained.");
        add("Diamond Mine", DiamondMineChallenge.class, 5, "diamond_mine", "Mine as many diamond ores as possible before time runs out. Teams are ranked by ores mined.");
        add("Iron Mine", IronMineChallenge.class, 5, "iron_mine", "Mine as many iron ores as possible before time runs out. Teams are ranked by ores mined.");
        add("Most Mob Kills", MostMobKillsChallenge.class, 5, "most_mob_kills", "Kill as many mobs as possible before time runs out. Teams are ranked by mob kills.");
        add("[First] Stone Tools", StoneToolsChallenge.class, 5, "stone_tools", "Craft all stone tools (Sword, Axe, Pickaxe, Shovel, Spear and Hoe).");
        add("Different Blocks", MostDifferentBlocksBrokenChallenge.class, 5, "different_blocks", "Break as many different block types as possible. Each block type only counts once per team.");
        add("[First] Empty Inventory", EmptyInventoryChallenge.class, 3, "empty_inventory", "Have a completely empty inventory, including armor and offhand.");
        add("Height Lock", HeightLockChallenge.class, 2, "height_lock", "Stay on your locked height. Teams that survive until the end get points.");
        add("[First] Item Break", FirstItemBreakChallenge.class, 5, "first_item_break", "Break any damageable item.");
        add("[First] Height", FirstHeightChallenge.class, 5, "first_height", "Be the first team to reach Y 200.");
        add("Most Biomes", MostBiomesTraveledChallenge.class, 5, "most_biomes", "Travel through as many different biomes as possible. Biomes count collectively for the whole team.");
        add("Most Distance Traveled", MostDistanceTraveledChallenge.class, 4, "most_distance", "Travel as much distance as possible before time runs out. Teams are ranked by total movement.");
        add("Most Items Crafted", MostItemsCraftedChallenge.class, 2, "most_items_crafted", "Craft as many items as possible before time runs out. Crafted stack sizes count toward the team total.");
        add("[First] No Air", NoAirChallenge.class, 3, "no_air", "Run out of air bubbles within the time limit.");
        add("[First] No Hunger", NoHungerChallenge.class, 5, "no_hunger", "Reach zero hunger within the time limit.");
        add("Team Total Hearts", TeamTotalHeartsChallenge.class, 5, "team_total_hearts", "Reach exactly 10 total hearts across your team.", false);
        add("Simon Says", SimonSaysChallenge.class, 2, "simon_says", "Follow each command. If one player fails, their whole team is eliminated.");
    }
}
