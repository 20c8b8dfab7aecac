/*
 * Draws the current challenge title image centered near the top of the HUD after the crosshair, in
 * the same fixed-scale space as the countdown overlay. The texture key from
 * ChallengeTitleClientData becomes a resource under the battletotheend challenge_textures
 * directory. The image's pixel size is read from that resource once and cached. Each frame the
 * image is fitted into MAX_W by MAX_H and grown in by an intro scale tied to the title's remaining
 * ticks.
 */
package melbevel.battletotheend.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;

public final class ChallengeTitleOverlay {
    private static final Identifier ID = Identifier.parse("battletotheend:challenge_title");
    private static final String TEXTURE_DIR = "textures/gui/challenge_textures/";
    private static final int MAX_W = 420;
    private static final int MAX_H = 92;
    private static final int Y_OFFSET = 78;

    // Texture sizes are read once from the resource and kept for later frames.
    private static final Map<Identifier, TitleTexture> TEXTURE_CACHE = new HashMap<>();

    private ChallengeTitleOverlay() {
    }

    public static void register() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR, ID, ChallengeTitleOverlay::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!ChallengeTitleClientData.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.getWindow() == null) {
            return;
        }

        TitleTexture texture = getTexture(ChallengeTitleClientData.getTextureKey());
        if (texture == null) {
            return;
        }

        float fixedScale = FixedGuiScale.renderScale(minecraft);
        int screenW = FixedGuiScale.width(minecraft);
        // Aspect-preserving fit: a 1000 by 200 image gives min(0.42, 0.46) = 0.42, so it is drawn
        // at 420 by 84 before the intro scale.
        float scale = Math.min(MAX_W / (float) texture.width(), MAX_H / (float) texture.height()) * getIntroScale();
        int displayW = Math.max(1, Math.round(texture.width() * scale));
        int displayH = Math.max(1, Math.round(texture.height() * scale));
        int x = (screenW - displayW) / 2;

        // Push and pop stay paired so the fixed scale does not reach other HUD elements.
        graphics.pose().pushMatrix();
        graphics.pose().scale(fixedScale, fixedScale);
        graphics.blit(
            RenderPipelines.GUI_TEXTURED,
            texture.id(),
            x,
            Y_OFFSET,
            0.0F,
            0.0F,
            displayW,
            displayH,
            texture.width(),
            texture.height(),
            texture.width(),
            texture.height()
        );
        graphics.pose().popMatrix();
    }

    /**
     * Ease-out from 0.72 to full size over the first quarter of DISPLAY_TICKS, 15 ticks. Example:
     * with 54 ticks left, progress is 0.1, intro 0.4, eased 0.64, scale 0.72 + 0.28 × 0.64 ≈
     * 0.899.
     */
    private static float getIntroScale() {
        float progress = 1.0F - ChallengeTitleClientData.getTicksLeft() / (float) ChallengeTitleClientData.DISPLAY_TICKS;
        float introProgress = Math.min(1.0F, progress / 0.25F);
        float eased = 1.0F - (1.0F - introProgress) * (1.0F - introProgress);
        return 0.72F + 0.28F * eased;
    }

    private static TitleTexture getTexture(String textureKey) {
        Identifier id = Identifier.parse("battletotheend:" + TEXTURE_DIR + textureKey + ".png");
        if (TEXTURE_CACHE.containsKey(id)) {
            return TEXTURE_CACHE.get(id);
        }

        // Only successful reads are cached. A missing or unreadable image returns null and is
        // looked up again on the next frame.
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(id);
        if (resource.isEmpty()) {
            return null;
        }

        // The image is decoded only to learn its size, and try-with-resources closes both the
        // stream and the NativeImage. Drawing still goes through the identifier.
        try (InputStream input = resource.get().open();
             NativeImage image = NativeImage.read(input)) {
            TitleTexture texture = new TitleTexture(id, image.getWidth(), image.getHeight());
            TEXTURE_CACHE.put(id, texture);
            return texture;
        } catch (IOException exception) {
            return null;
        }
    }

    private record TitleTexture(Identifier id, int width, int height) {
    }
}
