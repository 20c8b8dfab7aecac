/*
 * Draws a start-of-game countdown below the crosshair: the mod logo with the current second's
 * number image centered beneath it. It draws only while GameStartCountdownClientData reports an
 * active countdown at 1 to 5 seconds. Layout is done in fixed GUI-scale coordinates from
 * FixedGuiScale, so its size on screen does not depend on the player's GUI scale setting. Each
 * number pops in by growing from a smaller scale, based on the ticks left in the current second.
 */
package melbevel.battletotheend.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public final class GameStartCountdownOverlay {
    private static final Identifier ID =
            Identifier.parse("battletotheend:game_start_countdown");

    /**
     * The width and height are the image's pixel size. They set its aspect ratio and tell blit the
     * full texture size.
     */
    private static final CountdownTexture LOGO_TEXTURE = new CountdownTexture(
            Identifier.parse("battletotheend:textures/gui/dragonhuntrivals.png"),
            2048,
            448
    );

    /**
     * These are bounding boxes in fixed-scale units. Each image is fitted inside its box with its
     * aspect ratio kept.
     */
    private static final int LOGO_MAX_W = 460;
    private static final int LOGO_MAX_H = 100;

    private static final int NUMBER_MAX_W = 210;
    private static final int NUMBER_MAX_H = 126;

    /**
     * Y_OFFSET is the logo's top edge. GAP is the space between the bottom of the logo and the top
     * of the number.
     */
    private static final int Y_OFFSET = 30;
    private static final int GAP = 18;

    private GameStartCountdownOverlay() {
    }

    public static void register() {
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.CROSSHAIR,
                ID,
                GameStartCountdownOverlay::render
        );
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!GameStartCountdownClientData.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.player == null || minecraft.getWindow() == null) {
            return;
        }

        // Any second outside 1 to 5 gives null, which skips the logo as well as the number.
        CountdownTexture numberTexture = getNumberTexture(GameStartCountdownClientData.getSeconds());

        if (numberTexture == null) {
            return;
        }

        float fixedScale = FixedGuiScale.renderScale(minecraft);
        int screenW = FixedGuiScale.width(minecraft);
        int y = Y_OFFSET;

        // The pose is scaled, so every position and size below, and screenW too, is in fixed-scale
        // units. The matching pop restores the pose for later HUD elements.
        graphics.pose().pushMatrix();
        graphics.pose().scale(fixedScale, fixedScale);

        int logoH = drawCenteredTexture(
                graphics,
                LOGO_TEXTURE,
                screenW,
                y,
                LOGO_MAX_W,
                LOGO_MAX_H
        );

        // The number's top follows the logo's real drawn height, not LOGO_MAX_H, so the gap holds
        // even if the logo is sized smaller.
        drawCenteredTexture(
                graphics,
                numberTexture,
                screenW,
                y + logoH + GAP,
                NUMBER_MAX_W,
                NUMBER_MAX_H,
                getNumberIntroScale()
        );

        graphics.pose().popMatrix();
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
     * Fits the texture into maxW by maxH, multiplies by extraScale, centers it horizontally at y,
     * and returns the drawn height.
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
        // Taking the smaller ratio keeps the aspect ratio. For the logo (2048x448 in 460x100) the
        // ratios are 0.2246 and 0.2232, so 0.2232 wins and the logo is drawn at 457x100. For
        // number 5 (1360x2047 in 210x126) it is 84x126 at full scale and 35x53 at scale 0.42.
        float scale = Math.min(
                (float) maxW / texture.width(),
                (float) maxH / texture.height()
        ) * extraScale;

        // Clamping to at least 1 keeps very small scales from collapsing the image to zero size.
        int displayW = Math.max(1, Math.round(texture.width() * scale));
        int displayH = Math.max(1, Math.round(texture.height() * scale));

        int x = (screenW - displayW) / 2;

        // The region and texture size both equal the full image, so the whole texture is stretched
        // into displayW by displayH.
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
     * Eases the number from 0.42 to 1.0 scale. At 25 ticks left progress is 0, giving 0.42. At 21
     * ticks left progress is 0.16, the intro is 0.5 and eased is 0.75, giving 0.855. At 17 ticks
     * left or fewer the intro reaches 1 and the scale stays at 1.0.
     */
    private static float getNumberIntroScale() {
        float progress = 1.0F - (GameStartCountdownClientData.getTicksLeft() / 25.0F);
        float introProgress = Math.min(1.0F, progress / 0.32F);
        float eased = 1.0F - (1.0F - introProgress) * (1.0F - introProgress);

        return 0.42F + (0.58F * eased);
    }

    /**
     * A new record is built on every call. The widths and heights are each image's pixel size,
     * used for aspect fitting.
     */
    private static CountdownTexture getNumberTexture(int seconds) {
        return switch (seconds) {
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

    private record CountdownTexture(
            Identifier id,
            int width,
            int height
    ) {
    }
}
