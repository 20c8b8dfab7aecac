/*
 * Draws a ten-page rules screen in a fixed 1200 by 800 design space and handles its mouse, scroll
 * and key input: page 0 holds link and language buttons, pages 1 to 8 show text with most of them
 * looping a frame animation, and the last page edits match settings by sending chat commands.
 * Rendering and click handling each compute the same fit-to-window scale and convert between
 * window pixels and design coordinates, so each hitbox in mouseClicked has a matching overlay
 * drawn on hover. The config values start from static caches filled by updateCachedConfigState and
 * are replaced by updateConfigState. Toggles flip locally and send a command at once, while the
 * two number boxes collect digits as text and only parse, clamp and send them on commit.
 */
package melbevel.battletotheend.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Util;
import org.lwjgl.glfw.GLFW;

public class ExplanationScreen extends Screen {
    /**
     * Background for pages 1 to 8; getPageTexture uses START_TEXTURE on page 0 and CONFIG_TEXTURE
     * on the last page instead.
     */
    private static final Identifier TEXTURE = Identifier.parse("battletotheend:textures/gui/explanation_gui.png");
    private static final Identifier START_TEXTURE = Identifier.parse("battletotheend:textures/gui/explanation_start.png");
    private static final Identifier CONFIG_TEXTURE = Identifier.parse("battletotheend:textures/gui/explanation_config.png");
    /**
     * Each team colour has a normal and a selected texture; renderConfigButton picks one by
     * comparing the team name with selectedTeam.
     */
    private static final Identifier CONFIG_BUTTON_RED = Identifier.parse("battletotheend:textures/gui/config_button_red.png");
    private static final Identifier CONFIG_BUTTON_RED_SELECTED = Identifier.parse("battletotheend:textures/gui/config_button_red_sel.png");
    private static final Identifier CONFIG_BUTTON_BLUE = Identifier.parse("battletotheend:textures/gui/config_button_blue.png");
    private static final Identifier CONFIG_BUTTON_BLUE_SELECTED = Identifier.parse("battletotheend:textures/gui/config_button_blue_sel.png");
    private static final Identifier CONFIG_BUTTON_GREEN = Identifier.parse("battletotheend:textures/gui/config_button_green.png");
    private static final Identifier CONFIG_BUTTON_GREEN_SELECTED = Identifier.parse("battletotheend:textures/gui/config_button_green_sel.png");
    private static final Identifier CONFIG_BUTTON_YELLOW = Identifier.parse("battletotheend:textures/gui/config_button_yellow.png");
    private static final Identifier CONFIG_BUTTON_YELLOW_SELECTED = Identifier.parse("battletotheend:textures/gui/config_button_yellow_sel.png");
    /**
     * Drawn at toggle size by renderConfigSetting, chosen by the setting's current boolean.
     */
    private static final Identifier CONFIG_TOGGLE_ON = Identifier.parse("battletotheend:textures/gui/config_toggle_on.png");
    private static final Identifier CONFIG_TOGGLE_OFF = Identifier.parse("battletotheend:textures/gui/config_toggle_off.png");
    /**
     * Built once when the class loads; the *_FRAME_COUNT constants below read these arrays'
     * lengths, so these declarations must stay above them or the counts would see null arrays.
     */
    private static final Identifier[] END_FRAMES = createEndFrames();
    private static final Identifier[] TRADE_FRAMES = createTradeFrames();
    private static final Identifier[] AMETHYST_FRAMES = createAmethystFrames();
    private static final Identifier[] FREEFALL_FRAMES = createFreefallFrames();
    private static final Identifier[] HUGE_FRAMES = createHugeFrames();
    private static final Identifier[] HAPPY_GHAST_FRAMES = createHappyGhastFrames();
    private static final Identifier[] WORLD_EVENT_FRAMES = createWorldEventFrames();

    /**
     * Size of each background texture; all positions and sizes below are in this 1200 by 800
     * space, multiplied by the fit scale when drawn and divided by it when a click is mapped back.
     */
    private static final int TEX_W = 1200;
    private static final int TEX_H = 800;
    /**
     * Source size used by renderPageAnimation for every frame set, not only the END frames.
     */
    private static final int END_FRAME_W = 2560;
    private static final int END_FRAME_H = 960;
    private static final int END_FRAME_COUNT = END_FRAMES.length;
    /**
     * Each frame lasts 3 animation ticks of 50 ms, so 150 ms per frame, on every animated page.
     */
    private static final int END_FRAME_TICKS = 3;
    private static final int TRADE_FRAME_COUNT = TRADE_FRAMES.length;
    private static final int TRADE_FRAME_TICKS = 3;
    private static final int AMETHYST_FRAME_COUNT = AMETHYST_FRAMES.length;
    private static final int AMETHYST_FRAME_TICKS = 3;
    private static final int FREEFALL_FRAME_COUNT = FREEFALL_FRAMES.length;
    private static final int FREEFALL_FRAME_TICKS = 3;
    private static final int HUGE_FRAME_COUNT = HUGE_FRAMES.length;
    private static final int HUGE_FRAME_TICKS = 3;
    private static final int HAPPY_GHAST_FRAME_COUNT = HAPPY_GHAST_FRAMES.length;
    private static final int HAPPY_GHAST_FRAME_TICKS = 3;
    private static final int WORLD_EVENT_FRAME_COUNT = WORLD_EVENT_FRAMES.length;
    private static final int WORLD_EVENT_FRAME_TICKS = 3;
    /**
     * The last frame stays up 20 extra ticks, one second, before the loop restarts.
     */
    private static final int ANIMATION_LAST_FRAME_HOLD_TICKS = 20;
    /**
     * Frame area on animated pages; BOX_PADDING shrinks it by 4 on every side before the frame is
     * clipped to it.
     */
    private static final int BOX_X = 98;
    private static final int BOX_Y = 121;
    private static final int BOX_W = 1008;
    private static final int BOX_H = 385;
    private static final int BOX_PADDING = 4;
    /**
     * The arrows share one y and size; only the vertical hitbox changes on the config page, via
     * getArrowHitboxYOffset and getArrowHitboxHeight.
     */
    private static final int LEFT_ARROW_X = 22;
    private static final int RIGHT_ARROW_X = 1104;
    private static final int ARROW_Y = 572;
    private static final int ARROW_W = 74;
    private static final int ARROW_H = 155;
    /**
     * The three start-page buttons are 82 by 82 squares in one row at y 646, at x 314, 428 and
     * 560.
     */
    private static final int START_DISCORD_X = 314;
    private static final int START_DISCORD_Y = 646;
    private static final int START_SOCIAL_W = 82;
    private static final int START_SOCIAL_H = 82;
    private static final int START_KOFI_X = 428;
    private static final int START_KOFI_Y = 646;
    private static final int START_LANGUAGE_X = 560;
    private static final int START_LANGUAGE_Y = 646;
    private static final String DISCORD_URL = "https://chat.example/invite";
    private static final String KOFI_URL = "https://donate.example/support";
    private static final int PAGE_ARROW_HITBOX_Y_OFFSET = 0;
    private static final int PAGE_ARROW_HITBOX_H = 155;
    /**
     * On the config page the arrow hitbox starts 130 lower and is 74 tall, y 702 to 776, instead
     * of the full 572 to 727.
     */
    private static final int CONFIG_ARROW_HITBOX_Y_OFFSET = 130;
    private static final int CONFIG_ARROW_HITBOX_H = 74;
    private static final int TITLE_Y = 145;
    private static final int BODY_Y = 205;
    private static final int BODY_LINE_GAP = 48;
    private static final int PAGE_Y = 735;
    private static final int GOAL_IMAGE_Y = 140;
    private static final int GOAL_IMAGE_W = 950;
    private static final int GOAL_IMAGE_H = 356;
    private static final int GOAL_BODY_Y = 545;
    private static final int GOAL_BODY_LINE_GAP = 44;
    /**
     * Source rectangle sampled from each team button texture, drawn at CONFIG_BUTTON_W by
     * CONFIG_BUTTON_H.
     */
    private static final int CONFIG_BUTTON_SRC_X = 40;
    private static final int CONFIG_BUTTON_SRC_Y = 0;
    private static final int CONFIG_BUTTON_SRC_W = 400;
    private static final int CONFIG_BUTTON_SRC_H = 240;
    private static final int CONFIG_BUTTON_W = 364;
    private static final int CONFIG_BUTTON_H = 218;
    /**
     * Buttons are drawn at y 450 but only an inner 222 by 66 rectangle, 34 right and 74 down,
     * reacts; for the red button at x 72 that is x 106 to 328 and y 524 to 590.
     */
    private static final int CONFIG_BUTTON_Y = 450;
    private static final int CONFIG_BUTTON_SELECTED_Y_OFFSET = 0;
    private static final int CONFIG_BUTTON_HITBOX_X_OFFSET = 34;
    private static final int CONFIG_BUTTON_HITBOX_Y_OFFSET = 74;
    private static final int CONFIG_BUTTON_HITBOX_W = 222;
    private static final int CONFIG_BUTTON_HITBOX_H = 66;
    /**
     * The start hitbox is shifted 50 up, covering y 617 to 729 and x 434 to 770.
     */
    private static final int CONFIG_START_X = 434;
    private static final int CONFIG_START_Y = 667;
    private static final int CONFIG_START_W = 336;
    private static final int CONFIG_START_H = 112;
    private static final int CONFIG_START_HITBOX_Y_OFFSET = -50;
    /**
     * Toggle rows sit 95 apart in unscrolled list coordinates; drawing and hit tests subtract or
     * add configScroll to place them in the view.
     */
    private static final int CONFIG_TOGGLE_X = 905;
    private static final int CONFIG_TOGGLE_W = 160;
    private static final int CONFIG_TOGGLE_H = 112;
    private static final int CONFIG_TEXT_OFFSET_Y = -70;
    private static final int CONFIG_SABOTAGE_TOGGLE_Y = 120;
    private static final int CONFIG_PVP_TOGGLE_Y = 215;
    private static final int CONFIG_DOUBLE_ACHIEVEMENT_TOGGLE_Y = 310;
    private static final int CONFIG_WORLD_EVENTS_TOGGLE_Y = 405;
    private static final int CONFIG_BUFF_EVERYONE_TOGGLE_Y = 500;
    private static final int CONFIG_SETTING_TEXT_X = 170;
    private static final float CONFIG_SETTING_TEXT_SCALE = 2.65F;
    /**
     * Visible window of the scrolling list, y 122 to 487; rows outside are clipped when drawn and
     * cannot be clicked.
     */
    private static final int CONFIG_SCROLL_VIEW_X = 135;
    private static final int CONFIG_SCROLL_VIEW_Y = 122;
    private static final int CONFIG_SCROLL_VIEW_W = 900;
    private static final int CONFIG_SCROLL_VIEW_H = 365;
    /**
     * Largest configScroll; at 310 the last number box, at list y 685, appears at y 375 inside the
     * view.
     */
    private static final int CONFIG_SCROLL_MAX = 310;
    private static final int CONFIG_SCROLLBAR_X = 1086;
    private static final int CONFIG_SCROLLBAR_Y = 146;
    private static final int CONFIG_SCROLLBAR_W = 12;
    private static final int CONFIG_SCROLLBAR_H = 260;
    /**
     * Number boxes are 240 by 58 at x 710, below the toggles at list y 595 and 685.
     */
    private static final int CONFIG_INPUT_X = 710;
    private static final int CONFIG_INPUT_W = 240;
    private static final int CONFIG_INPUT_H = 58;
    /**
     * Height of the hover area that shows a row's tooltip, spanning label and control.
     */
    private static final int CONFIG_SETTING_TOOLTIP_H = 78;
    private static final int CONFIG_DEATH_POINTS_Y = 595;
    private static final int CONFIG_CHALLENGE_SECONDS_Y = 685;
    /**
     * The background fills 78 percent of the largest size that fits the window.
     */
    private static final float GUI_SCALE = 0.78F;
    private static final float TITLE_SCALE = 4.2F;
    private static final float BODY_SCALE = 2.7F;
    private static final float GOAL_BODY_SCALE = 2.35F;
    private static final float PAGE_SCALE = 1.7F;
    private static final int CONFIG_OUTLINE_COLOR = 0xFFFFFF55;
    /**
     * ARGB colours: white for hover outlines, red for locked hovers and every tooltip border, a
     * mostly opaque dark fill behind tooltips.
     */
    private static final int CONFIG_HOVER_COLOR = 0xFFFFFFFF;
    private static final int CONFIG_LOCKED_COLOR = 0xFFFF3333;
    private static final int CONFIG_TOOLTIP_BG = 0xDD111111;

    /**
     * Array order fixes the page index used everywhere: 0 is the start page and the last entry is
     * the config page, while hasPageAnimation, getAnimationFrames and getAnimationFrameTicks key
     * off indices 1 to 8, so inserting a page shifts all of them. START and CONFIG carry no lines
     * because renderPage draws neither from this table.
     */
    private static final Page[] PAGES = new Page[] {
        new Page("START"),
        new Page(
            "GOAL",
            "Be the first team to defeat the Ender Dragon.",
            "Earn points, buy upgrades, trigger pressure,",
            "and turn the race into your team's advantage."
        ),
        new Page(
            "CHALLENGES",
            "Timed challenges appear throughout the match.",
            "Complete the objective before time runs out.",
            "Higher placements reward more team points."
        ),
        new Page(
            "ACHIEVEMENTS",
            "Minecraft advancements reward team points.",
            "Depending on the advancement's rarity,",
            "the reward is different."
        ),
        new Page(
            "MILESTONES",
            "Milestones are one-time race rewards.",
            "Only the first team to complete each one",
            "gets the points. Open /dhr to see them."
        ),
        new Page(
            "SHOP & MORE",
            "Open the shop with /dhr or your hotkey.",
            "Press W/S to jump 6 shop entries.",
            "Left-click purchase closes it.",
            "Right-click purchase keeps it open.",
            "Keep Inventory is enabled.",
            "On death, other teams gain points."
        ),
        new Page(
            "DEBUFFS",
            "Spend points to sabotage enemy players.",
            "Debuffs with a duration can stack up to two",
            " on the same target."
        ),
        new Page(
            "BUFFS",
            "Spend points on buffs for your own team.",
            "Some upgrades help you directly,",
            "others can support a teammate at the right moment."
        ),
        new Page(
            "WORLD EVENTS",
            "!!!Only recommended after a few games of playing!!!",
            "World Events affect every team at once.",
            "In the World Events category you can increase the chance of an specific event.",
            "Different factors raise the percentage of an World Event happening."
        ),
        new Page("CONFIG")
    };

    /**
     * Index into PAGES from 0 to PAGES.length - 1; changes go through setPage so focus and the
     * animation clock reset.
     */
    private int page;
    /**
     * Team name last clicked on this screen, null until then; it only selects which button texture
     * is drawn.
     */
    private String selectedTeam;
    /**
     * Last server-sent config, shared by all instances so a freshly opened screen shows it before
     * any new update; the defaults are 5 death points and 60 seconds.
     */
    private static boolean cachedSabotageAnyoneEnabled;
    private static boolean cachedPvpEnabled;
    private static boolean cachedDoubleAchievementPointsEnabled;
    private static boolean cachedWorldEventsEnabled;
    private static boolean cachedBuffEveryoneEnabled;
    private static boolean cachedAllPlayersReady;
    private static boolean cachedGameStarted;
    private static int cachedDeathPoints = 5;
    private static int cachedSecondsBetweenChallenges = 60;
    /**
     * Per-screen copies that toggles flip locally and that updateConfigState overwrites with
     * server values.
     */
    private boolean sabotageAnyoneEnabled;
    private boolean pvpEnabled;
    private boolean doubleAchievementPointsEnabled;
    private boolean worldEventsEnabled;
    private boolean buffEveryoneEnabled;
    private boolean allPlayersReady;
    private boolean gameStarted;
    /**
     * Last committed or server-sent numbers, used as the fallback when the typed text cannot be
     * parsed.
     */
    private int deathPoints;
    private int secondsBetweenChallenges;
    /**
     * Editable text of the two number boxes; it may be empty or hold an unclamped value until
     * commitFocusedConfigInput parses it.
     */
    private String deathPointsText;
    private String secondsBetweenChallengesText;
    /**
     * Number box receiving typed digits, or null when none has focus.
     */
    private ConfigInput focusedConfigInput;
    /**
     * Vertical offset of the settings list, kept between 0 and CONFIG_SCROLL_MAX by mouseScrolled.
     */
    private int configScroll;
    /**
     * Tick at which the current page's animation began; getAnimationFrameIndex counts from it.
     */
    private long animationStartTick = currentAnimationTick();

    /**
     * Copies the static cache into instance fields and formats the two numbers as the starting
     * text of their boxes.
     */
    public ExplanationScreen() {
        super(Component.literal("Dragon Hunt Rivals Explanation"));
        sabotageAnyoneEnabled = cachedSabotageAnyoneEnabled;
        pvpEnabled = cachedPvpEnabled;
        doubleAchievementPointsEnabled = cachedDoubleAchievementPointsEnabled;
        worldEventsEnabled = cachedWorldEventsEnabled;
        buffEveryoneEnabled = cachedBuffEveryoneEnabled;
        allPlayersReady = cachedAllPlayersReady;
        gameStarted = cachedGameStarted;
        deathPoints = cachedDeathPoints;
        secondsBetweenChallenges = cachedSecondsBetweenChallenges;
        deathPointsText = Integer.toString(deathPoints);
        secondsBetweenChallengesText = Integer.toString(secondsBetweenChallenges);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Fit scale: with a 480 by 270 screen, min(0.4, 0.3375) * 0.78 = 0.26325, giving a 315 by
        // 210 image at x 82, y 30.
        float scale = Math.min(width / (float) TEX_W, height / (float) TEX_H) * GUI_SCALE;
        int imageW = (int) (TEX_W * scale);
        int imageH = (int) (TEX_H * scale);
        int imageX = (width - imageW) / 2;
        int imageY = (height - imageH) / 2;
        // Draws the whole 1200 by 800 texture stretched to the scaled image size.
        graphics.blit(
            RenderPipelines.GUI_TEXTURED,
            getPageTexture(),
            imageX,
            imageY,
            0.0F,
            0.0F,
            imageW,
            imageH,
            TEX_W,
            TEX_H,
            TEX_W,
            TEX_H
        );
        // Page content goes first so the hover outlines and tooltips from the navigation pass sit
        // on top.
        renderPage(graphics, imageX, imageY, scale, mouseX, mouseY);
        renderNavigationOverlays(graphics, imageX, imageY, scale, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Must match the computation in extractRenderState exactly, or clicks would miss the drawn
        // buttons.
        float scale = Math.min(width / (float) TEX_W, height / (float) TEX_H) * GUI_SCALE;
        int imageW = (int) (TEX_W * scale);
        int imageH = (int) (TEX_H * scale);
        int imageX = (width - imageW) / 2;
        int imageY = (height - imageH) / 2;
        // Converts the click to design coordinates; with scale 0.26325 and imageX 82, a click at
        // window x 240 maps to (240 - 82) / 0.26325, about 600.
        double realX = (event.x() - imageX) / scale;
        double realY = (event.y() - imageY) / scale;

        // Start-page buttons are tested only on page 0; each consumes the click and plays the
        // click sound.
        if (page == 0) {
            if (inside(realX, realY, START_DISCORD_X, START_DISCORD_Y, START_SOCIAL_W, START_SOCIAL_H)) {
                openExternalLink(DISCORD_URL);
                playClickSound();
                return true;
            }
            if (inside(realX, realY, START_KOFI_X, START_KOFI_Y, START_SOCIAL_W, START_SOCIAL_H)) {
                openExternalLink(KOFI_URL);
                playClickSound();
                return true;
            }
            if (inside(realX, realY, START_LANGUAGE_X, START_LANGUAGE_Y, START_SOCIAL_W, START_SOCIAL_H)) {
                // The flag on the language button reads ClientLanguage.isGerman, so it changes on
                // the next frame.
                ClientLanguage.toggle();
                playClickSound();
                return true;
            }
        }
        if (isConfigPage()) {
            // Settings scrolled out of the view are hidden: a click there reaches none of them (NaN is inside nothing)
            boolean inScrollView = inside(realX, realY, CONFIG_SCROLL_VIEW_X, CONFIG_SCROLL_VIEW_Y, CONFIG_SCROLL_VIEW_W, CONFIG_SCROLL_VIEW_H);
            // List coordinates of the click; with configScroll 310 a click at design y 300 maps to
            // 610, inside the death points box at 595 to 653.
            double contentY = inScrollView ? realY + configScroll : Double.NaN;
            // Team buttons and the start button lie outside the scrolled list, so they are tested
            // with realY, not contentY.
            String clickedTeam = getClickedConfigTeam(realX, realY);
            // Once the game has started, a team click is not consumed here and falls through to
            // the checks below.
            if (clickedTeam != null && !gameStarted) {
                // Commits any typed number before changing team, so it is sent before the join
                // command.
                commitFocusedConfigInput();
                focusedConfigInput = null;
                selectedTeam = clickedTeam;
                // selectedTeam changes at once for the button texture; the team change itself
                // rests on the server handling the command.
                sendCommand("jointeam " + clickedTeam);
                playClickSound();
                return true;
            }
            // A hit on a number box only moves focus to it and returns.
            ConfigInput clickedInput = getClickedConfigInput(realX, contentY);
            if (clickedInput != null) {
                focusedConfigInput = clickedInput;
                playClickSound();
                return true;
            }
            // Any other config click first commits and drops focus, so clicking a toggle or empty
            // space sends the typed number.
            commitFocusedConfigInput();
            focusedConfigInput = null;
            // Each toggle flips its local flag at once and sends its toggle command; a later
            // updateConfigState replaces the flag with the server's value.
            if (inside(realX, contentY, CONFIG_TOGGLE_X, CONFIG_SABOTAGE_TOGGLE_Y, CONFIG_TOGGLE_W, CONFIG_TOGGLE_H)) {
                sabotageAnyoneEnabled = !sabotageAnyoneEnabled;
                sendCommand("debugdhr sabotageanyone toggle");
                playClickSound();
                return true;
            }
            if (inside(realX, contentY, CONFIG_TOGGLE_X, CONFIG_PVP_TOGGLE_Y, CONFIG_TOGGLE_W, CONFIG_TOGGLE_H)) {
                pvpEnabled = !pvpEnabled;
                sendCommand("debugdhr pvp toggle");
                playClickSound();
                return true;
            }
            if (inside(realX, contentY, CONFIG_TOGGLE_X, CONFIG_DOUBLE_ACHIEVEMENT_TOGGLE_Y, CONFIG_TOGGLE_W, CONFIG_TOGGLE_H)) {
                doubleAchievementPointsEnabled = !doubleAchievementPointsEnabled;
                sendCommand("debugdhr doubleachievementpoints toggle");
                playClickSound();
                return true;
            }
            if (inside(realX, contentY, CONFIG_TOGGLE_X, CONFIG_WORLD_EVENTS_TOGGLE_Y, CONFIG_TOGGLE_W, CONFIG_TOGGLE_H)) {
                worldEventsEnabled = !worldEventsEnabled;
                sendCommand("debugdhr worldevents toggle");
                playClickSound();
                return true;
            }
            if (inside(realX, contentY, CONFIG_TOGGLE_X, CONFIG_BUFF_EVERYONE_TOGGLE_Y, CONFIG_TOGGLE_W, CONFIG_TOGGLE_H)) {
                buffEveryoneEnabled = !buffEveryoneEnabled;
                sendCommand("debugdhr buffeveryone toggle");
                playClickSound();
                return true;
            }
            if (inside(realX, realY, CONFIG_START_X, CONFIG_START_Y + CONFIG_START_HITBOX_Y_OFFSET, CONFIG_START_W, CONFIG_START_H)) {
                // A locked start button still consumes the click and plays the sound, but sends
                // nothing.
                if (gameStarted || !allPlayersReady) {
                    playClickSound();
                    return true;
                }
                sendCommand("startgame");
                playClickSound();
                // Closes the screen after sending the start command.
                if (minecraft != null) {
                    minecraft.setScreen(null);
                }
                return true;
            }
        }

        // Arrows are tested after all config hits, so config controls win any overlap; the left
        // arrow needs page above 0 and the right one page below the last.
        if (page > 0 && inside(realX, realY, LEFT_ARROW_X, ARROW_Y + getArrowHitboxYOffset(), ARROW_W, getArrowHitboxHeight())) {
            setPage(page - 1);
            playClickSound();
            return true;
        }
        if (page < PAGES.length - 1 && inside(realX, realY, RIGHT_ARROW_X, ARROW_Y + getArrowHitboxYOffset(), ARROW_W, getArrowHitboxHeight())) {
            setPage(page + 1);
            playClickSound();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /**
     * Returns early on the same page so the animation does not restart; otherwise it drops number
     * box focus without committing and resets the clock so the new page begins at frame 0.
     */
    private void setPage(int nextPage) {
        if (page == nextPage) {
            return;
        }

        focusedConfigInput = null;
        page = nextPage;
        animationStartTick = currentAnimationTick();
    }

    /**
     * Page 0 draws nothing beyond its background and the config page has its own layout; other
     * pages draw title, optional animation, text lines and a page counter.
     */
    private void renderPage(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY) {
        if (page == 0) {
            return;
        }

        if (isConfigPage()) {
            renderConfigPage(graphics, imageX, imageY, scale, mouseX, mouseY);
            return;
        }

        Page current = PAGES[page];
        // The title is centred over the box midpoint, x 98 + 1008 / 2 = 602, at design y 51.
        drawCenteredText(
            graphics,
            translatePageTitle(current.title()),
            imageX + (int) ((BOX_X + BOX_W / 2.0F) * scale),
            imageY + (int) (51.0F * scale),
            0xFFFFFFFF,
            TITLE_SCALE * scale,
            true
        );

        if (hasPageAnimation()) {
            renderPageAnimation(graphics, imageX, imageY, scale, getAnimationFrames(), getAnimationFrameTicks());
        }

        int textX = imageX + (int) (153.0F * scale);
        int textCenterX = imageX + (int) ((BOX_X + BOX_W / 2.0F) * scale);
        boolean hasAnimation = hasPageAnimation();
        // Animated pages put centred text below the frame, at y 545 with 44 between lines; the
        // page without animation puts left-aligned text at x 153, y 205 with 48 between lines and
        // a larger text scale.
        int textY = imageY + (int) ((hasAnimation ? GOAL_BODY_Y : BODY_Y) * scale);
        int lineGap = (int) ((hasAnimation ? GOAL_BODY_LINE_GAP : BODY_LINE_GAP) * scale);
        float textScale = scale * (hasAnimation ? GOAL_BODY_SCALE : BODY_SCALE);
        for (int i = 0; i < current.lines().length; i++) {
            // Lines are translated by page title and index, falling back to the English line.
            String line = translatePageLine(current.title(), i, current.lines()[i]);
            if (hasAnimation) {
                drawCenteredText(
                    graphics,
                    line,
                    textCenterX,
                    textY + i * lineGap,
                    0xFFFFFFFF,
                    textScale,
                    false
                );
            } else {
                drawText(
                    graphics,
                    line,
                    textX,
                    textY + i * lineGap,
                    0xFFFFFFFF,
                    textScale,
                    false
                );
            }
        }

        // One-based counter, for example 2 / 10 on the GOAL page.
        drawCenteredText(
            graphics,
            (page + 1) + " / " + PAGES.length,
            imageX + (int) (TEX_W / 2.0F * scale),
            imageY + (int) (PAGE_Y * scale),
            0xFFCCCCCC,
            PAGE_SCALE * scale,
            false
        );
    }

    /**
     * Draws the current frame so it covers the padded box, cropping overflow with a scissor.
     */
    private void renderPageAnimation(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, Identifier[] frames, int frameTicks) {
        Identifier frame = frames[getAnimationFrameIndex(frames.length, frameTicks)];
        int boxX = imageX + (int) ((BOX_X + BOX_PADDING) * scale);
        int boxY = imageY + (int) ((BOX_Y + BOX_PADDING) * scale);
        int boxW = (int) ((BOX_W - BOX_PADDING * 2) * scale);
        int boxH = (int) ((BOX_H - BOX_PADDING * 2) * scale);
        // Cover scaling takes the larger ratio: at scale 1 the box is 1000 by 377, ratios 0.3906
        // and 0.3927, so the frame is about 1005 by 377 and roughly 2 pixels are clipped at each
        // side.
        float imageScale = Math.max(boxW / (float) END_FRAME_W, boxH / (float) END_FRAME_H);
        int drawW = (int) (END_FRAME_W * imageScale);
        int drawH = (int) (END_FRAME_H * imageScale);
        int drawX = boxX + boxW / 2 - drawW / 2;
        int drawY = boxY + boxH / 2 - drawH / 2;

        // The scissor keeps the oversized frame inside the box; it must be disabled again before
        // anything else draws.
        graphics.enableScissor(boxX, boxY, boxX + boxW, boxY + boxH);
        graphics.blit(
            RenderPipelines.GUI_TEXTURED,
            frame,
            drawX,
            drawY,
            0.0F,
            0.0F,
            drawW,
            drawH,
            END_FRAME_W,
            END_FRAME_H,
            END_FRAME_W,
            END_FRAME_H
        );
        graphics.disableScissor();
    }

    /**
     * Picks the frame from time since animationStartTick: 20 frames of 3 ticks plus 20 hold ticks
     * make an 80-tick cycle, so tick 59 shows frame 19, tick 65 gives 21 and is held at 19, and
     * tick 80 wraps to frame 0.
     */
    private int getAnimationFrameIndex(int frameCount, int frameTicks) {
        long tick = currentAnimationTick() - animationStartTick;
        // Each cycle holds the last frame for a while before looping.
        long cycleTicks = frameCount * (long) frameTicks + ANIMATION_LAST_FRAME_HOLD_TICKS;
        long cycleTick = tick % cycleTicks;
        int frame = (int) (cycleTick / frameTicks);
        return Math.min(frame, frameCount - 1);
    }

    /**
     * Wall-clock time in 50 ms steps, so the animation runs at 20 ticks per second regardless of
     * frame rate.
     */
    private static long currentAnimationTick() {
        return System.currentTimeMillis() / 50L;
    }

    /**
     * Moves the pose to x, y and scales it, so the text is drawn at the origin; the push and pop
     * keep the transform from leaking into later draws.
     */
    private void drawText(GuiGraphicsExtractor graphics, String text, int x, int y, int color, float scale, boolean bold) {
        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(scale, scale);
        Component component = bold
            ? Component.literal(text).withStyle(style -> style.withBold(true))
            : Component.literal(text);
        graphics.text(font, component, 0, 0, color, true);
        graphics.pose().popMatrix();
    }

    /**
     * Shifts x left by half the scaled text width.
     */
    private void drawCenteredText(GuiGraphicsExtractor graphics, String text, int centerX, int y, int color, float scale, boolean bold) {
        int x = centerX - (int) (font.width(text) * scale / 2.0F);
        drawText(graphics, text, x, y, color, scale, bold);
    }

    /**
     * Edges count as inside; a NaN coordinate fails every comparison, so it is never inside.
     */
    private boolean inside(double mouseX, double mouseY, int x, int y, int w, int h) {
        return mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
    }

    /**
     * Plays in the player's world at the player's position, so no sound plays when there is no
     * player.
     */
    private void playClickSound() {
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        minecraft.player.level().playSound(
            minecraft.player,
            minecraft.player.blockPosition(),
            SoundEvents.UI_BUTTON_CLICK.value(),
            SoundSource.MASTER,
            0.7F,
            1.0F
        );
    }

    private Identifier getPageTexture() {
        if (page == 0) {
            return START_TEXTURE;
        }
        if (isConfigPage()) {
            return CONFIG_TEXTURE;
        }
        return TEXTURE;
    }

    private boolean isConfigPage() {
        return page == PAGES.length - 1;
    }

    /**
     * Draws the title, the scrolled settings list clipped to the view, the scrollbar, the four
     * team buttons, hover overlays and the page counter.
     */
    private void renderConfigPage(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY) {
        drawCenteredText(graphics, "CONFIG", imageX + (int) (600 * scale), imageY + (int) (42 * scale), 0xFFFFFFFF, 4.2F * scale, true);

        int scissorX = imageX + (int) (CONFIG_SCROLL_VIEW_X * scale);
        int scissorY = imageY + (int) (CONFIG_SCROLL_VIEW_Y * scale);
        int scissorW = (int) (CONFIG_SCROLL_VIEW_W * scale);
        int scissorH = (int) (CONFIG_SCROLL_VIEW_H * scale);
        // Rows are placed at their list y minus configScroll; the scissor hides parts scrolled
        // above or below the view.
        graphics.enableScissor(scissorX, scissorY, scissorX + scissorW, scissorY + scissorH);
        renderConfigSetting(graphics, imageX, imageY, scale, ClientLanguage.tr("config.sabotage_anyone", "Sabotage Anyone"), sabotageAnyoneEnabled, CONFIG_SABOTAGE_TOGGLE_Y - configScroll);
        renderConfigSetting(graphics, imageX, imageY, scale, "PvP", pvpEnabled, CONFIG_PVP_TOGGLE_Y - configScroll);
        renderConfigSetting(graphics, imageX, imageY, scale, ClientLanguage.tr("config.double_achievement_points", "Double Achievement Points"), doubleAchievementPointsEnabled, CONFIG_DOUBLE_ACHIEVEMENT_TOGGLE_Y - configScroll);
        renderConfigSetting(graphics, imageX, imageY, scale, ClientLanguage.tr("config.world_events", "World Events"), worldEventsEnabled, CONFIG_WORLD_EVENTS_TOGGLE_Y - configScroll);
        renderConfigSetting(graphics, imageX, imageY, scale, ClientLanguage.tr("config.buff_anyone", "Buff Anyone"), buffEveryoneEnabled, CONFIG_BUFF_EVERYONE_TOGGLE_Y - configScroll);
        renderConfigInput(graphics, imageX, imageY, scale, ClientLanguage.tr("config.death_points", "Death Points"), deathPointsText, CONFIG_DEATH_POINTS_Y - configScroll, focusedConfigInput == ConfigInput.DEATH_POINTS);
        renderConfigInput(graphics, imageX, imageY, scale, ClientLanguage.tr("config.seconds_between_challenges", "Seconds Between Challenges"), secondsBetweenChallengesText, CONFIG_CHALLENGE_SECONDS_Y - configScroll, focusedConfigInput == ConfigInput.SECONDS_BETWEEN_CHALLENGES);
        // The scrollbar, team buttons and overlays are drawn after the scissor is released, so
        // they are never clipped.
        graphics.disableScissor();
        renderConfigScrollbar(graphics, imageX, imageY, scale);
        renderConfigButton(graphics, imageX, imageY, scale, "red", CONFIG_BUTTON_RED, CONFIG_BUTTON_RED_SELECTED, 72);
        renderConfigButton(graphics, imageX, imageY, scale, "blue", CONFIG_BUTTON_BLUE, CONFIG_BUTTON_BLUE_SELECTED, 310);
        renderConfigButton(graphics, imageX, imageY, scale, "green", CONFIG_BUTTON_GREEN, CONFIG_BUTTON_GREEN_SELECTED, 548);
        renderConfigButton(graphics, imageX, imageY, scale, "yellow", CONFIG_BUTTON_YELLOW, CONFIG_BUTTON_YELLOW_SELECTED, 786);
        renderConfigInteractiveOverlays(graphics, imageX, imageY, scale, mouseX, mouseY);
        drawCenteredText(graphics, (page + 1) + " / " + PAGES.length, imageX + (int) (TEX_W / 2.0F * scale), imageY + (int) (PAGE_Y * scale), 0xFFCCCCCC, PAGE_SCALE * scale, false);
    }

    /**
     * Label at row y + 12, then a filled box whose outline colour shows focus, with the text
     * centred in it.
     */
    private void renderConfigInput(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, String label, String value, int y, boolean focused) {
        drawText(graphics, label, imageX + (int) (CONFIG_SETTING_TEXT_X * scale), imageY + (int) ((y + 12) * scale), 0xFFFFFFFF, CONFIG_SETTING_TEXT_SCALE * scale, true);
        int x = imageX + (int) (CONFIG_INPUT_X * scale);
        int boxY = imageY + (int) (y * scale);
        int w = (int) (CONFIG_INPUT_W * scale);
        int h = (int) (CONFIG_INPUT_H * scale);
        graphics.fill(x, boxY, x + w, boxY + h, 0xCC3E3E3E);
        graphics.outline(x, boxY, w, h, focused ? 0xFFFF1CFF : 0xFF7D338A);
        // An empty box displays 0, although committing empty text keeps the previous value.
        drawCenteredText(graphics, value.isBlank() ? "0" : value, x + w / 2, boxY + (int) (13.0F * scale), 0xFFFFFFFF, 2.75F * scale, false);
    }

    /**
     * Thumb height is the view's share of view plus scroll range, at least 72: at scale 1, 260 *
     * 365 / 675 gives 140, travel is 120, and configScroll 155 puts the thumb 60 down.
     */
    private void renderConfigScrollbar(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale) {
        int x = imageX + (int) (CONFIG_SCROLLBAR_X * scale);
        int y = imageY + (int) (CONFIG_SCROLLBAR_Y * scale);
        int w = Math.max(2, (int) (CONFIG_SCROLLBAR_W * scale));
        int h = (int) (CONFIG_SCROLLBAR_H * scale);
        int thumbH = Math.max((int) (72 * scale), h * CONFIG_SCROLL_VIEW_H / (CONFIG_SCROLL_VIEW_H + CONFIG_SCROLL_MAX));
        int travel = Math.max(1, h - thumbH);
        int thumbY = y + Math.round(travel * (configScroll / (float) CONFIG_SCROLL_MAX));
        graphics.fill(x, y, x + w, y + h, 0x6612001E);
        graphics.fill(x, thumbY, x + w, thumbY + thumbH, 0xFFFFFFFF);
    }

    /**
     * The label sits 36 below the row's y (-70 + 106), with the toggle image at the row's y.
     */
    private void renderConfigSetting(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, String label, boolean enabled, int y) {
        drawText(
            graphics,
            label,
            imageX + (int) ((CONFIG_SETTING_TEXT_X) * scale),
            imageY + (int) ((y + CONFIG_TEXT_OFFSET_Y + 106) * scale),
            0xFFFFFFFF,
            CONFIG_SETTING_TEXT_SCALE * scale,
            true
        );
        graphics.blit(
            RenderPipelines.GUI_TEXTURED,
            enabled ? CONFIG_TOGGLE_ON : CONFIG_TOGGLE_OFF,
            imageX + (int) (CONFIG_TOGGLE_X * scale),
            imageY + (int) (y * scale),
            0.0F,
            0.0F,
            (int) (CONFIG_TOGGLE_W * scale),
            (int) (CONFIG_TOGGLE_H * scale),
            CONFIG_TOGGLE_W,
            CONFIG_TOGGLE_H,
            CONFIG_TOGGLE_W,
            CONFIG_TOGGLE_H
        );
    }

    /**
     * Team button outlines are always checked; then at most one row tooltip is drawn, the first
     * hovered row winning, and the start button overlay only shows when no row tooltip did.
     */
    private void renderConfigInteractiveOverlays(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY) {
        renderConfigButtonOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, "red", 72);
        renderConfigButtonOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, "blue", 310);
        renderConfigButtonOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, "green", 548);
        renderConfigButtonOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, "yellow", 786);
        if (renderConfigToggleOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, CONFIG_SABOTAGE_TOGGLE_Y, "config.tooltip.sabotage_anyone", "Allows debuffs on your own teammates.")) {
            return;
        }
        if (renderConfigToggleOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, CONFIG_PVP_TOGGLE_Y, "config.tooltip.pvp", "Allows players to damage enemy players.")) {
            return;
        }
        if (renderConfigToggleOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, CONFIG_DOUBLE_ACHIEVEMENT_TOGGLE_Y, "config.tooltip.double_achievement_points", "Minecraft advancement rewards are doubled.")) {
            return;
        }
        if (renderConfigToggleOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, CONFIG_WORLD_EVENTS_TOGGLE_Y, "config.tooltip.world_events", "Enables random World Events and their shop category.")) {
            return;
        }
        if (renderConfigToggleOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, CONFIG_BUFF_EVERYONE_TOGGLE_Y, "config.tooltip.buff_everyone", "Allows buffs on players from every team.")) {
            return;
        }
        if (renderConfigInputOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, CONFIG_DEATH_POINTS_Y, "config.tooltip.death_points", "Points all other teams receive when a player dies.")) {
            return;
        }
        if (renderConfigInputOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, CONFIG_CHALLENGE_SECONDS_Y, "config.tooltip.seconds_between_challenges", "Seconds until the next challenge after one ends.")) {
            return;
        }
        renderStartOverlay(graphics, imageX, imageY, scale, mouseX, mouseY);
    }

    /**
     * Returns true when it drew a tooltip, which stops renderConfigInteractiveOverlays from
     * checking the rest.
     */
    private boolean renderConfigToggleOverlay(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY, int settingY, String translationKey, String fallback) {
        int yValue = settingY - configScroll;
        // Skips rows fully outside the view: with configScroll 310 the sabotage row is at -190 and
        // -190 + 78 is below 122; with scroll 0 the buff row at 500 is below 487.
        if (yValue + CONFIG_SETTING_TOOLTIP_H < CONFIG_SCROLL_VIEW_Y || yValue > CONFIG_SCROLL_VIEW_Y + CONFIG_SCROLL_VIEW_H) {
            return false;
        }
        int viewX = imageX + (int) (CONFIG_SCROLL_VIEW_X * scale);
        int viewY = imageY + (int) (CONFIG_SCROLL_VIEW_Y * scale);
        int viewW = (int) (CONFIG_SCROLL_VIEW_W * scale);
        int viewH = (int) (CONFIG_SCROLL_VIEW_H * scale);
        // The mouse must also be inside the view, so a partly visible row does not react outside
        // the clip.
        if (mouseX < viewX || mouseX > viewX + viewW || mouseY < viewY || mouseY > viewY + viewH) {
            return false;
        }
        // The hover area runs from the label at x 170 to the toggle's right edge at 1065, starting
        // 16 below the row's y.
        int x = imageX + (int) (CONFIG_SETTING_TEXT_X * scale);
        int y = imageY + (int) ((yValue + 16) * scale);
        int w = (int) ((CONFIG_TOGGLE_X + CONFIG_TOGGLE_W - CONFIG_SETTING_TEXT_X) * scale);
        int h = (int) (CONFIG_SETTING_TOOLTIP_H * scale);
        if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
            drawTooltip(graphics, ClientLanguage.tr(translationKey, fallback), mouseX + 12, mouseY - 28);
            return true;
        }
        return false;
    }

    /**
     * Same visibility and view checks as renderConfigToggleOverlay, but the area starts at the box
     * top and ends at the number box's right edge, x 950.
     */
    private boolean renderConfigInputOverlay(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY, int settingY, String translationKey, String fallback) {
        int yValue = settingY - configScroll;
        if (yValue + CONFIG_SETTING_TOOLTIP_H < CONFIG_SCROLL_VIEW_Y || yValue > CONFIG_SCROLL_VIEW_Y + CONFIG_SCROLL_VIEW_H) {
            return false;
        }
        int viewX = imageX + (int) (CONFIG_SCROLL_VIEW_X * scale);
        int viewY = imageY + (int) (CONFIG_SCROLL_VIEW_Y * scale);
        int viewW = (int) (CONFIG_SCROLL_VIEW_W * scale);
        int viewH = (int) (CONFIG_SCROLL_VIEW_H * scale);
        if (mouseX < viewX || mouseX > viewX + viewW || mouseY < viewY || mouseY > viewY + viewH) {
            return false;
        }
        int x = imageX + (int) (CONFIG_SETTING_TEXT_X * scale);
        int y = imageY + (int) ((yValue) * scale);
        int w = (int) ((CONFIG_INPUT_X + CONFIG_INPUT_W - CONFIG_SETTING_TEXT_X) * scale);
        int h = (int) (CONFIG_SETTING_TOOLTIP_H * scale);
        if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
            drawTooltip(graphics, ClientLanguage.tr(translationKey, fallback), mouseX + 12, mouseY - 28);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (isConfigPage()) {
            // Only the sign counts, 55 per event: from 0 a scroll down gives 55, and from 300
            // another gives 355, clamped to 310.
            configScroll = clamp(configScroll - (int) Math.signum(scrollY) * 55, 0, CONFIG_SCROLL_MAX);
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (isConfigPage() && focusedConfigInput != null) {
            if (event.key() == GLFW.GLFW_KEY_BACKSPACE) {
                removeConfigInputDigit();
                return true;
            }
            if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) {
                commitFocusedConfigInput();
                focusedConfigInput = null;
                return true;
            }
            if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
                focusedConfigInput = null;
                return true;
            }
        }
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (isConfigPage() && focusedConfigInput != null) {
            String typed = event.codepointAsString();
            if (typed.length() == 1 && Character.isDigit(typed.charAt(0))) {
                appendConfigInputDigit(typed.charAt(0));
                return true;
            }
        }
        return super.charTyped(event);
    }

    /**
     * Uses the same inner hitbox as getClickedConfigTeam; hovering outlines it white with a join
     * tooltip, or red without a tooltip once the game has started.
     */
    private void renderConfigButtonOverlay(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY, String team, int buttonX) {
        boolean selected = team.equals(selectedTeam);
        int x = imageX + (int) ((buttonX + CONFIG_BUTTON_HITBOX_X_OFFSET) * scale);
        // CONFIG_BUTTON_SELECTED_Y_OFFSET is 0, so a selected button's hitbox stays in place.
        int y = imageY + (int) ((CONFIG_BUTTON_Y + (selected ? CONFIG_BUTTON_SELECTED_Y_OFFSET : 0) + CONFIG_BUTTON_HITBOX_Y_OFFSET) * scale);
        int w = (int) (CONFIG_BUTTON_HITBOX_W * scale);
        int h = (int) (CONFIG_BUTTON_HITBOX_H * scale);
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        if (hovered) {
            graphics.outline(x, y, w, h, gameStarted ? CONFIG_LOCKED_COLOR : CONFIG_HOVER_COLOR);
            if (!gameStarted) {
                drawTooltip(graphics, ClientLanguage.tr("config.join_team", "Join team"), mouseX + 12, mouseY - 28);
            }
        }
    }

    /**
     * Red outline plus a reason tooltip when the game has started or not all players are ready,
     * otherwise a plain white outline.
     */
    private void renderStartOverlay(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY) {
        int x = imageX + (int) (CONFIG_START_X * scale);
        int y = imageY + (int) ((CONFIG_START_Y + CONFIG_START_HITBOX_Y_OFFSET) * scale);
        int w = (int) (CONFIG_START_W * scale);
        int h = (int) (CONFIG_START_H * scale);
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        if (!hovered) {
            return;
        }
        graphics.outline(x, y, w, h, gameStarted || !allPlayersReady ? CONFIG_LOCKED_COLOR : CONFIG_HOVER_COLOR);
        if (gameStarted) {
            drawTooltip(graphics, ClientLanguage.tr("config.game_started", "Game already started."), mouseX + 12, mouseY - 28);
        } else if (!allPlayersReady) {
            drawTooltip(graphics, ClientLanguage.tr("config.not_ready", "Not all players have selected a team yet."), mouseX + 12, mouseY - 28);
        }
    }

    /**
     * Arrow outlines only appear where mouseClicked would accept the arrow.
     */
    private void renderNavigationOverlays(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY) {
        if (page == 0) {
            renderStartPageTooltips(graphics, imageX, imageY, scale, mouseX, mouseY);
        }
        renderArrowOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, LEFT_ARROW_X, page > 0);
        renderArrowOverlay(graphics, imageX, imageY, scale, mouseX, mouseY, RIGHT_ARROW_X, page < PAGES.length - 1);
    }

    private void renderStartPageTooltips(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY) {
        renderLanguageButton(graphics, imageX, imageY, scale, mouseX, mouseY);
        renderStartTooltip(graphics, imageX, imageY, scale, mouseX, mouseY, START_DISCORD_X, START_DISCORD_Y, START_SOCIAL_W, START_SOCIAL_H, ClientLanguage.tr("tooltip.discord", "Join my discord server"));
        renderStartTooltip(graphics, imageX, imageY, scale, mouseX, mouseY, START_KOFI_X, START_KOFI_Y, START_SOCIAL_W, START_SOCIAL_H, ClientLanguage.tr("tooltip.kofi", "If you want to donate"));
    }

    /**
     * Draws a dark square with a flag for the current language, outlined white and with a tooltip
     * when hovered.
     */
    private void renderLanguageButton(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY) {
        int x = imageX + (int) (START_LANGUAGE_X * scale);
        int y = imageY + (int) (START_LANGUAGE_Y * scale);
        int w = (int) (START_SOCIAL_W * scale);
        int h = (int) (START_SOCIAL_H * scale);
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        graphics.fill(x, y, x + w, y + h, 0xCC242424);
        graphics.outline(x, y, w, h, hovered ? 0xFFFFFFFF : 0xFF5D5D5D);
        renderLanguageFlag(graphics, x, y, w, h, ClientLanguage.isGerman());
        if (hovered) {
            drawTooltip(graphics, ClientLanguage.tr("language.tooltip", "Switch language"), mouseX + 12, mouseY - 28);
        }
    }

    /**
     * Draws a flag centred in the button from plain fills: with a 63-pixel button the flag is 44
     * by 29, inside a 2-pixel dark frame.
     */
    private void renderLanguageFlag(GuiGraphicsExtractor graphics, int buttonX, int buttonY, int buttonW, int buttonH, boolean german) {
        int flagW = Math.max(24, buttonW * 58 / 82);
        int flagH = Math.max(16, buttonH * 38 / 82);
        int x = buttonX + (buttonW - flagW) / 2;
        int y = buttonY + (buttonH - flagH) / 2;

        graphics.fill(x - 2, y - 2, x + flagW + 2, y + flagH + 2, 0xFF111111);
        graphics.outline(x - 2, y - 2, flagW + 4, flagH + 4, 0xFF777777);
        if (german) {
            // Three horizontal bands; the last one runs to the flag's bottom to take the rounding
            // rest, for example 9, 9 and 11 pixels for height 29.
            int stripeH = Math.max(1, flagH / 3);
            graphics.fill(x, y, x + flagW, y + stripeH, 0xFF000000);
            graphics.fill(x, y + stripeH, x + flagW, y + stripeH * 2, 0xFFDD0000);
            graphics.fill(x, y + stripeH * 2, x + flagW, y + flagH, 0xFFFFCE00);
        } else {
            // Seven alternating red and white stripes, the last stretched to the bottom, with a
            // blue canton and a 3 by 3 grid of white squares.
            int stripeH = Math.max(1, flagH / 7);
            for (int row = 0; row < 7; row++) {
                int stripeY = y + row * stripeH;
                int stripeBottom = row == 6 ? y + flagH : Math.min(y + flagH, stripeY + stripeH);
                int color = row % 2 == 0 ? 0xFFB22234 : 0xFFFFFFFF;
                graphics.fill(x, stripeY, x + flagW, stripeBottom, color);
            }
            // With a 44 by 29 flag the canton is 17 by 16, stars are 2 pixels, 4 apart across and
            // 5 apart down.
            int cantonW = Math.max(10, flagW * 2 / 5);
            int cantonH = Math.max(8, flagH * 4 / 7);
            graphics.fill(x, y, x + cantonW, y + cantonH, 0xFF3C3B6E);
            int starSize = Math.max(1, flagW / 22);
            int gapX = Math.max(3, cantonW / 4);
            int gapY = Math.max(3, cantonH / 3);
            int gridW = gapX * 2 + starSize;
            int gridH = gapY * 2 + starSize;
            int starsX = x + Math.max(1, (cantonW - gridW) / 2);
            int starsY = y + Math.max(1, (cantonH - gridH) / 2);
            for (int row = 0; row < 3; row++) {
                for (int col = 0; col < 3; col++) {
                    int sx = starsX + col * gapX;
                    int sy = starsY + row * gapY;
                    graphics.fill(sx, sy, sx + starSize, sy + starSize, 0xFFFFFFFF);
                }
            }
        }
    }

    /**
     * Outlines the hovered start button and shows its tooltip.
     */
    private void renderStartTooltip(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY, int hitboxX, int hitboxY, int hitboxW, int hitboxH, String tooltip) {
        int x = imageX + (int) (hitboxX * scale);
        int y = imageY + (int) (hitboxY * scale);
        int w = (int) (hitboxW * scale);
        int h = (int) (hitboxH * scale);
        if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
            graphics.outline(x, y, w, h, CONFIG_HOVER_COLOR);
            drawTooltip(graphics, tooltip, mouseX + 12, mouseY - 28);
        }
    }

    /**
     * Outlines the hovered arrow, using the same hitbox as mouseClicked for the current page.
     */
    private void renderArrowOverlay(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, int mouseX, int mouseY, int arrowX, boolean enabled) {
        if (!enabled) {
            return;
        }

        int x = imageX + (int) (arrowX * scale);
        int y = imageY + (int) ((ARROW_Y + getArrowHitboxYOffset()) * scale);
        int w = (int) (ARROW_W * scale);
        int h = (int) (getArrowHitboxHeight() * scale);
        if (mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h) {
            graphics.outline(x, y, w, h, CONFIG_HOVER_COLOR);
        }
    }

    private int getArrowHitboxYOffset() {
        return isConfigPage() ? CONFIG_ARROW_HITBOX_Y_OFFSET : PAGE_ARROW_HITBOX_Y_OFFSET;
    }

    private int getArrowHitboxHeight() {
        return isConfigPage() ? CONFIG_ARROW_HITBOX_H : PAGE_ARROW_HITBOX_H;
    }

    /**
     * Wraps text to 300 pixels, sizes the box to the widest line plus 6 of padding per side at 12
     * pixels per line, then keeps the box at least 4 pixels inside the screen.
     */
    private void drawTooltip(GuiGraphicsExtractor graphics, String text, int x, int y) {
        int padding = 6;
        int maxTextW = 300;
        List<String> lines = wrapTooltipText(text, maxTextW);
        int textW = 0;
        for (String line : lines) {
            textW = Math.max(textW, font.width(line));
        }
        int w = textW + padding * 2;
        int lineH = 12;
        int h = lines.size() * lineH + padding * 2;
        // Falls back to the design size when no client is set.
        int screenW = minecraft == null ? 1200 : minecraft.getWindow().getGuiScaledWidth();
        int screenH = minecraft == null ? 800 : minecraft.getWindow().getGuiScaledHeight();
        // Shifts left or up when the box would overflow; the later checks against 4 win if the box
        // is larger than the screen.
        if (x + w > screenW - 4) {
            x = screenW - w - 4;
        }
        if (y + h > screenH - 4) {
            y = screenH - h - 4;
        }
        if (x < 4) {
            x = 4;
        }
        if (y < 4) {
            y = 4;
        }
        graphics.fill(x, y, x + w, y + h, CONFIG_TOOLTIP_BG);
        graphics.outline(x, y, w, h, CONFIG_LOCKED_COLOR);
        for (int i = 0; i < lines.size(); i++) {
            graphics.text(font, lines.get(i), x + padding, y + padding + i * lineH, 0xFFFFFFFF, true);
        }
    }

    /**
     * Greedy word wrap on single spaces: a word moves to a new line only when the current line is
     * not empty, so a word wider than maxWidth sits alone on its line unbroken; blank or null text
     * gives one empty line.
     */
    private List<String> wrapTooltipText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isBlank()) {
            lines.add("");
            return lines;
        }
        StringBuilder current = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (!current.isEmpty() && font.width(candidate) > maxWidth) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        if (!current.isEmpty()) {
            lines.add(current.toString());
        }
        return lines;
    }

    /**
     * Draws a team button, using the selected texture when the team name equals selectedTeam.
     */
    private void renderConfigButton(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale, String team, Identifier normalTexture, Identifier selectedTexture, int buttonX) {
        boolean selected = team.equals(selectedTeam);
        int x = imageX + (int) (buttonX * scale);
        int y = imageY + (int) ((CONFIG_BUTTON_Y + (selected ? CONFIG_BUTTON_SELECTED_Y_OFFSET : 0)) * scale);
        int w = (int) (CONFIG_BUTTON_W * scale);
        int h = (int) (CONFIG_BUTTON_H * scale);
        graphics.blit(
            RenderPipelines.GUI_TEXTURED,
            selected ? selectedTexture : normalTexture,
            x,
            y,
            CONFIG_BUTTON_SRC_X,
            CONFIG_BUTTON_SRC_Y,
            w,
            h,
            CONFIG_BUTTON_SRC_W,
            CONFIG_BUTTON_SRC_H,
            CONFIG_BUTTON_SRC_W,
            CONFIG_BUTTON_SRC_H
        );
    }

    /**
     * Inner hitbox x values are each button's x plus 34: 72, 310, 548 and 786 give 106, 344, 582
     * and 820; returns null when no button is hit.
     */
    private String getClickedConfigTeam(double realX, double realY) {
        if (inside(realX, realY, 106, CONFIG_BUTTON_Y + CONFIG_BUTTON_HITBOX_Y_OFFSET, CONFIG_BUTTON_HITBOX_W, CONFIG_BUTTON_HITBOX_H)) {
            return "red";
        }
        if (inside(realX, realY, 344, CONFIG_BUTTON_Y + CONFIG_BUTTON_HITBOX_Y_OFFSET, CONFIG_BUTTON_HITBOX_W, CONFIG_BUTTON_HITBOX_H)) {
            return "blue";
        }
        if (inside(realX, realY, 582, CONFIG_BUTTON_Y + CONFIG_BUTTON_HITBOX_Y_OFFSET, CONFIG_BUTTON_HITBOX_W, CONFIG_BUTTON_HITBOX_H)) {
            return "green";
        }
        if (inside(realX, realY, 820, CONFIG_BUTTON_Y + CONFIG_BUTTON_HITBOX_Y_OFFSET, CONFIG_BUTTON_HITBOX_W, CONFIG_BUTTON_HITBOX_H)) {
            return "yellow";
        }
        return null;
    }

    /**
     * Takes contentY, so it returns null for any click outside the scroll view, where contentY is
     * NaN.
     */
    private ConfigInput getClickedConfigInput(double realX, double contentY) {
        if (inside(realX, contentY, CONFIG_INPUT_X, CONFIG_DEATH_POINTS_Y, CONFIG_INPUT_W, CONFIG_INPUT_H)) {
            return ConfigInput.DEATH_POINTS;
        }
        if (inside(realX, contentY, CONFIG_INPUT_X, CONFIG_CHALLENGE_SECONDS_Y, CONFIG_INPUT_W, CONFIG_INPUT_H)) {
            return ConfigInput.SECONDS_BETWEEN_CHALLENGES;
        }
        return null;
    }

    /**
     * Limits death points to 3 characters and seconds to 4, then strips leading zeros: "0" plus 7
     * gives "7", and "99" plus 9 gives "999", after which typing is ignored.
     */
    private void appendConfigInputDigit(char digit) {
        if (focusedConfigInput == ConfigInput.DEATH_POINTS && deathPointsText.length() < 3) {
            deathPointsText = normalizeNumberText(deathPointsText + digit);
        } else if (focusedConfigInput == ConfigInput.SECONDS_BETWEEN_CHALLENGES && secondsBetweenChallengesText.length() < 4) {
            secondsBetweenChallengesText = normalizeNumberText(secondsBetweenChallengesText + digit);
        }
    }

    /**
     * Removes the last character and may leave the text empty.
     */
    private void removeConfigInputDigit() {
        if (focusedConfigInput == ConfigInput.DEATH_POINTS && !deathPointsText.isEmpty()) {
            deathPointsText = deathPointsText.substring(0, deathPointsText.length() - 1);
        } else if (focusedConfigInput == ConfigInput.SECONDS_BETWEEN_CHALLENGES && !secondsBetweenChallengesText.isEmpty()) {
            secondsBetweenChallengesText = secondsBetweenChallengesText.substring(0, secondsBetweenChallengesText.length() - 1);
        }
    }

    /**
     * Parses the focused box, clamps it, writes the value back as text and sends it: death points
     * within 0 to 999, seconds within 5 to 3600, so "2" seconds becomes 5.
     */
    private void commitFocusedConfigInput() {
        if (focusedConfigInput == ConfigInput.DEATH_POINTS) {
            // Text that does not parse, such as an empty box, keeps the current deathPoints.
            int value = parseConfigInput(deathPointsText, deathPoints, 0, 999);
            deathPoints = value;
            deathPointsText = Integer.toString(value);
            sendCommand("debugdhr deathpoints " + value);
        } else if (focusedConfigInput == ConfigInput.SECONDS_BETWEEN_CHALLENGES) {
            int value = parseConfigInput(secondsBetweenChallengesText, secondsBetweenChallenges, 5, 3600);
            secondsBetweenChallenges = value;
            secondsBetweenChallengesText = Integer.toString(value);
            sendCommand("debugdhr secondsbetweenchallenges " + value);
        }
    }

    /**
     * Drops leading zeros but keeps a final one: "007" becomes "7" and "000" becomes "0"; blank
     * text stays empty.
     */
    private String normalizeNumberText(String text) {
        if (text == null || text.isBlank()) {
            return "";
        }
        String normalized = text.replaceFirst("^0+(?!$)", "");
        return normalized.isBlank() ? "0" : normalized;
    }

    /**
     * Returns fallback when the text is not an integer, for example empty; a parsed value is
     * clamped to min and max.
     */
    private int parseConfigInput(String text, int fallback, int min, int max) {
        try {
            return clamp(Integer.parseInt(text), min, max);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Stores server config for screens created later; an open screen is only updated through
     * updateConfigState.
     */
    public static void updateCachedConfigState(boolean sabotageAnyone, boolean pvp, boolean doubleAchievementPoints, boolean worldEvents, boolean buffEveryone, boolean playersReady, boolean started, int deathPoints, int secondsBetweenChallenges) {
        cachedSabotageAnyoneEnabled = sabotageAnyone;
        cachedPvpEnabled = pvp;
        cachedDoubleAchievementPointsEnabled = doubleAchievementPoints;
        cachedWorldEventsEnabled = worldEvents;
        cachedBuffEveryoneEnabled = buffEveryone;
        cachedAllPlayersReady = playersReady;
        cachedGameStarted = started;
        cachedDeathPoints = deathPoints;
        cachedSecondsBetweenChallenges = secondsBetweenChallenges;
    }

    /**
     * Refreshes the static cache and this screen's fields together, overwriting any toggle flips
     * made locally.
     */
    public void updateConfigState(boolean sabotageAnyone, boolean pvp, boolean doubleAchievementPoints, boolean worldEvents, boolean buffEveryone, boolean playersReady, boolean started, int deathPoints, int secondsBetweenChallenges) {
        updateCachedConfigState(sabotageAnyone, pvp, doubleAchievementPoints, worldEvents, buffEveryone, playersReady, started, deathPoints, secondsBetweenChallenges);
        sabotageAnyoneEnabled = sabotageAnyone;
        pvpEnabled = pvp;
        doubleAchievementPointsEnabled = doubleAchievementPoints;
        worldEventsEnabled = worldEvents;
        buffEveryoneEnabled = buffEveryone;
        allPlayersReady = playersReady;
        gameStarted = started;
        this.deathPoints = deathPoints;
        this.secondsBetweenChallenges = secondsBetweenChallenges;
        // Text of the focused box is left alone so an update arriving mid-edit does not wipe the
        // digits being typed.
        if (focusedConfigInput != ConfigInput.DEATH_POINTS) {
            deathPointsText = Integer.toString(deathPoints);
        }
        if (focusedConfigInput != ConfigInput.SECONDS_BETWEEN_CHALLENGES) {
            secondsBetweenChallengesText = Integer.toString(secondsBetweenChallenges);
        }
    }

    /**
     * Sends the command over the player's connection; without a player it does nothing.
     */
    private void sendCommand(String command) {
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        minecraft.player.connection.sendCommand(command);
    }

    /**
     * Opens the address with the platform's default handler.
     */
    private void openExternalLink(String url) {
        Util.getPlatform().openUri(url);
    }

    /**
     * Names the two editable number boxes; focusedConfigInput holds one of these or null.
     */
    private enum ConfigInput {
        DEATH_POINTS,
        SECONDS_BETWEEN_CHALLENGES
    }

    /**
     * Builds paths frame0000.png to frame0019.png, zero-padded to four digits; the other
     * create*Frames methods follow the same pattern with their own folder and count.
     */
    private static Identifier[] createEndFrames() {
        Identifier[] frames = new Identifier[20];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Identifier.parse("battletotheend:textures/gui/explanation/end/frame" + String.format("%04d", i) + ".png");
        }
        return frames;
    }

    private static Identifier[] createTradeFrames() {
        Identifier[] frames = new Identifier[24];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Identifier.parse("battletotheend:textures/gui/explanation/trade/frame" + String.format("%04d", i) + ".png");
        }
        return frames;
    }

    /**
     * Maps pages 1 to 4 and 6 to 8 to their frame sets; renderPage only calls this when
     * hasPageAnimation is true, and every page that passes that check has its own case.
     */
    private Identifier[] getAnimationFrames() {
        return switch (page) {
            case 1 -> END_FRAMES;
            case 2 -> FREEFALL_FRAMES;
            case 3 -> TRADE_FRAMES;
            case 4 -> AMETHYST_FRAMES;
            case 6 -> HUGE_FRAMES;
            case 7 -> HAPPY_GHAST_FRAMES;
            case 8 -> WORLD_EVENT_FRAMES;
            default -> END_FRAMES;
        };
    }

    /**
     * Must cover the same pages as getAnimationFrames.
     */
    private int getAnimationFrameTicks() {
        return switch (page) {
            case 1 -> END_FRAME_TICKS;
            case 2 -> FREEFALL_FRAME_TICKS;
            case 3 -> TRADE_FRAME_TICKS;
            case 4 -> AMETHYST_FRAME_TICKS;
            case 6 -> HUGE_FRAME_TICKS;
            case 7 -> HAPPY_GHAST_FRAME_TICKS;
            case 8 -> WORLD_EVENT_FRAME_TICKS;
            default -> END_FRAME_TICKS;
        };
    }

    /**
     * True for pages 1 to 8 except 5, which uses the plain text layout.
     */
    private boolean hasPageAnimation() {
        return page >= 1 && page <= 8 && page != 5;
    }

    private static Identifier[] createFreefallFrames() {
        Identifier[] frames = new Identifier[40];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Identifier.parse("battletotheend:textures/gui/explanation/freefallchallenge/frame" + String.format("%04d", i) + ".png");
        }
        return frames;
    }

    private static Identifier[] createHappyGhastFrames() {
        Identifier[] frames = new Identifier[20];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Identifier.parse("battletotheend:textures/gui/explanation/happyghast/frame" + String.format("%04d", i) + ".png");
        }
        return frames;
    }

    private static Identifier[] createHugeFrames() {
        Identifier[] frames = new Identifier[27];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Identifier.parse("battletotheend:textures/gui/explanation/huge/frame" + String.format("%04d", i) + ".png");
        }
        return frames;
    }

    private static Identifier[] createAmethystFrames() {
        Identifier[] frames = new Identifier[18];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Identifier.parse("battletotheend:textures/gui/explanation/amethyst/frame" + String.format("%04d", i) + ".png");
        }
        return frames;
    }

    private static Identifier[] createWorldEventFrames() {
        Identifier[] frames = new Identifier[16];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = Identifier.parse("battletotheend:textures/gui/explanation/worldevents/frame" + String.format("%04d", i) + ".png");
        }
        return frames;
    }

    /**
     * Switches on the English title; only two titles change in German and the rest pass through.
     */
    private String translatePageTitle(String title) {
        if (!ClientLanguage.isGerman()) {
            return title;
        }
        return switch (title) {
            case "GOAL" -> "ZIEL";
            case "ACHIEVEMENTS" -> "ADVANCEMENTS";
            default -> title;
        };
    }

    /**
     * Looks up a German line by English page title and line index; any title or index without a
     * case returns the English line unchanged.
     */
    private String translatePageLine(String title, int index, String english) {
        if (!ClientLanguage.isGerman()) {
            return english;
        }
        return switch (title) {
            case "GOAL" -> switch (index) {
                case 0 -> "Seid das erste Team, das den Enderdrachen besiegt.";
                case 1 -> "Sammelt Punkte, kauft Upgrades, macht Druck,";
                case 2 -> "und dreht das Rennen zu eurem Vorteil.";
                default -> english;
            };
            case "CHALLENGES" -> switch (index) {
                case 0 -> "Challenges starten w\u00e4hrend des Matches.";
                case 1 -> "Erf\u00fcllt das Ziel, bevor die Zeit abl\u00e4uft.";
                case 2 -> "Bessere Platzierungen geben mehr Teampunkte.";
                default -> english;
            };
            case "ACHIEVEMENTS" -> switch (index) {
                case 0 -> "Minecraft-Advancements geben Teampunkte.";
                case 1 -> "Je nach Seltenheit des Advancements";
                case 2 -> "ist die Belohnung unterschiedlich.";
                default -> english;
            };
            case "MILESTONES" -> switch (index) {
                case 0 -> "Milestones sind einmalige Race-Belohnungen.";
                case 1 -> "Nur das erste Team, das einen schafft,";
                case 2 -> "bekommt die Punkte. \u00d6ffne /dhr, um sie zu sehen.";
                default -> english;
            };
            case "SHOP & MORE" -> switch (index) {
                case 0 -> "\u00d6ffne den Shop mit /dhr oder deinem Hotkey.";
                case 1 -> "Dr\u00fccke W/S, um 6 Shop-Eintr\u00e4ge zu springen.";
                case 2 -> "Linksklick beim Kauf schlie\u00dft den Shop.";
                case 3 -> "Rechtsklick beim Kauf l\u00e4sst ihn offen.";
                case 4 -> "Keep Inventory ist aktiviert.";
                case 5 -> "Wenn du stirbst, bekommen andere Teams Punkte.";
                default -> english;
            };
            case "DEBUFFS" -> switch (index) {
                case 0 -> "Gib Punkte aus, um Gegner zu sabotieren.";
                case 1 -> "Debuffs mit Dauer k\u00f6nnen bis zu zweimal";
                case 2 -> "auf demselben Ziel aktiv sein.";
                default -> english;
            };
            case "BUFFS" -> switch (index) {
                case 0 -> "Gib Punkte f\u00fcr Buffs deines Teams aus.";
                case 1 -> "Manche helfen dir direkt,";
                case 2 -> "andere unterst\u00fctzen Teammates im richtigen Moment.";
                default -> english;
            };
            case "WORLD EVENTS" -> switch (index) {
                case 0 -> "!!!Erst nach ein paar Runden empfohlen!!!";
                case 1 -> "World Events betreffen alle Teams gleichzeitig.";
                case 2 -> "Im Shop kannst du die Chance einzelner Events erh\u00f6hen.";
                case 3 -> "Verschiedene Faktoren erh\u00f6hen die Event-Chance.";
                default -> english;
            };
            default -> english;
        };
    }

    /**
     * A page title plus its English body lines, empty for pages given no lines.
     */
    private record Page(String title, String... lines) {
    }
}
