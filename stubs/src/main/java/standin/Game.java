// Stand-in host: the game the start and the tests run. It creates the server with its world folder, fires the lifecycle
// events, joins the local player and then takes console lines (standin.Console) until "stop" or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class Game {
    // Client hooks (set by the client side; unused on a dedicated server):
    // run after each server tick; tried first for each console line (true = the client handled it);
    // called when the local player joins or respawns (the new ServerPlayer); packets and system messages sent to the
    // local player (message, overlay); the container menu the server opened for the local player (null when it closes).
    public static volatile Runnable clientTick;
    public static volatile Predicate<String> clientConsole;
    public static volatile Consumer<ServerPlayer> clientJoin;
    public static volatile BiConsumer<ServerPlayer, Packet<?>> clientPackets;
    public static volatile BiConsumer<Component, Boolean> clientMessages;
    public static volatile Consumer<AbstractContainerMenu> clientMenu;
    public static volatile Runnable clientLeave;

    private static volatile Game current;

    private final MinecraftServer server;
    private final String localPlayerName;
    private final boolean dedicated;
    private final Console console;
    private boolean stopped;

    private Game(Path worldDir, String localPlayerName, boolean dedicated) {
        this.localPlayerName = localPlayerName;
        this.dedicated = dedicated;
        this.server = new MinecraftServer(worldDir, dedicated);
        this.console = new Console(this);
    }

    // Starts a game: server, lifecycle events (STARTING, STARTED), the local player joined. The mod's entrypoints must
    // have run before (standin.Main.loadMod).
    public static Game start(Path worldDir, String playerName, boolean dedicated) {
        if (current != null && !current.stopped) {
            current.stop();
        }
        ServerBossEvent.forgetAll();
        Game game = new Game(worldDir, playerName, dedicated);
        current = game;
        WorldStore.loadLevel(game.server);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(game.server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(game.server);
        game.join(playerName);
        return game;
    }

    // The start: a game, then one console line per input line until "stop" or the end of the input.
    public static void run(Path worldDir, String playerName, boolean dedicated, Reader input) {
        Game game = start(worldDir, playerName, dedicated);
        BufferedReader reader = new BufferedReader(input);
        try {
            String line;
            while (!game.stopped && (line = reader.readLine()) != null) {
                game.run(line);
            }
        } catch (IOException e) {
            Transcript.println("[console] input failed: " + e.getMessage());
        }
        if (!game.stopped) {
            game.stop();
        }
    }

    // A text as the transcript shows it: the plain string without legacy § formatting codes.
    public static String plain(Component text) {
        return text.getString().replaceAll("\u00a7.", "");
    }

    // True for the player whose (modded) client runs in this process.
    public static boolean isLocalClient(ServerPlayer player) {
        Game game = current;
        return game != null && !game.dedicated && !game.stopped
                && game.localPlayerName.equals(player.getName().getString());
    }

    // One console line (echoed as "> line"); false once the game has stopped.
    public boolean run(String line) {
        if (stopped) {
            return false;
        }
        Transcript.println("> " + line);
        console.handle(line.strip());
        respawnDeadPlayers(0);
        return !stopped;
    }

    public void runAll(String... lines) {
        for (String line : lines) {
            if (!run(line)) {
                return;
            }
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public boolean dedicated() {
        return dedicated;
    }

    public String localPlayerName() {
        return localPlayerName;
    }

    public ServerPlayer player(String name) {
        return server.getPlayerList().getPlayerByName(name);
    }

    // Each tick: the server tick (levels, then END_SERVER_TICK), players dead for a second respawn (the death screen's
    // button delay; at once with the immediate_respawn rule), then the client tick.
    public void tick(int count) {
        for (int i = 0; i < count && !stopped; i++) {
            server.tickServer();
            respawnDeadPlayers(server.getGameRules().get(GameRules.IMMEDIATE_RESPAWN) ? 0 : 20);
            Runnable hook = clientTick;
            if (!dedicated && hook != null) {
                hook.run();
            }
        }
    }

    // A player who played in this world before comes back with its saved data (standin.WorldStore); a new one starts at
    // the world spawn.
    public ServerPlayer join(String name) {
        // Minecraft disconnects the online player for a duplicate login; here the new join is
        // refused instead.
        if (player(name) != null) {
            Transcript.println("[console] " + name + " is already online");
            return player(name);
        }
        ServerPlayer player = new ServerPlayer(server, server.overworld(), name);
        server.getPlayerList().placeNewPlayer(player, !WorldStore.loadPlayer(player));
        notifyClientJoin(player);
        return player;
    }

    // The player leaves (PlayerList.remove), then its data is saved.
    public void leave(ServerPlayer player) {
        server.getPlayerList().remove(player);
        WorldStore.savePlayer(player);
    }

    // Players dead for the given ticks respawn (as a client clicking "Respawn"; after a console line at once):
    // ENTITY_UNLOAD of the dead player, then AFTER_RESPAWN.
    private void respawnDeadPlayers(int deadTicks) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.isDeadOrDying() && player.deathTime >= deadTicks) {
                notifyClientJoin(server.getPlayerList().respawn(player, false, Entity.RemovalReason.KILLED));
            }
        }
    }

    public static void notifyClientMenu(ServerPlayer player, AbstractContainerMenu menu) {
        Consumer<AbstractContainerMenu> hook = clientMenu;
        if (isLocalClient(player) && hook != null) {
            hook.accept(menu);
        }
    }

    private void notifyClientJoin(ServerPlayer player) {
        Consumer<ServerPlayer> hook = clientJoin;
        if (isLocalClient(player) && hook != null) {
            hook.accept(player);
        }
    }

    // SERVER_STOPPING (players still online), the players leave, SERVER_STOPPED.
    public void stop() {
        if (stopped) {
            return;
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            player.closeContainer();
            WorldStore.savePlayer(player);
            player.level().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
            server.getPlayerList().getPlayers().remove(player);
        }
        WorldStore.saveLevel(server);
        server.halt();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        stopped = true;
        if (clientLeave != null) clientLeave.run();
        Transcript.println("[console] stopped");
    }
}
