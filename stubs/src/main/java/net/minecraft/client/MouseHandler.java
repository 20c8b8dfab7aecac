// Stand-in for Minecraft 26.1 (net.minecraft.client.MouseHandler): mouse buttons go to the open screen or to the attack and
// use key mappings; mouse movement turns the player (sensitivity 0.5) when no screen is open.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;

public class MouseHandler {
    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // action: 1 press, 0 release.
    public void onButton(long window, MouseButtonInfo buttonInfo, int action) {
        if (window != minecraft.getWindow().handle()) return;
        boolean pressed = action == 1;
        Screen screen = minecraft.screen;
        if (screen != null) {
            MouseButtonEvent event = new MouseButtonEvent(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), buttonInfo);
            // Double clicks are never reported here; the game detects them by the time since the
            // last press.
            if (pressed ? screen.mouseClicked(event, false) : screen.mouseReleased(event)) return;
        }
        if (minecraft.screen == null) {
            InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(buttonInfo.button());
            KeyMapping.set(key, pressed);
            if (pressed) KeyMapping.click(key);
        }
    }

    public void onScroll(long window, double xOffset, double yOffset) {
        if (window != minecraft.getWindow().handle() || minecraft.screen == null) return;
        minecraft.screen.mouseScrolled(getScaledXPos(minecraft.getWindow()), getScaledYPos(minecraft.getWindow()), xOffset, yOffset);
    }

    public void onMove(long window, double x, double y) {
        if (window != minecraft.getWindow().handle()) return;
        if (minecraft.screen == null) {
            accumulatedDX += x - xpos;
            accumulatedDY += y - ypos;
        }
        xpos = x;
        ypos = y;
    }

    public void handleAccumulatedMovement() {
        if (minecraft.screen == null) turnPlayer(0.0D);
        accumulatedDX = 0.0D;
        accumulatedDY = 0.0D;
    }

    private void turnPlayer(double movementTime) {
        // The sensitivity option, mouse inversion, smooth camera and movementTime are not read
        // here, unlike the game's turnPlayer.
        double d = 0.5D * 0.6D + 0.2D;
        double factor = d * d * d * 8.0D;
        double dx = accumulatedDX * factor;
        double dy = accumulatedDY * factor;
        if (minecraft.player != null) minecraft.player.turn(dx, dy);
    }

    public double xpos() { return xpos; }

    public double ypos() { return ypos; }

    public double getScaledXPos(Window window) { return xpos * window.getGuiScaledWidth() / window.getWidth(); }

    public double getScaledYPos(Window window) { return ypos * window.getGuiScaledHeight() / window.getHeight(); }
}
