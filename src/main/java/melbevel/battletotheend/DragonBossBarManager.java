/*
 * Shows the Ender Dragon's health to players outside the End once anyone has entered it. A server
 * tick listener runs the check about once a second while the game timer is running; the first time
 * a player is found in the End, activation latches on and a one-time message goes out to everyone.
 * From then on, each check copies the vanilla dragon bar's progress into a separate global boss
 * bar shown to everyone outside the End, while players inside keep the vanilla bar. reset drops
 * the global bar and clears activation for a new round.
 */
package melbevel.battletotheend;

import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.end.EnderDragonFight;

import melbevel.battletotheend.mixin.EnderDragonFightAccessor;

public final class DragonBossBarManager {
    /**
     * Once true it stays true until reset, so the bar keeps updating even after every player has
     * left the End.
     */
    private static boolean activated;
    /**
     * Advances only while the timer runs; at 20 ticks per second, a count of 20 means the check
     * runs about once a second.
     */
    private static int tickCounter;
    private static ServerBossEvent globalDragonBossBar;
    /**
     * Fixed id, so the global bar is created with the same identity each time it is rebuilt after
     * reset.
     */
    private static final UUID GLOBAL_DRAGON_BOSS_BAR_ID = UUID.fromString("9f3436d3-76f0-45fe-92a3-2e5fbc74690d");

    private DragonBossBarManager() {
    }

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!GameTimer.isRunning()) {
                return;
            }

            tickCounter++;
            if (tickCounter < 20) {
                return;
            }

            tickCounter = 0;
            tick(server);
        });
    }

    /**
     * removeAllPlayers hides the bar on clients before the reference is dropped; a later check
     * builds a new one.
     */
    public static void reset() {
        activated = false;
        tickCounter = 0;
        if (globalDragonBossBar != null) {
            globalDragonBossBar.removeAllPlayers();
            globalDragonBossBar = null;
        }
    }

    private static void tick(MinecraftServer server) {
        boolean anyPlayerInEnd = false;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            if (player.level().dimension() == Level.END) {
                anyPlayerInEnd = true;
                break;
            }
        }

        // Before activation, nothing happens unless someone is in the End right now.
        if (!activated && !anyPlayerInEnd) {
            return;
        }

        ServerLevel end = server.getLevel(Level.END);
        if (end == null) {
            return;
        }

        EnderDragonFight dragonFight = end.getDragonFight();
        if (dragonFight == null) {
            return;
        }

        // Reads the vanilla fight's private boss event through the accessor mixin; a null event
        // means no bar to mirror yet.
        ServerBossEvent dragonEvent = ((EnderDragonFightAccessor) dragonFight).btte$getDragonEvent();
        if (dragonEvent == null) {
            return;
        }

        ensureGlobalDragonBossBar();
        globalDragonBossBar.setProgress(dragonEvent.getProgress());

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players in the End keep the vanilla bar, so they are removed from the global one to
            // avoid seeing two.
            if (player.level().dimension() == Level.END) {
                globalDragonBossBar.removePlayer(player);
                continue;
            }

            // Players outside the End are taken off the vanilla bar and given the global copy,
            // which matters for anyone who has just left the End.
            dragonEvent.removePlayer(player);
            globalDragonBossBar.addPlayer(player);
        }

        if (activated) {
            return;
        }

        // Set only after the bar has been wired up, so the announcement goes out once, on the
        // first check that finds a dragon event.
        activated = true;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String message = PlayerLanguageManager.isGerman(player)
                    ? "Das End wurde erreicht. Der Enderdragon ist jetzt für alle sichtbar."
                    : "The End has been reached. The Ender Dragon is now visible to everyone.";
            player.sendSystemMessage(GameTimer.createColoredText(message));
        }
    }

    /**
     * Built lazily on first use; fog, screen darkening and boss music are turned off so players
     * outside the End get only the bar.
     */
    private static void ensureGlobalDragonBossBar() {
        if (globalDragonBossBar != null) {
            return;
        }

        globalDragonBossBar = new ServerBossEvent(
                GLOBAL_DRAGON_BOSS_BAR_ID,
                Component.translatable("entity.minecraft.ender_dragon"),
                BossEvent.BossBarColor.PINK,
                BossEvent.BossBarOverlay.PROGRESS
        );
        globalDragonBossBar.setCreateWorldFog(false);
        globalDragonBossBar.setDarkenScreen(false);
        globalDragonBossBar.setPlayBossMusic(false);
    }
}
