/*
 * Runs after FogRenderer.setupFog returns and, while BlizzardClientManager reports an active
 * blizzard, rewrites the returned FogData in place. The fog then starts at the camera, every end
 * distance becomes 30 blocks and the colour turns a pale blue-white. Outside a blizzard the
 * vanilla fog result is left untouched.
 */
package melbevel.battletotheend.client.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;

import org.joml.Vector4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import melbevel.battletotheend.client.BlizzardClientManager;

@Mixin(FogRenderer.class)
public class FogRendererMixin {
    /**
     * One end distance is shared by the environmental, render-distance, sky and cloud fog;
     * lowering it shortens how far the player can see during the blizzard.
     */
    private static final float BLIZZARD_VISIBILITY_BLOCKS = 30.0f;

    @Inject(method = "setupFog", at = @At("RETURN"))
    private void btte$applyBlizzardFog(
            Camera camera,
            int renderDistance,
            DeltaTracker deltaTracker,
            float partialTick,
            ClientLevel level,
            CallbackInfoReturnable<FogData> cir
    ) {
        if (!BlizzardClientManager.isActive()) return;

        FogData fog = cir.getReturnValue();
        fog.environmentalStart = 0.0f;
        fog.renderDistanceStart = 0.0f;
        fog.environmentalEnd = BLIZZARD_VISIBILITY_BLOCKS;
        fog.renderDistanceEnd = BLIZZARD_VISIBILITY_BLOCKS;
        fog.skyEnd = BLIZZARD_VISIBILITY_BLOCKS;
        fog.cloudEnd = BLIZZARD_VISIBILITY_BLOCKS;

        fog.color = new Vector4f(0.88f, 0.94f, 1.0f, 1.0f);
    }
}
