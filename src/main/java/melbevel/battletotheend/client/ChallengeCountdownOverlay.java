/*
 * Draws the challenge countdown on the HUD after the crosshair: a fixed label image near the top,
 * with the current number's image centered under it. Each frame it reads
 * ChallengeCountdownClientData, so nothing is drawn unless a countdown is active and the number
 * has an image. Drawing happens inside a pose scaled by FixedGuiScale.renderScale and centered on
 * FixedGuiScale.width, so the layout constants are in that fixed space rather than in the window's
 * GUI scale. The number grows in over the first part of its display time.
 */
package melbevel.battletotheend.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class ChallengeCountdownOverlay {
    private static final Identifier ID = Identifier.parse("battletotheend:challenge_countdown");
    /**
     * Width and height are the image's pixel size; they set the aspect ratio it is fitted with.
     */
    private static final CountdownTexture CHALLENGE_IN_TEXTURE = new CountdownTexture(
        Identifier.parse("battletotheend:textures/gui/challenge_countdown/challenge_in.png"),
        2048,
        274
    );

    private static final int LABEL_MAX_W = 310;
    private static final int LABEL_MAX_H = 42;
    private static final int NUMBER_MAX_W = 240;
    private static final int NUMBER_MAX_H = 145;
    private static final int Y_OFFSET = 36;
    private static final int GAP = 42;
    private static final int CENTER_CLEAR_W = 540;
    private static final int CENTER_CLEAR_H = 250;
    private static final int LINE_COUNT = 44;

    private ChallengeCountdownOverlay() {
    }

    public static void register() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR, ID, ChallengeCountdownOverlay::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!ChallengeCountdownClientData.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.getWindow() == null) {
            return;
        }

        CountdownTexture numberTexture = getTexture(ChallengeCountdownClientData.getSeconds());
        if (numberTexture == null) {
            return;
        }

        // The pushMatrix and popMatrix below must stay paired, or this scale would carry into HUD
        // elements drawn later.
        float fixedScale = FixedGuiScale.renderScale(minecraft);
        int screenW = FixedGuiScale.width(minecraft);
        int labelTopY = Y_OFFSET;
        graphics.pose().pushMatrix();
        graphics.pose().scale(fixedScale, fixedScale);

        // The label is fitted into 310 by 42. 310/2048 is about 0.1514 and 42/274 about 0.1533,
        // and the smaller wins, giving 310 by 41.
        int labelH = drawCenteredTexture(
            graphics,
            CHALLENGE_IN_TEXTURE,
            screenW,
            labelTopY,
            LABEL_MAX_W,
            LABEL_MAX_H
        );
        // Stacked below the label using its drawn height. With the 41-pixel label, the number's
        // top lands at 36 + 41 + 42 = 119.
        drawCenteredTexture(
            graphics,
            numberTexture,
            screenW,
            Y_OFFSET + labelH + GAP,
            NUMBER_MAX_W,
            NUMBER_MAX_H,
            getNumberIntroScale()
        );

        graphics.pose().popMatrix();
    }

    private static void renderSpeedlines(GuiGraphicsExtractor graphics, int screenW, int screenH) {
        int centerX = screenW / 2;
        int centerY = screenH / 2 - 8;
        int clearLeft = centerX - CENTER_CLEAR_W / 2;
        int clearRight = centerX + CENTER_CLEAR_W / 2;
        int clearTop = centerY - CENTER_CLEAR_H / 2;
        int clearBottom = centerY + CENTER_CLEAR_H / 2;
        float progress = getDisplayProgress();
        int alpha = 0x41 + Math.round(progress * 0x55);
        int color = alpha << 24;

        for (int i = 0; i < LINE_COUNT; i++) {
            float t = i / (float) (LINE_COUNT - 1);
            int leftY = Math.round(t * screenH);
            int rightY = Math.round((1.0F - t) * screenH);
            int topX = Math.round(t * screenW);
            int bottomX = Math.round((1.0F - t) * screenW);
            int leftThickness = 1 + (i % 3);
            int rightThickness = 1 + ((i + 1) % 3);
            int topThickness = 1 + ((i + 2) % 3);
            int bottomThickness = 1 + (i % 2);

            drawHorizontalLine(graphics, 0, leftY, clearLeft, leftThickness, color);
            drawHorizontalLine(graphics, clearRight, rightY, screenW - clearRight, rightThickness, color);
            drawVerticalLine(graphics, topX, 0, clearTop, topThickness, color);
            drawVerticalLine(graphics, bottomX, clearBottom, screenH - clearBottom, bottomThickness, color);
        }
    }

    private static void drawHorizontalLine(GuiGraphicsExtractor graphics, int x, int y, int width, int thickness, int color) {
        if (width <= 0 || thickness <= 0) {
            return;
        }
        graphics.fill(x, y, x + width, y + thickness, color);
    }

    private static void drawVerticalLine(GuiGraphicsExtractor graphics, int x, int y, int height, int thickness, int color) {
        if (height <= 0 || thickness <= 0) {
            return;
        }
        graphics.fill(x, y, x + thickness, y + height, color);
    }

    private static int drawCenteredTexture(
        GuiGraphicsExtractor graphics,
        CountdownTexture texture,
        int screenW,
        int y,
        int maxW,
        int maxH
    ) {
        return drawCenteredTexture(graphics, texture, screenW, y, maxW, maxH, 1.0F);
    }

    /**
     * Fits the texture into maxW by maxH while keeping its aspect ratio, multiplies that by
     * extraScale, centers it horizontally and returns the drawn height so callers can stack
     * images. Sizes never round below 1 pixel. An image wider than screenW gets a negative x and
     * overhangs both edges equally.
     */
    private static int drawCenteredTexture(
        GuiGraphicsExtractor graphics,
        CountdownTexture texture,
        int screenW,
        int y,
        int maxW,
        int maxH,
        float extraScale
    ) {
        float scale = Math.min(maxW / (float) texture.width(), maxH / (float) texture.height()) * extraScale;
        int displayW = Math.max(1, Math.round(texture.width() * scale));
        int displayH = Math.max(1, Math.round(texture.height() * scale));
        int x = (screenW - displayW) / 2;

        // Samples the whole image from UV 0,0 over its full size and stretches it to displayW by
        // displayH.
        graphics.blit(
            RenderPipelines.GUI_TEXTURED,
            texture.id(),
            x,
            y,
            0.0F,
            0.0F,
            displayW,
            displayH,
            texture.width(),
            texture.height(),
            texture.width(),
            texture.height()
        );
        return displayH;
    }

    /**
     * Ease-out from 0.42 to full size over the first 32% of the display time, then held at 1.
     * Example with 25 display ticks and 21 left: progress 0.16, intro 0.5, eased 0.75, scale 0.42
     * + 0.58 × 0.75 = 0.855.
     */
    private static float getNumberIntroScale() {
        float progress = getDisplayProgress();
        float introProgress = Math.min(1.0F, progress / 0.32F);
        float eased = 1.0F - (1.0F - introProgress) * (1.0F - introProgress);
        return 0.42F + 0.58F * eased;
    }

    /**
     * Rises from 0 when show is called to 1 as ticksLeft reaches zero; max(1, ...) keeps the
     * division defined before any show has set displayTicks.
     */
    private static float getDisplayProgress() {
        int displayTicks = Math.max(1, ChallengeCountdownClientData.getDisplayTicks());
        return 1.0F - ChallengeCountdownClientData.getTicksLeft() / (float) displayTicks;
    }

    /**
     * Only 10 and 5 down to 1 have images. Any other second, such as 9 or 0, yields null, and
     * render then draws nothing that frame, label included. A new record is built on every call.
     */
    private static CountdownTexture getTexture(int seconds) {
        return switch (seconds) {
            case 10 -> new CountdownTexture(
                Identifier.parse("battletotheend:textures/gui/challenge_countdown/10.png"),
                2048,
                1794
            );
            case 5 -> new CountdownTexture(
                Identifier.parse("battletotheend:textures/gui/challenge_countdown/5.png"),
                1360,
                2047
            );
            case 4 -> new CountdownTexture(
                Identifier.parse("battletotheend:textures/gui/challenge_countdown/4.png"),
                1682,
                2048
            );
            case 3 -> new CountdownTexture(
                Identifier.parse("battletotheend:textures/gui/challenge_countdown/3.png"),
                1360,
                2047
            );
            case 2 -> new CountdownTexture(
                Identifier.parse("battletotheend:textures/gui/challenge_countdown/2.png"),
                1360,
                2047
            );
            case 1 -> new CountdownTexture(
                Identifier.parse("battletotheend:textures/gui/challenge_countdown/1.png"),
                1001,
                2048
            );
            default -> null;
        };
    }

    /**
     * Identifier and pixel size of one countdown image.
     */
    private record CountdownTexture(Identifier id, int width, int height) {
    }
}
