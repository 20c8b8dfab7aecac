// Stand-in for Minecraft 26.1 (net.minecraft.server.players.PlayerList): the online players; join, leave, respawn, broadcasts.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.minecraft.network.chat.ChatType;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelData;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer player : players) {
            if (player.getUUID().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getName().getString().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public void broadcastSystemMessage(Component message, boolean overlay) {
        if (overlay) {
            for (ServerPlayer player : players) {
                player.sendSystemMessage(message, true);
            }
            return;
        }
        // Minecraft sends a non-overlay broadcast to every online player; this stub only prints it
        // to the transcript and hands it to the clientMessages consumer, once for each player
        // isLocalClient accepts, when a consumer is set.
        standin.Transcript.println("[broadcast] " + standin.Game.plain(message));
        for (ServerPlayer player : players) {
            if (standin.Game.isLocalClient(player) && standin.Game.clientMessages != null) {
                standin.Game.clientMessages.accept(message, false);
            }
        }
    }

    // A player's chat message: shown to everyone as "<name> text", then ServerMessageEvents.CHAT_MESSAGE.
    public void broadcastChatMessage(PlayerChatMessage message, ServerPlayer sender, ChatType.Bound params) {
        Component decorated = params.decorate(message.decoratedContent());
        // Chat goes the same way: it is printed and passed to the local client only, not sent to
        // each player as Minecraft does.
        standin.Transcript.println("[broadcast] " + standin.Game.plain(decorated));
        for (ServerPlayer player : players) {
            if (standin.Game.isLocalClient(player) && standin.Game.clientMessages != null) {
                standin.Game.clientMessages.accept(decorated, false);
            }
        }
        ServerMessageEvents.CHAT_MESSAGE.invoker().onChatMessage(message, sender, params);
    }

    // A new player starts at the world spawn; a returning one where its saved data put it.
    public void placeNewPlayer(ServerPlayer player, boolean atWorldSpawn) {
        player.connection = new ServerGamePacketListenerImpl(server, player);
        if (atWorldSpawn) {
            LevelData.RespawnData spawn = server.overworld().getRespawnData();
            BlockPos pos = spawn.pos();
            player.setLevel(server.overworld());
            player.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, spawn.yaw(), 0.0F);
        }
        player.level().addNewPlayer(player);
        players.add(player);
        broadcastSystemMessage(Component.translatableWithFallback("multiplayer.player.joined",
                player.getName().getString() + " joined the game").withStyle(ChatFormatting.YELLOW), false);
        ServerPlayerEvents.JOIN.invoker().onJoin(player);
    }

    // LEAVE first, while the player is still in the world (as Fabric fires it), then the player leaves.
    public void remove(ServerPlayer player) {
        ServerPlayerEvents.LEAVE.invoker().onLeave(player);
        player.closeContainer();
        player.stopRiding();
        player.level().removePlayerImmediately(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        broadcastSystemMessage(Component.translatableWithFallback("multiplayer.player.left",
                player.getName().getString() + " left the game").withStyle(ChatFormatting.YELLOW), false);
    }

    public ServerPlayer respawn(ServerPlayer player, boolean keepAllPlayerData, Entity.RemovalReason removalReason) {
        players.remove(player);
        player.level().removePlayerImmediately(player, removalReason);
        ServerPlayer.RespawnConfig config = player.getRespawnConfig();
        LevelData.RespawnData spawn = config != null ? config.respawnData() : server.overworld().getRespawnData();
        ServerLevel level = server.getLevel(spawn.dimension());
        if (level == null) {
            level = server.overworld();
            spawn = level.getRespawnData();
        }
        ServerPlayer fresh = new ServerPlayer(server, level, player.getName().getString());
        fresh.restoreFrom(player, keepAllPlayerData);
        BlockPos pos = spawn.pos();
        fresh.snapTo(pos.getX() + 0.5D, pos.getY(), pos.getZ() + 0.5D, spawn.yaw(), spawn.pitch());
        level.addNewPlayer(fresh);
        players.add(fresh);
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, fresh, keepAllPlayerData);
        return fresh;
    }
}
