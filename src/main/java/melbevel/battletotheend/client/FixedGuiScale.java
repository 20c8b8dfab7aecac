/*
 * Gives HUD code a scale factor and logical screen size that let it draw as if the GUI scale were
 * always 3, whatever scale the window uses. Callers scale the pose by renderScale and lay out
 * within width and height.
 */
package melbevel.battletotheend.client;

import net.minecraft.client.Minecraft;

public final class FixedGuiScale {
    private static final double TARGET_GUI_SCALE = 3.0;

    private FixedGuiScale() {}

    public static float renderScale(Minecraft minecraft) {
        if (minecraft == null || minecraft.getWindow() == null) {
            return 1.0F;
        }

        double currentScale = minecraft.getWindow().getGuiScale();

        if (currentScale <= 0.0) {
            return 1.0F;
        }

        // At GUI scale 2 this gives 1.5, so content drawn in scale-3 units is enlarged back to its
        // scale-3 size.
        return (float) (TARGET_GUI_SCALE / currentScale);
    }

    public static int width(Minecraft minecraft) {
        float scale = renderScale(minecraft);

        if (scale <= 0.0F) {
            return minecraft.getWindow().getGuiScaledWidth();
        }

        // At GUI scale 2 with a scaled width of 960, this is 960 / 1.5 = 640, the width the screen
        // would have at GUI scale 3.
        return Math.round(minecraft.getWindow().getGuiScaledWidth() / scale);
    }

    public static int height(Minecraft minecraft) {
        float scale = renderScale(minecraft);

        if (scale <= 0.0F) {
            return minecraft.getWindow().getGuiScaledHeight();
        }

        return Math.round(minecraft.getWindow().getGuiScaledHeight() / scale);
    }
}
