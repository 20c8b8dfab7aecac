// Stand-in for Minecraft 26.1 (net.minecraft.server.level.ServerBossEvent): a boss bar with the players who see it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private static final List<ServerBossEvent> ALL = new ArrayList<>();

    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    /**
     * The id and overlay are dropped; the real bar keeps both.
     */
    public ServerBossEvent(java.util.UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color);
        ALL.add(this);
    }

    public static List<ServerBossEvent> all() {
        return Collections.unmodifiableList(ALL);
    }

    public static void forgetAll() {
        ALL.clear();
    }

    public void addPlayer(ServerPlayer player) {
        // Unlike the real bar, no packet is sent to the player.
        players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    public void removeAllPlayers() {
        players.clear();
    }

    public Collection<ServerPlayer> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
