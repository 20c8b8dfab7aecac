// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.player.PlayerSkin): a player's skin texture (the default skins here).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;

public record PlayerSkin(ClientAsset.Texture body) {
    // Default skin by UUID, as vanilla picks one for a player without a custom skin.
    public static PlayerSkin defaultFor(UUID id) {
        String path = Math.floorMod(id.hashCode(), 2) == 0 ? "entity/player/wide/steve" : "entity/player/slim/alex";
        return new PlayerSkin(new ClientAsset.ResourceTexture(Identifier.withDefaultNamespace(path),
            Identifier.withDefaultNamespace("textures/" + path + ".png")));
    }
}
