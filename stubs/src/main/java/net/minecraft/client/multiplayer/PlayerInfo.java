// Stand-in for Minecraft 26.1 (net.minecraft.client.multiplayer.PlayerInfo): a player in the client's tab list.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.player.PlayerSkin;
import net.minecraft.world.level.GameType;

public class PlayerInfo {
    private final GameProfile profile;
    private final PlayerSkin skin;
    private GameType gameMode = GameType.SURVIVAL;

    public PlayerInfo(GameProfile profile) {
        this.profile = profile;
        // Always the id's default skin; the game also loads the profile's own.
        this.skin = PlayerSkin.defaultFor(profile.id());
    }

    public GameType getGameMode() { return gameMode; }

    public void setGameMode(GameType gameMode) { this.gameMode = gameMode; }

    public GameProfile getProfile() { return profile; }

    public PlayerSkin getSkin() { return skin; }
}
