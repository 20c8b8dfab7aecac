// Stand-in for Minecraft 26.1 (net.minecraft.client.Minecraft): the one local client: player, level, options, screen,
// its tick (key bindings, the player's input, client tick events) and its frames.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.KeyboardInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

import standin.Transcript;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final GameRenderer gameRenderer = new GameRenderer(this);
    private final Window window = new Window();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private ClientPacketListener connection;
    private Entity cameraEntity;
    private final List<Runnable> pendingTasks = new ArrayList<>();

    private Minecraft() {}

    public static synchronized Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public Window getWindow() { return window; }

    public ResourceManager getResourceManager() { return ResourceManager.CLASS_PATH; }

    public ClientPacketListener getConnection() { return connection; }

    // Joining (connection and player set) or leaving (all null) a world.
    public void setLevel(ClientLevel level, ClientPacketListener connection, LocalPlayer player) {
        this.level = level;
        this.connection = connection;
        this.player = player;
        this.cameraEntity = player;
        if (player == null) return;
        player.input = new KeyboardInput(options);
        List<Runnable> tasks = List.copyOf(pendingTasks);
        pendingTasks.clear();
        tasks.forEach(Runnable::run);
    }

    // Everything here runs on the one game thread: a task runs now, or once the client is in a world.
    public void execute(Runnable task) {
        // Tasks wait for a player here; the game queues by thread, not by world.
        if (player == null) {
            pendingTasks.add(task);
        } else {
            task.run();
        }
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        // A null screen stays null here; the game opens the title screen outside a world, or the
        // death screen for a dead player.
        if (screen != null) {
            KeyMapping.releaseAll();
            screen.init(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
        Transcript.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
    }

    public Entity getCameraEntity() { return cameraEntity; }

    public void setCameraEntity(Entity entity) { this.cameraEntity = entity; }

    public void tick() {
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (player != null && level != null) {
            if (screen == null) handleKeybinds();
            player.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * Only these four keys are handled; the game also takes hotbar, drop, swap, chat and other
     * keys here.
     */
    private void handleKeybinds() {
        while (options.keyTogglePerspective.consumeClick()) options.setCameraType(options.getCameraType().cycle());
        while (options.keyInventory.consumeClick()) setScreen(new InventoryScreen(player));
        while (options.keyAttack.consumeClick()) startAttack();
        while (options.keyUse.consumeClick()) startUseItem();
    }

    private boolean startAttack() {
        Transcript.println("[client] attack");
        return false;
    }

    private void startUseItem() {
        Transcript.println("[client] use item");
    }
}
