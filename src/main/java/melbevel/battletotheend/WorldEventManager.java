/*
 * Runs random world events for the server. Each minute of running game time it rolls a percentage
 * chance, picks an event by weighted draw, and shows a five-second countdown. It then applies the
 * event, ticks it, undoes its effects and puts it on cooldown. Shop spending and finished
 * challenges raise the chance, buying a specific event raises its weight, and a successful pick
 * resets both. All state sits in static fields shared by the tick handler, the network receivers
 * and the save and load calls, and changes are pushed to clients as one pipe-separated text line.
 */
package melbevel.battletotheend;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.network.SharedControlsInputPayload;
import melbevel.battletotheend.network.SharedControlsStatePayload;
import melbevel.battletotheend.network.WorldEventCountdownPayload;
import melbevel.battletotheend.network.WorldEventInfoPayload;
import melbevel.battletotheend.team.TeamData;

/**
 * All members are static, so one event cycle exists per running server and is shared by all of its
 * levels.
 */
public class WorldEventManager {
    private static final int COUNTDOWN_SECONDS = 5;
    /**
     * tickCountdown sends a number each time the remaining ticks are a whole multiple of
     * ShopValues.SECOND.
     */
    private static final int COUNTDOWN_TICKS = COUNTDOWN_SECONDS * ShopValues.SECOND;
    private static final String COUNTDOWN_NUMBER_TEXTURE_KEY = "countdown";

    // Chance per minute (percent): shop spending and finished challenges raise it, a rolled event resets it.
    private static final double BASE_CHANCE = 5.0D;
    private static final double MAX_CHANCE = 100.0D;
    /**
     * Each spent point adds half a percentage point, so spending 20 points moves a 5% chance to
     * 15%.
     */
    private static final double CHANCE_PER_SPENT_POINT = 0.5D;
    /**
     * A finished challenge adds ten points at once, still capped at MAX_CHANCE.
     */
    private static final double CHANCE_PER_FINISHED_CHALLENGE = 10.0D;

    // Every event starts with the same weight; each purchase adds to it, being picked resets it.
    private static final double BASE_WEIGHT = 1.0D;
    /**
     * One purchase doubles an event's share against unbought ones: weights 2, 1 and 1 give 50%,
     * 25% and 25%.
     */
    private static final double WEIGHT_PER_PURCHASE = 1.0D;

    /**
     * Tiny Mobs, Strong Mobs and Moon Gravity rescan all entities once per second, so mobs spawned
     * later are affected too.
     */
    private static final int MOB_SCAN_INTERVAL = ShopValues.SECOND;
    private static final int RANDOM_STRUCTURES_SPAWNS = 4;
    /**
     * The start spawn counts as the first, so the other three are spread over the duration: a
     * 900-tick duration gives an interval of 300 and spawns at 0, 300, 600 and 900 elapsed ticks.
     */
    private static final int RANDOM_STRUCTURES_INTERVAL =
            ShopValues.RANDOM_STRUCTURES_EVENT_DURATION / (RANDOM_STRUCTURES_SPAWNS - 1);

    private static final int METEOR_INTERVAL = 3 * ShopValues.SECOND;
    /**
     * Meteors land up to 20 blocks from the player on each horizontal axis and start 40 blocks
     * above the ground. At 1.5 blocks per tick they reach it after 27 ticks.
     */
    private static final int METEOR_SPREAD = 20;
    private static final int METEOR_HEIGHT = 40;
    private static final double METEOR_SPEED = 1.5D;
    private static final float METEOR_POWER = 2.5F;

    /**
     * Compared with player.distanceTo, the distance between the player's and the double's
     * positions.
     */
    private static final float SHADOW_DOUBLES_HIT_DISTANCE = 0.9F;
    /**
     * Lets removeShadowDoubles find doubles that no trail holds; the prefix also makes isModEntity
     * exempt them from wind and laser pushes.
     */
    private static final String SHADOW_DOUBLE_TAG = "btte_shadow_double";

    /**
     * One bit per movement key, so a client's whole input fits in one int; ALL_INPUTS (127) masks
     * off any other bits a client sends.
     */
    private static final int FORWARD = 1;
    private static final int BACKWARD = 2;
    private static final int LEFT = 4;
    private static final int RIGHT = 8;
    private static final int JUMP = 16;
    private static final int SHIFT = 32;
    private static final int SPRINT = 64;
    private static final int ALL_INPUTS = FORWARD | BACKWARD | LEFT | RIGHT | JUMP | SHIFT | SPRINT;

    /**
     * Fixed modifier ids let addModifier detect an existing modifier, and let
     * removeModifierFromAll take back exactly the one added here.
     */
    private static final Identifier TINY_MOBS_ID = Identifier.parse("battletotheend:world_event_tiny_mobs");
    private static final Identifier MOON_GRAVITY_ID = Identifier.parse("battletotheend:world_event_moon_gravity");

    /**
     * One generator shared by the minute rolls, event picks and every random placement.
     */
    private static final Random RANDOM = new Random();

    /**
     * Ticks left for each running event with a duration; an event counts as active exactly while
     * it is a key here.
     */
    private static final Map<WorldEvent, Integer> activeTicks = new EnumMap<>(WorldEvent.class);
    /**
     * Ticks left before an event may be picked or bought again; entries are dropped once they
     * reach zero.
     */
    private static final Map<WorldEvent, Integer> cooldownTicks = new EnumMap<>(WorldEvent.class);
    /**
     * Relative pick weights, filled for every event by resetWeights when the class loads.
     */
    private static final Map<WorldEvent, Double> weights = new EnumMap<>(WorldEvent.class);
    private static double chance = BASE_CHANCE;
    /**
     * Ticks counted toward the next roll; held at ONE_MINUTE while a roll waits for a clear
     * window.
     */
    private static int minuteTicks;
    /**
     * Keeps the waiting message to one log line per wait.
     */
    private static boolean rollWaiting;
    /**
     * Event whose countdown is running, or null; pickEvent treats it as unavailable.
     */
    private static WorldEvent pendingEvent;
    private static int countdownTicksLeft;

    /**
     * Mobs already given Strength in the current Strong Mobs run, so rescans skip them.
     */
    private static final Set<UUID> strengthenedMobs = new HashSet<>();
    /**
     * Blocks changed by Blizzard, each with its pre-event state for restoreBlocks.
     */
    private static final Map<BlockKey, PlacedBlock> stormBlocks = new HashMap<>();
    /**
     * Blocks changed by Dimensional Corruption, kept the same way as stormBlocks.
     */
    private static final Map<BlockKey, PlacedBlock> corruptedBlocks = new HashMap<>();
    /**
     * Current wind direction in radians; targetWindAngle is the direction it turns toward.
     */
    private static double windAngle;
    private static double targetWindAngle;
    /**
     * Latest input bits of each player during Shared Controls.
     */
    private static final Map<UUID, Integer> sharedInputMasks = new HashMap<>();
    /**
     * Players already sent the active state, so a newcomer gets it once even when the combined
     * mask has not changed.
     */
    private static final Set<UUID> sharedInformedPlayers = new HashSet<>();
    /**
     * Last combined mask sent, so updates go out only when it changes.
     */
    private static int sharedInputMask;
    private static final Map<UUID, ShadowTrail> shadowTrails = new HashMap<>();
    private static final List<Meteor> meteors = new ArrayList<>();

    static {
        // Runs before any load, so every event starts at BASE_WEIGHT.
        resetWeights();
    }

    /**
     * Hooks up the Shared Controls input receiver, the per-tick handler, the sync on player join
     * and cleanup on server stop.
     */
    public static void register() {
        SharedControlsInputPayload.register();
        ServerPlayNetworking.registerGlobalReceiver(SharedControlsInputPayload.TYPE, (payload, context) ->
                context.server().execute(() -> onSharedControlsInput(context.player(), payload.inputMask())));

        ServerTickEvents.END_SERVER_TICK.register(WorldEventManager::tick);
        ServerPlayerEvents.JOIN.register(WorldEventManager::syncTo);

        // Registered before WorldStateManager, so the final save already sees the ended events.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // The countdown is dropped, and each active event ends without a message but still
            // starts its cooldown. The copy of the key set is needed because endEvent removes
            // entries.
            pendingEvent = null;
            countdownTicksLeft = 0;

            for (WorldEvent event : new ArrayList<>(activeTicks.keySet())) {
                endEvent(server, event, false);
            }
        });
    }

    public static boolean isMoonGravityActive() {
        return activeTicks.containsKey(WorldEvent.MOON_GRAVITY);
    }

    public static boolean isNetherCorruptionActive() {
        return activeTicks.containsKey(WorldEvent.NETHER_CORRUPTION);
    }

    /**
     * Zero or negative amounts change nothing; otherwise the chance rises and every player is
     * synced.
     */
    public static void onSuccessfulShopPurchase(MinecraftServer server, int points) {
        if (points <= 0) {
            return;
        }

        chance = Math.min(MAX_CHANCE, chance + points * CHANCE_PER_SPENT_POINT);
        syncAll(server);
    }

    /**
     * Takes back the same amount, but never below BASE_CHANCE. A purchase made while the chance
     * sat at the cap still takes off its full amount: a chance held at 100 drops to 90 when 20
     * points are refunded.
     */
    public static void onRefundedShopPurchase(MinecraftServer server, int points) {
        if (points <= 0) {
            return;
        }

        chance = Math.max(BASE_CHANCE, chance - points * CHANCE_PER_SPENT_POINT);
        syncAll(server);
    }

    public static void onChallengeEnded(MinecraftServer server) {
        chance = Math.min(MAX_CHANCE, chance + CHANCE_PER_FINISHED_CHALLENGE);
        BTTE.LOGGER.info("World event chance raised to {}% per minute by a finished challenge", formatPercent(chance));
        syncAll(server);
    }

    /**
     * Charges ShopValues.WORLD_EVENT_PRICE, adds one weight to the chosen event, raises the roll
     * chance by the price and saves at once. It returns silently without a team, server, online
     * buyer or known id. Disabled events, too few points and a running cooldown are reported to
     * the buyer, and no points are charged.
     */
    public static void buyWorldEventChance(TeamData team, String buyerName, String eventId) {
        if (team == null || BTTE.mainServer == null) {
            return;
        }

        ServerPlayer buyer = BTTE.mainServer.getPlayerList().getPlayerByName(buyerName);

        if (buyer == null) {
            return;
        }

        WorldEvent event = WorldEvent.byId(eventId);

        if (event == null) {
            return;
        }

        if (!DebugSettings.isWorldEventsEnabled()) {
            ShopMessages.sendToPlayer(buyer, "World events are disabled.");
            return;
        }

        int price = ShopValues.WORLD_EVENT_PRICE;

        if (team.points < price) {
            ShopMessages.sendToPlayer(buyer, "Not enough points.");
            return;
        }

        // Only the cooldown is checked, so an event that is active or counting down can still be
        // bought.
        int cooldown = cooldownTicks.getOrDefault(event, 0);

        if (cooldown > 0) {
            ShopMessages.sendToPlayer(buyer, event.displayName + " is on cooldown for " + toSeconds(cooldown) + "s.");
            return;
        }

        team.points -= price;
        ShopUpdater.syncTeam(team);
        // merge adds to the stored weight, so 1.0 becomes 2.0.
        weights.merge(event, WEIGHT_PER_PURCHASE, Double::sum);
        BTTE.LOGGER.info("{} raised the weight of world event {} to {}", buyerName, event.id, weights.get(event));
        // The price counts as shop spending, which also syncs every player.
        onSuccessfulShopPurchase(BTTE.mainServer, price);
        WorldStateManager.saveNow(BTTE.mainServer);

        ShopMessages.sendToPlayer(buyer, buyerName + " purchased " + event.displayName + ".");
    }

    /**
     * Sends the whole state string to one player; clients that did not register the payload type
     * are skipped.
     */
    public static void syncTo(ServerPlayer player) {
        if (player == null || !ServerPlayNetworking.canSend(player, WorldEventInfoPayload.TYPE)) {
            return;
        }

        ServerPlayNetworking.send(player, new WorldEventInfoPayload(buildSyncData()));
    }

    /**
     * Returns every field to its starting value for a freshly loaded world.
     */
    public static void resetForWorldLoad() {
        MinecraftServer server = BTTE.mainServer;

        if (server != null) {
            // Effects are undone while the tracking maps are still filled, because stopEffects
            // needs them to find strengthened mobs and placed blocks.
            for (WorldEvent event : new ArrayList<>(activeTicks.keySet())) {
                stopEffects(server, event);
            }
        }

        activeTicks.clear();
        cooldownTicks.clear();
        resetWeights();
        chance = BASE_CHANCE;
        minuteTicks = 0;
        rollWaiting = false;
        pendingEvent = null;
        countdownTicksLeft = 0;
        strengthenedMobs.clear();
        stormBlocks.clear();
        corruptedBlocks.clear();
        sharedInputMasks.clear();
        sharedInformedPlayers.clear();
        sharedInputMask = 0;
        shadowTrails.clear();
        meteors.clear();
    }

    /**
     * Writes chance, minute progress and each event's weight, cooldown and remaining active ticks;
     * loadState reads the same keys.
     */
    public static void saveState(Properties properties) {
        properties.setProperty("worldEvents.chance", Double.toString(chance));
        properties.setProperty("worldEvents.minuteTicks", Integer.toString(minuteTicks));

        for (WorldEvent event : WorldEvent.values()) {
            properties.setProperty("worldEvents." + event.id + ".weight", Double.toString(weights.getOrDefault(event, BASE_WEIGHT)));
            properties.setProperty("worldEvents." + event.id + ".cooldown", Integer.toString(cooldownTicks.getOrDefault(event, 0)));
            properties.setProperty("worldEvents." + event.id + ".active", Integer.toString(activeTicks.getOrDefault(event, 0)));
        }
    }

    /**
     * Missing or malformed values fall back to their defaults through readInt and readDouble.
     */
    public static void loadState(Properties properties) {
        resetForWorldLoad();

        // Clamped to 0..MAX_CHANCE, so a saved value below BASE_CHANCE is kept as it is.
        chance = Math.max(0.0D, Math.min(MAX_CHANCE, readDouble(properties, "worldEvents.chance", BASE_CHANCE)));
        // At most ONE_MINUTE - 1, so after a load the next roll comes at the latest after one
        // counted tick.
        minuteTicks = Math.max(0, Math.min(ShopValues.ONE_MINUTE - 1, readInt(properties, "worldEvents.minuteTicks", 0)));

        for (WorldEvent event : WorldEvent.values()) {
            // Negative weights become 0, and pickEvent then skips that event until its weight is
            // reset.
            weights.put(event, Math.max(0.0D, readDouble(properties, "worldEvents." + event.id + ".weight", BASE_WEIGHT)));

            int cooldown = readInt(properties, "worldEvents." + event.id + ".cooldown", 0);
            // Non-positive cooldowns are left out, since the map stores only running cooldowns.
            if (cooldown > 0) {
                cooldownTicks.put(event, cooldown);
            }

            // An event that was still running when the state was written is not resumed: undo what the world kept of it.
            if (readInt(properties, "worldEvents." + event.id + ".active", 0) > 0) {
                // The event is not resumed: restoreUnfinishedEvent reverts part of its effects and
                // startCooldown puts it on cooldown as if it had ended.
                restoreUnfinishedEvent(BTTE.mainServer, event);
                startCooldown(event);
            }
        }

        syncAll(BTTE.mainServer);
    }

    /**
     * Runs at the end of each server tick. While the game is paused nothing advances, not even
     * countdowns or cooldowns.
     */
    private static void tick(MinecraftServer server) {
        if (GamePauseManager.isPaused()) {
            return;
        }

        // The countdown runs first, so an event started in this tick also gets its first tickEvent
        // in this tick, with elapsedTicks 1.
        tickCountdown(server);
        tickActiveEvents(server);
        tickCooldowns(server);
        tickChanceRoll(server);
    }

    private static void tickCountdown(MinecraftServer server) {
        if (pendingEvent == null) {
            return;
        }

        // scheduleEvent already sent 5, so this sends 4, 3, 2 and 1 as whole seconds remain, and
        // reaching zero starts the event.
        countdownTicksLeft--;

        if (countdownTicksLeft > 0) {
            if (countdownTicksLeft % ShopValues.SECOND == 0) {
                sendCountdown(server, pendingEvent, countdownTicksLeft / ShopValues.SECOND);
            }
            return;
        }

        WorldEvent event = pendingEvent;
        // Cleared before startEvent, so the started event no longer counts as pending.
        pendingEvent = null;
        countdownTicksLeft = 0;
        startEvent(server, event);
    }

    private static void tickActiveEvents(MinecraftServer server) {
        if (activeTicks.isEmpty()) {
            return;
        }

        // Iterates over a copy because endEvent removes entries.
        for (WorldEvent event : new ArrayList<>(activeTicks.keySet())) {
            int ticksLeft = activeTicks.get(event) - 1;
            activeTicks.put(event, ticksLeft);
            // elapsedTicks runs from 1 on the first tick to durationTicks on the last: with 600
            // ticks, 599 left gives 1, and 0 left gives 600.
            tickEvent(server, event, event.durationTicks - ticksLeft, ticksLeft);

            if (ticksLeft <= 0) {
                endEvent(server, event, true);
            }
        }
    }

    private static void tickCooldowns(MinecraftServer server) {
        // Every cooldown drops by one tick; clients are synced only when one runs out and is
        // removed.
        cooldownTicks.replaceAll((event, ticksLeft) -> ticksLeft - 1);

        if (cooldownTicks.values().removeIf(ticksLeft -> ticksLeft <= 0)) {
            syncAll(server);
        }
    }

    private static void tickChanceRoll(MinecraftServer server) {
        // Minutes count only while world events are enabled and the game timer runs.
        if (!DebugSettings.isWorldEventsEnabled() || !GameTimer.isRunning()) {
            return;
        }

        // Held at ONE_MINUTE instead of growing, so a waiting roll fires on the first tick the
        // protected window ends.
        if (minuteTicks < ShopValues.ONE_MINUTE) {
            minuteTicks++;
        }

        if (minuteTicks < ShopValues.ONE_MINUTE) {
            return;
        }

        // Challenges and minutes start together, so the minute's roll waits until the countdown can't overlap a challenge start or end.
        if (ChallengeScheduler.isWorldEventProtectedWindow(COUNTDOWN_TICKS)) {
            if (!rollWaiting) {
                rollWaiting = true;
                BTTE.LOGGER.info("World event roll waits: too close to a challenge start or end");
            }
            return;
        }

        minuteTicks = 0;
        rollWaiting = false;
        rollForEvent(server);
    }

    private static void rollForEvent(MinecraftServer server) {
        // minuteTicks was already reset, so a minute that ends during a countdown has no roll.
        if (pendingEvent != null) {
            return;
        }

        // roll is in [0, 100): a chance of 15 succeeds for rolls below 15, and a chance of 100
        // always succeeds.
        double roll = RANDOM.nextDouble() * 100.0D;

        if (roll >= chance) {
            BTTE.LOGGER.info("World event roll failed ({} >= {}%)", formatPercent(roll), formatPercent(chance));
            return;
        }

        WorldEvent event = pickEvent();

        if (event == null) {
            BTTE.LOGGER.info("World event roll succeeded, but every event is active or on cooldown");
            return;
        }

        // Chance and weight are reset only when an event was picked; when every event is
        // unavailable, both stay raised.
        chance = BASE_CHANCE;
        weights.put(event, BASE_WEIGHT);
        scheduleEvent(server, event);
    }

    /**
     * Weighted draw over available events: the roll is reduced by each weight in enum order until
     * it goes negative. With weights 1 and 3, a roll of 2.5 leaves 1.5 after the first event and
     * -1.5 at the second, which is picked.
     */
    private static WorldEvent pickEvent() {
        double total = availableWeightTotal();

        if (total <= 0.0D) {
            return null;
        }

        double roll = RANDOM.nextDouble() * total;
        WorldEvent last = null;

        for (WorldEvent event : WorldEvent.values()) {
            if (!isAvailable(event)) {
                continue;
            }

            double weight = weights.getOrDefault(event, BASE_WEIGHT);

            if (weight <= 0.0D) {
                continue;
            }

            last = event;
            roll -= weight;

            if (roll < 0.0D) {
                return event;
            }
        }

        // Reached only if rounding leaves the roll at zero or above after the last weight; the
        // last eligible event is then used.
        return last;
    }

    /**
     * Available means not running, not counting down and off cooldown.
     */
    private static boolean isAvailable(WorldEvent event) {
        return !activeTicks.containsKey(event)
                && event != pendingEvent
                && cooldownTicks.getOrDefault(event, 0) <= 0;
    }

    /**
     * Negative weights count as zero here, matching pickEvent skipping them.
     */
    private static double availableWeightTotal() {
        double total = 0.0D;

        for (WorldEvent event : WorldEvent.values()) {
            if (isAvailable(event)) {
                total += Math.max(0.0D, weights.getOrDefault(event, BASE_WEIGHT));
            }
        }

        return total;
    }

    /**
     * Starting the countdown sends the first number now; tickCountdown sends the rest and starts
     * the event.
     */
    private static void scheduleEvent(MinecraftServer server, WorldEvent event) {
        pendingEvent = event;
        countdownTicksLeft = COUNTDOWN_TICKS;
        BTTE.LOGGER.info("World event {} starts in {} seconds", event.id, COUNTDOWN_SECONDS);
        sendCountdown(server, event, COUNTDOWN_SECONDS);
        syncAll(server);
    }

    private static void sendCountdown(MinecraftServer server, WorldEvent event, int seconds) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (ServerPlayNetworking.canSend(player, WorldEventCountdownPayload.TYPE)) {
                ServerPlayNetworking.send(player, new WorldEventCountdownPayload(event.id, COUNTDOWN_NUMBER_TEXTURE_KEY, seconds));
            }
        }
    }

    /**
     * Events whose durationTicks is 0, such as Day and Night, apply once, never enter activeTicks,
     * and go straight to cooldown after the announcement.
     */
    private static void startEvent(MinecraftServer server, WorldEvent event) {
        if (event.durationTicks > 0) {
            activeTicks.put(event, event.durationTicks);
        }

        switch (event) {
            case DAY_TIME -> runCommand(server, "time set day");
            case NIGHT_TIME -> runCommand(server, "time set night");
            case TINY_MOBS -> applyTinyMobs(server);
            case FAST_TICK_RATE -> runCommand(server, "tick rate " + ShopValues.FAST_TICK_RATE);
            case NO_NATURAL_REGEN -> runCommand(server, "gamerule natural_health_regeneration false");
            case STRONG_MOBS -> applyStrongMobs(server, event.durationTicks);
            case STORM -> {
                // The target starts equal to the current angle, so the wind holds its direction
                // until tickStorm picks a new target.
                windAngle = RANDOM.nextDouble() * Math.PI * 2.0D;
                targetWindAngle = windAngle;
            }
            // Every current player is newly informed here, so all of them receive the active
            // state.
            case SHARED_CONTROLS -> updateSharedControls(server);
            case RANDOM_STRUCTURES -> spawnRandomStructures(server);
            case MOON_GRAVITY -> applyMoonGravity(server);
            // Shadow Doubles, Meteors, Dimensional Corruption and Laser Eyes do nothing at start;
            // their effects come from tickEvent.
            default -> {
            }
        }

        BTTE.LOGGER.info("World event started: {}", event.id);
        broadcastStart(server, event);

        if (event.durationTicks <= 0) {
            startCooldown(event);
        }

        syncAll(server);
    }

    /**
     * elapsedTicks counts from 1, so each interval check first fires after one full interval, not
     * on the start tick.
     */
    private static void tickEvent(MinecraftServer server, WorldEvent event, int elapsedTicks, int ticksLeft) {
        switch (event) {
            case TINY_MOBS -> {
                if (elapsedTicks % MOB_SCAN_INTERVAL == 0) {
                    applyTinyMobs(server);
                }
            }
            case STRONG_MOBS -> {
                // ticksLeft > 0 avoids a zero-length effect on the final tick.
                if (elapsedTicks % MOB_SCAN_INTERVAL == 0 && ticksLeft > 0) {
                    applyStrongMobs(server, ticksLeft);
                }
            }
            case STORM -> tickStorm(server, elapsedTicks);
            case SHARED_CONTROLS -> updateSharedControls(server);
            case SHADOW_DOUBLES -> tickShadowDoubles(server);
            case METEORS -> tickMeteors(server, elapsedTicks);
            case RANDOM_STRUCTURES -> {
                // Stops after three interval steps, which together with the spawn at start gives
                // RANDOM_STRUCTURES_SPAWNS in all.
                if (elapsedTicks % RANDOM_STRUCTURES_INTERVAL == 0
                        && elapsedTicks / RANDOM_STRUCTURES_INTERVAL < RANDOM_STRUCTURES_SPAWNS) {
                    spawnRandomStructures(server);
                }
            }
            case NETHER_CORRUPTION -> tickNetherCorruption(server, elapsedTicks);
            case LASER_EYES -> {
                if (elapsedTicks % ShopValues.LASER_EYES_INTERVAL == 0) {
                    fireLaserEyes(server);
                }
            }
            case MOON_GRAVITY -> {
                if (elapsedTicks % MOB_SCAN_INTERVAL == 0) {
                    applyMoonGravity(server);
                }
            }
            default -> {
            }
        }
    }

    private static void endEvent(MinecraftServer server, WorldEvent event, boolean announce) {
        // Removed first, so the event already reads as inactive while its effects are undone.
        activeTicks.remove(event);
        stopEffects(server, event);
        startCooldown(event);
        BTTE.LOGGER.info("World event ended: {}", event.id);

        if (announce) {
            server.getPlayerList().broadcastSystemMessage(eventTitle("World Event ended: ", event), false);
        }

        syncAll(server);
    }

    /**
     * Undoes each event's lasting change. Day and Night have nothing to undo, and laser-broken
     * blocks, meteor craters and placed structures stay.
     */
    private static void stopEffects(MinecraftServer server, WorldEvent event) {
        switch (event) {
            case TINY_MOBS -> removeModifierFromAll(server, Attributes.SCALE, TINY_MOBS_ID);
            // Sets 20 ticks per second, not whatever rate was set before the event.
            case FAST_TICK_RATE -> runCommand(server, "tick rate 20");
            case NO_NATURAL_REGEN -> runCommand(server, "gamerule natural_health_regeneration true");
            case STRONG_MOBS -> removeStrongMobs(server);
            case STORM -> BTTE.LOGGER.info("Blizzard thawed {} blocks", restoreBlocks(server, stormBlocks));
            case SHARED_CONTROLS -> stopSharedControls(server);
            case SHADOW_DOUBLES -> removeShadowDoubles(server);
            case METEORS -> meteors.clear();
            case NETHER_CORRUPTION -> BTTE.LOGGER.info("Dimensional Corruption restored {} blocks", restoreBlocks(server, corruptedBlocks));
            case MOON_GRAVITY -> removeModifierFromAll(server, Attributes.GRAVITY, MOON_GRAVITY_ID);
            default -> {
            }
        }
    }

    /**
     * Only the tick rate and the natural-regen gamerule are reset; without a server nothing in the
     * world is changed.
     */
    private static void restoreUnfinishedEvent(MinecraftServer server, WorldEvent event) {
        if (server == null) {
            return;
        }

        switch (event) {
            case FAST_TICK_RATE -> runCommand(server, "tick rate 20");
            case NO_NATURAL_REGEN -> runCommand(server, "gamerule natural_health_regeneration true");
            default -> {
            }
        }

        BTTE.LOGGER.info("World event {} was still running when the world was saved; it is ended now", event.id);
    }

    private static void startCooldown(WorldEvent event) {
        // A zero or negative cooldown removes any entry, so such an event is available again right
        // away.
        if (event.cooldown > 0) {
            cooldownTicks.put(event, event.cooldown);
        } else {
            cooldownTicks.remove(event);
        }
    }

    private static void broadcastStart(MinecraftServer server, WorldEvent event) {
        // A description that only repeats the display name, as for Meteors, is left out, and
        // zero-duration events show no time.
        String description = event.description.equals(event.displayName) ? "" : " - " + event.description;
        String duration = event.durationTicks > 0 ? " (" + toSeconds(event.durationTicks) + "s)" : "";

        server.getPlayerList().broadcastSystemMessage(
                eventTitle("World Event: ", event).append(Component.literal(description + duration).withStyle(ChatFormatting.GRAY)),
                false
        );
    }

    private static MutableComponent eventTitle(String title, WorldEvent event) {
        return Component.literal(title).withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                .append(Component.literal(event.displayName).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
    }

    // Tiny Mobs, Strong Mobs, Moon Gravity

    private static void applyTinyMobs(MinecraftServer server) {
        // addModifier skips mobs that are already shrunk, so the once-per-second rescans don't
        // stack the modifier.
        for (Entity entity : allEntities(server)) {
            if (entity instanceof Mob mob) {
                addModifier(mob, Attributes.SCALE, TINY_MOBS_ID, ShopValues.TINY_MOBS_SCALE);
            }
        }
    }

    private static void applyMoonGravity(MinecraftServer server) {
        // Unlike Tiny Mobs, this covers every living entity, players included.
        for (Entity entity : allEntities(server)) {
            if (entity instanceof LivingEntity living) {
                addModifier(living, Attributes.GRAVITY, MOON_GRAVITY_ID, ShopValues.MOON_GRAVITY_MULTIPLIER);
            }
        }
    }

    /**
     * Adds a transient modifier at most once per id; entities without the attribute are skipped.
     * ADD_MULTIPLIED_TOTAL scales the final value by 1 + amount, so an amount of -0.5 halves it.
     */
    private static void addModifier(LivingEntity living, Holder<Attribute> attribute, Identifier id, double amount) {
        AttributeInstance instance = living.getAttribute(attribute);

        if (instance == null || instance.hasModifier(id)) {
            return;
        }

        instance.addTransientModifier(new AttributeModifier(id, amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    /**
     * Removes by id from every loaded living entity, including ones that never had the modifier.
     */
    private static void removeModifierFromAll(MinecraftServer server, Holder<Attribute> attribute, Identifier id) {
        for (Entity entity : allEntities(server)) {
            AttributeInstance instance = entity instanceof LivingEntity living ? living.getAttribute(attribute) : null;

            if (instance != null) {
                instance.removeModifier(id);
            }
        }
    }

    private static void applyStrongMobs(MinecraftServer server, int ticksLeft) {
        for (Entity entity : allEntities(server)) {
            // Set.add returns false for an already strengthened mob, so each mob gets the effect
            // once per run. The effect lasts the ticks still left, so it runs out together with
            // the event.
            if (entity instanceof Mob mob && mob.isAlive() && strengthenedMobs.add(mob.getUUID())) {
                // Not ambient, and with its particles visible.
                mob.addEffect(new MobEffectInstance(MobEffects.STRENGTH, ticksLeft, ShopValues.STRONG_MOBS_AMPLIFIER, false, true));
            }
        }
    }

    /**
     * Removes Strength only from mobs this event tracked, then forgets them all.
     */
    private static void removeStrongMobs(MinecraftServer server) {
        for (Entity entity : allEntities(server)) {
            if (entity instanceof Mob mob && strengthenedMobs.contains(mob.getUUID())) {
                mob.removeEffect(MobEffects.STRENGTH);
            }
        }

        strengthenedMobs.clear();
    }

    // Blizzard

    private static void tickStorm(MinecraftServer server, int elapsedTicks) {
        // A new random target direction is picked every STORM_DIRECTION_CHANGE_INTERVAL ticks.
        if (elapsedTicks % ShopValues.STORM_DIRECTION_CHANGE_INTERVAL == 0) {
            targetWindAngle = RANDOM.nextDouble() * Math.PI * 2.0D;
        }

        // atan2 of sine and cosine wraps the difference into -π..π, so the wind turns the short
        // way: from 350° toward 10° it turns +20°, not -340°.
        double difference = Math.atan2(Math.sin(targetWindAngle - windAngle), Math.cos(targetWindAngle - windAngle));
        // Each tick covers a fixed fraction of the remaining turn, so turning slows as the wind
        // nears its target.
        windAngle += difference * ShopValues.STORM_DIRECTION_SMOOTHING;

        double windX = Math.cos(windAngle);
        double windZ = Math.sin(windAngle);

        // Pushes every entity in every loaded level except spectators and mod-placed entities.
        for (Entity entity : allEntities(server)) {
            if (!isSpectator(entity) && !isModEntity(entity)) {
                pushByWind(entity, windX * ShopValues.STORM_PUSH_STRENGTH, windZ * ShopValues.STORM_PUSH_STRENGTH);
            }
        }

        // Snow particles and snow placement happen only every STORM_SNOW_TICK_INTERVAL ticks.
        if (elapsedTicks % ShopValues.STORM_SNOW_TICK_INTERVAL != 0) {
            return;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) {
                continue;
            }

            ServerLevel level = player.level();
            // Particles spread 8 blocks sideways and 3 vertically around a point 2 blocks above
            // the player.
            level.sendParticles(
                    ParticleTypes.SNOWFLAKE,
                    player.getX(),
                    player.getY() + 2.0D,
                    player.getZ(),
                    ShopValues.STORM_PARTICLES_PER_PLAYER,
                    8.0D,
                    3.0D,
                    8.0D,
                    ShopValues.STORM_PARTICLE_SPEED
            );

            // Only the overworld has a sky to snow from.
            if (level.dimension() == Level.OVERWORLD) {
                snowAround(level, player.blockPosition(), windX, windZ);
            }
        }
    }

    /**
     * Adds the push to horizontal motion and caps horizontal speed without changing direction.
     * With a cap of 0.5, motion (0.6, 0.8) has length 1.0 and is scaled to (0.3, 0.4). Vertical
     * motion is kept.
     */
    private static void pushByWind(Entity entity, double pushX, double pushZ) {
        Vec3 motion = entity.getDeltaMovement();
        double x = motion.x + pushX;
        double z = motion.z + pushZ;
        double horizontal = Math.sqrt(x * x + z * z);

        if (horizontal > ShopValues.STORM_MAX_HORIZONTAL_SPEED) {
            double scale = ShopValues.STORM_MAX_HORIZONTAL_SPEED / horizontal;
            x *= scale;
            z *= scale;
        }

        entity.setDeltaMovement(x, motion.y, z);
        // Flags the velocity change so it is sent to clients.
        entity.hurtMarked = true;
    }

    /**
     * Freezes random columns in a square of side 2 * radius + 1 centred on the player.
     */
    private static void snowAround(ServerLevel level, BlockPos center, double windX, double windZ) {
        int radius = ShopValues.STORM_SNOW_RADIUS;

        for (int i = 0; i < ShopValues.STORM_SNOW_BLOCKS_PER_PLAYER; i++) {
            int x = center.getX() + RANDOM.nextInt(radius * 2 + 1) - radius;
            int z = center.getZ() + RANDOM.nextInt(radius * 2 + 1) - radius;
            freezeColumn(level, x, z);
        }

        // Drifts pile up downwind: snow layers there become snow blocks (one block high).
        for (int i = 0; i < ShopValues.STORM_SNOW_DRIFT_BLOCKS; i++) {
            // Drift spots lie 1 to radius blocks downwind, shifted by -2..2 on each axis.
            int distance = RANDOM.nextInt(radius) + 1;
            int x = center.getX() + (int) Math.round(windX * distance) + RANDOM.nextInt(5) - 2;
            int z = center.getZ() + (int) Math.round(windZ * distance) + RANDOM.nextInt(5) - 2;
            driftColumn(level, x, z);
        }
    }

    private static void freezeColumn(ServerLevel level, int x, int z) {
        // The heightmap gives the first space above the top motion-blocking block, so below is the
        // ground block.
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
        BlockPos below = pos.below();
        BlockState ground = level.getBlockState(below);

        // Surface water turns into tracked ice.
        if (ground.is(Blocks.WATER)) {
            placeTracked(stormBlocks, level, below, Blocks.ICE);
            return;
        }

        // No layer is placed on air, ice, lava, fire or an existing snow layer.
        if (ground.isAir()
                || ground.is(Blocks.ICE)
                || ground.is(Blocks.LAVA)
                || ground.is(Blocks.FIRE)
                || ground.is(Blocks.SNOW)) {
            return;
        }

        if (!level.getBlockState(pos).isAir()) {
            return;
        }

        placeTracked(stormBlocks, level, pos, Blocks.SNOW);
    }

    private static void driftColumn(ServerLevel level, int x, int z) {
        BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
        // Checks both the heightmap position and the one below it for a snow layer.
        BlockPos snowPos = level.getBlockState(pos).is(Blocks.SNOW) ? pos : pos.below();

        if (!level.getBlockState(snowPos).is(Blocks.SNOW)) {
            return;
        }

        // Skipped when a snow block already lies below, so drifts don't stack.
        if (level.getBlockState(snowPos.below()).is(Blocks.SNOW_BLOCK)) {
            return;
        }

        placeTracked(stormBlocks, level, snowPos, Blocks.SNOW_BLOCK);
    }

    // Dimensional Corruption

    private static void tickNetherCorruption(MinecraftServer server, int elapsedTicks) {
        // The per-player amount is spread over each second.
        int blocksPerTick = Math.max(1, ShopValues.NETHER_CORRUPTION_BLOCKS_PER_PLAYER / ShopValues.SECOND);

        // Integer division spreads the per-player amount over a second, with at least one attempt:
        // 60 blocks and 20-tick seconds give 3 per tick, and 10 blocks give 1. Only non-spectators
        // in the overworld cause corruption.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator() || player.level().dimension() != Level.OVERWORLD) {
                continue;
            }

            corruptAround(player.level(), player.blockPosition(), blocksPerTick);
        }

        // Mob conversion runs only every NETHER_CORRUPTION_MOB_SCAN_INTERVAL ticks.
        if (elapsedTicks % ShopValues.NETHER_CORRUPTION_MOB_SCAN_INTERVAL == 0) {
            corruptMobs(server);
        }
    }

    private static void corruptAround(ServerLevel level, BlockPos center, int attempts) {
        int radius = ShopValues.NETHER_CORRUPTION_RADIUS;

        for (int i = 0; i < attempts; i++) {
            int offsetX = RANDOM.nextInt(radius * 2 + 1) - radius;
            int offsetZ = RANDOM.nextInt(radius * 2 + 1) - radius;

            // Attempts outside the circle are dropped, not retried, so about π/4 of them, roughly
            // 79%, land.
            if (offsetX * offsetX + offsetZ * offsetZ > radius * radius) {
                continue;
            }

            int x = center.getX() + offsetX;
            int z = center.getZ() + offsetZ;
            // One below the heightmap is the topmost solid block, the one that gets replaced.
            BlockPos surface = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1, z);
            Block corrupted = corruptedBlockFor(level.getBlockState(surface));

            if (corrupted != null) {
                placeTracked(corruptedBlocks, level, surface, corrupted);
            }
        }
    }

    /**
     * Maps overworld surface blocks to Nether counterparts; null leaves the block untouched.
     */
    private static Block corruptedBlockFor(BlockState state) {
        if (state.is(Blocks.GRASS_BLOCK)) {
            return Blocks.CRIMSON_NYLIUM;
        }

        if (state.is(Blocks.DIRT) || state.is(Blocks.STONE)) {
            return Blocks.NETHERRACK;
        }

        if (state.is(Blocks.SAND)) {
            return Blocks.SOUL_SAND;
        }

        if (state.is(Blocks.GRAVEL)) {
            return Blocks.SOUL_SOIL;
        }

        // Water does not last in the corrupted overworld (the water bucket is refused too).
        if (state.is(Blocks.WATER)) {
            return Blocks.MAGMA_BLOCK;
        }

        return null;
    }

    private static void corruptMobs(MinecraftServer server) {
        // Mobs are collected first and converted afterwards, so none is replaced during the scans;
        // contains stops a mob near two players from being converted twice.
        List<Mob> toConvert = new ArrayList<>();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator() || player.level().dimension() != Level.OVERWORLD) {
                continue;
            }

            // Searches a box inflated by the corruption radius around each overworld player.
            for (Mob mob : player.level().getEntitiesOfClass(
                    Mob.class,
                    player.getBoundingBox().inflate(ShopValues.NETHER_CORRUPTION_RADIUS),
                    candidate -> candidate.isAlive()
            )) {
                if (corruptedTypeFor(mob) != null && !toConvert.contains(mob)) {
                    toConvert.add(mob);
                }
            }
        }

        for (Mob mob : toConvert) {
            convertMob(mob, corruptedTypeFor(mob));
        }
    }

    private static EntityType<? extends Mob> corruptedTypeFor(Mob mob) {
        if (mob.getType() == EntityType.ZOMBIE) {
            return EntityType.ZOMBIFIED_PIGLIN;
        }

        if (mob.getType() == EntityType.SKELETON) {
            return EntityType.WITHER_SKELETON;
        }

        return null;
    }

    /**
     * The new mob gets the old one's position and rotation only; health, equipment and name are
     * not copied. The original is discarded before the replacement is added, and nothing happens
     * if the type cannot be created.
     */
    private static void convertMob(Mob mob, EntityType<? extends Mob> type) {
        ServerLevel level = (ServerLevel) mob.level();
        Mob converted = type.create(level, EntitySpawnReason.COMMAND);

        if (converted == null) {
            return;
        }

        converted.setPos(mob.getX(), mob.getY(), mob.getZ());
        converted.setYRot(mob.getYRot());
        converted.setXRot(mob.getXRot());
        mob.discard();
        level.addFreshEntity(converted);
    }

    // Blocks placed by Blizzard and Dimensional Corruption go back when the event ends.

    private static void placeTracked(Map<BlockKey, PlacedBlock> placed, ServerLevel level, BlockPos pos, Block block) {
        // End portals, portal frames and bedrock are never replaced.
        BlockState current = level.getBlockState(pos);

        if (isProtectedBlock(current)) {
            return;
        }

        BlockKey key = new BlockKey(level.dimension(), pos);
        PlacedBlock previous = placed.get(key);
        // A spot changed twice keeps its first original, so a snow layer later turned into a snow
        // block still restores to air.
        BlockState original = previous == null ? current : previous.original();

        // Flag 3 notifies neighbours and sends the change to clients.
        level.setBlock(pos, block.defaultBlockState(), 3);
        placed.put(key, new PlacedBlock(original, block));
    }

    /**
     * Puts back each original whose spot still holds the placed block and counts them. The map is
     * emptied in every case, so spots that were skipped are forgotten.
     */
    private static int restoreBlocks(MinecraftServer server, Map<BlockKey, PlacedBlock> placed) {
        int restored = 0;

        for (Map.Entry<BlockKey, PlacedBlock> entry : placed.entrySet()) {
            ServerLevel level = server.getLevel(entry.getKey().dimension());

            // Dimensions that are not loaded are skipped.
            if (level == null) {
                continue;
            }

            // Only restore blocks that are still ours; anything changed since stays.
            if (!level.getBlockState(entry.getKey().pos()).is(entry.getValue().placed())) {
                continue;
            }

            level.setBlock(entry.getKey().pos(), entry.getValue().original(), 3);
            restored++;
        }

        placed.clear();
        return restored;
    }

    private static boolean isProtectedBlock(BlockState state) {
        return state.is(Blocks.END_PORTAL)
                || state.is(Blocks.END_PORTAL_FRAME)
                || state.is(Blocks.BEDROCK);
    }

    // Shared Controls

    private static void onSharedControlsInput(ServerPlayer player, int inputMask) {
        // Inputs are ignored unless Shared Controls is running, so no masks build up between
        // events.
        if (player == null || !activeTicks.containsKey(WorldEvent.SHARED_CONTROLS)) {
            return;
        }

        sharedInputMasks.put(player.getUUID(), inputMask & ALL_INPUTS);

        MinecraftServer server = player.level().getServer();
        if (server != null) {
            updateSharedControls(server);
        }
    }

    private static void updateSharedControls(MinecraftServer server) {
        // Players who left are dropped first, so their last input stops counting.
        sharedInputMasks.keySet().removeIf(uuid -> server.getPlayerList().getPlayer(uuid) == null);

        int combined = combineSharedInputs();
        boolean changed = combined != sharedInputMask;
        sharedInputMask = combined;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean newlyInformed = sharedInformedPlayers.add(player.getUUID());

            // Every player gets the new mask when it changes; players seen for the first time get
            // the current state even without a change.
            if (changed || newlyInformed) {
                sendSharedControlsState(player, true, sharedInputMask);
            }
        }
    }

    // Opposite directions cancel out; jump, sneak and sprint are pressed if anyone presses them.
    private static int combineSharedInputs() {
        int forward = 0;
        int sideways = 0;
        int mask = 0;

        // Three players pressing forward, forward and backward count to 1, so FORWARD is set; one
        // left and one right cancel, so neither side bit is set.
        for (int input : sharedInputMasks.values()) {
            if ((input & FORWARD) != 0) forward++;
            if ((input & BACKWARD) != 0) forward--;
            if ((input & LEFT) != 0) sideways++;
            if ((input & RIGHT) != 0) sideways--;
            mask |= input & (JUMP | SHIFT | SPRINT);
        }

        if (forward > 0) {
            mask |= FORWARD;
        } else if (forward < 0) {
            mask |= BACKWARD;
        }

        if (sideways > 0) {
            mask |= LEFT;
        } else if (sideways < 0) {
            mask |= RIGHT;
        }

        return mask;
    }

    /**
     * Tells every current player that the event is off, with an empty mask, then forgets all
     * inputs.
     */
    private static void stopSharedControls(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            sendSharedControlsState(player, false, 0);
        }

        sharedInputMasks.clear();
        sharedInformedPlayers.clear();
        sharedInputMask = 0;
    }

    private static void sendSharedControlsState(ServerPlayer player, boolean active, int inputMask) {
        // Active is sent as 1 or 0; clients without the payload type registered are skipped.
        if (ServerPlayNetworking.canSend(player, SharedControlsStatePayload.TYPE)) {
            ServerPlayNetworking.send(player, new SharedControlsStatePayload(active ? 1 : 0, inputMask));
        }
    }

    // Shadow Doubles: each double replays its player's path a little later and hurts on contact.

    private static void tickShadowDoubles(MinecraftServer server) {
        // Trails of players who left are dropped, and their doubles are discarded.
        shadowTrails.entrySet().removeIf(entry -> {
            if (server.getPlayerList().getPlayer(entry.getKey()) != null) {
                return false;
            }

            discardDoubles(entry.getValue());
            return true;
        });

        // The trail holds just enough points for the furthest double: with 2 doubles and a 20-tick
        // delay, 41 points, the newest plus 40 ticks back.
        int maxPoints = ShopValues.SHADOW_DOUBLES_AMOUNT * ShopValues.SHADOW_DOUBLES_DELAY_TICKS + 1;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            ShadowTrail trail = shadowTrails.computeIfAbsent(player.getUUID(), uuid -> new ShadowTrail());

            // A dead player loses doubles and trail, and gets at least the respawn grace before
            // being hurt again.
            if (player.isDeadOrDying()) {
                discardDoubles(trail);
                trail.graceTicks = Math.max(trail.graceTicks, ShopValues.SHADOW_DOUBLES_RESPAWN_GRACE_TICKS);
                continue;
            }

            if (player.isSpectator()) {
                discardDoubles(trail);
                continue;
            }

            ServerLevel level = player.level();

            // trail.dimension is null on a new trail, so the first tick also lands here. A
            // dimension change restarts the trail, so doubles never replay positions from another
            // level.
            if (trail.dimension != level.dimension()) {
                discardDoubles(trail);
                trail.dimension = level.dimension();
            }

            trail.points.add(new TrailPoint(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()));

            while (trail.points.size() > maxPoints) {
                trail.points.removeFirst();
            }

            for (int i = 0; i < trail.doubles.length; i++) {
                // Double i shows the point (i + 1) * delay ticks old and stays unspawned until the
                // trail is that long: with a 20-tick delay, double 0 appears after 20 ticks and
                // double 1 after 40.
                int index = trail.points.size() - 1 - (i + 1) * ShopValues.SHADOW_DOUBLES_DELAY_TICKS;

                if (index < 0) {
                    continue;
                }

                TrailPoint point = trail.points.get(index);

                // createShadowDouble may return null, in which case spawning is tried again on the
                // next tick.
                if (trail.doubles[i] == null) {
                    trail.doubles[i] = createShadowDouble(level, player, point);
                } else {
                    moveShadowDouble(trail.doubles[i], point);
                }
            }

            // Doubles keep moving during grace and hit cooldown; only the damage check is skipped.
            if (trail.graceTicks > 0) {
                trail.graceTicks--;
                continue;
            }

            if (trail.hitCooldown > 0) {
                trail.hitCooldown--;
                continue;
            }

            // At most one hit per tick, followed by a cooldown of one delay period.
            for (Mannequin shadow : trail.doubles) {
                if (shadow != null && player.distanceTo(shadow) <= SHADOW_DOUBLES_HIT_DISTANCE) {
                    player.hurtServer(level, player.damageSources().magic(), ShopValues.SHADOW_DOUBLES_DAMAGE);
                    trail.hitCooldown = ShopValues.SHADOW_DOUBLES_DELAY_TICKS;
                    break;
                }
            }
        }
    }

    /**
     * Spawns an invulnerable, silent mannequin without gravity that shows the player's name and
     * carries the double tag.
     */
    private static Mannequin createShadowDouble(ServerLevel level, ServerPlayer player, TrailPoint point) {
        Mannequin mannequin = EntityType.MANNEQUIN.create(level, EntitySpawnReason.COMMAND);

        if (mannequin == null) {
            return null;
        }

        moveShadowDouble(mannequin, point);
        mannequin.setDeltaMovement(0.0D, 0.0D, 0.0D);
        mannequin.setNoGravity(true);
        mannequin.setInvulnerable(true);
        mannequin.setSilent(true);
        mannequin.setCustomName(Component.literal(player.getName().getString()));
        mannequin.setCustomNameVisible(true);
        mannequin.addTag(SHADOW_DOUBLE_TAG);
        level.addFreshEntity(mannequin);

        return mannequin;
    }

    /**
     * Sets position and every rotation straight from a trail point, so no movement physics
     * applies.
     */
    private static void moveShadowDouble(Mannequin mannequin, TrailPoint point) {
        mannequin.setPos(point.x(), point.y(), point.z());
        mannequin.setYRot(point.yRot());
        mannequin.setXRot(point.xRot());
        mannequin.setYBodyRot(point.yRot());
        mannequin.setYHeadRot(point.yRot());
    }

    /**
     * Also clears the trail's points, but keeps its grace and hit counters.
     */
    private static void discardDoubles(ShadowTrail trail) {
        for (int i = 0; i < trail.doubles.length; i++) {
            if (trail.doubles[i] != null) {
                trail.doubles[i].discard();
                trail.doubles[i] = null;
            }
        }

        trail.points.clear();
    }

    private static void removeShadowDoubles(MinecraftServer server) {
        shadowTrails.values().forEach(WorldEventManager::discardDoubles);
        shadowTrails.clear();
        // Also discards every tagged entity in loaded levels, including doubles that no trail
        // refers to any more.
        allEntities(server).stream().filter(WorldEventManager::isShadowDouble).forEach(Entity::discard);
    }

    // Meteors

    private static void tickMeteors(MinecraftServer server, int elapsedTicks) {
        // Every METEOR_INTERVAL ticks, each non-spectator outside the Nether gets one new meteor.
        if (elapsedTicks % METEOR_INTERVAL == 0) {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                // The Nether has a ceiling, no sky for meteors to fall from.
                if (!player.isSpectator() && player.level().dimension() != Level.NETHER) {
                    spawnMeteor(player.level(), player.blockPosition());
                }
            }
        }

        Iterator<Meteor> iterator = meteors.iterator();

        while (iterator.hasNext()) {
            Meteor meteor = iterator.next();
            ServerLevel level = server.getLevel(meteor.dimension);

            // Meteors whose level is not loaded are dropped.
            if (level == null) {
                iterator.remove();
                continue;
            }

            meteor.y -= METEOR_SPEED;
            level.sendParticles(ParticleTypes.FLAME, meteor.x, meteor.y, meteor.z, 8, 0.3D, 0.3D, 0.3D, 0.02D);

            // Explodes at the ground height stored at spawn once the meteor reaches or passes it;
            // ground that has changed since is not checked again.
            if (meteor.y > meteor.groundY) {
                continue;
            }

            // No source entity; the TNT interaction lets the blast break blocks.
            level.explode((Entity) null, meteor.x, meteor.groundY, meteor.z, METEOR_POWER, Level.ExplosionInteraction.TNT);
            iterator.remove();
        }
    }

    private static void spawnMeteor(ServerLevel level, BlockPos center) {
        int x = center.getX() + RANDOM.nextInt(METEOR_SPREAD * 2 + 1) - METEOR_SPREAD;
        int z = center.getZ() + RANDOM.nextInt(METEOR_SPREAD * 2 + 1) - METEOR_SPREAD;
        int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);

        // The start height is capped at the level's max Y, so near the top of the world the fall
        // is shorter.
        Meteor meteor = new Meteor(level.dimension(), x + 0.5D, Math.min(groundY + METEOR_HEIGHT, level.getMaxY()), z + 0.5D, groundY);
        meteors.add(meteor);
    }

    // Random Structures

    private static void spawnRandomStructures(MinecraftServer server) {
        // Each non-spectator gets one structure, chosen evenly from all structures registered for
        // their level and placed at their block position.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isSpectator()) {
                continue;
            }

            ServerLevel level = player.level();
            Registry<Structure> structureRegistry = level.registryAccess().lookupOrThrow(Registries.STRUCTURE);
            List<Identifier> structures = new ArrayList<>(structureRegistry.keySet());

            if (structures.isEmpty()) {
                continue;
            }

            Identifier chosen = structures.get(RANDOM.nextInt(structures.size()));
            BlockPos pos = player.blockPosition();

            // execute in selects the player's dimension, so the structure is placed in their
            // level.
            runCommand(server, "execute in " + level.dimension().identifier()
                    + " run place structure " + chosen
                    + " " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        }
    }

    // Laser Eyes

    private static void fireLaserEyes(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (!player.isSpectator() && !player.isDeadOrDying()) {
                fireLaser(player);
            }
        }
    }

    /**
     * Steps along the look vector in quarter-block steps up to LASER_EYES_RANGE. The first block
     * that is not air, water or lava ends the beam and is broken unless protected; if nothing is
     * hit, the beam runs its full range.
     */
    private static void fireLaser(ServerPlayer player) {
        ServerLevel level = player.level();
        Vec3 look = player.getLookAngle();
        Vec3 start = new Vec3(player.getX(), player.getEyeY(), player.getZ());
        Vec3 end = new Vec3(
                start.x + look.x * ShopValues.LASER_EYES_RANGE,
                start.y + look.y * ShopValues.LASER_EYES_RANGE,
                start.z + look.z * ShopValues.LASER_EYES_RANGE
        );
        BlockPos lastPos = null;

        for (double distance = 0.0D; distance <= ShopValues.LASER_EYES_RANGE; distance += 0.25D) {
            double x = start.x + look.x * distance;
            double y = start.y + look.y * distance;
            double z = start.z + look.z * distance;
            BlockPos pos = new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));

            // Several steps fall into the same block, so each block is checked once.
            if (pos.equals(lastPos)) {
                continue;
            }

            lastPos = pos;
            BlockState state = level.getBlockState(pos);

            if (state.isAir() || state.is(Blocks.WATER) || state.is(Blocks.LAVA)) {
                continue;
            }

            end = new Vec3(x, y, z);

            if (!isProtectedBlock(state)) {
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
            }
            break;
        }

        showLaserBeam(level, start, end);
        pushEntitiesInBeam(level, player, start, end, look);
    }

    /**
     * One particle per block of length, starting one block out and stopping before the end point:
     * a 5.5-block beam gets particles at 1 to 5.
     */
    private static void showLaserBeam(ServerLevel level, Vec3 start, Vec3 end) {
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double dz = end.z - start.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);

        for (double distance = 1.0D; distance < length; distance += 1.0D) {
            double t = distance / length;
            level.sendParticles(ParticleTypes.END_ROD, start.x + dx * t, start.y + dy * t, start.z + dz * t, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Sets a new velocity on entities near the beam, replacing their motion: the flat look
     * direction scaled by the push strength, plus a fixed upward push.
     */
    private static void pushEntitiesInBeam(ServerLevel level, ServerPlayer player, Vec3 start, Vec3 end, Vec3 look) {
        double horizontal = Math.sqrt(look.x * look.x + look.z * look.z);
        // Looking almost straight up or down leaves no horizontal direction, so only the upward
        // push remains.
        double pushX = horizontal < 1.0E-4D ? 0.0D : look.x / horizontal * ShopValues.LASER_EYES_ENTITY_PUSH;
        double pushZ = horizontal < 1.0E-4D ? 0.0D : look.z / horizontal * ShopValues.LASER_EYES_ENTITY_PUSH;
        double radius = ShopValues.LASER_EYES_ENTITY_RADIUS;

        // The box around the segment is a quick first pass, and the distance check below is the
        // exact one. getEntities leaves out the firing player.
        for (Entity entity : level.getEntities(player, new AABB(start, end).inflate(radius))) {
            if (isSpectator(entity) || isModEntity(entity)) {
                continue;
            }

            // Measured from halfway between the entity's feet and eyes.
            double centerY = (entity.getY() + entity.getEyeY()) / 2.0D;

            if (distanceToSegmentSqr(entity.getX(), centerY, entity.getZ(), start, end) > radius * radius) {
                continue;
            }

            entity.setDeltaMovement(pushX, ShopValues.LASER_EYES_ENTITY_UP_PUSH, pushZ);
            entity.hurtMarked = true;
        }
    }

    /**
     * Projects the point onto the segment and clamps the factor t to 0..1. For a segment from
     * (0,0,0) to (10,0,0) and the point (12,1,0), t = 1.2 is clamped to 1, the closest point is
     * (10,0,0), and the result is 5.
     */
    private static double distanceToSegmentSqr(double x, double y, double z, Vec3 start, Vec3 end) {
        double dx = end.x - start.x;
        double dy = end.y - start.y;
        double dz = end.z - start.z;
        double lengthSqr = dx * dx + dy * dy + dz * dz;
        // A zero-length segment uses the start point.
        double t = lengthSqr <= 0.0D
                ? 0.0D
                : ((x - start.x) * dx + (y - start.y) * dy + (z - start.z) * dz) / lengthSqr;
        t = Math.max(0.0D, Math.min(1.0D, t));

        double closestX = start.x + dx * t - x;
        double closestY = start.y + dy * t - y;
        double closestZ = start.z + dz * t - z;
        return closestX * closestX + closestY * closestY + closestZ * closestZ;
    }

    // Sync: active:id:secs,...|cooldowns:id:secs,...|weights:id:pct,...|chance:pct|countdown:id:secs

    private static void syncAll(MinecraftServer server) {
        // Nothing is sent when there is no server.
        if (server != null) {
            server.getPlayerList().getPlayers().forEach(WorldEventManager::syncTo);
        }
    }

    /**
     * Weights are sent as percentages among available events: weights 1, 1 and 2 show 25.0, 25.0
     * and 50.0, and unavailable events show 0.0.
     */
    private static String buildSyncData() {
        double total = availableWeightTotal();
        StringJoiner percents = new StringJoiner(",");

        for (WorldEvent event : WorldEvent.values()) {
            double percent = isAvailable(event) && total > 0.0D
                    ? Math.max(0.0D, weights.getOrDefault(event, BASE_WEIGHT)) / total * 100.0D
                    : 0.0D;
            percents.add(event.id + ":" + formatPercent(percent));
        }

        return "active:" + joinSeconds(activeTicks)
                + "|cooldowns:" + joinSeconds(cooldownTicks)
                + "|weights:" + percents
                + "|chance:" + formatPercent(chance)
                + "|countdown:" + (pendingEvent == null ? "" : pendingEvent.id + ":" + toSeconds(countdownTicksLeft));
    }

    /**
     * Lists only positive entries, as id:seconds.
     */
    private static String joinSeconds(Map<WorldEvent, Integer> ticksByEvent) {
        StringJoiner joiner = new StringJoiner(",");

        ticksByEvent.forEach((event, ticks) -> {
            if (ticks > 0) {
                joiner.add(event.id + ":" + toSeconds(ticks));
            }
        });

        return joiner.toString();
    }

    // Helpers

    // A copy, so callers may discard entities while going through it.
    private static List<Entity> allEntities(MinecraftServer server) {
        List<Entity> entities = new ArrayList<>();

        // Covers every loaded level of the server.
        for (ServerLevel level : server.getAllLevels()) {
            level.getAllEntities().forEach(entities::add);
        }

        return entities;
    }

    private static void runCommand(MinecraftServer server, String command) {
        // Runs as the server's own command source, with the command's feedback suppressed.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), command);
    }

    private static boolean isSpectator(Entity entity) {
        return entity instanceof ServerPlayer player && player.isSpectator();
    }

    private static boolean isShadowDouble(Entity entity) {
        return entity.entityTags().contains(SHADOW_DOUBLE_TAG);
    }

    // Shadow doubles, scout mannequins and popup displays are placed by the mod and stay where it puts them.
    private static boolean isModEntity(Entity entity) {
        for (String tag : entity.entityTags()) {
            if (tag.startsWith("btte_")) {
                return true;
            }
        }

        return false;
    }

    private static void resetWeights() {
        for (WorldEvent event : WorldEvent.values()) {
            weights.put(event, BASE_WEIGHT);
        }
    }

    private static int toSeconds(int ticks) {
        // Rounds up to whole seconds: with 20-tick seconds, 21 ticks give 2 and 20 give 1;
        // negative values give 0.
        return Math.max(0, (ticks + ShopValues.SECOND - 1) / ShopValues.SECOND);
    }

    private static String formatPercent(double value) {
        // Locale.US keeps a dot as the decimal separator, whatever the server's locale is.
        return String.format(Locale.US, "%.1f", value);
    }

    private static int readInt(Properties properties, String key, int fallback) {
        try {
            // A missing key parses the fallback's own text, and unparsable text also returns the
            // fallback.
            return Integer.parseInt(properties.getProperty(key, Integer.toString(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private static double readDouble(Properties properties, String key, double fallback) {
        try {
            return Double.parseDouble(properties.getProperty(key, Double.toString(fallback)));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * A durationTicks of 0 marks an instant event; cooldown is counted in ticks like the duration.
     */
    private enum WorldEvent {
        DAY_TIME("day_time", "Day", "Sets the world time to day",
                0, ShopValues.DAY_TIME_COOLDOWN),
        NIGHT_TIME("night_time", "Night", "Sets the world time to night",
                0, ShopValues.NIGHT_TIME_COOLDOWN),
        TINY_MOBS("tiny_mobs", "Tiny Mobs", "All mobs get tiny for a short time",
                ShopValues.TINY_MOBS_DURATION, ShopValues.TINY_MOBS_COOLDOWN),
        FAST_TICK_RATE("fast_tick_rate", "Fast Ticks", "Sets the server tick rate to " + ShopValues.FAST_TICK_RATE,
                ShopValues.FAST_TICK_RATE_DURATION, ShopValues.FAST_TICK_RATE_COOLDOWN),
        NO_NATURAL_REGEN("no_natural_regen", "No Regen", "Disables natural health regeneration",
                ShopValues.NO_NATURAL_REGEN_DURATION, ShopValues.NO_NATURAL_REGEN_COOLDOWN),
        STRONG_MOBS("strong_mobs", "Strong Mobs", "All mobs get Strength II",
                ShopValues.STRONG_MOBS_DURATION, ShopValues.STRONG_MOBS_COOLDOWN),
        STORM("storm", "Blizzard", "Wind pushes entities and slowly freezes the world",
                ShopValues.STORM_DURATION, ShopValues.STORM_COOLDOWN),
        SHARED_CONTROLS("shared_controls", "Shared Controls", "All players share summed movement inputs",
                ShopValues.SHARED_CONTROLS_DURATION, ShopValues.SHARED_CONTROLS_COOLDOWN),
        SHADOW_DOUBLES("shadow_doubles", "Shadow Doubles", "Everyone gets a delayed dangerous double",
                ShopValues.SHADOW_DOUBLES_DURATION, ShopValues.SHADOW_DOUBLES_COOLDOWN),
        METEORS("meteors", "Meteors", "Meteors",
                ShopValues.METEORS_DURATION, ShopValues.METEORS_COOLDOWN),
        RANDOM_STRUCTURES("random_structures_event", "Random Structures", "4 spawns with 15 seconds between each",
                ShopValues.RANDOM_STRUCTURES_EVENT_DURATION, ShopValues.RANDOM_STRUCTURES_EVENT_COOLDOWN),
        NETHER_CORRUPTION("nether_corruption", "Dimensional Corruption", "Corrupts the dimension around players",
                ShopValues.NETHER_CORRUPTION_DURATION, ShopValues.NETHER_CORRUPTION_COOLDOWN),
        LASER_EYES("laser_eyes", "Laser Eyes", "Breaks the block you are looking at and pushes entities",
                ShopValues.LASER_EYES_DURATION, ShopValues.LASER_EYES_COOLDOWN),
        MOON_GRAVITY("moon_gravity", "Moon Gravity", "Low gravity for every entity, without fall damage",
                ShopValues.MOON_GRAVITY_DURATION, ShopValues.MOON_GRAVITY_COOLDOWN);

        private final String id;
        private final String displayName;
        private final String description;
        private final int durationTicks;
        private final int cooldown;

        WorldEvent(String id, String displayName, String description, int durationTicks, int cooldown) {
            this.id = id;
            this.displayName = displayName;
            this.description = description;
            this.durationTicks = durationTicks;
            this.cooldown = cooldown;
        }

        /**
         * Linear search by id; an unknown id gives null.
         */
        private static WorldEvent byId(String id) {
            for (WorldEvent event : values()) {
                if (event.id.equals(id)) {
                    return event;
                }
            }

            return null;
        }
    }

    /**
     * Placed blocks are keyed by dimension and position, so equal coordinates in two dimensions
     * stay separate.
     */
    private record BlockKey(ResourceKey<Level> dimension, BlockPos pos) {
    }

    /**
     * original is restored only while the spot still holds placed.
     */
    private record PlacedBlock(BlockState original, Block placed) {
    }

    /**
     * One recorded player pose per tick.
     */
    private record TrailPoint(double x, double y, double z, float yRot, float xRot) {
    }

    /**
     * Shadow Doubles state for one player; a new trail starts with
     * SHADOW_DOUBLES_START_GRACE_TICKS without damage.
     */
    private static class ShadowTrail {
        private final List<TrailPoint> points = new ArrayList<>();
        private final Mannequin[] doubles = new Mannequin[ShopValues.SHADOW_DOUBLES_AMOUNT];
        private ResourceKey<Level> dimension;
        private int graceTicks = ShopValues.SHADOW_DOUBLES_START_GRACE_TICKS;
        /**
         * Ticks until the next hit can land.
         */
        private int hitCooldown;
    }

    /**
     * A falling meteor: only y changes, dropping METEOR_SPEED per tick toward groundY.
     */
    private static class Meteor {
        private final ResourceKey<Level> dimension;
        private final double x;
        private double y;
        private final double z;
        private final int groundY;

        private Meteor(ResourceKey<Level> dimension, double x, double y, double z, int groundY) {
            this.dimension = dimension;
            this.x = x;
            this.y = y;
            this.z = z;
            this.groundY = groundY;
        }
    }
}
