/*
 * Client setup: registers every payload type, attaches receivers, adds HUD overlays and hooks one
 * end-of-tick handler. Each receiver hands its work to the client thread through execute(), where
 * it updates static client-side data or the open screen. The tick handler first makes sure three
 * key mappings exist in the game options, then advances each timer and manager, reports Simon
 * actions and turns queued key presses into a chat command or a payload. Shared state is the three
 * static KeyMapping fields, which stay null until options exist, and two instance flags used to
 * spot rising edges.
 */
package melbevel.battletotheend.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

import melbevel.battletotheend.client.mixin.OptionsAccessor;
import melbevel.battletotheend.network.AutoWalkPayload;
import melbevel.battletotheend.network.CameraControlInputPayload;
import melbevel.battletotheend.network.CameraControlLookPayload;
import melbevel.battletotheend.network.CameraControlPayload;
import melbevel.battletotheend.network.ChallengeCountdownPayload;
import melbevel.battletotheend.network.ChallengeProgressPayload;
import melbevel.battletotheend.network.ChallengeTitlePayload;
import melbevel.battletotheend.network.ChallengeWorldPopupPayload;
import melbevel.battletotheend.network.CloseExplanationPayload;
import melbevel.battletotheend.network.ConfigStatePayload;
import melbevel.battletotheend.network.GameStartCountdownPayload;
import melbevel.battletotheend.network.InputLagPayload;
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
import melbevel.battletotheend.network.SpyWarningPayload;
import melbevel.battletotheend.network.StopScoutPayload;
import melbevel.battletotheend.network.UpdateShopPayload;
import melbevel.battletotheend.network.WorldEventCountdownPayload;
import melbevel.battletotheend.network.WorldEventInfoPayload;

public class BattleToTheEndClient implements ClientModInitializer {
    /**
     * Registered once when the class loads, so all three mappings below share one category in the
     * controls menu.
     */
    private static final KeyMapping.Category SHOP_CATEGORY = KeyMapping.Category.register(Identifier.parse("battletotheend:shop"));
    /**
     * These three stay null until registerKeys runs on a tick where client.options exists; they
     * are static so getStopScoutKeyName can read the stop-scout binding from anywhere.
     */
    private static KeyMapping openShopKey;
    private static KeyMapping openBackpackKey;
    private static KeyMapping stopScoutKey;
    /**
     * These hold the previous tick's state so tickSimonActionReporting sends one payload per open
     * or press rather than one on every tick the state stays true.
     */
    private boolean inventoryWasOpen;
    private boolean dropKeyWasDown;

    @Override
    public void onInitializeClient() {
        // Each payload type registers here before its receiver is attached below;
        // MilestoneStatusPayload keeps the same order further down, registering just before its
        // receiver.
        OpenShopPayload.register();
        OpenExplanationPayload.register();
        CloseExplanationPayload.register();
        ConfigStatePayload.register();
        UpdateShopPayload.register();
        ShopDebuffInfoPayload.register();
        WorldEventInfoPayload.register();
        InvertedControlsPayload.register();
        ShopMessagePayload.register();
        InputLagPayload.register();
        AutoWalkPayload.register();
        CameraControlPayload.register();
        CameraControlInputPayload.register();
        CameraControlLookPayload.register();
        SabotageHudPayload.register();
        SpyWarningPayload.register();
        SharedControlsInputPayload.register();
        SharedControlsStatePayload.register();
        SimonActionPayload.register();
        StopScoutPayload.register();
        ScoutModeStatePayload.register();
        ChallengeCountdownPayload.register();
        ChallengeTitlePayload.register();
        WorldEventCountdownPayload.register();
        GameStartCountdownPayload.register();
        ChallengeProgressPayload.register();
        ChallengeWorldPopupPayload.register();
        LanguagePayload.register();

        // Runs at the end of every client tick; registerKeys goes first so the consumeClick loops
        // further down can see the mappings on the same tick they are created.
        ClientTickEvents.END_CLIENT_TICK.register((Minecraft client) -> {
            registerKeys(client);
            // Each of these advances its own countdown by one tick; SharedControlsClientManager
            // also receives the client.
            ChallengeCountdownClientData.tick();
            ChallengeTitleClientData.tick();
            WorldEventCountdownClientData.tick();
            GameStartCountdownClientData.tick();
            InputLagClientManager.tick();
            AutoWalkClientManager.tick();
            InvertedControlsClientManager.tick();
            CameraControlClientManager.tick();
            SpyWarningClientManager.tick();
            SharedControlsClientManager.tick(client);
            BlizzardClientManager.tick();
            tickSimonActionReporting(client);
            // The while loop drains every click queued since the last tick; a click that arrives
            // with no player, no connection or any screen open is still consumed, so it is dropped
            // and not replayed later.
            while (openShopKey != null && openShopKey.consumeClick()) {
                if (client.player != null && client.getConnection() != null && client.screen == null) {
                    // Opening the shop goes to the server as the chat command "dhr"; the screen
                    // itself only opens when an OpenShopPayload comes back.
                    client.player.connection.sendCommand("dhr");
                }
            }
            // The backpack key also sends a command: it buys the team backpack through the shopbuy
            // command.
            while (openBackpackKey != null && openBackpackKey.consumeClick()) {
                if (client.player != null && client.getConnection() != null && client.screen == null) {
                    client.player.connection.sendCommand("shopbuy team_backpack");
                }
            }
            // Unlike the two keys above, stop-scout uses a custom payload; ScoutModeStatePayload
            // later reports the resulting state.
            while (stopScoutKey != null && stopScoutKey.consumeClick()) {
                if (client.player != null && client.getConnection() != null && client.screen == null) {
                    ClientPlayNetworking.send(new StopScoutPayload());
                }
            }
        });

        // Receivers run off the client thread, so every handler passes its work to execute() and
        // touches screens and static data only on the main thread.
        ClientPlayNetworking.registerGlobalReceiver(ShopDebuffInfoPayload.TYPE, (ShopDebuffInfoPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> ShopScreen.updatePlayerDebuffsFromNetwork(payload.data()));
        });
        ClientPlayNetworking.registerGlobalReceiver(WorldEventInfoPayload.TYPE, (WorldEventInfoPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> {
                ShopScreen.updateWorldEventsFromNetwork(payload.data());
                BlizzardClientManager.updateFromWorldEventData(payload.data());
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(InvertedControlsPayload.TYPE, (InvertedControlsPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> InvertedControlsClientManager.start(payload.durationTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(SharedControlsStatePayload.TYPE, (SharedControlsStatePayload payload, ClientPlayNetworking.Context context) -> {
            // The server sends flags as numbers; any nonzero active value means true, and the
            // input mask is passed on unchanged.
            context.client().execute(() -> SharedControlsClientManager.updateFromServer(payload.active() != 0, payload.inputMask()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ChallengeProgressPayload.TYPE, (ChallengeProgressPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> ClientChallengeProgressData.update(payload.text(), payload.iconKey(), payload.timerTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ChallengeCountdownPayload.TYPE, (ChallengeCountdownPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> ChallengeCountdownClientData.show(payload.seconds()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ChallengeTitlePayload.TYPE, (ChallengeTitlePayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> ChallengeTitleClientData.show(payload.textureKey()));
        });
        ClientPlayNetworking.registerGlobalReceiver(WorldEventCountdownPayload.TYPE, (WorldEventCountdownPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> WorldEventCountdownClientData.show(payload.titleTextureKey(), payload.numberTextureKey(), payload.seconds()));
        });
        ClientPlayNetworking.registerGlobalReceiver(GameStartCountdownPayload.TYPE, (GameStartCountdownPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> GameStartCountdownClientData.show(payload.seconds()));
        });
        // Register milestone payload
        MilestoneStatusPayload.register();
        ClientPlayNetworking.registerGlobalReceiver(MilestoneStatusPayload.TYPE, (MilestoneStatusPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> ClientMilestoneData.update(payload.entries()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ShopMessagePayload.TYPE, (ShopMessagePayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> ShopScreen.addSyncedShopLog(payload.message()));
        });
        ClientPlayNetworking.registerGlobalReceiver(InputLagPayload.TYPE, (InputLagPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> InputLagClientManager.start(payload.durationTicks(), payload.delayTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(AutoWalkPayload.TYPE, (AutoWalkPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> AutoWalkClientManager.start(payload.durationTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(CameraControlPayload.TYPE, (CameraControlPayload payload, ClientPlayNetworking.Context context) -> {
            // Only a controllerFlag of exactly 1 counts as true; every other value, including 2,
            // yields false.
            context.client().execute(() -> CameraControlClientManager.start(payload.durationTicks(), payload.controllerFlag() == 1, payload.targetEntityId()));
        });
        ClientPlayNetworking.registerGlobalReceiver(CameraControlLookPayload.TYPE, (CameraControlLookPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> CameraControlClientManager.applyRemoteLook(payload.yRotScaled(), payload.xRotScaled()));
        });
        ClientPlayNetworking.registerGlobalReceiver(UpdateShopPayload.TYPE, (UpdateShopPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> {
                ClientTeamPointsData.update(payload.points());
                // Points are always cached in ClientTeamPointsData so HUD and later screens see
                // them, and an open ShopScreen is updated in place as well.
                if (context.client().screen instanceof ShopScreen shopScreen) {
                    shopScreen.updatePoints(payload.points());
                }
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(OpenShopPayload.TYPE, (OpenShopPayload payload, ClientPlayNetworking.Context context) -> {
            // Replaces whatever screen is open with a new shop seeded with the sent points.
            context.client().execute(() -> context.client().setScreen(new ShopScreen(payload.points())));
        });
        ClientPlayNetworking.registerGlobalReceiver(OpenExplanationPayload.TYPE, (OpenExplanationPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> context.client().setScreen(new ExplanationScreen()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ConfigStatePayload.TYPE, (ConfigStatePayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> {
                // The static setters cache the config for screens opened later; an
                // ExplanationScreen that is already open is updated directly below, because it
                // would otherwise keep its old values.
                ShopScreen.updateSabotageAnyoneEnabled(payload.sabotageAnyone() != 0);
                ShopScreen.updateWorldEventsEnabled(payload.worldEventsEnabled() != 0);
                ShopScreen.updateBuffEveryoneEnabled(payload.buffEveryone() != 0);
                ExplanationScreen.updateCachedConfigState(payload.sabotageAnyone() != 0, payload.pvp() != 0, payload.doubleAchievementPoints() != 0, payload.worldEventsEnabled() != 0, payload.buffEveryone() != 0, payload.allPlayersReady() != 0, payload.gameStarted() != 0, payload.deathPoints(), payload.secondsBetweenChallenges());
                if (context.client().screen instanceof ExplanationScreen explanationScreen) {
                    explanationScreen.updateConfigState(payload.sabotageAnyone() != 0, payload.pvp() != 0, payload.doubleAchievementPoints() != 0, payload.worldEventsEnabled() != 0, payload.buffEveryone() != 0, payload.allPlayersReady() != 0, payload.gameStarted() != 0, payload.deathPoints(), payload.secondsBetweenChallenges());
                }
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(CloseExplanationPayload.TYPE, (CloseExplanationPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> {
                // Closes the screen only if it is the explanation screen, so a shop or inventory
                // the player has open stays up.
                if (context.client().screen instanceof ExplanationScreen) {
                    context.client().setScreen(null);
                }
            });
        });
        ClientPlayNetworking.registerGlobalReceiver(SabotageHudPayload.TYPE, (SabotageHudPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> ClientSabotageHudData.update(payload.data()));
        });
        ClientPlayNetworking.registerGlobalReceiver(SpyWarningPayload.TYPE, (SpyWarningPayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> SpyWarningClientManager.start(payload.durationTicks()));
        });
        ClientPlayNetworking.registerGlobalReceiver(ScoutModeStatePayload.TYPE, (ScoutModeStatePayload payload, ClientPlayNetworking.Context context) -> {
            context.client().execute(() -> ClientScoutModeData.setActive(payload.active() != 0));
        });

        // Overlays are added after the receivers so the data holders that the receivers fill have
        // drawers.
        SabotageHudOverlay.register();
        SpyWarningOverlay.register();
        TeamPointsHudOverlay.register();
        ChallengeCountdownOverlay.register();
        ChallengeTitleOverlay.register();
        WorldEventCountdownOverlay.register();
        GameStartCountdownOverlay.register();
    }

    /**
     * Sends a SimonActionPayload only on a false-to-true change: for inventory states false, true,
     * true, false, true across five ticks, two "open_inventory" payloads go out.
     */
    private void tickSimonActionReporting(Minecraft client) {
        if (client.player == null || client.getConnection() == null) {
            // Clearing both flags while disconnected means an inventory already open on the first
            // connected tick counts as a fresh open.
            this.inventoryWasOpen = false;
            this.dropKeyWasDown = false;
            return;
        }
        boolean inventoryOpen = client.screen instanceof InventoryScreen;
        if (inventoryOpen && !this.inventoryWasOpen) {
            ClientPlayNetworking.send(new SimonActionPayload("open_inventory"));
        }
        this.inventoryWasOpen = inventoryOpen;
        // The drop key is read with isDown, the held state, rather than consumeClick, so the
        // game's own drop handling still receives the click.
        boolean dropKeyDown = client.options.keyDrop.isDown();
        if (dropKeyDown && !this.dropKeyWasDown) {
            ClientPlayNetworking.send(new SimonActionPayload("drop_item"));
        }
        this.dropKeyWasDown = dropKeyDown;
    }

    /**
     * Adds the three mappings to options.keyMappings the first time options exist; once all three
     * fields are set, the check below makes every later call return at once.
     */
    private static void registerKeys(Minecraft client) {
        if (client.options == null) {
            return;
        }
        if (openShopKey != null && openBackpackKey != null && stopScoutKey != null) {
            return;
        }
        if (openShopKey == null) {
            openShopKey = new KeyMapping("key.battletotheend.open_shop", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_WORLD_2, SHOP_CATEGORY);
        }
        if (openBackpackKey == null) {
            openBackpackKey = new KeyMapping("key.battletotheend.open_backpack", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_B, SHOP_CATEGORY);
        }
        if (stopScoutKey == null) {
            stopScoutKey = new KeyMapping("key.battletotheend.stop_scout", InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_F, SHOP_CATEGORY);
        }
        // Matching is by name, so a mapping with the same name already in the array is neither
        // duplicated nor replaced.
        KeyMapping[] oldMappings = client.options.keyMappings;
        boolean hasShopKey = Arrays.stream(oldMappings).anyMatch(mapping -> mapping.getName().equals(openShopKey.getName()));
        boolean hasBackpackKey = Arrays.stream(oldMappings).anyMatch(mapping -> mapping.getName().equals(openBackpackKey.getName()));
        boolean hasStopScoutKey = Arrays.stream(oldMappings).anyMatch(mapping -> mapping.getName().equals(stopScoutKey.getName()));
        // With all three already present the array is left alone, and only the shop binding check
        // runs.
        if (hasShopKey && hasBackpackKey && hasStopScoutKey) {
            migrateOpenShopKey();
            return;
        }
        // Counts how many slots to add: if none of the three names is present, extraKeys is 3 and
        // a 40-entry array grows to 43.
        int extraKeys = 0;
        if (!hasShopKey) {
            extraKeys++;
        }
        if (!hasBackpackKey) {
            extraKeys++;
        }
        if (!hasStopScoutKey) {
            extraKeys++;
        }
        // copyOf keeps the existing entries and pads the end with nulls, which the steps below
        // fill in order; in the 40-entry example the new keys land at indexes 40, 41 and 42.
        KeyMapping[] newMappings = Arrays.copyOf(oldMappings, oldMappings.length + extraKeys);
        int index = oldMappings.length;
        if (!hasShopKey) {
            newMappings[index] = openShopKey;
            index++;
        }
        if (!hasBackpackKey) {
            newMappings[index] = openBackpackKey;
            index++;
        }
        if (!hasStopScoutKey) {
            newMappings[index] = stopScoutKey;
        }
        ((OptionsAccessor) client.options).btte$setKeyMappings(newMappings);
        // The shop binding is fixed before resetMapping so the rebuilt key-to-mapping lookup
        // already uses the corrected key.
        migrateOpenShopKey();
        KeyMapping.resetMapping();
    }

    /**
     * If the shop binding is saved as the world.1 key or as unknown, it is set to the WORLD_2 key;
     * any other binding the player chose is kept.
     */
    private static void migrateOpenShopKey() {
        if (openShopKey == null) {
            return;
        }
        String savedKey = openShopKey.saveString();
        if (savedKey.equals("key.keyboard.world.1") || savedKey.equals("key.keyboard.unknown")) {
            openShopKey.setKey(InputConstants.Type.KEYSYM.getOrCreate(GLFW.GLFW_KEY_WORLD_2));
        }
    }

    /**
     * Before the mapping exists this returns "F", the same default the mapping is created with;
     * after that it returns the player's current binding as display text.
     */
    public static String getStopScoutKeyName() {
        return stopScoutKey == null ? "F" : stopScoutKey.getTranslatedKeyMessage().getString();
    }
}
