/*
 * Tracks timed shop effects and purchase cooldowns per player UUID and lowercased effect id, in
 * wall-clock milliseconds with 50 ms per tick. Active effects store start and end times. Cooldowns
 * store a ready-at time in cooldownUntil and a start time in cooldownStartsAt, so a cooldown can
 * begin only after an effect's duration. The try methods check first and then record, sending the
 * reason to the buyer when they refuse; the query methods report seconds left, rounded up. A
 * server tick handler prunes expired entries unless the game is paused, and clearAll empties all
 * three maps.
 */
package melbevel.battletotheend;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;

public class ShopEffectTracker {
    /**
     * Player UUID to effect id to the millisecond the effect can be bought again.
     */
    private static final Map<UUID, Map<String, Long>> cooldownUntil = new HashMap<>();
    /**
     * Player UUID to effect id to the millisecond its cooldown begins; before then, cooldown
     * queries report nothing left.
     */
    private static final Map<UUID, Map<String, Long>> cooldownStartsAt = new HashMap<>();
    private static final Map<UUID, Map<String, ActiveShopEffect>> activeEffects = new HashMap<>();

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // While paused, expired entries stay in the maps, but the checks below compare against
            // the clock anyway, so they read as expired.
            if (GamePauseManager.isPaused()) {
                return;
            }

            long now = System.currentTimeMillis();

            activeEffects.entrySet().removeIf(playerEntry -> {
                playerEntry.getValue().entrySet().removeIf(effectEntry ->
                        effectEntry.getValue().endsAtMillis() <= now);

                return playerEntry.getValue().isEmpty();
            });
            cooldownUntil.entrySet().removeIf(playerEntry -> {
                playerEntry.getValue().entrySet().removeIf(cooldownEntry ->
                        cooldownEntry.getValue() <= now);

                return playerEntry.getValue().isEmpty();
            });
            // Runs after cooldownUntil is pruned, so start times whose ready-at entry was just
            // removed go in the same tick.
            cooldownStartsAt.entrySet().removeIf(playerEntry -> {
                playerEntry.getValue().entrySet().removeIf(startEntry -> {
                    Map<String, Long> playerCooldowns = cooldownUntil.get(playerEntry.getKey());
                    return playerCooldowns == null
                            || !playerCooldowns.containsKey(startEntry.getKey());
                });

                return playerEntry.getValue().isEmpty();
            });
        });
    }

    public static boolean tryStartTimed(ServerPlayer target, String effectId, String displayName, int durationTicks) {
        return tryStartTimed(target, target, effectId, displayName, durationTicks);
    }

    /**
     * Refuses only if the effect is still running; a 600-tick duration records an end 30000 ms
     * from now. The 50L makes the multiplication long so large tick counts do not overflow int.
     */
    public static boolean tryStartTimed(ServerPlayer buyer, ServerPlayer target, String effectId, String displayName, int durationTicks) {
        // Lowercasing makes ids that differ only in case share one entry.
        effectId = effectId.toLowerCase();

        if (isActive(target, effectId)) {
            ShopMessages.sendToPlayer(buyer, displayName + " is already active.");
            return false;
        }

        long now = System.currentTimeMillis();
        long durationMillis = durationTicks * 50L;

        activeEffects
                .computeIfAbsent(target.getUUID(), uuid -> new HashMap<>())
                .put(effectId, new ActiveShopEffect(
                        effectId, 
                        displayName, 
                        now, 
                        now + durationMillis));

        return true;
    }

    public static boolean tryCooldown(ServerPlayer target, String effectId, String displayName, int cooldownTicks) {
        return tryCooldown(target, target, effectId, displayName, cooldownTicks);
    }

    /**
     * The cooldown starts now, not after a duration; a cooldownTicks of 0 or less passes without
     * recording anything.
     */
    public static boolean tryCooldown(ServerPlayer buyer, ServerPlayer target, String effectId, String displayName, int cooldownTicks) {
        effectId = effectId.toLowerCase();

        long cooldownLeft = getCooldownSecondsLeft(target, effectId);

        if (cooldownLeft > 0) {
            ShopMessages.sendToPlayer(buyer, displayName + " is on cooldown for " + cooldownLeft + "s.");
            return false;
        }

        if (cooldownTicks > 0) {
            long now = System.currentTimeMillis();
            cooldownUntil
                    .computeIfAbsent(target.getUUID(), uuid -> new HashMap<>())
                    .put(effectId, now + (cooldownTicks * 50L));
            cooldownStartsAt
                    .computeIfAbsent(target.getUUID(), uuid -> new HashMap<>())
                    .put(effectId, now);
        }

        return true;
    }

    /**
     * Schedules the cooldown to follow the duration, with a negative duration clamped to 0: with
     * 200 and 600 ticks it starts at now+10000 ms and ends at now+40000 ms. This replaces any
     * existing cooldown for the id.
     */
    public static void startCooldownAfterDuration(ServerPlayer target, String effectId, int durationTicks, int cooldownTicks) {
        if (target == null || cooldownTicks <= 0) {
            return;
        }

        effectId = effectId.toLowerCase();
        long now = System.currentTimeMillis();
        long startsAfterMillis = Math.max(0, durationTicks) * 50L;
        cooldownUntil
                .computeIfAbsent(target.getUUID(), uuid -> new HashMap<>())
                .put(effectId, now + startsAfterMillis + (cooldownTicks * 50L));
        cooldownStartsAt
                .computeIfAbsent(target.getUUID(), uuid -> new HashMap<>())
                .put(effectId, now + startsAfterMillis);
    }

    public static boolean tryStart(ServerPlayer target, String effectId, String displayName, int durationTicks, int cooldownTicks) {
        return tryStart(target, target, effectId, displayName, durationTicks, cooldownTicks);
    }

    /**
     * The cooldown check applies only when cooldownTicks is positive and the active check only
     * when durationTicks is positive; after both pass, the effect is recorded and its cooldown is
     * scheduled to begin when it ends.
     */
    public static boolean tryStart(ServerPlayer buyer, ServerPlayer target, String effectId, String displayName, int durationTicks, int cooldownTicks) {
        effectId = effectId.toLowerCase();

        if (cooldownTicks > 0) {
            long cooldownLeft = getCooldownSecondsLeft(target, effectId);

            if (cooldownLeft > 0) {
                ShopMessages.sendToPlayer(buyer, displayName + " is on cooldown for " + cooldownLeft + "s.");
                return false;
            }
        }

        if (durationTicks > 0 && isActive(target, effectId)) {
            ShopMessages.sendToPlayer(buyer, displayName + " is already active.");
            return false;
        }

        long now = System.currentTimeMillis();

        if (durationTicks > 0) {
            activeEffects
                    .computeIfAbsent(target.getUUID(), uuid -> new HashMap<>())
                    .put(effectId, new ActiveShopEffect(
                            effectId, 
                            displayName, 
                            now, 
                            now + (durationTicks * 50L)));
        }

        if (cooldownTicks > 0) {
            // Example: 100 duration ticks and 400 cooldown ticks give a start at now+5000 ms and
            // ready at now+25000 ms.
            long cooldownStartsAfterMillis = durationTicks > 0 ? durationTicks * 50L : 0L;
            cooldownUntil
                    .computeIfAbsent(target.getUUID(), uuid -> new HashMap<>())
                    .put(effectId, now + cooldownStartsAfterMillis + (cooldownTicks * 50L));
            cooldownStartsAt
                    .computeIfAbsent(target.getUUID(), uuid -> new HashMap<>())
                    .put(effectId, now + cooldownStartsAfterMillis);
        }

        return true;
    }

    public static boolean isActive(ServerPlayer target, String effectId) {
        Map<String, ActiveShopEffect> effects = activeEffects.get(target.getUUID());

        if (effects == null) {
            return false;
        }

        ActiveShopEffect effect = effects.get(effectId.toLowerCase());

        // The end time is checked as well, so an expired entry that has not been pruned reads as
        // inactive.
        return effect != null && effect.endsAtMillis() > System.currentTimeMillis();
    }

    /**
     * Returns 0 when there is no entry or the cooldown has not started; a missing start time
     * defaults to 0, so it counts as started.
     */
    public static long getCooldownSecondsLeft(ServerPlayer target, String effectId) {
        Map<String, Long> playerCooldowns = cooldownUntil.get(target.getUUID());

        if (playerCooldowns == null) {
            return 0L;
        }

        long readyAt = playerCooldowns.getOrDefault(effectId.toLowerCase(), 0L);
        String id = effectId.toLowerCase();
        long now = System.currentTimeMillis();
        long startsAt = cooldownStartsAt
                .getOrDefault(target.getUUID(), Map.of())
                .getOrDefault(id, 0L);

        if (startsAt > now) {
            return 0L;
        }

        long left = readyAt - now;

        // Rounds up to whole seconds: 1 ms left gives 1, 1000 gives 1, 1001 gives 2; negative
        // values clamp to 0.
        return Math.max(0L, (left + 999L) / 1000L);
    }

    public static long getActiveSecondsLeft(ServerPlayer target, String effectId) {
        Map<String, ActiveShopEffect> effects = activeEffects.get(target.getUUID());

        if (effects == null) {
            return 0L;
        }

        ActiveShopEffect effect = effects.get(effectId.toLowerCase());

        if (effect == null) {
            return 0L;
        }

        long left = effect.endsAtMillis() - System.currentTimeMillis();

        return Math.max(0L, (left + 999L) / 1000L);
    }

    public static Map<String, ActiveShopEffect> getActiveEffects(ServerPlayer target) {
        // Returns the stored inner map itself, which can hold expired entries not yet pruned, or
        // an immutable empty map.
        return activeEffects.getOrDefault(target.getUUID(), Map.of());
    }

    /**
     * Builds a new map of seconds left, leaving out cooldowns whose start time is still in the
     * future.
     */
    public static Map<String, Long> getCooldowns(ServerPlayer target) {
        Map<String, Long> raw = cooldownUntil.getOrDefault(target.getUUID(), Map.of());
        Map<String, Long> seconds = new HashMap<>();

        long now = System.currentTimeMillis();

        raw.forEach((id, readyAt) -> {
            long startsAt = cooldownStartsAt
                    .getOrDefault(target.getUUID(), Map.of())
                    .getOrDefault(id, 0L);
            if (startsAt > now) {
                return;
            }
            long left = readyAt - now;
            seconds.put(id, Math.max(0L, (left + 999L) / 1000L));
        });

        return seconds;
    }

    public static void clearAll() {
        cooldownUntil.clear();
        cooldownStartsAt.clear();
        activeEffects.clear();
    }

    /**
     * Both times are System.currentTimeMillis values.
     */
    public record ActiveShopEffect(String id, String displayName, long startedAtMillis, long endsAtMillis) {
    }
}
