/*
 * Runs a server-side points shop for teams: each public buy method takes a team and the buying
 * player's name, resolves the buyer and the team's selected target, checks points and per-target
 * cooldowns, and only then spends points and applies the effect. Shared helpers (purchaseTarget,
 * purchaseTimedBuff, purchaseTimedSabotage) run the common check chain, while other methods inline
 * it with extra gates such as client payload support or dimension limits. Team points live on
 * TeamData, and every shop change to them goes through spendPoints or refundPoints, which sync,
 * report and save together. Effects are world edits, spawned entities, mob effects, attribute
 * modifiers removed later by scheduled tasks, or payloads sent to the target's client.
 */
package melbevel.battletotheend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.allay.Allay;
import net.minecraft.world.entity.animal.golem.IronGolem;
import net.minecraft.world.entity.animal.happyghast.HappyGhast;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.illager.Illusioner;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;

import melbevel.battletotheend.gui.TeamBackpack;
import melbevel.battletotheend.gui.ViewInventoryMenu;
import melbevel.battletotheend.network.AutoWalkPayload;
import melbevel.battletotheend.network.InputLagPayload;
import melbevel.battletotheend.network.InvertedControlsPayload;
import melbevel.battletotheend.network.SpyWarningPayload;
import melbevel.battletotheend.sabotage.SabotageManager;
import melbevel.battletotheend.sabotage.SabotageType;
import melbevel.battletotheend.team.TeamData;

public class Shop {
	/**
	 * Fixed modifier ids let each buff find and remove exactly its own modifier, both before
	 * re-adding it and in the scheduled cleanup; block and entity reach get separate ids because
	 * they are separate attributes.
	 */
	private static final Identifier EXTRA_HEARTS_ID = Identifier.parse("battletotheend:extra_hearts");
	private static final Identifier STEP_HEIGHT_ID = Identifier.parse("battletotheend:step_height");
	private static final Identifier INFINITE_RANGE_BLOCK_ID = Identifier.parse("battletotheend:infinite_block_range");
	private static final Identifier INFINITE_RANGE_ENTITY_ID = Identifier.parse("battletotheend:infinite_entity_range");

	/**
	 * Every buyer-facing rejection and confirmation in this class is routed through here, so
	 * ShopMessages alone decides how shop text looks.
	 */
	private static void feedback(ServerPlayer player, String message) {
		ShopMessages.sendToPlayer(player, message);
	}

	private static String name(ServerPlayer player) {
		return player.getName().getString();
	}

	/**
	 * Builds the tracker key for a sabotage from its enum constant name, e.g. SabotageType.NO_JUMP
	 * gives "sabotage_no_jump"; toLowerCase uses the default locale.
	 */
	private static String sabotageCooldownId(SabotageType type) {
		return "sabotage_" + type.name().toLowerCase();
	}

	/**
	 * Water, Webbed and Hole skip blocks that match here, so End portal blocks and their frames
	 * survive those area edits.
	 */
	private static boolean isProtectedShopBlock(BlockState state) {
		return state.is(Blocks.END_PORTAL)
				|| state.is(Blocks.END_PORTAL_FRAME);
	}

	/**
	 * Only sets position and rotation; callers still call addFreshEntity afterwards to put the
	 * entity into the level.
	 */
	private static void placeEntity(Entity entity, double x, double y, double z, float yRot, float xRot) {
		entity.setPos(x, y, z);
		entity.setYRot(yRot);
		entity.setXRot(xRot);
	}

	/**
	 * Scans every slot the inventory container reports and stops at the first blaze rod, blaze
	 * powder or eye of ender.
	 */
	private static boolean hasNetherProgressItemInInventory(ServerPlayer player) {
		for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
			ItemStack stack = player.getInventory().getItem(i);

			if (isNetherProgressItem(stack)) {
				return true;
			}
		}

		return false;
	}

	private static boolean isNetherProgressItem(ItemStack stack) {
		return stack.is(Items.BLAZE_ROD)
				|| stack.is(Items.BLAZE_POWDER)
				|| stack.is(Items.ENDER_EYE);
	}

	/**
	 * Returns true when the teleport must be refused, which requires both conditions: the buyer
	 * stands in the Nether and carries one of those items; the buyer is told why before true is
	 * returned.
	 */
	private static boolean blockNetherProgressItemTeleport(ServerPlayer buyer) {
		if (buyer.level().dimension() != Level.NETHER) {
			return false;
		}

		if (!hasNetherProgressItemInInventory(buyer)) {
			return false;
		}

		feedback(
				buyer,
				"You cannot teleport to a teammate from the Nether while carrying Blaze Rods, Blaze Powder or Eyes of Ender."
		);

		return true;
	}

	/**
	 * Callers check team.points against the amount first, so the subtraction here does no bounds
	 * check of its own; the sync, event report and immediate save keep clients, world events and
	 * stored state in step with each spend.
	 */
	private static void spendPoints(TeamData team, int amount) {
		team.points -= amount;
		ShopUpdater.syncTeam(team);
		WorldEventManager.onSuccessfulShopPurchase(BTTE.mainServer, amount);
		WorldStateManager.saveNow(BTTE.mainServer);
	}

	/**
	 * Mirror of spendPoints for purchases that fail after payment, such as no teleport spot,
	 * nothing to steal or a failed Scout Mode start.
	 */
	private static void refundPoints(TeamData team, int amount) {
		team.points += amount;
		ShopUpdater.syncTeam(team);
		WorldEventManager.onRefundedShopPurchase(BTTE.mainServer, amount);
		WorldStateManager.saveNow(BTTE.mainServer);
	}

	private static void purchaseFeedback(ServerPlayer buyer, String itemName, ServerPlayer target) {
		feedback(buyer, name(buyer) + " purchased " + itemName + " for " + name(target) + ".");
	}

	/**
	 * Silently does nothing when the target's client has not registered the spy warning channel,
	 * so the purchase itself still goes through.
	 */
	private static void showSpyWarning(ServerPlayer target, int durationTicks) {
		if (!ServerPlayNetworking.canSend(target, SpyWarningPayload.TYPE)) {
			return;
		}

		ServerPlayNetworking.send(
				target,
				new SpyWarningPayload(durationTicks)
		);
	}

	/**
	 * Returns true when the purchase may proceed; on false the buyer gets the remaining seconds
	 * reported by ShopEffectTracker.
	 */
	private static boolean checkTargetCooldown(
			ServerPlayer buyer,
			ServerPlayer target,
			String effectId,
			String displayName
	) {
		long secondsLeft = ShopEffectTracker.getCooldownSecondsLeft(target, effectId);

		if (secondsLeft <= 0) {
			return true;
		}

		feedback(buyer, displayName + " for " + name(target) + " is on cooldown for " + secondsLeft + "s.");
		return false;
	}

	/**
	 * Used only by timed buffs, so a buff that is still running cannot be bought again for the
	 * same target.
	 */
	private static boolean checkTargetActive(
			ServerPlayer buyer,
			ServerPlayer target,
			String effectId,
			String displayName
	) {
		if (!ShopEffectTracker.isActive(target, effectId)) {
			return true;
		}

		feedback(buyer, displayName + " for " + name(target) + " is already active.");
		return false;
	}

	/**
	 * Returns null without any message when the buyer is offline, since there is nobody to tell;
	 * returns null with a message when the team balance is below cost. Points are not taken here.
	 */
	private static ServerPlayer getBuyerAndCheckPoints(TeamData team, String playerName, int cost) {
		ServerPlayer buyer = BTTE.mainServer.getPlayerList().getPlayerByName(playerName);

		if (buyer == null) {
			return null;
		}

		if (team.points < cost) {
			feedback(buyer, "Not enough points.");
			return null;
		}

		return buyer;
	}

	/**
	 * The target comes from the team's per-buyer selection, which may be the buyer, a teammate or
	 * an opponent; null is reported to the buyer.
	 */
	private static ServerPlayer getSelectedTarget(TeamData team, ServerPlayer buyer) {
		ServerPlayer target = team.getSelectedPlayerForPurchase(buyer);

		if (target == null) {
			feedback(buyer, "No target selected.");
			return null;
		}

		return target;
	}

	/**
	 * Bundles both players so purchase helpers can hand them back in one return value; null from a
	 * helper means the purchase was refused.
	 */
	private record TargetPurchase(ServerPlayer buyer, ServerPlayer target) {
	}

	/**
	 * Checks in a fixed order: buyer online with enough points, a selected target, no running
	 * cooldown, then ShopEffectTracker.tryCooldown, which may still refuse. Points are spent and
	 * the confirmation sent only after every check passes, so a refusal at any step costs nothing.
	 */
	private static TargetPurchase purchaseTarget(
			TeamData team,
			String playerName,
			int cost,
			String effectId,
			String displayName,
			int cooldownTicks
	) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, cost);

		if (buyer == null) {
			return null;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return null;
		}

		if (!checkTargetCooldown(buyer, target, effectId, displayName)) {
			return null;
		}

		if (!ShopEffectTracker.tryCooldown(buyer, target, effectId, displayName, cooldownTicks)) {
			return null;
		}

		spendPoints(team, cost);
		purchaseFeedback(buyer, displayName, target);

		return new TargetPurchase(buyer, target);
	}

	/**
	 * Delegates unchanged to purchaseTarget; instant purchases and item purchases take the same
	 * path.
	 */
	private static TargetPurchase purchaseTargetInstant(
			TeamData team,
			String playerName,
			int cost,
			String effectId,
			String displayName,
			int cooldownTicks
	) {
		return purchaseTarget(team, playerName, cost, effectId, displayName, cooldownTicks);
	}

	/**
	 * Same chain as purchaseTarget plus a check that the effect is not already running; tryStart
	 * records the buff with its duration and the shared default cooldown, and the caller applies
	 * the actual effect only after this returns a non-null result.
	 */
	private static TargetPurchase purchaseTimedBuff(
			TeamData team,
			String playerName,
			int cost,
			String effectId,
			String displayName,
			int durationTicks
	) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, cost);

		if (buyer == null) {
			return null;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return null;
		}

		if (!checkTargetCooldown(buyer, target, effectId, displayName)) {
			return null;
		}

		if (!checkTargetActive(buyer, target, effectId, displayName)) {
			return null;
		}

		if (!ShopEffectTracker.tryStart(buyer, target, effectId, displayName, durationTicks, ShopValues.DEFAULT_COOLDOWN)) {
			return null;
		}

		spendPoints(team, cost);
		purchaseFeedback(buyer, displayName, target);

		return new TargetPurchase(buyer, target);
	}

	/**
	 * Shared path for sabotages whose whole behaviour lives in SabotageManager; the buyer's team
	 * pays only if SabotageManager.start accepts, and the cooldown is scheduled to begin after the
	 * sabotage duration, so it counts from the end of the effect rather than its start.
	 */
	private static boolean purchaseTimedSabotage(
			TeamData team,
			String playerName,
			int cost,
			SabotageType type,
			int durationTicks
	) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, cost);

		if (buyer == null) {
			return false;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return false;
		}

		String cooldownId = sabotageCooldownId(type);

		if (!checkTargetCooldown(buyer, target, cooldownId, type.displayName)) {
			return false;
		}

		if (ShopEffectTracker.getCooldownSecondsLeft(target, cooldownId) > 0) {
			feedback(
					buyer,
					type.displayName
							+ " is on cooldown for "
							+ ShopEffectTracker.getCooldownSecondsLeft(target, cooldownId)
							+ "s."
			);
			return false;
		}

		if (!SabotageManager.start(buyer, target, type, durationTicks)) {
			return false;
		}

		ShopEffectTracker.startCooldownAfterDuration(
				target,
				cooldownId,
				durationTicks,
				ShopValues.DEFAULT_COOLDOWN
		);

		spendPoints(team, cost);
		purchaseFeedback(buyer, type.displayName, target);

		return true;
	}

	/**
	 * Spawns the zombies around the target rather than the buyer; each one is offset by nextInt(5)
	 * - 2, i.e. -2 to 2 blocks on x and z, at the target's exact y, with a random facing.
	 */
	public static void buyZombie(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.ZOMBIE_PRICE, "zombie", "Zombies", ShopValues.ZOMBIE_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerLevel level = purchase.target().level();

		for (int i = 0; i < ShopValues.ZOMBIE_AMOUNT; i++) {
			// create can return null; that zombie is skipped and the loop goes on, so fewer than
			// ZOMBIE_AMOUNT may appear while the full price is kept.
			Zombie zombie = EntityType.ZOMBIE.create(level, EntitySpawnReason.COMMAND);

			if (zombie != null) {
				placeEntity(
						zombie,
						purchase.target().getX() + level.getRandom().nextInt(5) - 2,
						purchase.target().getY(),
						purchase.target().getZ() + level.getRandom().nextInt(5) - 2,
						level.getRandom().nextFloat() * 360.0f,
						0.0f
				);

				level.addFreshEntity(zombie);
			}
		}
	}

	/**
	 * Same pattern as buyZombie with a wider spread: nextInt(7) - 3 gives offsets from -3 to 3
	 * blocks on x and z.
	 */
	public static void buyBreezes(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.BREEZE_PRICE, "breeze", "Breezes", ShopValues.BREEZE_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerLevel level = purchase.target().level();

		for (int i = 0; i < ShopValues.BREEZE_AMOUNT; i++) {
			Entity breeze = EntityType.BREEZE.create(level, EntitySpawnReason.COMMAND);

			if (breeze != null) {
				placeEntity(
						breeze,
						purchase.target().getX() + level.getRandom().nextInt(7) - 3,
						purchase.target().getY(),
						purchase.target().getZ() + level.getRandom().nextInt(7) - 3,
						level.getRandom().nextFloat() * 360.0f,
						0.0f
				);

				level.addFreshEntity(breeze);
			}
		}
	}

	/**
	 * Amplifier 9 is Haste level X since amplifiers count from zero; the two flags mark it
	 * non-ambient with visible particles.
	 */
	public static void buyHaste(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.HASTE_PRICE, "haste", "Haste", ShopValues.HASTE_DURATION);

		if (purchase == null) {
			return;
		}

		purchase.target().addEffect(
				new MobEffectInstance(
						MobEffects.HASTE,
						ShopValues.HASTE_DURATION,
						9,
						false,
						true
				)
		);
	}

	/**
	 * The HUD status and the platform manager get the same duration, so the on-screen timer and
	 * the platform end together.
	 */
	public static void buyIcePlatform(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(
				team,
				playerName,
				ShopValues.ICE_PLATFORM_PRICE,
				"ice_platform",
				"Ice Platform",
				ShopValues.ICE_PLATFORM_DURATION
		);

		if (purchase == null) {
			return;
		}

		SabotageManager.startHudStatus(purchase.target(), "Ice Platform", ShopValues.ICE_PLATFORM_DURATION);
		IcePlatformManager.start(purchase.target(), ShopValues.ICE_PLATFORM_DURATION);
	}

	/**
	 * Amplifier 4 gives Jump Boost V for the bought duration, with particles shown.
	 */
	public static void buyJumpBoost(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.JUMP_BOOST_PRICE, "jump_boost", "Jump Boost", ShopValues.JUMP_BOOST_DURATION);

		if (purchase == null) {
			return;
		}

		purchase.target().addEffect(
				new MobEffectInstance(
						MobEffects.JUMP_BOOST,
						ShopValues.JUMP_BOOST_DURATION,
						4,
						false,
						true
				)
		);
	}

	/**
	 * Step height is raised with a transient attribute modifier, which is not written to saved
	 * player data, and a scheduled task removes it after the duration.
	 */
	public static void buyStepHeight(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.STEP_HEIGHT_PRICE, "step_height", "Step Height", ShopValues.STEP_HEIGHT_DURATION);

		if (purchase == null) {
			return;
		}

		ServerPlayer target = purchase.target();
		AttributeInstance stepHeight = target.getAttribute(Attributes.STEP_HEIGHT);

		// If the attribute is missing the buff ends here, though points were already spent by
		// purchaseTimedBuff.
		if (stepHeight == null) {
			return;
		}

		// Adding a modifier whose id is already present throws, so any leftover modifier with this
		// id is removed first.
		stepHeight.removeModifier(STEP_HEIGHT_ID);

		stepHeight.addTransientModifier(
				new AttributeModifier(
						STEP_HEIGHT_ID,
						ShopValues.STEP_HEIGHT_BONUS,
						AttributeModifier.Operation.ADD_VALUE
				)
		);

		// Only the name is captured: the scheduled task looks the player up again, so it works on
		// whatever ServerPlayer object holds that name when it runs and does nothing if the player
		// is offline.
		String targetName = name(target);

		Scheduler.runAfter(ShopValues.STEP_HEIGHT_DURATION, () -> {
			ServerPlayer currentTarget = BTTE.mainServer
					.getPlayerList()
					.getPlayerByName(targetName);

			if (currentTarget == null) {
				return;
			}

			AttributeInstance attribute = currentTarget.getAttribute(Attributes.STEP_HEIGHT);

			if (attribute != null) {
				attribute.removeModifier(STEP_HEIGHT_ID);
			}
		});
	}

	/**
	 * The team must hold at least the backpack price; every other team then gains a point and the
	 * server is told before the backpack opens for the buyer.
	 */
	public static void buyTeamBackpack(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.TEAM_BACKPACK_PRICE);

		if (buyer == null) {
			return;
		}

		awardOtherTeamsForBackpack(team);

		buyer.sendSystemMessage(
				Component.literal("Shop ")
						.withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
						.append(
								Component.literal("Team Backpack")
										.withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)
						)
						.append(
								Component.literal(" opened.")
										.withStyle(ChatFormatting.GRAY)
						)
		);

		TeamBackpack.open(buyer);
	}

	/**
	 * Gives one point to every team whose name differs, ignoring case, from the opener's, skipping
	 * null entries, then broadcasts the message once; a null server, opener or opener name stops
	 * it before any points change.
	 */
	private static void awardOtherTeamsForBackpack(TeamData openerTeam) {
		if (BTTE.mainServer == null || openerTeam == null || openerTeam.name == null) {
			return;
		}

		for (TeamData otherTeam : TeamData.getAllTeams()) {
			if (otherTeam == null || otherTeam.name == null) {
				continue;
			}

			if (otherTeam.name.equalsIgnoreCase(openerTeam.name)) {
				continue;
			}

			otherTeam.points++;
			ShopUpdater.syncTeam(otherTeam);
		}

		BTTE.mainServer.getPlayerList().broadcastSystemMessage(
				createBackpackOpenedMessage(openerTeam),
				false
		);
	}

	/**
	 * Builds the broadcast line from shop prefix, the opener's team name in its colour, and the
	 * "+1 point" notice.
	 */
	private static Component createBackpackOpenedMessage(TeamData openerTeam) {
		return Component.literal("Shop ")
				.withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
				.append(teamNameComponent(openerTeam))
				.append(
						Component.literal(" opened Team Backpack. ")
								.withStyle(ChatFormatting.GRAY)
				)
				.append(
						Component.literal("+1 point")
								.withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD)
				)
				.append(
						Component.literal(" for all other teams.")
								.withStyle(ChatFormatting.GRAY)
				);
	}

	/**
	 * Falls back to light purple when there is no scoreboard team or its colour is RESET, and to
	 * the text "Team" when the name is null.
	 */
	private static Component teamNameComponent(TeamData team) {
		net.minecraft.ChatFormatting color = ChatFormatting.LIGHT_PURPLE;

		if (team != null
				&& team.team != null
				&& team.team.getColor() != ChatFormatting.RESET) {
			color = team.team.getColor();
		}

		return Component.literal(team != null && team.name != null ? team.name : "Team")
				.withStyle(color, ChatFormatting.BOLD);
	}

	/**
	 * Order matters: the client capability check runs before SabotageManager.start, so no sabotage
	 * begins for a client that cannot receive the payload, and points are spent only after the
	 * start succeeds. The payload carries the duration and the delay the client applies.
	 */
	public static void buyInputLag(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.INPUT_LAG_PRICE);

		if (buyer == null) {
			return;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return;
		}

		if (!checkTargetCooldown(buyer, target, "input_lag", "Input Lag")) {
			return;
		}

		if (!ServerPlayNetworking.canSend(target, InputLagPayload.TYPE)) {
			feedback(buyer, name(target) + "'s client does not support Input Lag.");
			return;
		}

		if (ShopEffectTracker.getCooldownSecondsLeft(target, "input_lag") > 0) {
			feedback(buyer, "Input Lag is on cooldown for " + ShopEffectTracker.getCooldownSecondsLeft(target, "input_lag") + "s.");
			return;
		}

		if (!SabotageManager.start(buyer, target, SabotageType.INPUT_LAG, ShopValues.INPUT_LAG_DURATION)) {
			return;
		}

		spendPoints(team, ShopValues.INPUT_LAG_PRICE);
		purchaseFeedback(buyer, "Input Lag", target);

		ShopEffectTracker.startCooldownAfterDuration(
				target,
				"input_lag",
				ShopValues.INPUT_LAG_DURATION,
				ShopValues.INPUT_LAG_COOLDOWN
		);

		ServerPlayNetworking.send(
				target,
				new InputLagPayload(ShopValues.INPUT_LAG_DURATION, ShopValues.INPUT_LAG_DELAY)
		);

		ShopMessages.sendToPlayer(target, "Input Lag active for 60 seconds.");
	}

	/**
	 * Same order as buyInputLag: cooldown, client support, sabotage start, then payment, cooldown
	 * scheduling and the payload that makes the client invert movement.
	 */
	public static void buyInvertedControls(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.INVERTED_CONTROLS_PRICE);

		if (buyer == null) {
			return;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return;
		}

		if (!checkTargetCooldown(buyer, target, "inverted_controls", "Inverted Controls")) {
			return;
		}

		if (!ServerPlayNetworking.canSend(target, InvertedControlsPayload.TYPE)) {
			feedback(buyer, name(target) + "'s client does not support Inverted Controls.");
			return;
		}

		if (ShopEffectTracker.getCooldownSecondsLeft(target, "inverted_controls") > 0) {
			feedback(buyer, "Inverted Controls is on cooldown for " + ShopEffectTracker.getCooldownSecondsLeft(target, "inverted_controls") + "s.");
			return;
		}

		if (!SabotageManager.start(buyer, target, SabotageType.INVERTED_CONTROLS, ShopValues.INVERTED_CONTROLS_DURATION)) {
			return;
		}

		spendPoints(team, ShopValues.INVERTED_CONTROLS_PRICE);
		purchaseFeedback(buyer, "Inverted Controls", target);

		ShopEffectTracker.startCooldownAfterDuration(
				target,
				"inverted_controls",
				ShopValues.INVERTED_CONTROLS_DURATION,
				ShopValues.INVERTED_CONTROLS_COOLDOWN
		);

		ServerPlayNetworking.send(
				target,
				new InvertedControlsPayload(ShopValues.INVERTED_CONTROLS_DURATION)
		);

		ShopMessages.sendToPlayer(target, "Inverted Controls active for 120 seconds.");
	}

	/**
	 * Same order as buyInputLag; the payload carries only the duration, and the target is told
	 * directly with a system message.
	 */
	public static void buyAutoWalk(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.AUTO_WALK_PRICE);

		if (buyer == null) {
			return;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return;
		}

		if (!checkTargetCooldown(buyer, target, "auto_walk", "Auto Walk")) {
			return;
		}

		if (!ServerPlayNetworking.canSend(target, AutoWalkPayload.TYPE)) {
			feedback(buyer, name(target) + "'s client does not support Auto Walk.");
			return;
		}

		if (ShopEffectTracker.getCooldownSecondsLeft(target, "auto_walk") > 0) {
			feedback(buyer, "Auto Walk is on cooldown for " + ShopEffectTracker.getCooldownSecondsLeft(target, "auto_walk") + "s.");
			return;
		}

		if (!SabotageManager.start(buyer, target, SabotageType.AUTO_WALK, ShopValues.AUTO_WALK_DURATION)) {
			return;
		}

		spendPoints(team, ShopValues.AUTO_WALK_PRICE);
		purchaseFeedback(buyer, "Auto Walk", target);

		ShopEffectTracker.startCooldownAfterDuration(
				target,
				"auto_walk",
				ShopValues.AUTO_WALK_DURATION,
				ShopValues.AUTO_WALK_COOLDOWN
		);

		ServerPlayNetworking.send(
				target,
				new AutoWalkPayload(ShopValues.AUTO_WALK_DURATION)
		);

		target.sendSystemMessage(Component.literal("Auto Walk active for 60 seconds."));
	}

	/**
	 * Glowing and Void Trail need no extra checks, so they use the shared timed sabotage path.
	 */
	public static void buyGlowing(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.GLOWING_PRICE, SabotageType.GLOWING, ShopValues.GLOWING_DURATION);
	}

	public static void buyVoidTrail(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.VOID_TRAIL_PRICE, SabotageType.VOID_TRAIL, ShopValues.VOID_TRAIL_DURATION);
	}

	/**
	 * Needs two successful starts: SabotageManager first, then CameraControlServerManager;
	 * getStartBlockReason returns a text when camera control cannot begin for this pair, and that
	 * text is shown to the buyer. Points are spent only after both starts succeed.
	 */
	public static void buyCameraControl(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.CAMERA_CONTROL_PRICE);

		if (buyer == null) {
			return;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return;
		}

		String cooldownId = sabotageCooldownId(SabotageType.CAMERA_CONTROL);

		if (!checkTargetCooldown(buyer, target, cooldownId, "Locked Camera")) {
			return;
		}

		String startBlockReason = CameraControlServerManager.getStartBlockReason(buyer, target);

		if (startBlockReason != null) {
			feedback(buyer, startBlockReason);
			return;
		}

		if (ShopEffectTracker.getCooldownSecondsLeft(target, cooldownId) > 0) {
			feedback(buyer, "Locked Camera is on cooldown for " + ShopEffectTracker.getCooldownSecondsLeft(target, cooldownId) + "s.");
			return;
		}

		if (!SabotageManager.start(buyer, target, SabotageType.CAMERA_CONTROL, ShopValues.CAMERA_CONTROL_DURATION)) {
			return;
		}

		if (!CameraControlServerManager.start(buyer, target, ShopValues.CAMERA_CONTROL_DURATION)) {
			feedback(buyer, "Camera Control could not be started.");
			return;
		}

		spendPoints(team, ShopValues.CAMERA_CONTROL_PRICE);
		purchaseFeedback(buyer, "Locked Camera", target);

		ShopEffectTracker.startCooldownAfterDuration(
				target,
				cooldownId,
				ShopValues.CAMERA_CONTROL_DURATION,
				ShopValues.CAMERA_CONTROL_COOLDOWN
		);
	}

	/**
	 * Payment happens inside purchaseTargetInstant before a spot is searched, so a failed search
	 * refunds the price.
	 */
	public static void randomTp(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.RANDOM_TP_PRICE, "random_tp", "Random TP", ShopValues.RANDOM_TP_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerPlayer target = purchase.target();
		ServerLevel level = target.level();

		// Searches up to 150 blocks on x and z around the target's current block.
		BlockPos destination = findRandomTeleportPosition(level, target.blockPosition(), 150);

		if (destination == null) {
			feedback(purchase.buyer(), "No safe random teleport position found.");
			refundPoints(team, ShopValues.RANDOM_TP_PRICE);
			return;
		}

		// Runs before teleportTo so the target arrives unmounted and without riders.
		dismountBeforeTeleport(target);

		// The 0.5 offsets put the target in the middle of the chosen block column; the empty set
		// means the coordinates are absolute, and the current rotation is kept.
		target.teleportTo(
				level,
				destination.getX() + 0.5,
				destination.getY(),
				destination.getZ() + 0.5,
				Set.of(),
				target.getYRot(),
				target.getXRot(),
				false
		);

		target.sendSystemMessage(Component.literal("§cRandom Teleport!"));

		// A null player argument sends the sound to every nearby player, the target included.
		level.playSound(
				null,
				target.blockPosition(),
				SoundEvents.ENDERMAN_TELEPORT,
				SoundSource.PLAYERS,
				1.0f,
				1.0f
		);
	}

	/**
	 * Clears both riding directions: leaves any vehicle the player sits on and drops any entity
	 * riding the player.
	 */
	private static void dismountBeforeTeleport(ServerPlayer player) {
		if (player.isPassenger()) {
			player.stopRiding();
		}

		if (player.isVehicle()) {
			player.ejectPassengers();
		}
	}

	/**
	 * Tries 48 random columns; for radius 150 each offset is nextInt(301) - 150, i.e. -150 to 150
	 * blocks. Returns the first safe feet position or null when all 48 fail.
	 */
	private static BlockPos findRandomTeleportPosition(ServerLevel level, BlockPos origin, int radius) {
		for (int attempt = 0; attempt < 48; attempt++) {
			int x = origin.getX() + level.getRandom().nextInt(radius * 2 + 1) - radius;
			int z = origin.getZ() + level.getRandom().nextInt(radius * 2 + 1) - radius;

			// The Nether is scanned top-down per column, while other dimensions take the heightmap
			// surface only.
			BlockPos safePos = level.dimension() == Level.NETHER
					? findSafeNetherTeleportPosition(level, x, z)
					: findSafeSurfaceTeleportPosition(level, x, z);

			if (safePos != null) {
				return safePos;
			}
		}

		return null;
	}

	/**
	 * Scans downward from y 120, or from three below the level's top if that is lower, to one
	 * above the level's bottom, and returns the highest position that passes
	 * isSafeTeleportPosition.
	 */
	private static BlockPos findSafeNetherTeleportPosition(ServerLevel level, int x, int z) {
		int minY = level.getMinY() + 1;
		int maxY = Math.min(120, level.getMaxY() - 3);

		for (int y = maxY; y >= minY; y--) {
			BlockPos feetPos = new BlockPos(x, y, z);

			if (isSafeTeleportPosition(level, feetPos)) {
				return feetPos;
			}
		}

		return null;
	}

	/**
	 * The heightmap height is the first free block above the top motion-blocking block, leaves
	 * ignored, so it is used directly as the feet position and its block below as the floor.
	 */
	private static BlockPos findSafeSurfaceTeleportPosition(ServerLevel level, int x, int z) {
		int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		BlockPos feetPos = new BlockPos(x, y, z);

		return isSafeTeleportPosition(level, feetPos) ? feetPos : null;
	}

	/**
	 * A position qualifies when the floor block is not air, lava or fire and both the feet block
	 * and the block above it are air.
	 */
	private static boolean isSafeTeleportPosition(ServerLevel level, BlockPos feetPos) {
		BlockPos floorPos = feetPos.below();

		BlockState floor = level.getBlockState(floorPos);
		BlockState feet = level.getBlockState(feetPos);
		BlockState head = level.getBlockState(feetPos.above());

		if (floor.isAir()) {
			return false;
		}

		if (!feet.isAir() || !head.isAir()) {
			return false;
		}

		if (floor.is(Blocks.LAVA) || feet.is(Blocks.LAVA) || head.is(Blocks.LAVA)) {
			return false;
		}

		if (floor.is(Blocks.FIRE) || feet.is(Blocks.FIRE) || head.is(Blocks.FIRE)) {
			return false;
		}

		return true;
	}

	/**
	 * The four enchant purchases differ only in price, tracker id, enchantment and level: Looting
	 * 1, Efficiency 3, Sharpness 2, Lunge 4.
	 */
	public static void buyLooting(TeamData team, String playerName) {
		buyEnchant(team, playerName, ShopValues.LOOTING_PRICE, "enchant_looting", "Looting", Enchantments.LOOTING, 1);
	}

	public static void buyEfficiency(TeamData team, String playerName) {
		buyEnchant(team, playerName, ShopValues.EFFICIENCY_PRICE, "enchant_efficiency", "Efficiency", Enchantments.EFFICIENCY, 3);
	}

	public static void buySharpness(TeamData team, String playerName) {
		buyEnchant(team, playerName, ShopValues.SHARPNESS_PRICE, "enchant_sharpness", "Sharpness", Enchantments.SHARPNESS, 2);
	}

	public static void buyLunge(TeamData team, String playerName) {
		buyEnchant(team, playerName, ShopValues.LUNGE_PRICE, "enchant_lunge", "Lunge", Enchantments.LUNGE, 4);
	}

	/**
	 * Enchants whatever the target holds in the main hand at the moment of purchase; the ItemStack
	 * is changed in place, so the enchantment stays on that item.
	 */
	private static void buyEnchant(
			TeamData team,
			String playerName,
			int cost,
			String effectId,
			String displayName,
			ResourceKey<Enchantment> enchantmentKey,
			int level
	) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, cost);

		if (buyer == null) {
			return;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return;
		}

		if (!checkTargetCooldown(buyer, target, effectId, displayName)) {
			return;
		}

		ItemStack stack = target.getMainHandItem();

		// An empty hand stops the purchase before the cooldown is claimed or points are spent.
		if (stack.isEmpty()) {
			feedback(buyer, name(target) + " needs to hold an item.");
			return;
		}

		// Enchantments are data-driven, so the holder is fetched from the target's registry access
		// by the key's identifier; a missing entry aborts with no cost.
		Registry<Enchantment> registry = target.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);

		Holder.Reference<Enchantment> enchantment =
				registry.get(enchantmentKey.identifier()).orElse(null);

		if (enchantment == null) {
			feedback(buyer, "Enchantment not found.");
			return;
		}

		if (!ShopEffectTracker.tryCooldown(buyer, target, effectId, displayName, ShopValues.ENCHANT_COOLDOWN)) {
			return;
		}

		// Points are spent before enchanting; every check that could fail has already run by this
		// point.
		spendPoints(team, cost);
		stack.enchant(enchantment, level);
		purchaseFeedback(buyer, displayName, target);
	}

	/**
	 * Here the buyer is moved to the selected player, while the cooldown is still keyed on that
	 * target.
	 */
	public static void buyTeleportToPlayer(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.TELEPORT_TO_PLAYER_PRICE);

		if (buyer == null) {
			return;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return;
		}

		// The Nether restriction is checked on the buyer's dimension and inventory, since the
		// buyer is the one who moves.
		if (blockNetherProgressItemTeleport(buyer)) {
			return;
		}

		if (!checkTargetCooldown(buyer, target, "teleport_to_player", "Teleport to Player")) {
			return;
		}

		if (!ShopEffectTracker.tryCooldown(buyer, target, "teleport_to_player", "Teleport to Player", ShopValues.TELEPORT_TO_PLAYER_COOLDOWN)) {
			return;
		}

		spendPoints(team, ShopValues.TELEPORT_TO_PLAYER_PRICE);
		purchaseFeedback(buyer, "Teleport to Player", target);

		dismountBeforeTeleport(buyer);

		// Copies the target's level, position and rotation, so this also works across dimensions.
		buyer.teleportTo(
				target.level(),
				target.getX(),
				target.getY(),
				target.getZ(),
				Set.of(),
				target.getYRot(),
				target.getXRot(),
				false
		);
	}

	/**
	 * Particles are hidden as well as the body, since the last flag sets particle visibility to
	 * false.
	 */
	public static void buyInvisibility(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.INVISIBILITY_PRICE, "invisibility", "Invisibility", ShopValues.INVISIBILITY_DURATION);

		if (purchase == null) {
			return;
		}

		purchase.target().addEffect(
				new MobEffectInstance(
						MobEffects.INVISIBILITY,
						ShopValues.INVISIBILITY_DURATION,
						0,
						false,
						false
				)
		);
	}

	/**
	 * placeItemBackInInventory fills free space and drops at the player whatever does not fit, so
	 * a full inventory still receives the arrows.
	 */
	public static void buyArrows(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTarget(team, playerName, ShopValues.ARROWS_PRICE, "arrows", "Arrows", ShopValues.ARROWS_COOLDOWN);

		if (purchase == null) {
			return;
		}

		purchase.target().getInventory().placeItemBackInInventory(new ItemStack(Items.ARROW, ShopValues.ARROWS_AMOUNT));
	}

	/**
	 * Day Time has no target: the buyer is passed as both players, so the cooldown is tracked on
	 * the buyer.
	 */
	public static void buyDayTime(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.DAY_TIME_PRICE);

		if (buyer == null) {
			return;
		}

		if (!checkTargetCooldown(buyer, buyer, "day_time", "Day Time")) {
			return;
		}

		if (!ShopEffectTracker.tryCooldown(buyer, buyer, "day_time", "Day Time", ShopValues.DAY_TIME_COOLDOWN)) {
			return;
		}

		spendPoints(team, ShopValues.DAY_TIME_PRICE);

		// Runs "time set day" with the server's own command source, so the buyer's permission
		// level does not matter.
		BTTE.mainServer.getCommands().performPrefixedCommand(
				BTTE.mainServer.createCommandSourceStack(),
				"time set day"
		);

		feedback(buyer, name(buyer) + " purchased Day Time.");
	}

	/**
	 * Raises both block and entity interaction range by the same transient bonus for the duration,
	 * then a scheduled task removes both modifiers by id.
	 */
	public static void buyInfiniteRange(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.INFINITE_RANGE_PRICE, "infinite_range", "Infinite Range", ShopValues.INFINITE_RANGE_DURATION);

		if (purchase == null) {
			return;
		}

		ServerPlayer target = purchase.target();

		SabotageManager.startHudStatus(target, "Infinite Range", ShopValues.INFINITE_RANGE_DURATION);

		AttributeInstance blockRange = target.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);

		// Each attribute is handled independently; a missing one is skipped while the other still
		// gets its bonus.
		if (blockRange != null) {
			blockRange.removeModifier(INFINITE_RANGE_BLOCK_ID);

			blockRange.addTransientModifier(
					new AttributeModifier(
							INFINITE_RANGE_BLOCK_ID,
							ShopValues.INFINITE_RANGE_BONUS,
							AttributeModifier.Operation.ADD_VALUE
					)
			);
		}

		AttributeInstance entityRange = target.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);

		if (entityRange != null) {
			entityRange.removeModifier(INFINITE_RANGE_ENTITY_ID);

			entityRange.addTransientModifier(
					new AttributeModifier(
							INFINITE_RANGE_ENTITY_ID,
							ShopValues.INFINITE_RANGE_BONUS,
							AttributeModifier.Operation.ADD_VALUE
					)
			);
		}

		String targetName = name(target);

		// Re-resolves the player by name when the timer fires; an offline target keeps nothing
		// because transient modifiers are not stored with the player.
		Scheduler.runAfter(ShopValues.INFINITE_RANGE_DURATION, () -> {
			ServerPlayer currentTarget = BTTE.mainServer
					.getPlayerList()
					.getPlayerByName(targetName);

			if (currentTarget == null) {
				return;
			}

			AttributeInstance currentBlockRange = currentTarget.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);

			if (currentBlockRange != null) {
				currentBlockRange.removeModifier(INFINITE_RANGE_BLOCK_ID);
			}

			AttributeInstance currentEntityRange = currentTarget.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);

			if (currentEntityRange != null) {
				currentEntityRange.removeModifier(INFINITE_RANGE_ENTITY_ID);
			}
		});
	}

	/**
	 * Wind charges, oak logs and steak follow the arrows pattern: a plain item purchase whose
	 * overflow drops at the target's feet.
	 */
	public static void buyWindCharges(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTarget(team, playerName, ShopValues.WIND_CHARGES_PRICE, "wind_charges", "Wind Charges", ShopValues.WIND_CHARGES_COOLDOWN);

		if (purchase == null) {
			return;
		}

		purchase.target().getInventory().placeItemBackInInventory(new ItemStack(Items.WIND_CHARGE, ShopValues.WIND_CHARGES_AMOUNT));
	}

	public static void buyOakLogs(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTarget(team, playerName, ShopValues.OAK_LOGS_PRICE, "oak_logs", "Oak Logs", ShopValues.OAK_LOGS_COOLDOWN);

		if (purchase == null) {
			return;
		}

		purchase.target().getInventory().placeItemBackInInventory(new ItemStack(Items.OAK_LOG, ShopValues.OAK_LOGS_AMOUNT));
	}

	public static void buySteak(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTarget(team, playerName, ShopValues.STEAK_PRICE, "steak", "Steak", ShopValues.STEAK_COOLDOWN);

		if (purchase == null) {
			return;
		}

		purchase.target().getInventory().placeItemBackInInventory(new ItemStack(Items.COOKED_BEEF, ShopValues.STEAK_AMOUNT));
	}

	/**
	 * Spawns a bat at the target's exact position and rotation and makes the target ride it; if
	 * the bat cannot be created nothing else happens.
	 */
	public static void buyBat(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.BAT_PRICE, "Bat", "Bat", ShopValues.BAT_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerLevel level = purchase.target().level();

		Bat bat = EntityType.BAT.create(level, EntitySpawnReason.COMMAND);

		if (bat == null) {
			return;
		}

		placeEntity(
				bat,
				purchase.target().getX(),
				purchase.target().getY(),
				purchase.target().getZ(),
				purchase.target().getYRot(),
				purchase.target().getXRot()
		);

		bat.setNoAi(false);
		level.addFreshEntity(bat);
		// Riding starts after the bat is in the level, so the target is mounted on an entity that
		// already exists in the world.
		purchase.target().startRiding(bat);
	}

	/**
	 * The remaining timed sabotages all go through purchaseTimedSabotage with their own price and
	 * duration constants.
	 */
	public static void buyNoJump(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.NO_JUMP_PRICE, SabotageType.NO_JUMP, ShopValues.NO_JUMP_DURATION);
	}

	public static void buySmall(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.SHRINK_PRICE, SabotageType.SMALL, ShopValues.SHRINK_DURATION);
	}

	public static void buyBig(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.GROW_PRICE, SabotageType.BIG, ShopValues.GROW_DURATION);
	}

	public static void buyPacifist(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.PACIFIST_PRICE, SabotageType.PACIFIST, ShopValues.PACIFIST_DURATION);
	}

	public static void buyCorona(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.CORONA_PRICE, SabotageType.CORONA, ShopValues.CORONA_DURATION);
	}

	public static void buyMonster(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.UNDEAD_PRICE, SabotageType.MONSTER, ShopValues.UNDEAD_DURATION);
	}

	public static void buyTollwut(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.RABIES_PRICE, SabotageType.TOLLWUT, ShopValues.RABIES_DURATION);
	}

	public static void buyPollenAllergie(TeamData team, String playerName) {
		purchaseTimedSabotage(team, playerName, ShopValues.POLLEN_ALLERGY_PRICE, SabotageType.POLLENALLERGIE, ShopValues.POLLEN_ALLERGY_DURATION);
	}

	/**
	 * Adds a transient max-health modifier for the duration and heals 10 health, five hearts,
	 * capped at the new maximum; e.g. 14 health with a new maximum of 30 becomes 24.
	 */
	public static void buyExtraHearts(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.EXTRA_HEARTS_PRICE, "extra_hearts", "Extra Hearts", ShopValues.EXTRA_HEARTS_DURATION);

		if (purchase == null) {
			return;
		}

		ServerPlayer target = purchase.target();
		AttributeInstance maxHealth = target.getAttribute(Attributes.MAX_HEALTH);

		if (maxHealth == null) {
			return;
		}

		// Removed first because adding a modifier with an id already present throws.
		maxHealth.removeModifier(EXTRA_HEARTS_ID);

		maxHealth.addTransientModifier(
				new AttributeModifier(
						EXTRA_HEARTS_ID,
						ShopValues.EXTRA_HEARTS_BONUS,
						AttributeModifier.Operation.ADD_VALUE
				)
		);

		target.setHealth(Math.min(target.getMaxHealth(), target.getHealth() + 10.0f));

		String targetName = name(target);

		// When the modifier goes, health above the lowered maximum is cut down, e.g. 28 health
		// with the maximum back at 20 becomes 20.
		Scheduler.runAfter(ShopValues.EXTRA_HEARTS_DURATION, () -> {
			ServerPlayer currentTarget = BTTE.mainServer
					.getPlayerList()
					.getPlayerByName(targetName);

			if (currentTarget == null) {
				return;
			}

			AttributeInstance attribute = currentTarget.getAttribute(Attributes.MAX_HEALTH);

			if (attribute != null) {
				attribute.removeModifier(EXTRA_HEARTS_ID);
			}

			if (currentTarget.getHealth() > currentTarget.getMaxHealth()) {
				currentTarget.setHealth(currentTarget.getMaxHealth());
			}
		});
	}

	/**
	 * Spawns one shulker directly at the target's position, facing the target's yaw and level on
	 * pitch; a null create ends the purchase with the points kept.
	 */
	public static void buyShulker(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.SHULKER_PRICE, "shulker", "Shulker", ShopValues.SHULKER_COOLDOWN);

		if (purchase == null) {
			return;
		}

		Shulker shulker = EntityType.SHULKER.create(purchase.target().level(), EntitySpawnReason.COMMAND);

		if (shulker == null) {
			return;
		}

		placeEntity(
				shulker,
				purchase.target().getX(),
				purchase.target().getY(),
				purchase.target().getZ(),
				purchase.target().getYRot(),
				0.0f
		);

		purchase.target().level().addFreshEntity(shulker);
	}

	/**
	 * Unlike most purchases, points are spent before the start call and refunded if
	 * ScoutModeManager.start fails, so the buyer pays only for a scout session that actually
	 * began.
	 */
	public static void buyScoutMode(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.SCOUT_MODE_PRICE);

		if (buyer == null) {
			return;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return;
		}

		// The buyer may not scout themselves, and neither the buyer nor the target may already be
		// in a scout session.
		if (buyer == target) {
			feedback(buyer, "You cannot scout yourself.");
			return;
		}

		if (ScoutModeManager.isScouting(buyer)) {
			feedback(buyer, "You are already scouting.");
			return;
		}

		if (ScoutModeManager.isScouting(target)) {
			feedback(buyer, name(target) + " is currently scouting.");
			return;
		}

		if (!checkTargetCooldown(buyer, target, "scout_mode", "Scout Mode")) {
			return;
		}

		if (ShopEffectTracker.getCooldownSecondsLeft(target, "scout_mode") > 0) {
			feedback(buyer, "Scout Mode is on cooldown for " + ShopEffectTracker.getCooldownSecondsLeft(target, "scout_mode") + "s.");
			return;
		}

		spendPoints(team, ShopValues.SCOUT_MODE_PRICE);

		if (!ScoutModeManager.start(buyer, target, ShopValues.SCOUT_MODE_DURATION)) {
			refundPoints(team, ShopValues.SCOUT_MODE_PRICE);
			feedback(buyer, "Scout Mode could not be started.");
			return;
		}

		// The HUD timer goes to the buyer who scouts, while the cooldown is scheduled on the
		// target and counts from the end of the session.
		SabotageManager.startHudStatus(buyer, "Scout Mode", ShopValues.SCOUT_MODE_DURATION);

		ShopEffectTracker.startCooldownAfterDuration(
				target,
				"scout_mode",
				ShopValues.SCOUT_MODE_DURATION,
				ShopValues.SCOUT_MODE_COOLDOWN
		);

		// Warns the target for the whole session length if the target's client supports the
		// warning payload.
		showSpyWarning(target, ShopValues.SCOUT_MODE_DURATION);

		purchaseFeedback(buyer, "Scout Mode", target);
	}

	/**
	 * Spawns a single iron golem on the target and flags it as player-created, the state a golem
	 * built by a player has.
	 */
	public static void buyIronGolem(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTarget(team, playerName, ShopValues.IRON_GOLEM_PRICE, "iron_golem", "Iron Golem", ShopValues.IRON_GOLEM_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerPlayer target = purchase.target();
		IronGolem golem = EntityType.IRON_GOLEM.create(target.level(), EntitySpawnReason.COMMAND);

		if (golem == null) {
			return;
		}

		placeEntity(
				golem,
				target.getX(),
				target.getY(),
				target.getZ(),
				target.getYRot(),
				0.0f
		);

		golem.setPlayerCreated(true);
		target.level().addFreshEntity(golem);
	}

	/**
	 * The ghast appears two blocks above the target wearing a harness coloured after the buying
	 * team; a null create refunds the price.
	 */
	public static void buyHappyGhast(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTarget(team, playerName, ShopValues.HAPPY_GHAST_PRICE, "happy_ghast", "Happy Ghast", ShopValues.HAPPY_GHAST_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerPlayer target = purchase.target();
		ServerLevel level = target.level();

		HappyGhast happyGhast = EntityType.HAPPY_GHAST.create(level, EntitySpawnReason.COMMAND);

		if (happyGhast == null) {
			refundPoints(team, ShopValues.HAPPY_GHAST_PRICE);
			feedback(purchase.buyer(), "Happy Ghast could not be spawned.");
			return;
		}

		placeEntity(
				happyGhast,
				target.getX(),
				target.getY() + 2.0,
				target.getZ(),
				target.getYRot(),
				0.0f
		);

		happyGhast.setItemSlot(
				EquipmentSlot.BODY,
				new ItemStack(getTeamHarnessItem(team))
		);

		level.addFreshEntity(happyGhast);
	}

	/**
	 * Matches the lower-cased team name against fixed colour names, with "gray" and "grey" both
	 * accepted; a null team, null name or unknown name falls back to the white harness.
	 */
	private static Item getTeamHarnessItem(TeamData team) {
		String teamName = team != null && team.name != null
				? team.name.toLowerCase()
				: "";

		return switch (teamName) {
			case "red" -> Items.RED_HARNESS;
			case "blue" -> Items.BLUE_HARNESS;
			case "green" -> Items.GREEN_HARNESS;
			case "yellow" -> Items.YELLOW_HARNESS;
			case "purple" -> Items.PURPLE_HARNESS;
			case "pink" -> Items.PINK_HARNESS;
			case "orange" -> Items.ORANGE_HARNESS;
			case "cyan" -> Items.CYAN_HARNESS;
			case "black" -> Items.BLACK_HARNESS;
			case "white" -> Items.WHITE_HARNESS;
			case "gray", "grey" -> Items.GRAY_HARNESS;
			case "lime" -> Items.LIME_HARNESS;
			default -> Items.WHITE_HARNESS;
		};
	}

	/**
	 * Sends the buyer a snapshot of the target at purchase time: team, dimension key, biome key or
	 * "unknown", block position, rounded health, XP level and food out of 20.
	 */
	public static void buySpyPlayer(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.SPY_PLAYER_PRICE, "spy_player", "Spy Player", ShopValues.SPY_PLAYER_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerLevel level = purchase.target().level();
		BlockPos pos = purchase.target().blockPosition();

		String dimension = level.dimension().toString();

		String biome = level.getBiome(pos)
				.unwrapKey()
				.map(Object::toString)
				.orElse("unknown");

		String targetTeam = purchase.target().getTeam() == null
				? "none"
				: purchase.target().getTeam().getName();

		feedback(purchase.buyer(), "Spy Player: " + name(purchase.target()));
		feedback(purchase.buyer(), "Team: " + targetTeam);
		feedback(purchase.buyer(), "Dimension: " + dimension);
		feedback(purchase.buyer(), "Biome: " + biome);
		feedback(
				purchase.buyer(),
				"Position: X " + pos.getX() + " Y " + pos.getY() + " Z " + pos.getZ()
		);
		feedback(
				purchase.buyer(),
				"Health: "
						+ Math.round(purchase.target().getHealth())
						+ "/"
						+ Math.round(purchase.target().getMaxHealth())
		);
		feedback(purchase.buyer(), "XP Level: " + purchase.target().experienceLevel);
		feedback(purchase.buyer(), "Food: " + purchase.target().getFoodData().getFoodLevel() + "/20");

		// Both the buyer's HUD status and the target's warning last 100 ticks, five seconds at the
		// normal tick rate.
		SabotageManager.startHudStatus(purchase.buyer(), "Spy Player", 100);
		showSpyWarning(purchase.target(), 100);
	}

	/**
	 * Takes up to STEAL_ITEMS_AMOUNT whole stacks from randomly chosen occupied slots and hands
	 * each to a new allay next to the target, so the items can be won back by killing the allays.
	 */
	public static void buyStealItems(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.STEAL_ITEMS_PRICE, "steal_items", "Allay Gang", ShopValues.STEAL_ITEMS_COOLDOWN);

		if (purchase == null) {
			return;
		}

		// Occupied slots are collected first and then shuffled, so every occupied slot has the
		// same chance of being taken, including armor and offhand slots.
		List<Integer> filledSlots = new ArrayList<>();

		for (int i = 0; i < purchase.target().getInventory().getContainerSize(); i++) {
			if (!purchase.target().getInventory().getItem(i).isEmpty()) {
				filledSlots.add(i);
			}
		}

		// An empty inventory refunds the price, since purchaseTargetInstant has already charged
		// it.
		if (filledSlots.isEmpty()) {
			feedback(purchase.buyer(), name(purchase.target()) + " has no items to steal.");
			refundPoints(team, ShopValues.STEAL_ITEMS_PRICE);
			return;
		}

		Collections.shuffle(filledSlots);

		int stolen = 0;

		for (int slot : filledSlots) {
			if (stolen >= ShopValues.STEAL_ITEMS_AMOUNT) {
				break;
			}

			ItemStack stolenStack = purchase.target().getInventory().getItem(slot);

			if (stolenStack.isEmpty()) {
				continue;
			}

			// The stack is copied before its slot is cleared; the copy goes to the allay, or back
			// into the same slot if the allay cannot be created.
			ItemStack copy = stolenStack.copy();
			purchase.target().getInventory().setItem(slot, ItemStack.EMPTY);

			Allay allay = EntityType.ALLAY.create(purchase.target().level(), EntitySpawnReason.COMMAND);

			if (allay == null) {
				purchase.target().getInventory().setItem(slot, copy);
				continue;
			}

			placeEntity(
					allay,
					purchase.target().getX()
							+ purchase.target().level().getRandom().nextDouble() * 2.0
							- 1.0,
					purchase.target().getY(),
					purchase.target().getZ()
							+ purchase.target().level().getRandom().nextDouble() * 2.0
							- 1.0,
					purchase.target().getYRot(),
					0.0f
			);

			// Base max health and current health are both set to 0.5, so a single hit kills the
			// allay.
			AttributeInstance maxHealth = allay.getAttribute(Attributes.MAX_HEALTH);

			if (maxHealth != null) {
				maxHealth.setBaseValue(0.5);
			}

			allay.setHealth(0.5f);

			allay.setItemSlot(EquipmentSlot.MAINHAND, copy);
			// A drop chance of 1.0 makes the held stack always drop when the allay dies, and
			// persistence keeps it from despawning with the items.
			allay.setDropChance(EquipmentSlot.MAINHAND, 1.0f);
			allay.setPersistenceRequired();

			purchase.target().level().addFreshEntity(allay);
			stolen++;
		}

		// Reached only if every allay creation failed, since each of those restores its stack; the
		// price is then refunded.
		if (stolen <= 0) {
			feedback(purchase.buyer(), "No items could be stolen.");
			refundPoints(team, ShopValues.STEAL_ITEMS_PRICE);
			return;
		}

		ShopMessages.sendToPlayer(
				purchase.target(),
				"Allay Gang stole " + stolen + " inventory slots from you."
		);
	}

	/**
	 * Chooses a structure uniformly among all registered structure ids and places it at the
	 * target's block position through the place structure command run as the server.
	 */
	public static void spawnRandStruct(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTarget(team, playerName, ShopValues.RANDOM_STRUCTURE_PRICE, "random_structure", "Random Structure", ShopValues.RANDOM_STRUCTURE_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerPlayer target = purchase.target();
		ServerLevel level = target.level();
		BlockPos pos = target.blockPosition();

		Registry<Structure> structureRegistry = level.registryAccess()
				.lookupOrThrow(Registries.STRUCTURE);

		// The key set is copied into a list so a random index can pick from it.
		List<Identifier> structures = new ArrayList<>(structureRegistry.keySet());

		if (structures.isEmpty()) {
			feedback(purchase.buyer(), "No structures found.");
			refundPoints(team, ShopValues.RANDOM_STRUCTURE_PRICE);
			return;
		}

		Identifier chosen = structures.get(level.getRandom().nextInt(structures.size()));

		BTTE.mainServer.getCommands().performPrefixedCommand(
				BTTE.mainServer.createCommandSourceStack(),
				"place structure "
						+ chosen
						+ " "
						+ pos.getX()
						+ " "
						+ pos.getY()
						+ " "
						+ pos.getZ()
		);
	}

	/**
	 * Fills a sphere around the target's block: with a radius of 3, offset (2,2,1) has squared
	 * distance 9 and is filled, while (2,2,2) has 12 and is skipped.
	 */
	public static void replaceWithWater(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.WATER_PRICE, "water", "Water", ShopValues.WATER_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerLevel level = purchase.target().level();
		BlockPos center = purchase.target().blockPosition();

		int radius = ShopValues.WATER_RADIUS;
		int radiusSquared = radius * radius;

		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					if (x * x + y * y + z * z > radiusSquared) {
						continue;
					}

					BlockPos pos = center.offset(x, y, z);
					BlockState state = level.getBlockState(pos);

					// Air stays air, so only existing blocks become water; flag 3 updates
					// neighbours and sends the change to clients.
					if (state.isAir() || isProtectedShopBlock(state)) {
						continue;
					}

					level.setBlock(pos, Blocks.WATER.defaultBlockState(), 3);
				}
			}
		}
	}

	/**
	 * Builds a hollow cube of cobwebs around the block above the target's feet: 11 by 11 by 11 is
	 * 1331 positions, minus the 9 by 9 by 9 inner 729, gives 602 shell positions.
	 */
	public static void buyWebbed(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.WEBBED_PRICE, "webbed", "Webbed", ShopValues.WEBBED_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerLevel level = purchase.target().level();
		BlockPos center = purchase.target().blockPosition().above();

		int radius = 5;

		for (int x = -radius; x <= radius; x++) {
			for (int y = -radius; y <= radius; y++) {
				for (int z = -radius; z <= radius; z++) {
					boolean shell =
							Math.abs(x) == radius
									|| Math.abs(y) == radius
									|| Math.abs(z) == radius;

					if (!shell) {
						continue;
					}

					BlockPos pos = center.offset(x, y, z);
					BlockState state = level.getBlockState(pos);

					// Any block that is not protected is replaced, air included, so the shell
					// closes even in open space.
					if (isProtectedShopBlock(state)) {
						continue;
					}

					level.setBlock(pos, Blocks.COBWEB.defaultBlockState(), 3);
				}
			}
		}
	}

	/**
	 * Only works in the End; elsewhere the price is refunded. Crystals go to random spots around
	 * the world origin, not the target: x and z from -30 to 30 and y from 70 to 100.
	 */
	public static void buyEndCrystals(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.END_CRYSTALS_PRICE, "end_crystals", "End Crystals", ShopValues.END_CRYSTALS_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerLevel level = purchase.target().level();

		if (level.dimension() != Level.END) {
			feedback(purchase.buyer(), "End Crystals can only be used in the End.");
			refundPoints(team, ShopValues.END_CRYSTALS_PRICE);
			return;
		}

		for (int i = 0; i < ShopValues.END_CRYSTALS_AMOUNT; i++) {
			int x = level.getRandom().nextInt(61) - 30;
			int z = level.getRandom().nextInt(61) - 30;
			int y = 70 + level.getRandom().nextInt(31);

			BlockPos pos = new BlockPos(x, y, z);

			// Positions that are not air are skipped without a retry, so fewer than
			// END_CRYSTALS_AMOUNT crystals may appear.
			if (!level.getBlockState(pos).isAir()) {
				continue;
			}

			EndCrystal crystal = EntityType.END_CRYSTAL.create(level, EntitySpawnReason.COMMAND);

			if (crystal == null) {
				continue;
			}

			placeEntity(crystal, x + 0.5, y, z + 0.5, 0.0f, 0.0f);
			level.addFreshEntity(crystal);
		}
	}

	/**
	 * Clears a 3 by 3 shaft from the block under the target's feet down 20 blocks, 180 positions,
	 * skipping protected portal blocks.
	 */
	public static void buyHole(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.HOLE_PRICE, "hole", "Hole", ShopValues.HOLE_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerLevel level = purchase.target().level();
		BlockPos base = purchase.target().blockPosition();

		for (int x = -1; x <= 1; x++) {
			for (int y = -20; y <= -1; y++) {
				for (int z = -1; z <= 1; z++) {
					BlockPos pos = base.offset(x, y, z);
					BlockState state = level.getBlockState(pos);

					if (isProtectedShopBlock(state)) {
						continue;
					}

					level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
				}
			}
		}
	}

	/**
	 * Spawns an illusioner three blocks away on x and z and aims it at the target straight away.
	 */
	public static void buyIllusioner(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.ILLUSIONER_PRICE, "illusioner", "Illusioner", ShopValues.ILLUSIONER_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ServerPlayer target = purchase.target();
		ServerLevel level = target.level();

		Illusioner illusioner = EntityType.ILLUSIONER.create(level, EntitySpawnReason.COMMAND);

		if (illusioner == null) {
			return;
		}

		placeEntity(
				illusioner,
				target.getX() + 3.0,
				target.getY(),
				target.getZ() + 3.0,
				target.getYRot(),
				0.0f
		);

		// finalizeSpawn runs the normal spawn setup for the local difficulty; the main-hand bow is
		// set afterwards so it is always a bow, and a drop chance of 0 keeps it from being looted.
		illusioner.finalizeSpawn(
				level,
				level.getCurrentDifficultyAt(illusioner.blockPosition()),
				EntitySpawnReason.COMMAND,
				null
		);

		illusioner.setNoAi(false);
		illusioner.setPersistenceRequired();
		illusioner.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
		illusioner.setDropChance(EquipmentSlot.MAINHAND, 0.0f);

		level.addFreshEntity(illusioner);
		// The target is set after the entity joins the level, so the illusioner starts out hostile
		// to that player.
		illusioner.setTarget(target);
	}

	/**
	 * Damages every durable item the target carries: the main inventory slots first, then every
	 * equipment slot except the main hand.
	 */
	public static void buyDowngradeWeapons(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTargetInstant(team, playerName, ShopValues.DURABILITY_DAMAGE_PRICE, "durability_damage", "Durability Damage", ShopValues.DURABILITY_DAMAGE_COOLDOWN);

		if (purchase == null) {
			return;
		}

		for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
			damageDurableItem(purchase.target().getInventory().getItem(i), purchase.target());
		}

		// The main hand is one of the inventory's slots above
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			if (slot != EquipmentSlot.MAINHAND) {
				damageDurableItem(purchase.target().getItemBySlot(slot), purchase.target());
			}
		}
	}

	/**
	 * Adds a random share of the item's maximum durability as damage without breaking it. With MIN
	 * 20 and MAX 40, nextInt(21) picks 20 to 40 percent; for maxDamage 250 and 30 percent the
	 * damage is 75.
	 */
	private static void damageDurableItem(ItemStack stack, ServerPlayer player) {
		if (stack.isEmpty() || !stack.isDamageableItem()) {
			return;
		}

		int maxDamage = stack.getMaxDamage();
		int percent = ShopValues.DURABILITY_DAMAGE_MIN_PERCENT + player.level().getRandom().nextInt(ShopValues.DURABILITY_DAMAGE_MAX_PERCENT - ShopValues.DURABILITY_DAMAGE_MIN_PERCENT + 1);
		// Integer division can round a small share down to zero, so at least 1 damage is applied.
		int damage = Math.max(1, maxDamage * percent / 100);

		// Capped at maxDamage - 1 so the item is left with one use: 200 existing plus 75 on a
		// 250-durability item becomes 249, not a break.
		stack.setDamageValue(Math.min(stack.getDamageValue() + damage, maxDamage - 1));
	}

	/**
	 * Gives an elytra damaged down to 40 remaining durability; Math.max keeps the damage value
	 * from going negative.
	 */
	public static void buyElytra(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTarget(team, playerName, ShopValues.ELYTRA_PRICE, "elytra", "Elytra", ShopValues.ELYTRA_COOLDOWN);

		if (purchase == null) {
			return;
		}

		ItemStack elytra = new ItemStack(Items.ELYTRA);
		elytra.setDamageValue(Math.max(0, elytra.getMaxDamage() - 40));

		purchase.target().getInventory().placeItemBackInInventory(elytra);
	}

	/**
	 * Amplifier 4 gives Speed V; the three-argument constructor keeps the default particle and
	 * icon settings.
	 */
	public static void buySpeed(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.SPEED_PRICE, "speed", "Speed", ShopValues.SPEED_DURATION);

		if (purchase == null) {
			return;
		}

		purchase.target().addEffect(
				new MobEffectInstance(
						MobEffects.SPEED,
						ShopValues.SPEED_DURATION,
						4
				)
		);
	}

	/**
	 * Amplifier 2 gives Hero of the Village III, which lowers villager trade prices for the
	 * duration.
	 */
	public static void buyRabatt(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.VILLAGE_DISCOUNT_PRICE, "village_discount", "Village Discount", ShopValues.VILLAGE_DISCOUNT_DURATION);

		if (purchase == null) {
			return;
		}

		purchase.target().addEffect(
				new MobEffectInstance(
						MobEffects.HERO_OF_THE_VILLAGE,
						ShopValues.VILLAGE_DISCOUNT_DURATION,
						2
				)
		);
	}

	/**
	 * Amplifier 0 is Slow Falling I.
	 */
	public static void buySlowFalling(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.SLOW_FALLING_PRICE, "slow_falling", "Slow Falling", ShopValues.SLOW_FALLING_DURATION);

		if (purchase == null) {
			return;
		}

		purchase.target().addEffect(
				new MobEffectInstance(
						MobEffects.SLOW_FALLING,
						ShopValues.SLOW_FALLING_DURATION,
						0
				)
		);
	}

	/**
	 * Amplifier 1 is Strength II.
	 */
	public static void buyStrength(TeamData team, String playerName) {
		TargetPurchase purchase = purchaseTimedBuff(team, playerName, ShopValues.STRENGTH_PRICE, "strength", "Strength", ShopValues.STRENGTH_DURATION);

		if (purchase == null) {
			return;
		}

		purchase.target().addEffect(
				new MobEffectInstance(
						MobEffects.STRENGTH,
						ShopValues.STRENGTH_DURATION,
						1
				)
		);
	}

	/**
	 * Moves the target to the top of their current column; the Nether is refused before the
	 * cooldown is claimed or any points are spent.
	 */
	public static void buyUp(TeamData team, String playerName) {
		ServerPlayer buyer = getBuyerAndCheckPoints(team, playerName, ShopValues.UP_PRICE);

		if (buyer == null) {
			return;
		}

		ServerPlayer target = getSelectedTarget(team, buyer);

		if (target == null) {
			return;
		}

		if (target.level().dimension() == Level.NETHER) {
			feedback(buyer, "Up is disabled in the Nether.");
			return;
		}

		if (!checkTargetCooldown(buyer, target, "up", "Up")) {
			return;
		}

		if (!ShopEffectTracker.tryCooldown(buyer, target, "up", "Up", ShopValues.UP_COOLDOWN)) {
			return;
		}

		spendPoints(team, ShopValues.UP_PRICE);
		purchaseFeedback(buyer, "Up", target);

		ServerLevel level = target.level();
		BlockPos pos = target.blockPosition();

		// The heightmap gives the first free block above the top motion-blocking block, leaves
		// ignored.
		int surfaceY = level.getHeight(
				Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
				pos.getX(),
				pos.getZ()
		);

		// Feet land at surfaceY + 1, one block above the first free block, and the 0.5 offsets
		// centre the target in the column.
		target.teleportTo(
				pos.getX() + 0.5,
				surfaceY + 1.0,
				pos.getZ() + 0.5
		);
	}

	/**
	 * Command entry point: resolves the buyer by name and calls the overload with no fallback
	 * target name.
	 */
	public static void buyViewInventory(TeamData team, String playerName) {
		ServerPlayer buyer = BTTE.mainServer.getPlayerList().getPlayerByName(playerName);

		if (buyer == null) {
			return;
		}

		buyViewInventory(team, buyer, null);
	}

	/**
	 * Prefers the team's selected target; a given name other than "none", compared ignoring case,
	 * is looked up only when nothing is selected.
	 */
	public static void buyViewInventory(TeamData team, ServerPlayer buyer, String targetName) {
		if (buyer == null) {
			return;
		}

		ServerPlayer target = team.getSelectedPlayerForPurchase(buyer);

		if (target == null && targetName != null && !targetName.equalsIgnoreCase("none")) {
			target = BTTE.mainServer.getPlayerList().getPlayerByName(targetName);
		}

		if (target == null) {
			feedback(buyer, "No target selected.");
			return;
		}

		// Points are checked here rather than through getBuyerAndCheckPoints because the buyer
		// object is already in hand; that is why this comes after the target is found.
		if (team.points < ShopValues.VIEW_INVENTORY_PRICE) {
			feedback(buyer, "Not enough points.");
			return;
		}

		if (!checkTargetCooldown(buyer, target, "view_inventory", "View Inventory")) {
			return;
		}

		if (!ShopEffectTracker.tryCooldown(buyer, target, "view_inventory", "View Inventory", ShopValues.VIEW_INVENTORY_COOLDOWN)) {
			return;
		}

		spendPoints(team, ShopValues.VIEW_INVENTORY_PRICE);
		purchaseFeedback(buyer, "View Inventory", target);

		// Opens the menu only after payment, showing the buyer the target's inventory.
		ViewInventoryMenu.open(buyer, target);
	}
}
