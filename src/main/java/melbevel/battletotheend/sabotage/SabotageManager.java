/*
 * Tracks timed sabotages and named HUD countdowns per player UUID, counts them down once per
 * unpaused server tick, and pushes their state to clients. start checks a sabotage against Scout
 * Mode, duplicates and a cap, applies it, and records remaining and starting ticks in two parallel
 * maps. The tick handler calls tick on each sabotage, calls remove and drops it on expiry, and
 * discards entries for players no longer online. HUD statuses live in a second pair of maps that
 * only count down. Changed players get a HUD payload, and every 20 ticks all players get a shared
 * debuff and cooldown summary; register must run once for any countdown to happen.
 */
package melbevel.battletotheend.sabotage;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

import melbevel.battletotheend.GamePauseManager;
import melbevel.battletotheend.PlayerLanguageManager;
import melbevel.battletotheend.ScoutModeManager;
import melbevel.battletotheend.ShopEffectTracker;
import melbevel.battletotheend.ShopMessages;
import melbevel.battletotheend.network.SabotageHudPayload;
import melbevel.battletotheend.network.ShopDebuffInfoPayload;

public class SabotageManager {
	/**
	 * The cap counts only sabotages started with a positive duration; instant ones are never
	 * stored and never count.
	 */
	private static final int MAX_TIMED_SABOTAGES = 2;
	/**
	 * Remaining ticks per player and type; entries are removed on expiry, so presence here means
	 * active.
	 */
	private static final Map<UUID, Map<SabotageType, Integer>> activeSabotages = new HashMap<>();
	/**
	 * Starting duration of each active sabotage, kept so the HUD can show progress as left over
	 * total; pruned in step with the active map.
	 */
	private static final Map<UUID, Map<SabotageType, Integer>> totalSabotageTicks = new HashMap<>();
	/**
	 * Same pair of maps for HUD-only statuses keyed by display name; these have no effect hooks on
	 * expiry.
	 */
	private static final Map<UUID, Map<String, Integer>> activeHudStatuses = new HashMap<>();
	private static final Map<UUID, Map<String, Integer>> totalHudStatusTicks = new HashMap<>();
	private static int shopDebuffSyncTicks = 0;

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// While paused nothing counts down and no payloads are sent, so every timer freezes.
			if (GamePauseManager.isPaused()) {
				return;
			}

			Iterator<Map.Entry<UUID, Map<SabotageType, Integer>>> playerIterator = activeSabotages.entrySet().iterator();
			while (playerIterator.hasNext()) {
				Map.Entry<UUID, Map<SabotageType, Integer>> playerEntry = playerIterator.next();
				ServerPlayer player = server.getPlayerList().getPlayer(playerEntry.getKey());
				// An offline player's entries are dropped without calling remove on their types.
				if (player == null) {
					playerIterator.remove();
					totalSabotageTicks.remove(playerEntry.getKey());
					continue;
				}

				Map<SabotageType, Integer> sabotages = playerEntry.getValue();
				Iterator<Map.Entry<SabotageType, Integer>> sabotageIterator = sabotages.entrySet().iterator();
				while (sabotageIterator.hasNext()) {
					Map.Entry<SabotageType, Integer> sabotageEntry = sabotageIterator.next();
					SabotageType type = sabotageEntry.getKey();
					int ticksLeft = sabotageEntry.getValue();
					// tick runs before the decrement, so a sabotage started with 3 ticks is ticked
					// on three server ticks: 3 to 2, 2 to 1, 1 to 0, then removed on that third
					// tick.
					type.tick(player);
					ticksLeft--;

					if (ticksLeft <= 0) {
						type.remove(player);
						sabotageIterator.remove();
						removeTotalTicks(player, type);
						boolean german = PlayerLanguageManager.isGerman(player);
						player.sendSystemMessage(Component.literal(german ? "Sabotage beendet: " : "Sabotage ended: ")
								.withStyle(ChatFormatting.GREEN)
								.append(Component.literal(type.displayName).withStyle(ChatFormatting.GREEN)));
					} else {
						sabotageEntry.setValue(ticksLeft);
					}
				}

				// Pruning empty inner maps keeps getTimedSabotageCount and hasSabotage accurate
				// and lets the outer map shrink.
				if (sabotages.isEmpty()) {
					playerIterator.remove();
					totalSabotageTicks.remove(player.getUUID());
				}

				// Each tracked player is synced every tick, so the client countdown stays in step
				// with the server.
				syncPlayer(player);
			}

			// HUD statuses count down after sabotages in the same tick; a player with both gets
			// two HUD payloads per tick.
			tickHudStatuses(server);

			shopDebuffSyncTicks++;
			if (shopDebuffSyncTicks >= 20) {
				shopDebuffSyncTicks = 0;
				syncShopDebuffInfo(server);
			}
		});
	}

	/**
	 * With no buyer, failure messages go to the target instead.
	 */
	public static boolean start(ServerPlayer target, SabotageType type, int ticks) {
		return start(null, target, type, ticks);
	}

	public static boolean start(ServerPlayer buyer, ServerPlayer target, SabotageType type, int ticks) {
		if (target == null || type == null) {
			return false;
		}

		// The Scout Mode check also blocks instant sabotages.
		if (ScoutModeManager.isScouting(target)) {
			sendFailure(buyer, target, target.getName().getString() + " cannot be targeted while in Scout Mode.");
			return false;
		}

		// The duplicate and cap checks apply only to timed sabotages, so an instant one still goes
		// through when the cap is reached.
		if (ticks > 0) {
			Map<SabotageType, Integer> active = activeSabotages.getOrDefault(target.getUUID(), Map.of());
			if (active.containsKey(type)) {
				sendFailure(buyer, target, type.displayName + " is already active.");
				return false;
			}

			if (active.size() >= MAX_TIMED_SABOTAGES) {
				sendFailure(buyer, target, target.getName().getString() + " already has the maximum amount of active sabotages.");
				return false;
			}
		}

		// With ticks of zero or below, nothing is recorded after apply and the method returns
		// true.
		type.apply(target, ticks);

		if (ticks > 0) {
			activeSabotages.computeIfAbsent(target.getUUID(), uuid -> new HashMap<>()).put(type, ticks);
			totalSabotageTicks.computeIfAbsent(target.getUUID(), uuid -> new HashMap<>()).put(type, ticks);

			boolean german = PlayerLanguageManager.isGerman(target);
			// Seconds are truncated: 30 ticks shows as "1s".
			target.sendSystemMessage(Component.literal("Sabotage: " + type.displayName
					+ (german ? " aktiv für " : " active for ")
					+ (ticks / 20) + "s")
					.withStyle(ChatFormatting.RED));

			target.level().playSound(null, target.blockPosition(), SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0F, 0.8F);
			syncPlayer(target);
			// Broadcasting now means shop viewers see the new debuff without waiting for the
			// 20-tick cycle; skipped when the level has no server.
			MinecraftServer server = target.level().getServer();
			if (server != null) {
				syncShopDebuffInfo(server);
			}
		}

		return true;
	}

	public static void startHudStatus(ServerPlayer player, String displayName, int ticks) {
		if (player == null || displayName == null || displayName.isBlank() || ticks <= 0) {
			return;
		}
		// Restarting an existing name overwrites both left and total, which resets its countdown.
		activeHudStatuses.computeIfAbsent(player.getUUID(), uuid -> new HashMap<>()).put(displayName, ticks);
		totalHudStatusTicks.computeIfAbsent(player.getUUID(), uuid -> new HashMap<>()).put(displayName, ticks);
		syncPlayer(player);
	}

	public static void stopHudStatus(ServerPlayer player, String displayName) {
		if (player == null || displayName == null || displayName.isBlank()) {
			return;
		}
		Map<String, Integer> statuses = activeHudStatuses.get(player.getUUID());
		if (statuses != null) {
			statuses.remove(displayName);
			if (statuses.isEmpty()) {
				activeHudStatuses.remove(player.getUUID());
			}
		}
		Map<String, Integer> totals = totalHudStatusTicks.get(player.getUUID());
		if (totals != null) {
			totals.remove(displayName);
			if (totals.isEmpty()) {
				totalHudStatusTicks.remove(player.getUUID());
			}
		}
		// Unlike a natural expiry, an explicit stop syncs at once.
		syncPlayer(player);
	}

	public static void syncHud(ServerPlayer player) {
		if (player == null) {
			return;
		}
		syncPlayer(player);
	}

	public static void syncShopDebuffInfo(MinecraftServer server) {
		String data = buildShopDebuffInfo(server);
		for (ServerPlayer viewer : server.getPlayerList().getPlayers()) {
			// The string is built once and sent only to clients that can receive this payload
			// type.
			if (ServerPlayNetworking.canSend(viewer, ShopDebuffInfoPayload.TYPE)) {
				ServerPlayNetworking.send(viewer, new ShopDebuffInfoPayload(data));
			}
		}
	}

	public static void syncShopDebuffInfoTo(ServerPlayer viewer) {
		if (viewer == null || viewer.level().getServer() == null) {
			return;
		}
		if (ServerPlayNetworking.canSend(viewer, ShopDebuffInfoPayload.TYPE)) {
			ServerPlayNetworking.send(viewer, new ShopDebuffInfoPayload(buildShopDebuffInfo(viewer.level().getServer())));
		}
	}

	/**
	 * Produces one line per player with anything to show, as "Name=Type m:ss,Type
	 * m:ss|cooldowns:key:value,..."; players with nothing are omitted, and the result is empty
	 * when nobody qualifies.
	 */
	private static String buildShopDebuffInfo(MinecraftServer server) {
		StringBuilder builder = new StringBuilder();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			Map<SabotageType, Integer> active = activeSabotages.getOrDefault(player.getUUID(), Map.of());
			Map<String, Long> cooldowns = ShopEffectTracker.getCooldowns(player);
			// A player whose cooldowns are all zero or below still gets a line, ending in an empty
			// cooldown list.
			if (active.isEmpty() && cooldowns.isEmpty()) {
				continue;
			}
			if (!builder.isEmpty()) {
				builder.append("\n");
			}
			builder.append(player.getName().getString()).append("=");
			boolean first = true;
			for (Map.Entry<SabotageType, Integer> entry : active.entrySet()) {
				if (!first) {
					builder.append(",");
				}
				first = false;
				builder.append(entry.getKey().displayName).append(" ").append(formatTime(entry.getValue()));
			}
			if (!cooldowns.isEmpty()) {
				builder.append("|cooldowns:");
				boolean firstCooldown = true;
				for (Map.Entry<String, Long> entry : cooldowns.entrySet()) {
					if (entry.getValue() <= 0L) {
						continue;
					}
					// The firstCooldown flag places commas only between entries that were actually
					// written, since skipped ones write nothing.
					if (!firstCooldown) {
						builder.append(",");
					}
					firstCooldown = false;
					builder.append(entry.getKey()).append(":").append(entry.getValue());
				}
			}
		}
		return builder.toString();
	}

	/**
	 * The buyer is told through the shop channel; otherwise the target gets the text with the
	 * legacy red colour code.
	 */
	private static void sendFailure(ServerPlayer buyer, ServerPlayer target, String message) {
		if (buyer != null) {
			ShopMessages.sendToPlayer(buyer, message);
			return;
		}
		if (target != null) {
			target.sendSystemMessage(Component.literal("\u00a7c" + message));
		}
	}

	private static String formatTime(int ticks) {
		// Rounds up to whole seconds: 21 ticks gives (21+19)/20 = 2, shown as "0:02"; 1300 ticks
		// gives 65 seconds, shown as "1:05".
		int seconds = Math.max(0, (ticks + 19) / 20);
		int minutes = seconds / 60;
		int restSeconds = seconds % 60;
		return minutes + ":" + String.format("%02d", restSeconds);
	}

	public static boolean hasSabotage(ServerPlayer player, SabotageType type) {
		return activeSabotages.getOrDefault(player.getUUID(), Map.of()).containsKey(type);
	}

	public static int getTimedSabotageCount(ServerPlayer player) {
		return activeSabotages.getOrDefault(player.getUUID(), Map.of()).size();
	}

	/**
	 * Returns the stored inner map itself, so callers see later countdown changes; the fallback
	 * Map.of() is immutable.
	 */
	public static Map<SabotageType, Integer> getActiveSabotages(ServerPlayer player) {
		return activeSabotages.getOrDefault(player.getUUID(), Map.of());
	}

	public static Map<SabotageType, Integer> getTotalSabotageTicks(ServerPlayer player) {
		return totalSabotageTicks.getOrDefault(player.getUUID(), Map.of());
	}

	/**
	 * Drops all tracking without calling remove on any type and without syncing clients.
	 */
	public static void clearAll() {
		activeSabotages.clear();
		totalSabotageTicks.clear();
		activeHudStatuses.clear();
		totalHudStatusTicks.clear();
		shopDebuffSyncTicks = 0;
	}

	/**
	 * Keeps the totals map pruned when a single type expires, matching the active map.
	 */
	private static void removeTotalTicks(ServerPlayer player, SabotageType type) {
		Map<SabotageType, Integer> totals = totalSabotageTicks.get(player.getUUID());
		if (totals == null) {
			return;
		}
		totals.remove(type);
		if (totals.isEmpty()) {
			totalSabotageTicks.remove(player.getUUID());
		}
	}

	private static void tickHudStatuses(MinecraftServer server) {
		Iterator<Map.Entry<UUID, Map<String, Integer>>> playerIterator = activeHudStatuses.entrySet().iterator();
		while (playerIterator.hasNext()) {
			Map.Entry<UUID, Map<String, Integer>> playerEntry = playerIterator.next();
			ServerPlayer player = server.getPlayerList().getPlayer(playerEntry.getKey());
			if (player == null) {
				playerIterator.remove();
				totalHudStatusTicks.remove(playerEntry.getKey());
				continue;
			}

			Map<String, Integer> statuses = playerEntry.getValue();
			Iterator<Map.Entry<String, Integer>> statusIterator = statuses.entrySet().iterator();
			while (statusIterator.hasNext()) {
				Map.Entry<String, Integer> statusEntry = statusIterator.next();
				// The decrement comes before the check and there is no per-tick hook: a status
				// started with 3 ticks goes 3 to 2, 2 to 1, and is removed on the third call.
				int ticksLeft = statusEntry.getValue() - 1;
				if (ticksLeft <= 0) {
					statusIterator.remove();
					removeTotalHudStatusTicks(player, statusEntry.getKey());
				} else {
					statusEntry.setValue(ticksLeft);
				}
			}

			if (statuses.isEmpty()) {
				playerIterator.remove();
				totalHudStatusTicks.remove(player.getUUID());
			}
			// Sync still runs after the last status lapses, so the client then receives the empty
			// payload.
			syncPlayer(player);
		}
	}

	private static void removeTotalHudStatusTicks(ServerPlayer player, String displayName) {
		Map<String, Integer> totals = totalHudStatusTicks.get(player.getUUID());
		if (totals == null) {
			return;
		}
		totals.remove(displayName);
		if (totals.isEmpty()) {
			totalHudStatusTicks.remove(player.getUUID());
		}
	}

	// Sends entries as "name;ticksLeft;totalTicks" joined by '|', or an empty string when nothing is active.
	private static void syncPlayer(ServerPlayer player) {
		// Clients without this payload type registered get nothing at all.
		if (!ServerPlayNetworking.canSend(player, SabotageHudPayload.TYPE)) {
			return;
		}

		Map<SabotageType, Integer> active = activeSabotages.getOrDefault(player.getUUID(), Map.of());
		Map<SabotageType, Integer> totals = totalSabotageTicks.getOrDefault(player.getUUID(), Map.of());
		Map<String, Integer> hudStatuses = activeHudStatuses.getOrDefault(player.getUUID(), Map.of());
		Map<String, Integer> hudStatusTotals = totalHudStatusTicks.getOrDefault(player.getUUID(), Map.of());

		// An empty string tells the client to clear its HUD.
		if (active.isEmpty() && hudStatuses.isEmpty()) {
			ServerPlayNetworking.send(player, new SabotageHudPayload(""));
			return;
		}

		StringBuilder builder = new StringBuilder();
		for (Map.Entry<SabotageType, Integer> entry : active.entrySet()) {
			SabotageType type = entry.getKey();
			int ticksLeft = entry.getValue();
			// Falls back to ticksLeft when no total is stored, which the client would show as a
			// full bar.
			int totalTicks = totals.getOrDefault(type, ticksLeft);
			if (!builder.isEmpty()) {
				builder.append("|");
			}
			builder.append(type.displayName).append(";").append(ticksLeft).append(";").append(totalTicks);
		}
		// HUD statuses are appended after sabotages, so a status sharing a sabotage's display name
		// appears as a second entry.
		for (Map.Entry<String, Integer> entry : hudStatuses.entrySet()) {
			String displayName = entry.getKey();
			int ticksLeft = entry.getValue();
			int totalTicks = hudStatusTotals.getOrDefault(displayName, ticksLeft);
			if (!builder.isEmpty()) {
				builder.append("|");
			}
			builder.append(displayName).append(";").append(ticksLeft).append(";").append(totalTicks);
		}

		ServerPlayNetworking.send(player, new SabotageHudPayload(builder.toString()));
	}
}
