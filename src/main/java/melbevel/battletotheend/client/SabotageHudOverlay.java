/*
 * Draws the active sabotage effects as a column of boxes in the top-left corner, after the vanilla
 * mob-effect HUD. Each entry from ClientSabotageHudData gets a background box, an icon, a display
 * name, a remaining-time text, a progress bar and, for scout mode, a stop-key hint. Entry names
 * are lowercased and trimmed, then matched against alias lists that pick the icon, label and bar
 * color. Layout constants are in base units and are multiplied by HUD_SCALE, so 0.9 shrinks every
 * box to 90 percent.
 */
package melbevel.battletotheend.client;

import java.util.Locale;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class SabotageHudOverlay {
    private static final Identifier ID = Identifier.parse("battletotheend:sabotage_hud");

    private static final Identifier BOX_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/effects/effect_box.png");

    /**
     * These are the pixel sizes of the source images. The full texture is stretched into the
     * scaled box or icon size.
     */
    private static final int BOX_TEX_W = 430;
    private static final int BOX_TEX_H = 80;
    private static final int ICON_TEX_W = 100;
    private static final int ICON_TEX_H = 100;

    /**
     * X and Y place the first box in screen units and are not scaled. GAP is scaled before use.
     */
    private static final int X = 5;
    private static final int Y = 5;
    private static final int GAP = 6;
    private static final float HUD_SCALE = 0.9F;

    /**
     * These BASE offsets are measured from the box's top-left corner and apply before HUD_SCALE.
     * The box itself becomes 194x36 after scaling.
     */
    private static final int BASE_W = 215;
    private static final int BASE_H = 40;
    /**
     * The negative offsets place the icon up and to the left of the box corner, so it overhangs
     * the box edge.
     */
    private static final int BASE_ICON_X = -10;
    private static final int BASE_ICON_Y = -8;
    private static final int BASE_ICON_SIZE = 52;
    private static final int BASE_NAME_X = 30;
    private static final int BASE_NAME_Y = 10;
    private static final float NAME_SCALE = 1.25F;
    private static final int BASE_TIME_X = 150;
    private static final int BASE_TIME_Y = 11;
    private static final int BASE_BAR_X = 30;
    private static final int BASE_BAR_Y = 26;
    private static final int BASE_BAR_W = 145;
    private static final int BASE_BAR_H = 6;

    public static void register() {
        HudElementRegistry.attachElementAfter(
                VanillaHudElements.MOB_EFFECTS,
                ID,
                SabotageHudOverlay::render
        );
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.font == null) {
            return;
        }

        // Each box's row stride is the scaled height plus the scaled gap: 36 + 5 = 41. The third
        // entry (index 2) therefore starts at y = 5 + 2 * 41 = 87.
        int height = scaled(BASE_H);
        int gap = scaled(GAP);
        int index = 0;

        for (ClientSabotageHudData.Entry entry : ClientSabotageHudData.getEntries()) {
            int x = X;
            int y = Y + index * (height + gap);

            renderEntry(graphics, minecraft, entry, x, y);
            index++;
        }
    }

    private static void renderEntry(
            GuiGraphicsExtractor graphics,
            Minecraft minecraft,
            ClientSabotageHudData.Entry entry,
            int x,
            int y
    ) {
        int width = scaled(BASE_W);
        int height = scaled(BASE_H);

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                BOX_TEXTURE,
                x,
                y,
                0.0F,
                0.0F,
                width,
                height,
                BOX_TEX_W,
                BOX_TEX_H,
                BOX_TEX_W,
                BOX_TEX_H
        );

        // The parts are drawn after the box, in this order, on top of its background.
        renderIcon(graphics, entry, x, y);
        renderName(graphics, minecraft, entry, x, y);
        renderTime(graphics, minecraft, entry, x, y);
        renderProgressBar(graphics, entry, x, y);
        renderScoutStopHint(graphics, minecraft, entry, x, y);
    }

    /**
     * Places the icon from the box corner. The ice platform icon is smaller than the standard slot
     * and is centered inside that slot.
     */
    private static void renderIcon(GuiGraphicsExtractor graphics, ClientSabotageHudData.Entry entry, int x, int y) {
        int iconX = x + scaledSigned(BASE_ICON_X);
        int iconY = y + scaledSigned(BASE_ICON_Y);
        int iconSize = scaled(getIconSize(entry.name()));

        if (isIcePlatform(entry.name())) {
            // For the ice platform the slot is scaled(52) = 47 and the icon is scaled(26) = 23, so
            // the icon moves (47 - 23) / 2 = 12 pixels right and down.
            iconX += (scaled(BASE_ICON_SIZE) - iconSize) / 2;
            iconY += (scaled(BASE_ICON_SIZE) - iconSize) / 2;
        }

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                getIconTexture(entry.name()),
                iconX,
                iconY,
                0.0F,
                0.0F,
                iconSize,
                iconSize,
                ICON_TEX_W,
                ICON_TEX_H,
                ICON_TEX_W,
                ICON_TEX_H
        );
    }

    /**
     * Translating first and then scaling makes the text drawn at 0,0 start at the name position,
     * enlarged by 1.25 * 0.9 = 1.125.
     */
    private static void renderName(GuiGraphicsExtractor graphics, Minecraft minecraft, ClientSabotageHudData.Entry entry, int x, int y) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x + scaled(BASE_NAME_X), y + scaled(BASE_NAME_Y));
        graphics.pose().scale(NAME_SCALE * HUD_SCALE, NAME_SCALE * HUD_SCALE);

        graphics.text(
                minecraft.font,
                getDisplayName(entry.name()),
                0,
                0,
                0xFFFFFFFF,
                true
        );

        graphics.pose().popMatrix();
    }

    private static void renderTime(GuiGraphicsExtractor graphics, Minecraft minecraft, ClientSabotageHudData.Entry entry, int x, int y) {
        String time = formatTime(entry.ticksLeft());

        int textX = x + scaled(BASE_TIME_X);
        int textY = y + scaled(BASE_TIME_Y);

        graphics.text(
                minecraft.font,
                time,
                textX,
                textY,
                0xFFFFFFFF,
                true
        );
    }

    private static void renderProgressBar(GuiGraphicsExtractor graphics, ClientSabotageHudData.Entry entry, int x, int y) {
        float progress = getProgress(entry);

        int barX = x + scaled(BASE_BAR_X);
        int barY = y + scaled(BASE_BAR_Y);
        int barW = scaled(BASE_BAR_W);
        // Keeping the height at least 2 leaves room for the 1-pixel inset fills. Here scaled(6) =
        // 5, so the height is 5.
        int barH = Math.max(2, scaled(BASE_BAR_H));

        // This is the fill width inside the 1-pixel border. With barW = 131 and progress 0.5 it is
        // (129 * 0.5) truncated to 64. The clamp keeps it between 0 and 129.
        int filled = Math.max(0, Math.min(barW - 2, (int) ((barW - 2) * progress)));

        int borderColor = getBarColor(entry.name());
        int backgroundColor = 0xFF221016;

        // The fills are layered: a full bar in the effect color for the border, then a dark inset
        // background, then the filled part in the effect color again.
        graphics.fill(
                barX,
                barY,
                barX + barW,
                barY + barH,
                borderColor
        );

        graphics.fill(
                barX + 1,
                barY + 1,
                barX + barW - 1,
                barY + barH - 1,
                backgroundColor
        );

        graphics.fill(
                barX + 1,
                barY + 1,
                barX + 1 + filled,
                barY + barH - 1,
                borderColor
        );
    }

    /**
     * Shows the hint only when scout mode is active on the client and this entry is the scout
     * entry. It sits 21 base units below the name and is drawn at scale 0.648.
     */
    private static void renderScoutStopHint(GuiGraphicsExtractor graphics, Minecraft minecraft, ClientSabotageHudData.Entry entry, int x, int y) {
        if (!ClientScoutModeData.isActive()) {
            return;
        }

        if (!isScoutMode(entry.name())) {
            return;
        }

        graphics.pose().pushMatrix();
        graphics.pose().translate(x + scaled(BASE_NAME_X), y + scaled(BASE_NAME_Y + 21));
        graphics.pose().scale(0.648F, 0.648F);

        graphics.text(
                minecraft.font,
                "Press [" + BattleToTheEndClient.getStopScoutKeyName() + "] to stop",
                0,
                0,
                0xFFEFD9FF,
                true
        );

        graphics.pose().popMatrix();
    }

    /**
     * This clamps to at least 1, so it suits sizes but not negative offsets. scaled(-10) would
     * give 1, which is why the icon offsets use scaledSigned.
     */
    private static int scaled(int value) {
        return Math.max(1, Math.round(value * HUD_SCALE));
    }

    /**
     * This keeps the sign: scaledSigned(-10) = -9 and scaledSigned(-8) = round(-7.2) = -7.
     */
    private static int scaledSigned(int value) {
        return Math.round(value * HUD_SCALE);
    }

    private static Identifier getIconTexture(String name) {
        return Identifier.parse("battletotheend:textures/gui/effects/" + getIconName(name) + ".png");
    }

    /**
     * The ice platform icon uses a base size of round(100 * 0.26) = 26. Every other icon uses the
     * 52-unit slot.
     */
    private static int getIconSize(String name) {
        return isIcePlatform(name)
                ? Math.round(ICON_TEX_W * 0.26F)
                : BASE_ICON_SIZE;
    }

    private static boolean isIcePlatform(String name) {
        return switch (normalize(name)) {
            case "ice_platform", "ice platform", "iceplatform" -> true;
            default -> false;
        };
    }

    private static boolean isScoutMode(String name) {
        return switch (normalize(name)) {
            case "scout mode", "scout_mode", "scout" -> true;
            default -> false;
        };
    }

    /**
     * Spy player and scout mode share one icon. Names that match no alias fall back to the undead
     * icon.
     */
    private static String getIconName(String name) {
        return switch (normalize(name)) {
            case "monster", "undead" -> "undead_icon";
            case "tollwut", "rabies" -> "rabies_icon";
            case "small", "shrink" -> "shrink_icon";
            case "big", "grow" -> "grow_icon";
            case "no_jump", "no jump", "nojump" -> "nojump_icon";
            case "pacifist" -> "pacifist_icon";
            case "pollenallergie", "pollen allergy", "pollinosis" -> "pollinosis_icon";
            case "corona" -> "corona_icon";
            case "spy player", "spy_player", "spyplayer", "scout mode", "scout_mode", "scout" -> "spyplayer_icon";
            case "input_lag", "input lag", "inputlag" -> "input_lag_icon";
            case "auto_walk", "auto walk", "autowalk" -> "auto_walk_icon";
            case "glowing", "glow" -> "glowing_icon";
            case "void_trail", "void trail", "voidtrail" -> "void_trail_icon";
            case "inverted_controls", "inverted controls", "inverted" -> "inverted_icon";
            case "camera_control", "camera control", "locked_camera", "locked camera" -> "locked_camera_icon";
            case "infinite_range", "infinite range", "range" -> "infinite_range_icon";
            case "ice_platform", "ice platform", "iceplatform" -> "ice_platform_icon";
            default -> "undead_icon";
        };
    }

    /**
     * Names that match no alias are shown as received, without the normalizing.
     */
    private static String getDisplayName(String name) {
        return switch (normalize(name)) {
            case "monster", "undead" -> "Undead";
            case "tollwut", "rabies" -> "Rabies";
            case "small", "shrink" -> "Shrink";
            case "big", "grow" -> "Grow";
            case "no_jump", "no jump", "nojump" -> "No Jump";
            case "pacifist" -> "Pacifist";
            case "pollenallergie", "pollen allergy", "pollinosis" -> "Pollinosis";
            case "corona" -> "Corona";
            case "spy player", "spy_player", "spyplayer" -> "Spy Player";
            case "scout mode", "scout_mode", "scout" -> "Scout Mode";
            case "input_lag", "input lag", "inputlag" -> "Input Lag";
            case "auto_walk", "auto walk", "autowalk" -> "Auto Walk";
            case "glowing", "glow" -> "Glowing";
            case "void_trail", "void trail", "voidtrail" -> "Void Trail";
            case "inverted_controls", "inverted controls", "inverted" -> "Inverted";
            case "camera_control", "camera control", "locked_camera", "locked camera" -> "Locked Camera";
            case "infinite_range", "infinite range", "range" -> "Infinite Range";
            case "ice_platform", "ice platform", "iceplatform" -> "Ice Platform";
            default -> name;
        };
    }

    /**
     * The colors are ARGB with full alpha, used for both the bar's border and its fill. Unknown
     * names get the default red.
     */
    private static int getBarColor(String name) {
        return switch (normalize(name)) {
            case "monster", "undead" -> 0xFFE6E6E6;
            case "tollwut", "rabies" -> 0xFFE43155;
            case "small", "shrink" -> 0xFF315CFF;
            case "big", "grow" -> 0xFF2FDB67;
            case "no_jump", "no jump", "nojump" -> 0xFFFF4F8A;
            case "pacifist" -> 0xFF9B9B9B;
            case "pollenallergie", "pollen allergy", "pollinosis" -> 0xFFFFE348;
            case "corona" -> 0xFF42E866;
            case "spy player", "spy_player", "spyplayer", "scout mode", "scout_mode", "scout" -> 0xFF4FEAFF;
            case "input_lag", "input lag", "inputlag" -> 0xFF44FF55;
            case "auto_walk", "auto walk", "autowalk" -> 0xFFFFAA33;
            case "glowing", "glow" -> 0xFFFFFF55;
            case "void_trail", "void trail", "voidtrail" -> 0xFF7D4DFF;
            case "inverted_controls", "inverted controls", "inverted" -> 0xFFB86CFF;
            case "camera_control", "camera control", "locked_camera", "locked camera" -> 0xFFFF66FF;
            case "infinite_range", "infinite range", "range" -> 0xFFFF8A45;
            case "ice_platform", "ice platform", "iceplatform" -> 0xFF9FD5FF;
            default -> 0xFFFF5555;
        };
    }

    /**
     * This is the remaining fraction, so the bar empties as time runs out, for example 300 of 600
     * ticks gives 0.5. A total of zero or less returns 0 instead of dividing by zero.
     */
    private static float getProgress(ClientSabotageHudData.Entry entry) {
        if (entry.totalTicks() <= 0) {
            return 0.0F;
        }

        return Math.max(0.0F, Math.min(1.0F, entry.ticksLeft() / (float) entry.totalTicks()));
    }

    /**
     * This assumes 20 ticks per second and truncates. 1250 ticks is 62 seconds, shown as "1:02",
     * and negative ticks show "0:00".
     */
    private static String formatTime(int ticks) {
        int seconds = Math.max(0, ticks / 20);
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;

        return minutes + ":" + String.format("%02d", remainingSeconds);
    }

    /**
     * Locale.ROOT makes lowercasing independent of the user's locale, so the alias matches behave
     * the same everywhere.
     */
    private static String normalize(String name) {
        return name.toLowerCase(Locale.ROOT).trim();
    }
}
