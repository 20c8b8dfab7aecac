/*
 * Sets up the mod at load time by calling the static register method of each of its subsystems:
 * shop, challenges, sabotage, world events, spawn handling, game timer, commands and the network
 * payload types shared with clients. Each register call hooks one class into server events,
 * commands or networking, so any class left out of the list never becomes active. Several calls
 * are idempotent or empty: Config.register does nothing, and CameraControlServerManager.register
 * also registers CameraControlPayload and guards against running twice. The shared logger is
 * exposed for the rest of the mod.
 */
package melbevel.battletotheend;

import net.fabricmc.api.ModInitializer;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import melbevel.battletotheend.challenges.BlockBreakEvent;
import melbevel.battletotheend.challenges.ChallengeManager;
import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.commands.ChallengeExplanationCommand;
import melbevel.battletotheend.commands.ChallengeSchedulerCommand;
import melbevel.battletotheend.commands.ChallengeSchedulerDebugCommand;
import melbevel.battletotheend.commands.ConfigCommand;
import melbevel.battletotheend.commands.DebugChallengeCommand;
import melbevel.battletotheend.commands.DebugSettingsCommand;
import melbevel.battletotheend.commands.ExplanationCommand;
import melbevel.battletotheend.commands.GameTimerCommand;
import melbevel.battletotheend.commands.GetPointsCommand;
import melbevel.battletotheend.commands.ReturnCenterCommand;
import melbevel.battletotheend.commands.SabotageStatusCommand;
import melbevel.battletotheend.commands.ShopBuyCommand;
import melbevel.battletotheend.commands.ShopCommand;
import melbevel.battletotheend.commands.ShopSelectCommand;
import melbevel.battletotheend.commands.XpChallengeCommand;
import melbevel.battletotheend.gui.ShopItemCleaner;
import melbevel.battletotheend.network.ChallengeCountdownPayload;
import melbevel.battletotheend.network.ChallengeProgressPayload;
import melbevel.battletotheend.network.ChallengeTitlePayload;
import melbevel.battletotheend.network.ChallengeWorldPopupPayload;
import melbevel.battletotheend.network.CloseExplanationPayload;
import melbevel.battletotheend.network.ConfigStatePayload;
import melbevel.battletotheend.network.GameStartCountdownPayload;
import melbevel.battletotheend.network.InputLagPayload;
import melbevel.battletotheend.network.AutoWalkPayload;
import melbevel.battletotheend.network.SpyWarningPayload;
import melbevel.battletotheend.network.InvertedControlsPayload;
import melbevel.battletotheend.network.LanguagePayload;
import melbevel.battletotheend.network.MilestoneStatusPayload;
import melbevel.battletotheend.network.OpenExplanationPayload;
import melbevel.battletotheend.network.OpenShopPayload;
import melbevel.battletotheend.network.SabotageHudPayload;
import melbevel.battletotheend.network.ScoutModeStatePayload;
import melbevel.battletotheend.network.SharedControlsInputPayload;
import melbevel.battletotheend.network.SharedControlsStatePayload;
import melbevel.battletotheend.network.ShopDebuffInfoPayload;
import melbevel.battletotheend.network.ShopMessagePayload;
import melbevel.battletotheend.network.SimonActionPayload;
import melbevel.battletotheend.network.StopScoutPayload;
import melbevel.battletotheend.network.UpdateShopPayload;
import melbevel.battletotheend.network.WorldEventCountdownPayload;
import melbevel.battletotheend.network.WorldEventInfoPayload;
import melbevel.battletotheend.sabotage.SabotageManager;

/**
 * Fabric runs onInitialize once when the mod loads, through the ModInitializer entrypoint, before
 * any world or server exists, so nothing here can touch a level.
 */
public class BTTE implements ModInitializer {

	/**
	 * Doubles as the logger name, so every log line written through LOGGER is tagged with this id.
	 */
	public static final String MOD_ID = "battletotheend";
	/**
	 * Public mutable static with no assignment in this class; code reading it must allow for null
	 * until something else sets it.
	 */
	public static MinecraftServer mainServer;
	// This logger is used to write text to the console and the log file.
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		// Event, command and payload registrations are interleaved rather than grouped; moving a
		// call matters only where a register method relies on something another register call set
		// up first.
		ShopEffectTracker.register();
		ShopUpdater.register();
		IcePlatformManager.register();
		ShopBuyCommand.register();
		OpenShopPayload.register();
		OpenExplanationPayload.register();
		CloseExplanationPayload.register();
		ConfigStatePayload.register();
		SabotageStatusCommand.register();
		ShopCommand.register();
		ShopItemCleaner.register();
		EntityKilledEvent.register();
		NetherDeathPenaltyManager.register();
		WorldEventManager.register();
		StartSpawnManager.register();
		StrongholdSpawnManager.register();
		DragonBossBarManager.register();
		BlockBreakEvent.register();
		GameTimer.register();
		SabotageHudPayload.register();
		SimonActionPayload.register();
		StopScoutPayload.register();
		ScoutModeStatePayload.register();
		ChallengeCountdownPayload.register();
		ChallengeTitlePayload.register();
		WorldEventCountdownPayload.register();
		GameStartCountdownPayload.register();
		ChallengeProgressPayload.register();
		ChallengeWorldPopupPayload.register();
		GameTimerCommand.register();
		ScoutModeManager.register();
		MilestoneStatusPayload.register();
		// Config.register has an empty body; team setup happens later, when showTeamSelection is
		// called with a live level.
		Config.register();
		SabotageManager.register();
		ConfigCommand.register();
		ExplanationCommand.register();
		XpChallengeCommand.register();
		InteractionEvent.register();
		GetPointsCommand.register();
		ChallengeManager.register();
		DebugChallengeCommand.register();
		// Scheduler is registered just before ChallengeScheduler, keeping that relative order when
		// the list is edited.
		Scheduler.register();
		ChallengeScheduler.register();
		UpdateShopPayload.register();
		ShopDebuffInfoPayload.register();
		WorldEventInfoPayload.register();
		ShopMessagePayload.register();
		LanguagePayload.register();
		PlayerLanguageManager.register();
		GamePauseManager.register();
		SharedControlsInputPayload.register();
		SharedControlsStatePayload.register();
		DebugSettingsCommand.register();
		ChallengeSchedulerDebugCommand.register();
		ChallengeExplanationCommand.register();
		PlayerJoinEvent.register();
		ReturnCenterCommand.register();
		WorldStateManager.register();
		InvertedControlsPayload.register();
		InputLagPayload.register();
		AutoWalkPayload.register();
		SpyWarningPayload.register();
		// Also registers CameraControlPayload, which is why that payload does not appear among the
		// payload calls above.
		CameraControlServerManager.register();
		ChallengeSchedulerCommand.register();
		ShopSelectCommand.register();

		// Logged after every register call has returned, so seeing it confirms that initialization
		// finished without an exception.
		LOGGER.info("Hello Fabric world!");
	}

}
