/*
 * Draws the team-points block just above the hotbar: an icon with the current point total, rising
 * "+N" popups for point gains, and a centered challenge line that is either per-character colored
 * text or a row of six stone tools. All data comes from ClientTeamPointsData and
 * ClientChallengeProgressData, which render reads every frame. It returns early until points data
 * exists, so challenge progress never shows without points. Challenge popups are placed from
 * getProgressRightX and getProgressY, so they follow whichever progress line is drawn. Challenge
 * text, tool outlines and challenge popups take their colors from GameTimer, using the store's
 * timer tick count and a per-item index.
 */
package melbevel.battletotheend.client;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import melbevel.battletotheend.GameTimer;

public final class TeamPointsHudOverlay {
    private static final Identifier ID = Identifier.parse("battletotheend:team_points_hud");
    private static final Identifier POINT_ICON = Identifier.parse("battletotheend:textures/gui/enchantment_point.png");
    /**
     * Pixel size of the point icon image; blit reads the whole 83x84 region and squeezes it into
     * an ICON_SIZE square.
     */
    private static final int ICON_TEX_W = 83;
    private static final int ICON_TEX_H = 84;
    private static final int X = 8;
    /**
     * Measured up from the bottom of the GUI-scaled screen, so the block follows the window
     * height; the progress line sits 11 pixels above the points row.
     */
    private static final int BOTTOM_OFFSET = 38;
    private static final int ICON_SIZE = 24;
    private static final int TEXT_X_OFFSET = 29;
    private static final int TEXT_Y_OFFSET = 8;
    private static final float TEXT_SCALE = 1.15F;
    private static final int TEXT_COLOR = 0xFFFF55FF;
    private static final int PROGRESS_BOTTOM_OFFSET = 49;
    private static final float PROGRESS_TEXT_SCALE = 1.0F;
    private static final int POPUP_X_GAP = 8;
    private static final int POPUP_Y_OFFSET = 4;
    private static final float POPUP_TEXT_SCALE = 1.0F;
    private static final int POPUP_COLOR_RGB = 0xFF55FF;
    private static final int CHALLENGE_POPUP_X_GAP = 8;
    private static final int CHALLENGE_POPUP_ICON_SIZE = 16;
    private static final int CHALLENGE_POPUP_TEXT_COLOR_RGB = 0xFF55FF;
    private static final int STONE_TOOL_SIZE = 18;
    private static final int STONE_TOOL_GAP = 4;
    private static final int STONE_TOOL_DONE_COLOR = 0xFF33FF66;
    private static final int STONE_TOOL_PENDING_COLOR = 0xFF777777;

    private TeamPointsHudOverlay() {
    }

    public static void register() {
        // Attached after the vanilla hotbar element so it draws over it.
        HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR, ID, TeamPointsHudOverlay::render);
    }

    private static void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        // Without a player or font, both stores are cleared every frame and nothing is drawn, so
        // values from an earlier session do not linger.
        if (minecraft.player == null || minecraft.font == null) {
            ClientTeamPointsData.clear();
            ClientChallengeProgressData.clear();
            return;
        }
        if (!ClientTeamPointsData.hasData()) {
            return;
        }

        int y = minecraft.getWindow().getGuiScaledHeight() - BOTTOM_OFFSET;
        // Draws the full icon texture into a 24x24 square at the left margin; on a 240-high scaled
        // screen, for example, y is 202.
        graphics.blit(RenderPipelines.GUI_TEXTURED, POINT_ICON, X, y, 0, 0, ICON_SIZE, ICON_SIZE, ICON_TEX_W, ICON_TEX_H, ICON_TEX_W, ICON_TEX_H);
        // The text is translated and then scaled by 1.15, so its position is in unscaled pixels
        // and only the glyphs grow; the pop restores the matrix for the later draws.
        graphics.pose().pushMatrix();
        graphics.pose().translate(X + TEXT_X_OFFSET, y + TEXT_Y_OFFSET);
        graphics.pose().scale(TEXT_SCALE, TEXT_SCALE);
        graphics.text(minecraft.font, String.valueOf(ClientTeamPointsData.getDisplayPoints()), 0, 0, TEXT_COLOR, true);
        graphics.pose().popMatrix();
        // Popups, the progress line and challenge popups are drawn after the total so they layer
        // on top of it.
        renderPointGainPopup(graphics, minecraft, y);
        renderChallengeProgress(graphics, minecraft);
        renderChallengeProgressPopup(graphics, minecraft);
    }

    private static void renderPointGainPopup(GuiGraphicsExtractor graphics, Minecraft minecraft, int pointsY) {
        // Recomputed here to find where the total ends, so the popups start just to its right.
        String pointsText = String.valueOf(ClientTeamPointsData.getDisplayPoints());
        int index = 0;
        for (ClientTeamPointsData.Popup popup : ClientTeamPointsData.getPopups()) {
            String popupText = "+" + popup.amount();
            float progress = ClientTeamPointsData.getPopupProgress(popup);
            // Fades linearly with progress: at 0.25 the alpha is (int)(255*0.75) = 191, and the
            // clamp keeps progress values outside 0..1 in range.
            int alpha = Math.max(0, Math.min(255, (int) (255.0F * (1.0F - progress))));
            // The alpha goes into the top byte over the fixed RGB.
            int color = (alpha << 24) | POPUP_COLOR_RGB;
            int rise = (int) (12.0F * progress);
            // Each later popup sits 10 pixels above the one before, and every popup also rises up
            // to 12 pixels as it fades.
            int stackOffset = index * 10;
            graphics.pose().pushMatrix();
            // The width of the total is multiplied by TEXT_SCALE because it was drawn scaled; a
            // 12-pixel total becomes 13, giving x = 8+29+13+8 = 58.
            graphics.pose().translate(X + TEXT_X_OFFSET + (int) (minecraft.font.width(pointsText) * TEXT_SCALE) + POPUP_X_GAP,
                    pointsY + POPUP_Y_OFFSET - rise - stackOffset);
            graphics.pose().scale(POPUP_TEXT_SCALE, POPUP_TEXT_SCALE);
            graphics.text(minecraft.font, popupText, 0, 0, color, true);
            graphics.pose().popMatrix();
            index++;
        }
    }

    private static void renderChallengeProgressPopup(GuiGraphicsExtractor graphics, Minecraft minecraft) {
        // The ambient popup is drawn first and uses the same spot as the listed popups, so they
        // overlap rather than stack.
        if (ClientChallengeProgressData.hasAmbientPopup()) {
            renderAmbientChallengeProgressPopup(graphics, minecraft);
        }
        for (ClientChallengeProgressData.Popup popup : ClientChallengeProgressData.getPopups()) {
            // Only xp popups show their amount; the others show a bare plus and let the icon carry
            // the meaning.
            String popupText = shouldShowPopupAmount(popup.iconKey()) ? "+" + popup.amount() : "+";
            float progress = ClientChallengeProgressData.getPopupProgress(popup);
            int alpha = Math.max(0, Math.min(255, (int) (255.0F * (1.0F - progress))));
            // Uses the timer color for index 0 but swaps its forced-opaque alpha for the fading
            // one.
            int color = (alpha << 24) | (getTimerColorForIndex(0) & 0x00FFFFFF);
            int rise = (int) (10.0F * progress);
            int x = getProgressRightX(minecraft) + CHALLENGE_POPUP_X_GAP;
            // y is where the icon goes; the text is shifted back down by POPUP_Y_OFFSET, so the
            // text rises from the progress line while the icon sits 4 pixels higher.
            int y = getProgressY(minecraft) - POPUP_Y_OFFSET - rise;
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y + POPUP_Y_OFFSET);
            graphics.pose().scale(POPUP_TEXT_SCALE, POPUP_TEXT_SCALE);
            graphics.text(minecraft.font, popupText, 0, 0, color, true);
            graphics.pose().popMatrix();

            // The icon starts 7 pixels after the unscaled text width.
            int iconX = x + minecraft.font.width(popupText) + 7;
            renderChallengeIcon(graphics, popup.iconKey(), iconX, y, CHALLENGE_POPUP_ICON_SIZE);
        }
    }

    private static void renderAmbientChallengeProgressPopup(GuiGraphicsExtractor graphics, Minecraft minecraft) {
        String popupText = "+";
        // Same layout and fade as a listed popup, but the text is always a bare plus and the icon
        // key comes from the store's ambient value.
        float progress = ClientChallengeProgressData.getAmbientPopupProgress();
        int alpha = Math.max(0, Math.min(255, (int) (255.0F * (1.0F - progress))));
        int color = (alpha << 24) | (getTimerColorForIndex(0) & 0x00FFFFFF);
        int rise = (int) (10.0F * progress);
        int x = getProgressRightX(minecraft) + CHALLENGE_POPUP_X_GAP;
        int y = getProgressY(minecraft) - POPUP_Y_OFFSET - rise;
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y + POPUP_Y_OFFSET);
        graphics.pose().scale(POPUP_TEXT_SCALE, POPUP_TEXT_SCALE);
        graphics.text(minecraft.font, popupText, 0, 0, color, true);
        graphics.pose().popMatrix();

        int iconX = x + minecraft.font.width(popupText) + 7;
        renderChallengeIcon(graphics, ClientChallengeProgressData.getAmbientIconKey(), iconX, y, CHALLENGE_POPUP_ICON_SIZE);
    }

    private static void renderChallengeIcon(GuiGraphicsExtractor graphics, String iconKey, int x, int y, int size) {
        // Only the part of the key before any colon is matched, and unknown or null keys fall to
        // the empty default and draw nothing. Items are always drawn at item size, so size matters
        // only in the two sprite cases.
        switch (baseIconKey(iconKey)) {
            case "diamond_ore" -> graphics.fakeItem(new ItemStack(Items.DIAMOND_ORE), x, y);
            case "deepslate_diamond_ore" -> graphics.fakeItem(new ItemStack(Items.DEEPSLATE_DIAMOND_ORE), x, y);
            case "iron_ore" -> graphics.fakeItem(new ItemStack(Items.IRON_ORE), x, y);
            case "deepslate_iron_ore" -> graphics.fakeItem(new ItemStack(Items.DEEPSLATE_IRON_ORE), x, y);
            case "xp" -> graphics.fakeItem(new ItemStack(Items.EXPERIENCE_BOTTLE), x, y);
            case "sword" -> graphics.fakeItem(new ItemStack(Items.IRON_SWORD), x, y);
            case "diamond_pickaxe" -> graphics.fakeItem(new ItemStack(Items.DIAMOND_PICKAXE), x, y);
            case "crafting_table" -> graphics.fakeItem(new ItemStack(Items.CRAFTING_TABLE), x, y);
            case "spawner" -> graphics.fakeItem(new ItemStack(Items.SPAWNER), x, y);
            case "netherite_boots" -> graphics.fakeItem(new ItemStack(Items.NETHERITE_BOOTS), x, y);
            case "speed" -> graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                    Identifier.parse("minecraft:mob_effect/speed"), x, y, size, size);
            case "player_off_map" -> graphics.blitSprite(RenderPipelines.GUI_TEXTURED,
                    Identifier.parse("minecraft:map_decorations/player_off_map"), x, y, size, size);
            default -> {
            }
        }
    }

    /**
     * "xp:5" gives "xp", "sword" stays "sword", and null gives an empty string that matches no
     * icon.
     */
    private static String baseIconKey(String iconKey) {
        if (iconKey == null) {
            return "";
        }
        int separator = iconKey.indexOf(':');
        return separator >= 0 ? iconKey.substring(0, separator) : iconKey;
    }

    private static boolean shouldShowPopupAmount(String iconKey) {
        return "xp".equals(baseIconKey(iconKey));
    }

    private static void renderChallengeProgress(GuiGraphicsExtractor graphics, Minecraft minecraft) {
        if (!ClientChallengeProgressData.hasText()) {
            return;
        }
        String progressText = ClientChallengeProgressData.getText();
        // Text of the form "stonetools:" plus a status string switches to the tool row, and the
        // status is passed on without the prefix.
        if (progressText.startsWith("stonetools:")) {
            renderStoneToolsProgress(graphics, minecraft, progressText.substring("stonetools:".length()));
            return;
        }
        int textWidth = minecraft.font.width(ClientChallengeProgressData.getText());
        // Centers the scaled text width; width 100 on a 320-wide screen gives x = 110.
        int x = (minecraft.getWindow().getGuiScaledWidth() - Math.round(textWidth * PROGRESS_TEXT_SCALE)) / 2;
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, getProgressY(minecraft));
        graphics.pose().scale(PROGRESS_TEXT_SCALE, PROGRESS_TEXT_SCALE);
        // Drawn at 0,0 because the pose already holds the position.
        drawTimerColoredText(graphics, minecraft, ClientChallengeProgressData.getText(), 0, 0, true);
        graphics.pose().popMatrix();
    }

    private static void renderStoneToolsProgress(GuiGraphicsExtractor graphics, Minecraft minecraft, String status) {
        ItemStack[] tools = new ItemStack[]{
                new ItemStack(Items.STONE_SWORD),
                new ItemStack(Items.STONE_AXE),
                new ItemStack(Items.STONE_PICKAXE),
                new ItemStack(Items.STONE_SHOVEL),
                new ItemStack(Items.STONE_SPEAR),
                new ItemStack(Items.STONE_HOE)
        };
        // Six 18-pixel slots with five 4-pixel gaps give 128; on a 320-wide screen startX is 96.
        int totalW = tools.length * STONE_TOOL_SIZE + (tools.length - 1) * STONE_TOOL_GAP;
        // The row is drawn 9 pixels above the y of the progress line.
        int y = getProgressY(minecraft) - 9;
        int startX = (minecraft.getWindow().getGuiScaledWidth() - totalW) / 2;
        for (int i = 0; i < tools.length; i++) {
            int x = startX + i * (STONE_TOOL_SIZE + STONE_TOOL_GAP);
            // Each status character is '1' when the matching tool is done
            boolean done = i < status.length() && status.charAt(i) == '1';
            // Each done tool gets the timer color for its own position, so colors vary along the
            // row.
            int color = done ? getTimerColorForIndex(i) : STONE_TOOL_PENDING_COLOR;
            graphics.outline(x, y, STONE_TOOL_SIZE, STONE_TOOL_SIZE, color);
            // The 16-pixel item is inset by one pixel inside the 18-pixel outline.
            graphics.fakeItem(tools[i], x + 1, y + 1);
        }
    }

    private static void drawTimerColoredText(GuiGraphicsExtractor graphics, Minecraft minecraft, String text, int x, int y, boolean shadow) {
        int cursorX = x;
        // Each character is drawn on its own so it can take the timer color for its index, and the
        // cursor advances by that character's own width.
        for (int i = 0; i < text.length(); i++) {
            String character = String.valueOf(text.charAt(i));
            graphics.text(minecraft.font, character, cursorX, y, getTimerColorForIndex(i), shadow);
            cursorX += minecraft.font.width(character);
        }
    }

    private static int getTimerColorForIndex(int index) {
        // Forces full alpha on whatever RGB GameTimer returns for the current tick count and
        // index.
        return 0xFF000000 | GameTimer.getColorForTickAndIndex(ClientChallengeProgressData.getTimerTicks(), index);
    }

    private static int getProgressY(Minecraft minecraft) {
        return minecraft.getWindow().getGuiScaledHeight() - PROGRESS_BOTTOM_OFFSET;
    }

    /**
     * Right edge of the centered progress line, used to place challenge popups after it; the tool
     * row on a 320-wide screen ends at (320+128)/2 = 224.
     */
    private static int getProgressRightX(Minecraft minecraft) {
        String text = ClientChallengeProgressData.getText();
        if (text.startsWith("stonetools:")) {
            // Matches the six tools drawn by renderStoneToolsProgress, so the two must change
            // together.
            int toolCount = 6;
            int totalW = toolCount * STONE_TOOL_SIZE + (toolCount - 1) * STONE_TOOL_GAP;
            return (minecraft.getWindow().getGuiScaledWidth() + totalW) / 2;
        }
        int textWidth = Math.round(minecraft.font.width(text) * PROGRESS_TEXT_SCALE);
        return (minecraft.getWindow().getGuiScaledWidth() + textWidth) / 2;
    }
}
