// Stand-in for Fabric Loader's launcher: boots Mixin, calls the mod's entrypoints and starts the stand-in game.
package standin;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class Main {
    private static boolean loaded;

    private Main() {}

    public static void main(String[] args) throws Exception {
        boolean dedicated = false;
        int i = 0;
        if (args.length > 0 && args[0].equals("--server")) {
            dedicated = true;
            i++;
        }
        Path worldDir = Path.of(args.length > i ? args[i] : "run/world");
        String playerName = args.length > i + 1 ? args[i + 1] : "Alex";
        loadMod(!dedicated);
        Game.run(worldDir, playerName, dedicated, new InputStreamReader(System.in, StandardCharsets.UTF_8));
    }

    // Boots Mixin for the side and calls each "main" entrypoint, then (client side) each "client" entrypoint.
    // Once per JVM: later calls do nothing.
    public static synchronized void loadMod(boolean client) {
        if (loaded) return;
        loaded = true;
        MixinBoot.boot(client);
        for (ModInitializer init : Loader.instances("main", ModInitializer.class)) init.onInitialize();
        // Fabric Loader also runs "server" entrypoints on a dedicated server; this stub runs none.
        if (client) {
            Client.install();
            for (ClientModInitializer init : Loader.instances("client", ClientModInitializer.class)) init.onInitializeClient();
        }
    }
}
