// Stand-in for Minecraft 26.1 (com.mojang.blaze3d.platform.Window): a fixed 1920x1080 window at GUI scale 3.
package com.mojang.blaze3d.platform;

public final class Window {
    /**
     * Fixed here; Minecraft reports the real framebuffer size.
     */
    private final int width = 1920;
    private final int height = 1080;
    private final int guiScale = 3;

    public long handle() { return 1L; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() { return (int) Math.ceil(width / (double) guiScale); }

    public int getGuiScaledHeight() { return (int) Math.ceil(height / (double) guiScale); }
}
