/*
 * Draws the world-event countdown centered near the top of the screen: a title image, and below it
 * a number image chosen by the seconds value, both loaded as textures from the mod's resources.
 * render runs only while WorldEventCountdownClientData reports active, looks up both images
 * through getTexture, and fits them into fixed boxes under FixedGuiScale's scale. The number grows
 * in over the first part of the 25-tick lifetime through getNumberIntroScale. Image sizes are read
 * once per identifier and kept in TEXTURE_CACHE.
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

public final class WorldEventCountdownOverlay {
    private static final Identifier ID = Identifier.parse("battletotheend:world_event_countdown");
    private static final String TEXTURE_DIR = "textures/gui/worldeventcountdowntextures/";
    private static final int TITLE_MAX_W = 360;
    private static final int TITLE_MAX_H = 74;
    private static final int NUMBER_MAX_W = 240;
    private static final int NUMBER_MAX_H = 145;
    private static final int Y_OFFSET = 54;
    private static final int GAP = 36;
    /**
     * Keyed by full resource id; it holds only ids and pixel sizes, and only for images that
     * loaded.
     */
    private static final Map<Identifier, CountdownTexture> TEXTURE_CACHE = new HashMap<>();

    private WorldEventCountdownOverlay() {
    }

    public static void register() {
        // Attached after the vanilla crosshair element.
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR, ID, WorldEventCountdownOverlay::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!WorldEventCountdownClientData.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.getWindow() == null) {
            return;
        }

        // Passing seconds 0 makes the title look up its plain file name, while the number uses the
        // seconds suffix.
        CountdownTexture titleTexture = getTexture(WorldEventCountdownClientData.getTitleTextureKey(), 0);
        CountdownTexture numberTexture = getTexture(WorldEventCountdownClientData.getNumberTextureKey(), WorldEventCountdownClientData.getSeconds());
        // If either image is missing or unreadable, nothing is drawn.
        if (titleTexture == null || numberTexture == null) {
            return;
        }

        // Drawing happens in the fixed-scale coordinate space, so the positions and widths below
        // use FixedGuiScale's width rather than the window's scaled width.
        float fixedScale = FixedGuiScale.renderScale(minecraft);
        int screenW = FixedGuiScale.width(minecraft);
        int y = Y_OFFSET;
        graphics.pose().pushMatrix();
        graphics.pose().scale(fixedScale, fixedScale);
        // The number is placed below the title's actual drawn height plus GAP.
        int titleH = drawCenteredTexture(graphics, titleTexture, screenW, y, TITLE_MAX_W, TITLE_MAX_H);
        drawCenteredTexture(graphics, numberTexture, screenW, y + titleH + GAP, NUMBER_MAX_W, NUMBER_MAX_H, getNumberIntroScale());
        graphics.pose().popMatrix();
    }

    private static int drawCenteredTexture(GuiGraphicsExtractor graphics, CountdownTexture texture, int screenW, int y, int maxW, int maxH) {
        return drawCenteredTexture(graphics, texture, screenW, y, maxW, maxH, 1.0F);
    }

    private static int drawCenteredTexture(GuiGraphicsExtractor graphics, CountdownTexture texture, int screenW, int y, int maxW, int maxH, float extraScale) {
        // Fits the image inside the box while keeping its aspect ratio; a 720x148 image gives
        // min(0.5, 0.5) = 0.5 and draws at 360x74, and the extra factor can then shrink it
        // further.
        float scale = Math.min((float) maxW / texture.width(), (float) maxH / texture.height()) * extraScale;
        // Each side is at least 1 pixel, so tiny scales still draw something.
        int displayW = Math.max(1, Math.round(texture.width() * scale));
        int displayH = Math.max(1, Math.round(texture.height() * scale));
        int x = (screenW - displayW) / 2;
        graphics.blit(RenderPipelines.GUI_TEXTURED, texture.id(), x, y, 0, 0, displayW, displayH, texture.width(), texture.height(), texture.width(), texture.height());
        return displayH;
    }

    private static float getNumberIntroScale() {
        // Progress is 0 at 25 ticks left and 1 at 0. The ease-out intro completes at progress
        // 0.32, which is 8 ticks in; 21 ticks left gives progress 0.16, intro 0.5, eased 0.75 and
        // scale 0.855, on the way from 0.42 to 1.0.
        float progress = 1.0F - (WorldEventCountdownClientData.getTicksLeft() / 25.0F);
        float introProgress = Math.min(1.0F, progress / 0.32F);
        float eased = 1.0F - (1.0F - introProgress) * (1.0F - introProgress);
        return 0.42F + 0.58F * eased;
    }

    private static CountdownTexture getTexture(String textureKey, int seconds) {
        // A key "wave" with 5 seconds looks for "wave_5.png", while zero or negative seconds look
        // for "wave.png".
        String fileName = seconds > 0 ? textureKey + "_" + seconds + ".png" : textureKey + ".png";
        Identifier id = Identifier.parse("battletotheend:" + TEXTURE_DIR + fileName);
        if (TEXTURE_CACHE.containsKey(id)) {
            return TEXTURE_CACHE.get(id);
        }

        // Misses are not cached, so a missing file is looked up again on every frame.
        Optional<Resource> resource = Minecraft.getInstance().getResourceManager().getResource(id);
        if (resource.isEmpty()) {
            return null;
        }

        // The image is opened only to read its size and is closed by try-with-resources; drawing
        // later refers to the texture by its id.
        try (InputStream input = resource.get().open(); NativeImage image = NativeImage.read(input)) {
            CountdownTexture texture = new CountdownTexture(id, image.getWidth(), image.getHeight());
            TEXTURE_CACHE.put(id, texture);
            return texture;
        } catch (IOException ignored) {
            return null;
        }
    }

    private record CountdownTexture(Identifier id, int width, int height) {
    }
}
