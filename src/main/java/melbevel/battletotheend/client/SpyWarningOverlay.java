/*
 * Draws an enlarged Eye of Ender icon centered at the top of the screen, after the crosshair,
 * whenever SpyWarningClientManager reports the warning as active. It uses the normal GUI-scaled
 * width, not FixedGuiScale, so the icon's size on screen follows the player's GUI scale setting.
 */
package melbevel.battletotheend.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class SpyWarningOverlay {
    private static final Identifier ID =
            Identifier.parse("battletotheend:spy_warning");

    /**
     * This is the vanilla 16x16 item texture, which is why the blit below uses 16 for every size.
     */
    private static final Identifier EYE_OF_ENDER_TEXTURE =
            Identifier.parse("minecraft:textures/item/ender_eye.png");

    private static final int Y = 14;
    private static final float SCALE = 1.6F;

    public static void register() {
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.CROSSHAIR,
                ID,
                SpyWarningOverlay::render
        );
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        if (!SpyWarningClientManager.isActive()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.getWindow() == null) {
            return;
        }

        // Centers the icon by its scaled width: 16 * 1.6 = 25.6 rounds to 26. On a 480-wide GUI
        // that gives x = (480 - 26) / 2 = 227.
        int x = (minecraft.getWindow().getGuiScaledWidth() - Math.round(16 * SCALE)) / 2;

        // Translating before scaling keeps x and Y in unscaled units while the 16-pixel blit at
        // 0,0 grows to 25.6 pixels. The pop restores the pose.
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, Y);
        graphics.pose().scale(SCALE, SCALE);

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                EYE_OF_ENDER_TEXTURE,
                0,
                0,
                0.0F,
                0.0F,
                16,
                16,
                16,
                16,
                16,
                16
        );

        graphics.pose().popMatrix();
    }
}
