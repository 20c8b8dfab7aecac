// Stand-in for Minecraft 26.1 (net.minecraft.client.renderer.GameRenderer): one frame: the fog for the level, then the HUD
// elements and the open screen drawn into recording GuiGraphicsExtractors (kept for the console to print).
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector4f;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.fog.FogData;
import net.minecraft.client.renderer.fog.FogRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    /**
     * Fixed here; the game reads render distance and field of view from the options, and the field
     * of view also changes with effects and sprinting.
     */
    private static final int RENDER_DISTANCE = 12;
    private static final float FOV = 70.0F;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private final FogRenderer fogRenderer = new FogRenderer();
    private FogData fog;
    private final Map<Identifier, List<GuiGraphicsExtractor.Drawn>> hud = new LinkedHashMap<>();
    private List<GuiGraphicsExtractor.Drawn> screen = List.of();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void render(DeltaTracker deltaTracker) {
        if (minecraft.level == null || minecraft.player == null) return;
        fog = fogRenderer.setupFog(mainCamera, RENDER_DISTANCE, deltaTracker, deltaTracker.getGameTimeDeltaPartialTick(false), minecraft.level);
        int width = minecraft.getWindow().getGuiScaledWidth();
        int height = minecraft.getWindow().getGuiScaledHeight();
        hud.clear();
        for (Map.Entry<Identifier, HudElement> element : HudElementRegistry.elements().entrySet()) {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(width, height);
            element.getValue().render(graphics, deltaTracker);
            hud.put(element.getKey(), graphics.drawn());
        }
        screen = List.of();
        if (minecraft.screen != null) {
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(width, height);
            int mouseX = (int) minecraft.mouseHandler.getScaledXPos(minecraft.getWindow());
            int mouseY = (int) minecraft.mouseHandler.getScaledYPos(minecraft.getWindow());
            minecraft.screen.extractRenderState(graphics, mouseX, mouseY, deltaTracker.getGameTimeDeltaPartialTick(false));
            screen = graphics.drawn();
        }
    }

    public FogData lastFog() { return fog; }

    public Map<Identifier, List<GuiGraphicsExtractor.Drawn>> lastHud() { return hud; }

    public List<GuiGraphicsExtractor.Drawn> lastScreen() { return screen; }

    // A world position to (0..1 across, 0..1 down, depth 0..1) on the screen, seen from the camera entity's eyes.
    public Vec3 projectPointToScreen(Vec3 point) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null) return null;
        float aspect = minecraft.getWindow().getWidth() / (float) minecraft.getWindow().getHeight();
        Matrix4f view = new Matrix4f()
            .perspective((float) Math.toRadians(FOV), aspect, 0.05F, 1024.0F)
            .rotateX((float) Math.toRadians(camera.getXRot()))
            .rotateY((float) Math.toRadians(camera.getYRot() + 180.0F));
        // Eyes are put at nine tenths of the box height, 1.62 for a 1.8-high player; the game
        // projects from the camera's position, which differs from the eyes in third person.
        Vector4f v = view.transform(new Vector4f((float) (point.x - camera.getX()),
            (float) (point.y - camera.getY() - camera.getBbHeight() * 0.9F), (float) (point.z - camera.getZ()), 1.0F));
        if (v.w <= 0.0F) return new Vec3(0.5D, 0.5D, -1.0D);
        return new Vec3(v.x / v.w * 0.5D + 0.5D, 0.5D - v.y / v.w * 0.5D, v.z / v.w * 0.5D + 0.5D);
    }
}
