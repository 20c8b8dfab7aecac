// Stand-in for Minecraft 26.1 (net.minecraft.server.level.ServerPlayer): a connected player: game mode, messages, menus,
// advancements, respawn point, death.
package net.minecraft.server.level;

import java.util.OptionalInt;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.scores.PlayerTeam;

public class ServerPlayer extends Player implements CommandSource {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private GameType gameType = GameType.SURVIVAL;
    private PlayerAdvancements advancements;
    private Entity camera;
    private RespawnConfig respawnConfig;
    private int containerCounter;
    private String lastOverlay;
    private int lastOverlayTick;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name, offlineUUID(name));
        this.server = server;
        this.advancements = new PlayerAdvancements(this);
        this.camera = this;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public GameType gameMode() {
        return gameType;
    }

    public boolean setGameMode(GameType gameMode) {
        if (gameMode == gameType) {
            return false;
        }
        gameType = gameMode;
        // Leaving spectator keeps the camera here, unlike Minecraft, which also resets it with
        // setCamera(this), updates abilities and tells the client.
        if (gameMode == GameType.SPECTATOR) {
            stopRiding();
        }
        return true;
    }

    @Override
    public boolean isSpectator() {
        return gameType == GameType.SPECTATOR;
    }

    @Override
    public boolean isCreative() {
        return gameType == GameType.CREATIVE;
    }

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    // The action bar shows its text for a few seconds: the same text sent again while it shows is not printed again.
    public void sendSystemMessage(Component message, boolean overlay) {
        // Minecraft sends every message, repeats included, to the client as a system chat packet;
        // here it goes to the transcript and, for the local player, to the client hook.
        String text = standin.Game.plain(message);
        if (!overlay) {
            standin.Transcript.println("[chat " + getName().getString() + "] " + text);
        } else if (!text.equals(lastOverlay) || server.getTickCount() - lastOverlayTick > 60) {
            standin.Transcript.println("[actionbar " + getName().getString() + "] " + text);
            lastOverlay = text;
            lastOverlayTick = server.getTickCount();
        } else {
            lastOverlayTick = server.getTickCount();
        }
        if (standin.Game.isLocalClient(this) && standin.Game.clientMessages != null) {
            standin.Game.clientMessages.accept(message, overlay);
        }
    }

    public void sendOverlayMessage(Component message) {
        sendSystemMessage(message, true);
    }

    @Override
    public boolean acceptsSuccess() {
        return server.getGameRules().get(GameRules.SEND_COMMAND_FEEDBACK);
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    // As in single-player with cheats allowed, the integrated server's owner (the local player) is an operator; other
    // players are not.
    public CommandSourceStack createCommandSourceStack() {
        int permissionLevel = standin.Game.isLocalClient(this) ? Commands.LEVEL_OWNERS : 0;
        return new CommandSourceStack(this, level(), permissionLevel, getName().getString(), getDisplayName(), server, this);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public void setCamera(Entity camera) {
        this.camera = camera == null ? this : camera;
    }

    public RespawnConfig getRespawnConfig() {
        return respawnConfig;
    }

    public void setRespawnPosition(RespawnConfig respawnConfig, boolean sendMessage) {
        this.respawnConfig = respawnConfig;
        if (sendMessage && respawnConfig != null) {
            // Minecraft sends the translatable block.minecraft.set_spawn message here; this stub
            // sends a literal text.
            sendSystemMessage(Component.literal("Respawn point set"));
        }
    }

    public boolean canHarmPlayer(Player other) {
        if (!server.getGameRules().get(GameRules.PVP)) {
            return false;
        }
        PlayerTeam team = getTeam();
        PlayerTeam otherTeam = other.getTeam();
        return team == null || team != otherTeam || team.isAllowFriendlyFire();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float damage) {
        if (source.getEntity() instanceof Player attacker && attacker != this && !canHarmPlayer(attacker)) {
            return false;
        }
        return super.hurtServer(level, source, damage);
    }

    @Override
    public void die(DamageSource source) {
        boolean wasDead = isDead();
        super.die(source);
        if (wasDead) {
            return;
        }
        if (server.getGameRules().get(GameRules.SHOW_DEATH_MESSAGES)) {
            server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
        }
        if (!server.getGameRules().get(GameRules.KEEP_INVENTORY)) {
            getInventory().dropAll();
            experienceLevel = 0;
            experienceProgress = 0.0F;
            totalExperience = 0;
        }
        closeContainer();
    }

    @Override
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        if (hasContainerOpen()) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            // A spectator gets no container.spectatorCantOpen action-bar notice here, unlike
            // Minecraft, which shows it when no menu is made.
            return OptionalInt.empty();
        }
        containerMenu = menu;
        standin.Transcript.println("[menu " + getName().getString() + "] " + menu.getClass().getSimpleName() + " \""
                + standin.Game.plain(provider.getDisplayName()) + "\"");
        standin.Game.notifyClientMenu(this, menu);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (hasContainerOpen()) {
            containerMenu.removed(this);
            standin.Transcript.println("[menu " + getName().getString() + "] closed " + containerMenu.getClass().getSimpleName());
            super.closeContainer();
            standin.Game.notifyClientMenu(this, null);
            return;
        }
        super.closeContainer();
    }

    @Override
    public void tick() {
        super.tick();
        if (!isDeadOrDying()) {
            foodData.tick(this);
        }
    }

    public void restoreFrom(ServerPlayer old, boolean alive) {
        boolean keep = alive || server.getGameRules().get(GameRules.KEEP_INVENTORY);
        if (keep) {
            getInventory().replaceWith(old.getInventory());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        for (int i = 0; i < enderChestInventory.getContainerSize(); i++) {
            enderChestInventory.setItem(i, old.enderChestInventory.getItem(i));
        }
        if (alive) {
            setHealth(old.getHealth());
            foodData = old.foodData;
            for (var effect : old.getActiveEffects()) {
                addEffect(effect);
            }
        }
        gameType = old.gameType;
        respawnConfig = old.respawnConfig;
        advancements = old.advancements;
        advancements.setPlayer(this);
        connection = old.connection;
        if (connection != null) {
            connection.player = this;
        }
        for (String tag : old.entityTags()) {
            addTag(tag);
        }
    }

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }
}
