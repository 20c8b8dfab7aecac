/*
 * Shows short-lived floating "+amount" labels with an icon at world positions, drawn on the HUD
 * after the crosshair. addPopup queues an entry stamped with wall-clock time. Each frame, render
 * projects every live entry to the screen, draws it rising and fading, and removes it once its
 * 1150 ms lifetime has passed. The shared POPUPS list is filled by addPopup, pruned by render, and
 * emptied whenever there is no player or font.
 */
package melbevel.battletotheend.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

public final class ChallengeWorldPopupOverlay {
    private static final Identifier ID = Identifier.parse("battletotheend:challenge_world_popups");
    /**
     * Measured with System.currentTimeMillis rather than game ticks.
     */
    private static final long LIFETIME_MILLIS = 1_150L;
    private static final int ICON_SIZE = 16;
    private static final int TEXT_COLOR_RGB = 0xff55ff;
    private static final List<Popup> POPUPS = new ArrayList<>();

    private ChallengeWorldPopupOverlay() {
    }

    public static void register() {
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR, ID, ChallengeWorldPopupOverlay::render);
    }

    public static void addPopup(double x, double y, double z, int amount, String iconKey) {
        // The amount is raised to at least 1, and a null icon key becomes empty, which renderIcon
        // draws with the fallback sprite.
        POPUPS.add(new Popup(new Vec3(x, y, z), Math.max(1, amount), iconKey == null ? "" : iconKey, System.currentTimeMillis()));
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.font == null) {
            // Pending popups are dropped, not kept for later.
            POPUPS.clear();
            return;
        }

        long now = System.currentTimeMillis();
        Iterator<Popup> iterator = POPUPS.iterator();
        while (iterator.hasNext()) {
            Popup popup = iterator.next();
            // Example: 575 ms after adding, progress is 0.5, so the label has risen 12 pixels and
            // its alpha is 127.
            float progress = (now - popup.startedAtMillis()) / (float) LIFETIME_MILLIS;
            if (progress >= 1.0F) {
                iterator.remove();
                continue;
            }

            // Skip popups behind the camera or outside the depth range.
            Vec3 screen = minecraft.gameRenderer.projectPointToScreen(popup.position());
            if (screen == null || screen.z() < 0.0 || screen.z() > 1.0) {
                continue;
            }

            int guiW = minecraft.getWindow().getGuiScaledWidth();
            int guiH = minecraft.getWindow().getGuiScaledHeight();
            // The projected x and y are treated as fractions of the screen and scaled to
            // GUI-scaled pixels, not to the fixed scale the title overlays use.
            int x = (int) Math.round(screen.x() * guiW);
            int y = (int) Math.round(screen.y() * guiH) - (int) (24.0F * progress);
            int alpha = Math.max(0, Math.min(255, (int) (255.0F * (1.0F - progress))));
            // Alpha is clamped to 0–255 and shifted into the top byte above the pink RGB.
            int color = (alpha << 24) | TEXT_COLOR_RGB;

            String text = "+" + popup.amount();
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(1.05F, 1.05F);
            graphics.text(minecraft.font, text, 0, 0, color, true);
            graphics.pose().popMatrix();
            // The icon is placed 7 pixels past the text's unscaled width and 3 pixels higher,
            // outside the 1.05 scale applied to the text.
            renderIcon(graphics, popup.iconKey(), x + minecraft.font.width(text) + 7, y - 3, ICON_SIZE);
        }
    }

    /**
     * Six known keys draw an item icon. Any other key, empty included, draws the player_off_map
     * sprite at size by size, the only branch that uses size.
     */
    private static void renderIcon(GuiGraphicsExtractor graphics, String iconKey, int x, int y, int size) {
        switch (iconKey) {
            case "diamond_ore" -> graphics.fakeItem(new ItemStack(Items.DIAMOND_ORE), x, y);
            case "deepslate_diamond_ore" -> graphics.fakeItem(new ItemStack(Items.DEEPSLATE_DIAMOND_ORE), x, y);
            case "iron_ore" -> graphics.fakeItem(new ItemStack(Items.IRON_ORE), x, y);
            case "deepslate_iron_ore" -> graphics.fakeItem(new ItemStack(Items.DEEPSLATE_IRON_ORE), x, y);
            case "sword" -> graphics.fakeItem(new ItemStack(Items.IRON_SWORD), x, y);
            case "diamond_pickaxe" -> graphics.fakeItem(new ItemStack(Items.DIAMOND_PICKAXE), x, y);
            default -> graphics.blitSprite(
                RenderPipelines.GUI_TEXTURED,
                Identifier.parse("minecraft:map_decorations/player_off_map"),
                x,
                y,
                size,
                size
            );
        }
    }

    private record Popup(Vec3 position, int amount, String iconKey, long startedAtMillis) {
    }
}
