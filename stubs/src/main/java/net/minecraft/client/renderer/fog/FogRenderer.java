// Stand-in for Minecraft 26.1 (net.minecraft.client.renderer.fog.FogRenderer): the clear-weather fog at the render distance.
package net.minecraft.client.renderer.fog;

import org.joml.Vector4f;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.multiplayer.ClientLevel;

public class FogRenderer {
    /**
     * Camera, level and timing are ignored; the real method varies the fog with them.
     */
    public FogData setupFog(Camera camera, int renderDistance, DeltaTracker deltaTracker, float partialTick, ClientLevel level) {
        float blocks = renderDistance * 16.0F;
        FogData fog = new FogData();
        fog.renderDistanceStart = blocks - Math.clamp(blocks / 10.0F, 4.0F, 64.0F);
        fog.renderDistanceEnd = blocks;
        fog.environmentalStart = fog.renderDistanceStart;
        fog.environmentalEnd = blocks;
        fog.skyEnd = blocks;
        fog.cloudEnd = blocks * 2.0F;
        fog.color = new Vector4f(0.62F, 0.74F, 1.0F, 1.0F);
        return fog;
    }
}
