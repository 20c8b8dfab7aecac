/*
 * Draws and drives a full-screen shop where a player spends points on debuffs against other
 * players, buffs for themselves or their team, and world events, and can browse milestone
 * progress. One background texture is fitted into the virtual screen from FixedGuiScale, and
 * nearly every layout constant is a pixel on that texture multiplied by the fit scale. Static
 * update methods parse server text payloads into static maps, so that data outlives any one
 * screen, while category, selection and scroll belong to each instance. Purchases go out as
 * "shopselect" and "shopbuy" commands, and results return through addSyncedShopLog.
 */
package melbevel.battletotheend.client;

import static melbevel.battletotheend.client.ClientLanguage.tr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.Team;

import org.lwjgl.glfw.GLFW;

import melbevel.battletotheend.ShopTargetMode;
import melbevel.battletotheend.ShopValues;
import melbevel.battletotheend.network.MilestoneStatusPayload;

public class ShopScreen extends Screen {

    /**
     * The three list textures use the same dimensions. Each is drawn behind the rows of its own
     * category and scrolls with them.
     */
    private static final Identifier SHOP_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/shop_gui.png");

    private static final Identifier DEBUFFS_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/shop_debuffs.png");

    private static final Identifier BUFFS_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/shop_buffs.png");

    private static final Identifier WORLD_EVENTS_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/shop_worldevents.png");

    /**
     * Replaces SHOP_TEXTURE while infoOpen is set. It uses the same fit scale, so the back-button
     * rectangle that mouseClicked tests lines up with it.
     */
    private static final Identifier INFO_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/shop_info.png");

    /**
     * Background strip for the milestone list. It is stretched to the width of the center area and
     * shifted by milestoneScroll.
     */
    private static final Identifier EMPTY_ENTRIES_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/emptyentries.png");

    /**
     * renderTimingIcon draws both timing icons using COOLDOWN_ICON_TEX_W and COOLDOWN_ICON_TEX_H
     * as their texture size.
     */
    private static final Identifier COOLDOWN_ICON_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/cooldown.png");

    private static final Identifier DURATION_ICON_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/duration.png");

    private static final Identifier POINT_ICON_TEXTURE =
            Identifier.parse("battletotheend:textures/gui/enchantment_point.png");

    /**
     * The fortress and bastion icons come from textures rather than items. getMilestoneIconTexture
     * pairs each with its pixel size so drawFittedTexture can keep the aspect ratio.
     */
    private static final Identifier NETHER_FORTRESS_ICON =
            Identifier.parse("battletotheend:textures/gui/milestone_icons/nether_fortress.png");

    private static final Identifier ENDER_DRAGON_ICON =
            Identifier.parse("battletotheend:textures/gui/milestone_icons/ender_dragon.png");

    private static final Identifier BASTION_REMNANT_ICON =
            Identifier.parse("battletotheend:textures/gui/milestone_icons/bastion_remnant.png");

    /**
     * These sizes go to blit as both the sampled region and the full texture size. The whole image
     * is therefore stretched into whatever rectangle is drawn.
     */
    private static final int EMPTY_ENTRIES_TEX_W = 512;
    private static final int EMPTY_ENTRIES_TEX_H = 2048;

    private static final int COOLDOWN_ICON_TEX_W = 256;
    private static final int COOLDOWN_ICON_TEX_H = 256;

    private static final int POINT_ICON_TEX_W = 83;
    private static final int POINT_ICON_TEX_H = 84;

    private static final int NETHER_FORTRESS_ICON_TEX_W = 880;
    private static final int NETHER_FORTRESS_ICON_TEX_H = 1024;

    private static final int ENDER_DRAGON_ICON_TEX_W = 1280;
    private static final int ENDER_DRAGON_ICON_TEX_H = 1280;

    private static final int BASTION_REMNANT_ICON_TEX_W = 1408;
    private static final int BASTION_REMNANT_ICON_TEX_H = 1792;

    /**
     * Pixel size of the shop background. The screen scales it uniformly to fit the virtual screen.
     * Most position constants in this class are coordinates on it, multiplied by that fit scale
     * and offset by the letterboxed image origin.
     */
    private static final int SHOP_TEX_W = 1672;
    private static final int SHOP_TEX_H = 941;

    // ===== TITEL OBEN MITTIG =====
    private static final int SHOP_TITLE_X_OFFSET = 40;
    /**
     * The title is drawn at scale * SHOP_TITLE_SCALE, centered on the image, then pushed right by
     * SHOP_TITLE_X_OFFSET texture pixels.
     */
    private static final String SHOP_TITLE = "Dragon Hunt Rivals";
    private static final int SHOP_TITLE_Y = 22;
    private static final float SHOP_TITLE_SCALE = 3.2F;

    /**
     * ITEM_VISIBLE_SOURCE_W equals this width, so a list always fills exactly the width of the
     * center area: listScale = centerW / 929.
     */
    private static final int LIST_TEX_W = 929;
    private static final int LIST_TEX_H = 3508;

    /**
     * Milestone scroll is measured in virtual screen pixels, not texture pixels. It is clamped to
     * the range from 0 to the content overflow on every frame and after every scroll input.
     */
    private int milestoneScroll = 0;

    /**
     * Row spacing in milestone-background pixels, multiplied by centerW / 512. At fit scale 0.5
     * the center is 466 wide, which gives a factor of about 0.91, or a row every 55 virtual
     * pixels.
     */
    private static final int MILESTONE_ROW_PITCH = 61;
    private static final int MILESTONE_HIGHLIGHT_H = 60;

    // ===== ITEM BEREICH MITTE =====
    private static final int CENTER_X = 311;
    /**
     * Scrollable center rectangle in shop texture pixels. Item lists and milestones are clipped to
     * it with a scissor, and wheel, hover and row clicks only react inside it.
     */
    private static final int CENTER_Y = 102;
    private static final int CENTER_W = 932;
    private static final int CENTER_H = 607;

    // ===== RECENT LOG RECHTS =====
    private static final int SHOP_MESSAGE_X = 1278;
    /**
     * The transient message and the hover timing block share this corner. renderHoveredItemTiming
     * hides itself while a message is showing, so the two never overlap.
     */
    private static final int SHOP_MESSAGE_Y = 570;
    private static final float SHOP_MESSAGE_SCALE = 1.45F;
    /**
     * Timing layout: the icon sits at HOVER_TIMING_X and the text follows after icon size plus
     * gap. When both duration and cooldown apply, the cooldown line is HOVER_TIMING_LINE_GAP
     * lower.
     */
    private static final int HOVER_TIMING_X = 1260;
    private static final int HOVER_TIMING_Y = 625;
    private static final int HOVER_TIMING_LINE_GAP = 45;
    private static final float HOVER_TIMING_SCALE = 3.5F;
    private static final int HOVER_TIMING_ICON_SIZE = 52;
    private static final int HOVER_TIMING_ICON_GAP = 10;

    /**
     * The "Recent" heading is drawn bold and centered on LOG_TITLE_X.
     */
    private static final int LOG_TITLE_X = 1447;
    private static final int LOG_TITLE_Y = 123;
    private static final float LOG_TITLE_SCALE = 2.0F;

    /**
     * Log lines share their left edge with the transient message.
     */
    private static final int LOG_X = SHOP_MESSAGE_X;

    private static final int LOG_Y = 175;

    /**
     * Vertical step between log lines in texture pixels. LOG_MAX_LINES also caps PURCHASE_LOG in
     * addSyncedShopLog, so every stored entry has a drawn slot.
     */
    private static final int LOG_LINE_GAP = 42;
    private static final float LOG_TEXT_SCALE = 1.35F;
    private static final int LOG_MAX_LINES = 8;

    // ===== ITEM LISTE =====
    private static final int ITEM_VISIBLE_SOURCE_W = LIST_TEX_W;

    /**
     * Row i starts i * 103 list-texture pixels below the top of the list. That distance is then
     * scaled by listScale and reduced by the scroll offset.
     */
    private static final int ITEM_ROW_PITCH = 103;

    /**
     * Rows moved per W or S press. At listScale 0.502 one step is round(103 * 6 * 0.502) = 310
     * virtual pixels.
     */
    private static final int QUICK_SCROLL_ROWS = 6;

    /**
     * ALLE SCHRAUBEN HIER:
     *
     * ITEM_ROW_TOP_OFFSET:
     * 0 = erstes Item startet ganz oben.
     *
     * ITEM_ROW_TOP_OFFSET negativ:
     * ganze Liste hoch.
     *
     * ITEM_ROW_TOP_OFFSET positiv:
     * ganze Liste runter.
     *
     * ITEM_ROW_PITCH höher:
     * Items stehen weiter auseinander.
     *
     * ITEM_ROW_PITCH niedriger:
     * Items stehen enger zusammen.
     */
    private static final int ITEM_ROW_TOP_OFFSET = 0;

    // Textposition Items: relativ zum Frame-Start des jeweiligen Items.
    private static final int ITEM_TEXT_X = 105;
    private static final int ITEM_TITLE_Y = 16;
    private static final int ITEM_DESC_Y = 48;

    /**
     * Right edge of the price text in list-texture pixels. Prices are right-aligned here, so
     * longer numbers grow to the left.
     */
    private static final int ITEM_PRICE_X = 890;
    private static final int ITEM_PRICE_Y = 41;

    // ===== TEAM HEADS =====
    private static final int HEADS_PER_TEAM = 4;
    /**
     * Each team gets HEADS_PER_TEAM square slots. They start at that team's *_HEAD_X and are
     * spaced by size plus TEAM_HEAD_GAP, all in shop texture pixels scaled at render time.
     */
    private static final int TEAM_HEAD_SIZE = 55;
    private static final int TEAM_HEAD_GAP = 8;

    private static final int TEAM_HEAD_Y = 805;

    private static final int RED_HEAD_X = 320;
    private static final int BLUE_HEAD_X = 580;
    private static final int GREEN_HEAD_X = 840;
    private static final int YELLOW_HEAD_X = 1100;

    // ===== CLICK HIGHLIGHT / HOVER HIGHLIGHT =====
    private static final int ITEM_HIGHLIGHT_X = 0;
    private static final int ITEM_HIGHLIGHT_Y = 0;
    /**
     * Highlight boxes are 5 texture pixels taller than the row pitch, so neighbouring rows overlap
     * by 5. In that band, hover and click resolve to the upper row because their loops return the
     * first match.
     */
    private static final int ITEM_HIGHLIGHT_H = ITEM_ROW_PITCH + 5;
    private static final int ITEM_HIGHLIGHT_RIGHT_PADDING = 0;
    /**
     * Added below category buttons for both their hover hit area and their hover and selection
     * outlines.
     */
    private static final int CATEGORY_OUTLINE_EXTRA_H = 10;
    private static final float SHOP_LIST_TEXT_SCALE_MULTIPLIER = 1.05F;
    /**
     * Text scales for item rows. They go through fixedShopTextScale, which returns them unchanged.
     */
    private static final float ITEM_TITLE_TEXT_SCALE = 0.8925F;
    private static final float ITEM_DESC_TEXT_SCALE = 0.8925F;

    // ===== FARBEN =====
    private static final int TITLE_COLOR = 0xFFFFFFFF;
    /**
     * Colors are ARGB with a full-alpha high byte.
     */
    private static final int DESC_COLOR = 0xFFE6E6E6;

    private static final int PRICE_COLOR = 0xFFCC33CC;
    private static final int PRICE_NOT_ENOUGH_COLOR = 0xFFFF4444;

    /**
     * SELECT_COLOR outlines the chosen row. The hover colors outline the row or purchase button
     * under the mouse, turning red when it cannot be afforded or bought.
     */
    private static final int SELECT_COLOR = 0xFF2FA83A;

    private static final int HOVER_COLOR = 0xFF56C267;
    private static final int HOVER_LOCKED_COLOR = 0xFFFF4444;

    /**
     * The four team labels start at TEAM_NAME_START_X and are spaced TEAM_NAME_GAP texture pixels
     * apart.
     */
    private static final int TEAM_NAME_START_X = 420;
    private static final int TEAM_NAME_Y = 752;
    private static final int TEAM_NAME_GAP = 250;

    /**
     * The purchase label is drawn bold and centered on PURCHASE_TEXT_X, over the purchase button.
     */
    private static final int PURCHASE_TEXT_X = 1483;
    private static final int PURCHASE_TEXT_Y = 785;
    private static final float PURCHASE_TEXT_SCALE = 4.0F;

    /**
     * Active effect lines per player name, shown in head tooltips. A list of two or more lines
     * blocks new debuff purchases on that player. It is static so network updates land even while
     * no shop is open.
     */
    private static final Map<String, List<String>> PLAYER_DEBUFF_LINES = new HashMap<>();
    /**
     * Remaining cooldown seconds for each player name, keyed further by server effect id (see
     * getCooldownEffectId). Only positive values are stored, so a missing key means no cooldown.
     */
    private static final Map<String, Map<String, Long>> PLAYER_COOLDOWNS = new HashMap<>();
    /**
     * Filled by updateWorldEventsFromNetwork, which clears all of them first. They hold active and
     * cooldown seconds per event id, a percentage weight per event id, and a chance percentage per
     * minute.
     */
    private static final Map<String, Long> WORLD_EVENT_ACTIVE_SECONDS = new HashMap<>();
    private static final Map<String, Long> WORLD_EVENT_COOLDOWNS = new HashMap<>();
    private static final Map<String, Double> WORLD_EVENT_PROBABILITIES = new HashMap<>();
    private static double worldEventChance = 0.0;
    /**
     * Server toggles. sabotageAnyoneEnabled lets debuffs target one's own team, worldEventsEnabled
     * unlocks that category, and buffEveryoneEnabled lets buffs target other teams.
     */
    private static boolean sabotageAnyoneEnabled = false;
    private static boolean worldEventsEnabled = false;
    private static boolean buffEveryoneEnabled = false;

    /**
     * Last known balance. canAfford compares it against prices for price color, hover color, row
     * selection and purchase blocking.
     */
    private int points;

    /**
     * Buttons in shop texture coordinates, rebuilt by init. mouseClicked converts the click into
     * texture space before testing them.
     */
    private final List<ShopButton> buttons = new ArrayList<>();
    /**
     * Head hit boxes in virtual pixels. renderPlayerHeads clears and refills them every frame, and
     * mouseClicked reads whatever the last frame left.
     */
    private final List<PlayerHeadButton> playerHeads = new ArrayList<>();

    /**
     * Newest entry first, never longer than LOG_MAX_LINES. It is static so the log survives
     * reopening the shop.
     */
    private static final List<String> PURCHASE_LOG = new ArrayList<>();
    /**
     * shopMessage stays visible while System.currentTimeMillis() is at or before shopMessageUntil.
     * The text itself is never cleared, only its deadline passes.
     */
    private static String shopMessage = null;
    private static long shopMessageUntil = 0L;

    /**
     * The category takes one of "debuffs", "buffs", "worldevents" or "milestones". These strings
     * double as ShopButton ids, which is how renderCategorySelection finds the button to outline.
     */
    private String category = "debuffs";

    /**
     * At most one of the three item selections is non-null. Picking a row clears the other two,
     * and category or info clicks clear all three. selectedTarget holds a player name mirrored to
     * the server with "shopselect".
     */
    private String selectedDebuff = null;
    private String selectedBuff = null;
    private String selectedWorldEvent = null;
    private String selectedTarget = null;

    /**
     * Scroll offsets per list, in virtual pixels. Opening world events resets worldEventScroll,
     * while buff and debuff offsets persist when switching categories on the same screen.
     */
    private int debuffScroll = 0;
    private int buffScroll = 0;
    private int worldEventScroll = 0;

    /**
     * While infoOpen is true, rendering shows only the info page. Every click is consumed, and
     * only the back-button area closes the page.
     */
    private boolean infoOpen = false;
    /**
     * Set when a purchase is sent with the left button. The next synced success line closes the
     * screen, and any other log line clears the flag.
     */
    private boolean closeOnNextPurchaseSuccess = false;

    /**
     * Array order is display order, so index i is drawn in row i. Every debuff uses
     * ShopTargetMode.ENEMY, so a target head must be chosen before buying.
     */
    private static final ShopItem[] DEBUFFS = {
            new ShopItem("undead", "Undead", "Player burns in direct sunlight", ShopValues.UNDEAD_PRICE, ShopTargetMode.ENEMY),

            new ShopItem("tollwut", "Rabies", "Player gets attacked by nearby mobs", ShopValues.RABIES_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("zombie", "Zombies", "5 zombies spawn at the player", ShopValues.ZOMBIE_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("tp", "Random TP", "Randomly teleports the player", ShopValues.RANDOM_TP_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("small", "Shrink", "Shrinks the player for a limited time", ShopValues.SHRINK_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("big", "Grow", "Grows the player for a limited time", ShopValues.GROW_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("hole", "Hole", "Removes blocks below the player", ShopValues.HOLE_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("water", "Water", "Replaces blocks around the player with water", ShopValues.WATER_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("webbed", "Webbed", "Creates a hollow cobweb cage", ShopValues.WEBBED_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("nojump", "No Jump", "Prevents the player from jumping", ShopValues.NO_JUMP_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("bat", "Bat", "Forces the player to ride a bat", ShopValues.BAT_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("crystal", "Crystal", "Spawns 10 end crystals in the End", ShopValues.END_CRYSTALS_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("pacifist", "Pacifist", "Player cannot attack for a limited time", ShopValues.PACIFIST_PRICE, ShopTargetMode.ENEMY),

            new ShopItem("pollenallergie", "Pollen Allergy", "Plants and leaves damage the player", ShopValues.POLLEN_ALLERGY_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("illusioner", "Illusioner", "Spawns an illusioner at the player", ShopValues.ILLUSIONER_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("steal_items", "Allay Gang", "Allays steal up to 5 inventory slots", ShopValues.STEAL_ITEMS_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("shulker", "Shulker", "Spawns a shulker at the player", ShopValues.SHULKER_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("breeze", "Breezes", "5 breezes spawn at the player", ShopValues.BREEZE_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("downgrade", "Durability Damage", "Tools and armor lose durability", ShopValues.DURABILITY_DAMAGE_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("corona", "Corona", "Nearby entities damage the player", ShopValues.CORONA_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("input_lag", "Input Lag", "Delays some of the player's inputs", ShopValues.INPUT_LAG_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("inverted_controls", "Inverted Controls", "Reverses controls and mouse input", ShopValues.INVERTED_CONTROLS_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("auto_walk", "Auto Walk", "Forces the player to walk forward", ShopValues.AUTO_WALK_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("glowing", "Glowing", "Makes the player glow", ShopValues.GLOWING_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("void_trail", "Void Trail", "Deletes block columns the player is/was standing on", ShopValues.VOID_TRAIL_PRICE, ShopTargetMode.ENEMY),
            new ShopItem("camera_control", "Locked Camera", "Prevents the player from moving their camera", ShopValues.CAMERA_CONTROL_PRICE, ShopTargetMode.ENEMY)
    };

    /**
     * Buffs in display order. Most target the buyer or their team. The two INSPECT entries may
     * target any head but still need a target, and team_backpack uses NONE, so it needs none.
     */
    private static final ShopItem[] BUFFS = {
            new ShopItem("oak_logs", "Oak Logs", "+32 Oak Logs", ShopValues.OAK_LOGS_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("steak", "Steak", "+16 Steaks", ShopValues.STEAK_PRICE, ShopTargetMode.SELF_OR_TEAM),

            new ShopItem("wind_charges", "Wind Charges", "+16 Wind Charges", ShopValues.WIND_CHARGES_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("arrows", "Arrows", "+16 Arrows", ShopValues.ARROWS_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("elytra", "Elytra", "40 durability Elytra", ShopValues.ELYTRA_PRICE, ShopTargetMode.SELF_OR_TEAM),

            new ShopItem("speed", "Speed", "Speed V", ShopValues.SPEED_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("slowfalling", "Slow Falling", "Slow Falling", ShopValues.SLOW_FALLING_PRICE, ShopTargetMode.SELF_OR_TEAM),

            new ShopItem("strength", "Strength", "Strength II", ShopValues.STRENGTH_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("villagerrabatt", "Village Discount", "Hero of the Village III", ShopValues.VILLAGE_DISCOUNT_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("extra_hearts", "Extra Hearts", "+5 Max Hearts", ShopValues.EXTRA_HEARTS_PRICE, ShopTargetMode.SELF_OR_TEAM),

            new ShopItem("jumpboost", "Jump Boost", "Jump Boost V", ShopValues.JUMP_BOOST_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("haste", "Haste", "Haste X", ShopValues.HASTE_PRICE, ShopTargetMode.SELF_OR_TEAM),

            new ShopItem("iron_golem", "Iron Golem", "Spawns an Iron Golem", ShopValues.IRON_GOLEM_PRICE, ShopTargetMode.SELF_OR_TEAM),

            new ShopItem("looting", "Looting", "Enchant main hand item with Looting I", ShopValues.LOOTING_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("sharpness", "Sharpness", "Enchant main hand item with Sharpness II", ShopValues.SHARPNESS_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("efficiency", "Efficiency", "Enchant main hand item with Efficiency III", ShopValues.EFFICIENCY_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("lunge", "Lunge", "Enchant main hand item with Lunge IV", ShopValues.LUNGE_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("scout", "Spy on Player", "Spectate a target player and spawn a clone", ShopValues.SCOUT_MODE_PRICE, ShopTargetMode.INSPECT),
            new ShopItem("spyinv", "View Inventory", "View a target player's inventory", ShopValues.VIEW_INVENTORY_PRICE, ShopTargetMode.INSPECT),
            new ShopItem("up", "Up", "Teleports you to the surface", ShopValues.UP_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("invisibility", "Invisibility", "Makes the player invisible", ShopValues.INVISIBILITY_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("teleport_to_player", "Teleport", "Teleport to the selected player", ShopValues.TELEPORT_TO_PLAYER_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("team_backpack", "Team Backpack", "Opens backpack, gives other teams +1 point", ShopValues.TEAM_BACKPACK_PRICE, ShopTargetMode.NONE),
            new ShopItem("infinite_range", "Range", "Increases range", ShopValues.INFINITE_RANGE_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("ice_platform", "Ice Platform", "Spawns a 5x5 ice platform below the player", ShopValues.ICE_PLATFORM_PRICE, ShopTargetMode.SELF_OR_TEAM),
            new ShopItem("happy_ghast", "Happy Ghast", "Spawns a Happy Ghast with your team harness", ShopValues.HAPPY_GHAST_PRICE, ShopTargetMode.SELF_OR_TEAM)
    };

    /**
     * World events use ShopTargetMode.NONE. They are bought by id only, and each row title gets
     * its current weight percentage appended.
     */
    private static final ShopItem[] WORLD_EVENTS = {
            new ShopItem("random_structures_event", "Random Structures", "4 spawns with 15 seconds between each", ShopValues.RANDOM_STRUCTURES_EVENT_PRICE, ShopTargetMode.NONE),
            new ShopItem("meteors", "Meteors", "Meteors", ShopValues.METEORS_PRICE, ShopTargetMode.NONE),
            new ShopItem("storm", "Blizzard", "Wind pushes entities and slowly freezes the world", ShopValues.STORM_PRICE, ShopTargetMode.NONE),
            new ShopItem("shadow_doubles", "Shadow Doubles", "Everyone gets a delayed dangerous double", ShopValues.SHADOW_DOUBLES_PRICE, ShopTargetMode.NONE),
            new ShopItem("nether_corruption", "Dimensional Corruption", "Corrupts the dimension around players", ShopValues.NETHER_CORRUPTION_PRICE, ShopTargetMode.NONE),
            new ShopItem("tiny_mobs", "Tiny Mobs", "All mobs get tiny for a short time", ShopValues.TINY_MOBS_PRICE, ShopTargetMode.NONE),
            new ShopItem("fast_tick_rate", "Fast Ticks", "Sets the server tick rate to 80", ShopValues.FAST_TICK_RATE_PRICE, ShopTargetMode.NONE),
            new ShopItem("no_natural_regen", "No Regen", "Disables natural health regeneration", ShopValues.NO_NATURAL_REGEN_PRICE, ShopTargetMode.NONE),
            new ShopItem("strong_mobs", "Strong Mobs", "All mobs get Strength II", ShopValues.STRONG_MOBS_PRICE, ShopTargetMode.NONE),
            new ShopItem("day_time", "Day", "Sets the world time to day", ShopValues.DAY_TIME_PRICE, ShopTargetMode.NONE),
            new ShopItem("night_time", "Night", "Sets the world time to night", ShopValues.NIGHT_TIME_PRICE, ShopTargetMode.NONE),
            new ShopItem("shared_controls", "Shared Controls", "All players share summed movement inputs", ShopValues.SHARED_CONTROLS_PRICE, ShopTargetMode.NONE),
            new ShopItem("laser_eyes", "Laser Eyes", "Breaks the block you are looking at and pushes entities", ShopValues.LASER_EYES_PRICE, ShopTargetMode.NONE),
            new ShopItem("moon_gravity", "Moon Gravity", "Low gravity for every entity, without fall damage", ShopValues.MOON_GRAVITY_PRICE, ShopTargetMode.NONE)
    };

    /**
     * The title component is empty because drawTitle paints the title text itself.
     */
    public ShopScreen(int points) {
        super(Component.literal(""));
        this.points = points;
    }

    /**
     * Stores a copy of the given lines for one player. A null or empty list removes the player, so
     * their tooltip falls back to "No active debuffs".
     */
    public static void updatePlayerDebuffs(String playerName, List<String> lines) {
        if (lines == null || lines.isEmpty()) {
            PLAYER_DEBUFF_LINES.remove(playerName);
        } else {
            PLAYER_DEBUFF_LINES.put(playerName, new ArrayList<>(lines));
        }
    }

    /**
     * Lets an open screen receive a new balance without being recreated.
     */
    public void updatePoints(int points) {
        this.points = points;
    }
    public static void updateWorldEventsEnabled(boolean enabled) {
        worldEventsEnabled = enabled;
    }

    public static void updateSabotageAnyoneEnabled(boolean enabled) {
        sabotageAnyoneEnabled = enabled;
    }

    public static void updateBuffEveryoneEnabled(boolean enabled) {
        buffEveryoneEnabled = enabled;
    }
    @Override
    protected void init() {
        // init can run more than once on one screen, for example after a window resize. Clearing
        // first keeps the button list from filling with duplicates.
        buttons.clear();

        // KATEGORIEN LINKS
        addButton("buffs", 58, 102, 235, 65);
        addButton("debuffs", 58, 180, 235, 65);
        addButton("worldevents", 58, 258, 235, 65);
        addButton("milestones", 58, 335, 235, 65);
        addButton("info", 58, 412, 235, 65);

        // PURCHASE DOWN RIGHT
        addButton("purchase", 1354, 752, 293, 99);
        // The back button's rectangle (60, 15, 55 by 55) is the same one mouseClicked tests
        // directly while the info page is open.
        addButton("back", 60, 15, 55, 55);
    }

    private void addButton(String id, int x, int y, int w, int h) {
        buttons.add(new ShopButton(id, x, y, w, h));
    }

    /**
     * Replaces all tooltip lines and cooldowns from a newline-separated payload with one player
     * per line, as name=effect,effect|cooldowns:id:seconds,id:seconds. Both maps are cleared
     * first, so anyone missing from the payload loses their entries. For example, "P1=Rabies 40
     * seconds|cooldowns:sabotage_tollwut:75" stores one effect line and the cooldown
     * sabotage_tollwut = 75 for P1.
     */
    public static void updatePlayerDebuffsFromNetwork(String data) {
        PLAYER_DEBUFF_LINES.clear();
        PLAYER_COOLDOWNS.clear();

        if (data == null || data.isBlank()) {
            return;
        }

        String[] players = data.split("\n");

        for (String playerData : players) {
            if (playerData.isBlank()) {
                continue;
            }

            int split = playerData.indexOf('=');

            // A result of zero or below rejects both lines without '=' and lines with an empty
            // name.
            if (split <= 0) {
                continue;
            }

            String playerName = playerData.substring(0, split);
            String raw = playerData.substring(split + 1);
            String effectsRaw = raw;
            String cooldownsRaw = "";

            // Without the cooldown marker, the whole remainder is the effect list and cooldownsRaw
            // stays empty.
            int cooldownSplit = raw.indexOf("|cooldowns:");

            if (cooldownSplit >= 0) {
                effectsRaw = raw.substring(0, cooldownSplit);
                cooldownsRaw = raw.substring(cooldownSplit + "|cooldowns:".length());
            }

            List<String> lines = new ArrayList<>();

            if (!effectsRaw.isBlank()) {
                for (String effect : effectsRaw.split(",")) {
                    if (effect.isBlank()) {
                        continue;
                    }

                    // Lines are localized once here, so tooltips can show them as they are.
                    lines.add(translateTooltipLine(effect));
                }
            }
            // Players without effect lines get no entry. Lookups then return null, which tooltip
            // and purchase code treat as no debuffs.
            if (!lines.isEmpty()) {
                PLAYER_DEBUFF_LINES.put(playerName, lines);
            }

            Map<String, Long> cooldowns = new HashMap<>();

            if (!cooldownsRaw.isBlank()) {
                for (String cooldown : cooldownsRaw.split(",")) {
                    if (cooldown.isBlank()) {
                        continue;
                    }

                    // Uses the last colon so an id may itself contain colons. An entry ending in
                    // ':' yields an empty number that fails to parse, and the catch skips it.
                    int valueSplit = cooldown.lastIndexOf(':');

                    if (valueSplit <= 0) {
                        continue;
                    }

                    String id = cooldown.substring(0, valueSplit);
                    String secondsRaw = cooldown.substring(valueSplit + 1);

                    try {
                        long seconds = Long.parseLong(secondsRaw);

                        // Zero and negative seconds are dropped, so an expired cooldown and a
                        // missing one both read as 0 through getOrDefault.
                        if (seconds > 0L) {
                            cooldowns.put(id, seconds);
                        }
                    } catch (NumberFormatException ignored) {
                    }
                }
            }

            if (!cooldowns.isEmpty()) {
                PLAYER_COOLDOWNS.put(playerName, cooldowns);
            }
        }
    }

    /**
     * Shows the text in red for 3.5 seconds, and a new message restarts the timer. The method is
     * static so network handlers can call it without a screen instance.
     */
    public static void showShopMessage(String message) {
        shopMessage = message;
        shopMessageUntil = System.currentTimeMillis() + 3500L;
    }

    /**
     * Parses a payload whose sections follow the markers "active:", "|cooldowns:", "|weights:" and
     * "|chance:", optionally followed by "|countdown:". Every field is reset first, so an empty
     * payload means no active events and a chance of 0. For example,
     * "active:storm:30|cooldowns:meteors:90|weights:storm:12.5|chance:5" yields storm active for
     * 30, meteors cooling down for 90, a storm weight of 12.5 and a chance of 5.
     */
    public static void updateWorldEventsFromNetwork(String raw) {
        WORLD_EVENT_ACTIVE_SECONDS.clear();
        WORLD_EVENT_COOLDOWNS.clear();
        WORLD_EVENT_PROBABILITIES.clear();
        worldEventChance = 0.0;

        if (raw == null || raw.isBlank()) {
            return;
        }

        // Each section runs from its marker to the next marker, or to the end of the string if
        // that marker is missing. A missing start marker gives an empty section. The text after
        // "|countdown:" is not read.
        String activeRaw = extractWorldEventSection(raw, "active:", "|cooldowns:");
        String cooldownRaw = extractWorldEventSection(raw, "|cooldowns:", "|weights:");
        String weightRaw = extractWorldEventSection(raw, "|weights:", "|chance:");
        String chanceRaw = extractWorldEventSection(raw, "|chance:", "|countdown:");

        parseWorldEventSeconds(activeRaw, WORLD_EVENT_ACTIVE_SECONDS);
        parseWorldEventSeconds(cooldownRaw, WORLD_EVENT_COOLDOWNS);
        parseWorldEventProbabilities(weightRaw);
        parseWorldEventChance(chanceRaw);
    }

    /**
     * Fills target from comma-separated id:seconds pairs, keeping only positive values. A pair
     * whose last colon is first or last is skipped, and an unparsable number drops only that pair.
     */
    private static void parseWorldEventSeconds(String raw, Map<String, Long> target) {
        if (raw == null || raw.isBlank()) {
            return;
        }

        for (String entry : raw.split(",")) {
            if (entry.isBlank()) {
                continue;
            }

            int split = entry.lastIndexOf(':');

            if (split <= 0 || split >= entry.length() - 1) {
                continue;
            }

            String id = entry.substring(0, split);
            String secondsRaw = entry.substring(split + 1);

            try {
                long seconds = Long.parseLong(secondsRaw);

                if (seconds > 0L) {
                    target.put(id, seconds);
                }
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * Returns the text between the first startMarker and the first endMarker after it. With
     * startMarker "active:" and endMarker "|cooldowns:", the string "active:a:1|cooldowns:b:2"
     * gives "a:1". A null endMarker reads to the end.
     */
    private static String extractWorldEventSection(String raw, String startMarker, String endMarker) {
        int startIndex = raw.indexOf(startMarker);

        if (startIndex < 0) {
            return "";
        }

        int contentStart = startIndex + startMarker.length();
        int endIndex = endMarker == null ? -1 : raw.indexOf(endMarker, contentStart);

        if (endIndex < 0) {
            return raw.substring(contentStart);
        }

        return raw.substring(contentStart, endIndex);
    }

    /**
     * Same id:value layout as the seconds parser, but values are percentages as doubles, and zero
     * or negative values are kept.
     */
    private static void parseWorldEventProbabilities(String raw) {
        if (raw == null || raw.isBlank()) {
            return;
        }

        for (String entry : raw.split(",")) {
            if (entry.isBlank()) {
                continue;
            }

            int split = entry.lastIndexOf(':');

            if (split <= 0 || split >= entry.length() - 1) {
                continue;
            }

            String id = entry.substring(0, split);
            String probabilityRaw = entry.substring(split + 1);

            try {
                WORLD_EVENT_PROBABILITIES.put(id, Double.parseDouble(probabilityRaw));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    /**
     * If the section is blank or not a number, worldEventChance stays at the 0.0 set by the
     * caller.
     */
    private static void parseWorldEventChance(String raw) {
        if (raw == null || raw.isBlank()) {
            return;
        }

        try {
            worldEventChance = Double.parseDouble(raw);
        } catch (NumberFormatException ignored) {
        }
    }

    /**
     * Formats an event weight for its row title with a leading space. Values within 0.01 of a
     * whole number print as integers: 12.996 gives " 13%", while 12.5 gives " 12.5%". Locale.US
     * keeps the decimal separator a dot. Unknown ids print " 0%".
     */
    private static String formatWorldEventProbability(String eventId) {
        double probability = WORLD_EVENT_PROBABILITIES.getOrDefault(eventId, 0.0D);

        if (Math.abs(probability - Math.rint(probability)) < 0.01D) {
            return " " + ((int) Math.rint(probability)) + "%";
        }

        return String.format(Locale.US, " %.1f%%", probability);
    }

    /**
     * Uses the same whole-number rule as formatWorldEventProbability but without the leading
     * space, for the category tooltip.
     */
    private static String formatWorldEventChance() {
        if (Math.abs(worldEventChance - Math.rint(worldEventChance)) < 0.01D) {
            return ((int) Math.rint(worldEventChance)) + "%";
        }

        return String.format(Locale.US, "%.1f%%", worldEventChance);
    }

    /**
     * Plays the UI click at the player's position through the client level. It does nothing while
     * there is no player or level.
     */
    private void playGuiClickSound() {
        if (minecraft == null || minecraft.player == null || minecraft.level == null) {
            return;
        }

        minecraft.level.playLocalSound(
                minecraft.player.getX(),
                minecraft.player.getY(),
                minecraft.player.getZ(),
                SoundEvents.UI_BUTTON_CLICK.value(),
                SoundSource.PLAYERS,
                1.0F,
                1.0F,
                false
        );
    }

    /**
     * Renders one frame. Mouse positions are divided by FixedGuiScale.renderScale to get virtual
     * coordinates, and the pose is scaled by the same factor so drawing also uses virtual
     * coordinates. The background is fitted uniformly: on an 836x500 virtual screen, scale =
     * min(836/1672, 500/941) = 0.5, the image is 836x470, and it sits at (0, 15).
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        float fixedScale = FixedGuiScale.renderScale(minecraft);
        int virtualWidth = FixedGuiScale.width(minecraft);
        int virtualHeight = FixedGuiScale.height(minecraft);
        int virtualMouseX = Math.round(mouseX / fixedScale);
        int virtualMouseY = Math.round(mouseY / fixedScale);

        float scale = Math.min(
                virtualWidth / (float) SHOP_TEX_W,
                virtualHeight / (float) SHOP_TEX_H
        );

        int imageW = (int) (SHOP_TEX_W * scale);
        int imageH = (int) (SHOP_TEX_H * scale);

        int imageX = (virtualWidth - imageW) / 2;
        int imageY = (virtualHeight - imageH) / 2;

        // Paints the whole real screen black before the pose is scaled, covering the letterbox
        // bars around the fitted image.
        graphics.fill(0, 0, width, height, 0xFF000000);

        graphics.pose().pushMatrix();
        graphics.pose().scale(fixedScale, fixedScale);

        // The info page replaces the whole shop view. Its early return pops the matrix first, so
        // pushes and pops stay balanced.
        if (infoOpen) {
            drawTexture(graphics, INFO_TEXTURE, imageX, imageY, imageW, imageH, SHOP_TEX_W, SHOP_TEX_H);
            drawTitle(graphics, imageX, imageY, imageW, scale);
            renderInfoText(graphics, imageX, imageY, scale);
            graphics.pose().popMatrix();
            return;
        }

        drawTexture(graphics, SHOP_TEXTURE, imageX, imageY, imageW, imageH, SHOP_TEX_W, SHOP_TEX_H);
        drawTitle(graphics, imageX, imageY, imageW, scale);
        renderStaticShopText(graphics, imageX, imageY, scale);

        // The category holds exactly one value, so at most one center view is drawn per frame.
        if (category.equals("debuffs")) {
            renderItemList(
                    graphics,
                    imageX,
                    imageY,
                    scale,
                    virtualMouseX,
                    virtualMouseY,
                    DEBUFFS_TEXTURE,
                    DEBUFFS,
                    false
            );
        }

        if (category.equals("buffs")) {
            renderItemList(
                    graphics,
                    imageX,
                    imageY,
                    scale,
                    virtualMouseX,
                    virtualMouseY,
                    BUFFS_TEXTURE,
                    BUFFS,
                    true
            );
        }

        if (category.equals("milestones")) {
            renderMilestones(graphics, imageX, imageY, scale, virtualMouseX, virtualMouseY);
        }

        if (category.equals("worldevents")) {
            renderItemList(
                    graphics,
                    imageX,
                    imageY,
                    scale,
                    virtualMouseX,
                    virtualMouseY,
                    WORLD_EVENTS_TEXTURE,
                    WORLD_EVENTS,
                    false
            );
        }

        // Call order sets the layering: later calls draw on top, so the head tooltip covers
        // everything else. renderCategorySelection can also move the category back to buffs when
        // world events are disabled.
        renderPurchaseLog(graphics, imageX, imageY, scale);
        renderHoveredItemTiming(graphics, imageX, imageY, scale, virtualMouseX, virtualMouseY);
        renderShopMessage(graphics, imageX, imageY, scale);
        drawCoins(graphics, imageX, imageY, scale);
        renderPlayerHeads(graphics, imageX, imageY, scale);
        renderCategoryHover(graphics, imageX, imageY, scale, virtualMouseX, virtualMouseY);
        renderCategorySelection(graphics, imageX, imageY, scale);
        renderPurchaseHover(graphics, imageX, imageY, scale, virtualMouseX, virtualMouseY);
        renderHeadDebuffTooltip(graphics, virtualMouseX, virtualMouseY);

        graphics.pose().popMatrix();
    }

    /**
     * The message is drawn only until its deadline and simply disappears afterwards.
     */
    private void renderShopMessage(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale) {
        if (shopMessage == null || System.currentTimeMillis() > shopMessageUntil) {
            return;
        }

        drawInfoText(
                graphics,
                shopMessage,
                imageX + (int) (SHOP_MESSAGE_X * scale),
                imageY + (int) (SHOP_MESSAGE_Y * scale),
                0xFFFF5555,
                scale * SHOP_MESSAGE_SCALE,
                false
        );
    }

    /**
     * Shows duration and cooldown for the hovered row, taken from the client-side tick tables. It
     * draws nothing while a shop message is visible, and nothing when the item has neither value.
     * Duration takes the first line when present, and cooldown takes the next free line.
     */
    private void renderHoveredItemTiming(
            GuiGraphicsExtractor graphics,
            int imageX,
            int imageY,
            float scale,
            int mouseX,
            int mouseY
    ) {
        if (shopMessage != null && System.currentTimeMillis() <= shopMessageUntil) {
            return;
        }

        ShopItem hovered = getHoveredShopItem(mouseX, mouseY, imageX, imageY, scale);

        if (hovered == null) {
            return;
        }

        int durationTicks = getItemDurationTicks(hovered);
        int cooldownTicks = getItemCooldownTicks(hovered);

        if (durationTicks <= 0 && cooldownTicks <= 0) {
            return;
        }

        int x = imageX + (int) (HOVER_TIMING_X * scale);
        int y = imageY + (int) (HOVER_TIMING_Y * scale);
        // Icon size never falls below 1 pixel, however small the fit scale.
        int iconSize = Math.max(1, (int) (HOVER_TIMING_ICON_SIZE * scale));
        int iconGap = (int) (HOVER_TIMING_ICON_GAP * scale);
        int textX = x + iconSize + iconGap;
        float textScale = scale * HOVER_TIMING_SCALE;
        int line = 0;

        if (durationTicks > 0) {
            renderTimingIcon(graphics, DURATION_ICON_TEXTURE, x, y + (int) (line * HOVER_TIMING_LINE_GAP * scale), iconSize);
            drawInfoText(
                    graphics,
                    tr("shop.duration", "Duration") + ": " + formatTicks(durationTicks),
                    textX,
                    y + (int) (line * HOVER_TIMING_LINE_GAP * scale),
                    0xFFE6E6E6,
                    textScale,
                    false
            );
            line++;
        }

        if (cooldownTicks > 0) {
            renderTimingIcon(graphics, COOLDOWN_ICON_TEXTURE, x, y + (int) (line * HOVER_TIMING_LINE_GAP * scale), iconSize);
            drawInfoText(
                    graphics,
                    tr("shop.cooldown", "Cooldown") + ": " + formatTicks(cooldownTicks),
                    textX,
                    y + (int) (line * HOVER_TIMING_LINE_GAP * scale),
                    0xFFE6E6E6,
                    textScale,
                    false
            );
        }
    }

    /**
     * Draws the icon raised by a fifth of its size relative to the text's y, with the whole
     * 256x256 texture stretched into a size-by-size square.
     */
    private void renderTimingIcon(GuiGraphicsExtractor graphics, Identifier texture, int x, int y, int size) {
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                texture,
                x,
                y - Math.max(0, size / 5),
                0,
                0,
                size,
                size,
                COOLDOWN_ICON_TEX_W,
                COOLDOWN_ICON_TEX_H,
                COOLDOWN_ICON_TEX_W,
                COOLDOWN_ICON_TEX_H
        );
    }

    /**
     * Hit-tests the mouse against the current category's rows using the same geometry as
     * rendering. Returns null for milestones and outside the center area.
     */
    private ShopItem getHoveredShopItem(int mouseX, int mouseY, int imageX, int imageY, float scale) {
        if (category.equals("debuffs")) {
            return getClickedShopItem(mouseX, mouseY, imageX, imageY, scale, false);
        }

        if (category.equals("buffs")) {
            return getClickedShopItem(mouseX, mouseY, imageX, imageY, scale, true);
        }

        if (category.equals("worldevents")) {
            return getClickedShopItem(mouseX, mouseY, imageX, imageY, scale, WORLD_EVENTS, worldEventScroll);
        }

        return null;
    }

    /**
     * Effect length in ticks (20 per second), used only for the hover display. For example, 2 * 60
     * * 20 = 2400 ticks is two minutes. Ids not listed return 0, and no duration line is shown for
     * them.
     */
    private int getItemDurationTicks(ShopItem item) {
        return switch (item.id()) {
            case "undead" -> ShopValues.UNDEAD_DURATION;
            case "tollwut" -> ShopValues.RABIES_DURATION;
            case "small", "big", "nojump" -> 2 * 60 * 20;
            case "pacifist", "corona" -> 2 * 60 * 20;
            case "pollenallergie" -> ShopValues.POLLEN_ALLERGY_DURATION;
            case "input_lag", "auto_walk" -> 60 * 20;
            case "glowing" -> ShopValues.GLOWING_DURATION;
            case "void_trail" -> ShopValues.VOID_TRAIL_DURATION;
            case "inverted_controls" -> ShopValues.INVERTED_CONTROLS_DURATION;
            case "camera_control" -> ShopValues.CAMERA_CONTROL_DURATION;
            case "speed" -> ShopValues.SPEED_DURATION;
            case "slowfalling", "strength", "villagerrabatt", "extra_hearts", "jumpboost", "haste", "invisibility" -> 60 * 20;
            case "ice_platform" -> ShopValues.ICE_PLATFORM_DURATION;
            case "infinite_range" -> ShopValues.INFINITE_RANGE_DURATION;
            case "scout" -> ShopValues.SCOUT_MODE_DURATION;
            case "tiny_mobs", "no_natural_regen", "strong_mobs", "meteors", "storm" -> 2 * 60 * 20;
            case "fast_tick_rate" -> ShopValues.FAST_TICK_RATE_DURATION;
            case "shared_controls" -> ShopValues.SHARED_CONTROLS_DURATION;
            case "shadow_doubles" -> ShopValues.SHADOW_DOUBLES_DURATION;
            case "nether_corruption" -> ShopValues.NETHER_CORRUPTION_DURATION;
            case "laser_eyes" -> ShopValues.LASER_EYES_DURATION;
            case "moon_gravity" -> ShopValues.MOON_GRAVITY_DURATION;
            case "random_structures_event" -> ShopValues.RANDOM_STRUCTURES_EVENT_DURATION;
            default -> 0;
        };
    }

    /**
     * Cooldown in ticks for the hover display, under the same rules: 20 * 60 = 1200 ticks is one
     * minute, and 0 hides the line. Purchase blocking instead uses the live per-target values in
     * PLAYER_COOLDOWNS.
     */
    private int getItemCooldownTicks(ShopItem item) {
        return switch (item.id()) {
            case "undead" -> 20 * 60;
            case "tollwut" -> 20 * 60;
            case "zombie" -> ShopValues.ZOMBIE_COOLDOWN;
            case "tp" -> ShopValues.RANDOM_TP_COOLDOWN;
            case "small", "big" -> 20 * 60;
            case "hole" -> ShopValues.HOLE_COOLDOWN;
            case "water", "webbed" -> 2 * 60 * 20;
            case "nojump" -> 20 * 60;
            case "bat" -> ShopValues.BAT_COOLDOWN;
            case "crystal" -> ShopValues.END_CRYSTALS_COOLDOWN;
            case "pacifist" -> 20 * 60;
            case "pollenallergie", "corona" -> 20 * 60;
            case "illusioner" -> ShopValues.ILLUSIONER_COOLDOWN;
            case "steal_items" -> ShopValues.STEAL_ITEMS_COOLDOWN;
            case "shulker" -> ShopValues.SHULKER_COOLDOWN;
            case "breeze" -> ShopValues.BREEZE_COOLDOWN;
            case "downgrade" -> ShopValues.DURABILITY_DAMAGE_COOLDOWN;
            case "input_lag" -> ShopValues.INPUT_LAG_COOLDOWN;
            case "auto_walk" -> ShopValues.AUTO_WALK_COOLDOWN;
            case "glowing" -> ShopValues.GLOWING_COOLDOWN;
            case "void_trail" -> ShopValues.VOID_TRAIL_COOLDOWN;
            case "inverted_controls" -> ShopValues.INVERTED_CONTROLS_COOLDOWN;
            case "camera_control" -> ShopValues.CAMERA_CONTROL_COOLDOWN;
            case "oak_logs", "steak" -> 1200;
            case "wind_charges" -> ShopValues.WIND_CHARGES_COOLDOWN;
            case "elytra" -> ShopValues.ELYTRA_COOLDOWN;
            case "iron_golem" -> ShopValues.IRON_GOLEM_COOLDOWN;
            case "happy_ghast" -> ShopValues.HAPPY_GHAST_COOLDOWN;
            case "looting", "sharpness", "efficiency", "lunge" -> ShopValues.ENCHANT_COOLDOWN;
            case "scout" -> ShopValues.SCOUT_MODE_COOLDOWN;
            case "spyinv" -> ShopValues.VIEW_INVENTORY_COOLDOWN;
            case "up" -> ShopValues.UP_COOLDOWN;
            case "teleport_to_player" -> ShopValues.TELEPORT_TO_PLAYER_COOLDOWN;
            case "arrows" -> ShopValues.ARROWS_COOLDOWN;
            case "day_time", "night_time" -> 0;
            case "team_backpack" -> 0;
            case "speed", "slowfalling", "strength", "villagerrabatt", "extra_hearts", "jumpboost", "haste", "ice_platform", "invisibility", "infinite_range" -> 1200;
            case "tiny_mobs", "fast_tick_rate", "no_natural_regen", "strong_mobs", "meteors", "storm", "shared_controls", "shadow_doubles", "nether_corruption", "random_structures_event" -> 0;
            default -> 0;
        };
    }

    /**
     * Rounds ticks up to whole seconds with a minimum of 1, then splits into minutes and seconds.
     * 2400 ticks gives 120 s, shown as "2m". 1210 ticks gives (1210 + 19) / 20 = 61 s, shown as
     * "1m 1s". 15 ticks gives "1s".
     */
    private String formatTicks(int ticks) {
        int seconds = Math.max(1, (ticks + 19) / 20);
        int minutes = seconds / 60;
        int remainingSeconds = seconds % 60;

        if (minutes > 0 && remainingSeconds > 0) {
            return minutes + "m " + remainingSeconds + "s";
        }

        if (minutes > 0) {
            return minutes + "m";
        }

        return seconds + "s";
    }

    /**
     * Entry point for shop log lines synced from the server. The line is inserted at the front,
     * the oldest entries are trimmed off the end, and the line is also shown as the transient
     * message. A success line plays the level-up sound and may close the shop. Any other line
     * cancels a pending close, so a refused purchase keeps the shop open.
     */
    public static void addSyncedShopLog(String message) {
        PURCHASE_LOG.add(0, message);

        while (PURCHASE_LOG.size() > LOG_MAX_LINES) {
            PURCHASE_LOG.remove(PURCHASE_LOG.size() - 1);
        }

        showShopMessage(message);

        if (isPurchaseSuccessMessage(message)) {
            playStaticPurchaseSuccessSound();
            closeAfterLeftClickPurchaseSuccess();
        } else {
            clearPendingPurchaseClose();
        }
    }

    /**
     * Recognizes success lines in English and German by lowercase substring tests. Because &&
     * binds tighter than ||, the last clause needs both " hat " and " gekauft". toLowerCase uses
     * the default locale.
     */
    private static boolean isPurchaseSuccessMessage(String message) {
        String lower = message.toLowerCase();

        return lower.startsWith("purchased ")
                || lower.contains(" purchased ")
                || lower.endsWith(" gekauft.")
                || lower.contains(" hat ") && lower.contains(" gekauft");
    }

    /**
     * Static counterpart of the instance sound helpers, for callers without a screen. It goes
     * through Minecraft.getInstance and does nothing without a player or level.
     */
    private static void playStaticPurchaseSuccessSound() {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft == null || minecraft.player == null || minecraft.level == null) {
            return;
        }

        minecraft.level.playLocalSound(
                minecraft.player.getX(),
                minecraft.player.getY(),
                minecraft.player.getZ(),
                SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS,
                0.8F,
                1.4F,
                false
        );
    }

    /**
     * Closes the shop only when the current screen is a ShopScreen whose flag was armed by a
     * left-click purchase. The flag is cleared before closing, so only one success line acts on
     * it.
     */
    private static void closeAfterLeftClickPurchaseSuccess() {
        Minecraft minecraft = Minecraft.getInstance();

        if (!(minecraft.screen instanceof ShopScreen shopScreen)) {
            return;
        }

        if (!shopScreen.closeOnNextPurchaseSuccess) {
            return;
        }

        shopScreen.closeOnNextPurchaseSuccess = false;
        minecraft.setScreen(null);
    }

    /**
     * Disarms a pending close on whatever shop is currently open, if any.
     */
    private static void clearPendingPurchaseClose() {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.screen instanceof ShopScreen shopScreen) {
            shopScreen.closeOnNextPurchaseSuccess = false;
        }
    }

    /**
     * The heading is always drawn. An empty log shows a grey placeholder line, and otherwise each
     * entry sits LOG_LINE_GAP texture pixels below the previous one.
     */
    private void renderPurchaseLog(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale) {
        drawScaledText(
                graphics,
                tr("shop.recent", "Recent"),
                imageX + (int) (LOG_TITLE_X * scale),
                imageY + (int) (LOG_TITLE_Y * scale),
                0xFFFFFFFF,
                scale * LOG_TITLE_SCALE,
                true
        );

        if (PURCHASE_LOG.isEmpty()) {
            drawInfoText(
                    graphics,
                    tr("shop.no_purchases", "No purchases yet"),
                    imageX + (int) (LOG_X * scale),
                    imageY + (int) (LOG_Y * scale),
                    0xFFBDBDBD,
                    scale * LOG_TEXT_SCALE,
                    false
            );

            return;
        }

        // The cap equals the trim limit in addSyncedShopLog, so every stored entry is drawn.
        int shown = Math.min(LOG_MAX_LINES, PURCHASE_LOG.size());

        for (int i = 0; i < shown; i++) {
            String line = PURCHASE_LOG.get(i);

            drawInfoText(
                    graphics,
                    line,
                    imageX + (int) (LOG_X * scale),
                    imageY + (int) ((LOG_Y + i * LOG_LINE_GAP) * scale),
                    0xFFE6E6E6,
                    scale * LOG_TEXT_SCALE,
                    false
            );
        }
    }

    /**
     * Builds display rows from ClientMilestoneData, stretches the background strip to the center
     * width, clamps the scroll and draws the rows inside a scissor. For example, with a center 466
     * wide and 10 rows, the list scale is 466/512 ≈ 0.910 and contentH = (int)(10 * 61 * 0.910) =
     * 555.
     */
    private void renderMilestones(
            GuiGraphicsExtractor graphics,
            int imageX,
            int imageY,
            float scale,
            int mouseX,
            int mouseY
    ) {
        int centerX = imageX + (int) (CENTER_X * scale);
        int centerY = imageY + (int) (CENTER_Y * scale);
        int centerW = (int) (CENTER_W * scale);
        int centerH = (int) (CENTER_H * scale);

        List<MilestoneDisplayRow> milestones = buildMilestoneDisplayRows(ClientMilestoneData.getEntries());

        float listScale = centerW / (float) EMPTY_ENTRIES_TEX_W;
        int listH = (int) (EMPTY_ENTRIES_TEX_H * listScale);
        // Content height counts only the rows in use. The background, drawn at its full scaled
        // height, may continue below the last row, but scrolling stops there.
        int contentH = (int) (milestones.size() * MILESTONE_ROW_PITCH * listScale);

        int maxScroll = Math.max(0, contentH - centerH);
        // Clamping on every frame keeps a shrinking list or a smaller window from leaving the view
        // scrolled past the end.
        milestoneScroll = Math.max(0, Math.min(milestoneScroll, maxScroll));

        graphics.enableScissor(centerX, centerY, centerX + centerW, centerY + centerH);

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                EMPTY_ENTRIES_TEXTURE,
                centerX,
                centerY - milestoneScroll,
                0,
                0,
                centerW,
                listH,
                EMPTY_ENTRIES_TEX_W,
                EMPTY_ENTRIES_TEX_H,
                EMPTY_ENTRIES_TEX_W,
                EMPTY_ENTRIES_TEX_H
        );

        renderMilestoneTexts(graphics, centerX, centerY, centerH, listScale, milestoneScroll, milestones);

        graphics.disableScissor();

        renderScrollBar(graphics, centerX, centerY, centerW, centerH, contentH, milestoneScroll, scale);
    }

    private void renderMilestoneScrollbar(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int w,
            int h,
            int itemCount,
            float scale
    ) {
        int contentHeight = (int) (itemCount * MILESTONE_ROW_PITCH * scale);

        if (contentHeight <= h) {
            return;
        }

        int barX = x + w - Math.max(6, (int) (8 * scale));
        int barW = Math.max(4, (int) (6 * scale));

        graphics.fill(barX, y, barX + barW, y + h, 0xAA111111);

        int thumbH = Math.max((int) (45 * scale), h * h / contentHeight);
        int maxScroll = Math.max(1, contentHeight - h);
        int thumbY = y + (int) ((h - thumbH) * ((float) milestoneScroll / maxScroll));

        graphics.fill(barX, thumbY, barX + barW, thumbY + thumbH, 0xFFE6E6E6);
    }

    /**
     * True only while a debuff target is chosen who already has two or more effect lines. This
     * matches the threshold in getPurchaseBlockReason and is checked again just before the command
     * is sent.
     */
    private boolean selectedTargetHasMaxDebuffs() {
        if (!category.equals("debuffs")) {
            return false;
        }

        if (selectedTarget == null) {
            return false;
        }

        List<String> debuffs = PLAYER_DEBUFF_LINES.get(selectedTarget);

        return debuffs != null && debuffs.size() >= 2;
    }

    /**
     * Draws each milestone row at i * MILESTONE_ROW_PITCH * listScale below the top, minus scroll.
     * Rows wholly above or below the center are skipped, and partly visible ones are clipped by
     * the caller's scissor. Grouped rows show block icons, an "each" points hint and a count.
     * Other rows show a description, their points and either "Completed by <team>" or the open
     * status.
     */
    private void renderMilestoneTexts(
            GuiGraphicsExtractor graphics,
            int listX,
            int centerY,
            int centerH,
            float listScale,
            int scroll,
            List<MilestoneDisplayRow> milestones
    ) {
        for (int i = 0; i < milestones.size(); i++) {
            MilestoneDisplayRow entry = milestones.get(i);

            // The row's top edge in virtual pixels. It is also the base for every offset inside
            // the row.
            int rowY = centerY + (int) (i * MILESTONE_ROW_PITCH * listScale) - scroll;

            if (rowY + (int) (MILESTONE_ROW_PITCH * listScale) < centerY) {
                continue;
            }

            if (rowY > centerY + centerH) {
                continue;
            }

            // Completed rows turn green. Open rows keep a white title and a yellow status.
            int titleColor = entry.completed() ? 0xFF66FF66 : 0xFFFFFFFF;
            int statusColor = entry.completed() ? 0xFF66FF66 : 0xFFFFDD55;

            drawInfoText(
                    graphics,
                    entry.title(),
                    listX + (int) (55 * listScale),
                    rowY + (int) (6 * listScale),
                    titleColor,
                    listScale * 1.3F,
                    true
            );

            if (entry.grouped()) {
                renderMilestoneMineralIcons(graphics, entry, listX + (int) (55 * listScale), rowY, listScale);
            } else {
                drawItemText(
                        graphics,
                        Component.literal(entry.description()),
                        listX + (int) (55 * listScale),
                        rowY + (int) (27 * listScale),
                        DESC_COLOR,
                        ITEM_DESC_TEXT_SCALE
                );
            }

            renderMilestoneIcon(graphics, entry, listX + (int) (12 * listScale), rowY, listScale);

            if (entry.grouped()) {
                renderMineralMilestonePointsHint(
                        graphics,
                        listX + (int) (360 * listScale),
                        rowY + (int) (7 * listScale),
                        listScale
                );
            } else {
                renderMilestonePoints(
                        graphics,
                        entry.points(),
                        listX + (int) (360 * listScale),
                        rowY + (int) (7 * listScale),
                        listScale
                );
            }

            int statusX = listX + (int) (360 * listScale);
            int statusY = rowY + (int) (30 * listScale);
            float statusScale = entry.completed() ? listScale * 1.05F : listScale * 1.25F;

            if (entry.grouped()) {
                drawInfoText(
                        graphics,
                        entry.statusText(),
                        statusX,
                        statusY,
                        statusColor,
                        statusScale,
                        entry.completed()
                );
            } else if (entry.completed()) {
                String prefix = tr("shop.completed_by", "Completed by ");
                String teamName = entry.completedBy();

                drawInfoText(
                        graphics,
                        prefix,
                        statusX,
                        statusY,
                        0xFFE6E6E6,
                        statusScale,
                        false
                );

                // The team name starts right after the prefix, measured at the same scale, and is
                // coloured by getTeamColor.
                int teamX = statusX + (int) (font.width(prefix) * fixedShopTextScale(statusScale));

                drawInfoText(
                        graphics,
                        teamName,
                        teamX,
                        statusY,
                        getTeamColor(teamName),
                        statusScale,
                        true
                );
            } else {
                drawInfoText(
                        graphics,
                        entry.statusText(),
                        statusX,
                        statusY,
                        statusColor,
                        statusScale,
                        false
                );
            }
        }
    }

    /**
     * Draws "+N" and then the point icon, 8 list units after the measured text and 4 units higher.
     * The icon is never smaller than 10 pixels.
     */
    private void renderMilestonePoints(
            GuiGraphicsExtractor graphics,
            int milestonePoints,
            int x,
            int y,
            float listScale
    ) {
        drawInfoText(
                graphics,
                "+" + milestonePoints,
                x,
                y,
                0xFFFF55FF,
                listScale * 1.4F,
                true
        );

        int iconSize = Math.max(10, (int) (16 * listScale));
        int iconX = x + (int) (font.width("+" + milestonePoints) * fixedShopTextScale(listScale * 1.4F) + 8 * listScale);
        int iconY = y - (int) (4 * listScale);

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                POINT_ICON_TEXTURE,
                iconX,
                iconY,
                0,
                0,
                iconSize,
                iconSize,
                POINT_ICON_TEX_W,
                POINT_ICON_TEX_H,
                POINT_ICON_TEX_W,
                POINT_ICON_TEX_H
        );
    }

    /**
     * Uses a texture icon when getMilestoneIconTexture knows the id, otherwise an item rendered at
     * its native 16 pixels and scaled to iconSize. Ids with neither draw nothing. The icon is at
     * least 19 pixels wide.
     */
    private void renderMilestoneIcon(
            GuiGraphicsExtractor graphics,
            MilestoneDisplayRow entry,
            int x,
            int rowY,
            float listScale
    ) {
        int iconSize = Math.max(19, (int) (32 * listScale));
        int iconY = rowY + (int) (13 * listScale);

        MilestoneIconTexture texture = getMilestoneIconTexture(entry.id());

        if (texture != null) {
            drawFittedTexture(graphics, texture, x, iconY, iconSize);
            return;
        }

        Item item = getMilestoneIconItem(entry.id());

        if (item == null) {
            return;
        }

        graphics.pose().pushMatrix();
        graphics.pose().translate(x, iconY);
        graphics.pose().scale(iconSize / 16.0F, iconSize / 16.0F);

        graphics.item(new ItemStack(item), 0, 0);

        graphics.pose().popMatrix();
    }

    /**
     * Fits a texture into a square box, keeping its aspect ratio and centering it on the shorter
     * axis. For the 880x1024 fortress icon in a 32-pixel box, scale = min(32/880, 32/1024) =
     * 0.03125. The width 27.5 rounds to 28, so the icon is 28x32 and drawn 2 pixels right of x.
     */
    private void drawFittedTexture(
            GuiGraphicsExtractor graphics,
            MilestoneIconTexture texture,
            int x,
            int y,
            int boxSize
    ) {
        float scale = Math.min(boxSize / (float) texture.width(), boxSize / (float) texture.height());
        int width = Math.max(1, Math.round(texture.width() * scale));
        int height = Math.max(1, Math.round(texture.height() * scale));
        int drawX = x + (boxSize - width) / 2;
        int drawY = y + (boxSize - height) / 2;

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                texture.id(),
                drawX,
                drawY,
                0,
                0,
                width,
                height,
                texture.width(),
                texture.height(),
                texture.width(),
                texture.height()
        );
    }

    /**
     * A null result makes renderMilestoneIcon fall back to an item icon.
     */
    private MilestoneIconTexture getMilestoneIconTexture(String milestoneId) {
        return switch (milestoneId) {
            case "first_fortress" -> new MilestoneIconTexture(
                    NETHER_FORTRESS_ICON,
                    NETHER_FORTRESS_ICON_TEX_W,
                    NETHER_FORTRESS_ICON_TEX_H
            );
            case "first_bastion" -> new MilestoneIconTexture(
                    BASTION_REMNANT_ICON,
                    BASTION_REMNANT_ICON_TEX_W,
                    BASTION_REMNANT_ICON_TEX_H
            );
            default -> null;
        };
    }

    /**
     * Returns null for ids without a mapped item. Grouped block ids use getMilestoneBlockItem
     * instead.
     */
    private Item getMilestoneIconItem(String milestoneId) {
        return switch (milestoneId) {
            case "first_diamond" -> Items.DIAMOND;
            case "first_amethyst" -> Items.AMETHYST_SHARD;
            case "mineral_blocks" -> Items.GREEN_BUNDLE;
            case "first_nether" -> Items.OBSIDIAN;
            case "first_end" -> Items.END_STONE;
            case "first_ender_eye" -> Items.ENDER_EYE;
            case "first_blaze_rod" -> Items.BLAZE_ROD;
            case "first_potion" -> Items.POTION;
            case "first_minecart_travel" -> Items.MINECART;
            case "first_enchanting_table" -> Items.ENCHANTING_TABLE;
            case "first_netherite" -> Items.NETHERITE_INGOT;
            default -> null;
        };
    }

    /**
     * Points hint for the grouped row, which has no single value to show. The icon is placed after
     * the measured text, as in renderMilestonePoints, with slightly different spacing.
     */
    private void renderMineralMilestonePointsHint(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            float listScale
    ) {
        String text = tr("shop.points_each", "+10 each");

        drawInfoText(
                graphics,
                text,
                x,
                y,
                0xFFFF55FF,
                listScale * 1.18F,
                true
        );

        int iconSize = Math.max(10, (int) (15 * listScale));
        int iconX = x + (int) (font.width(text) * fixedShopTextScale(listScale * 1.18F) + 14 * listScale);
        int iconY = y - (int) (3 * listScale);

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                POINT_ICON_TEXTURE,
                iconX,
                iconY,
                0,
                0,
                iconSize,
                iconSize,
                POINT_ICON_TEX_W,
                POINT_ICON_TEX_H,
                POINT_ICON_TEX_W,
                POINT_ICON_TEX_H
        );
    }

    /**
     * Draws one small icon per grouped block milestone, left to right in payload order. Each
     * completed one gets an outline one pixel outside the icon in the completing team's color.
     */
    private void renderMilestoneMineralIcons(
            GuiGraphicsExtractor graphics,
            MilestoneDisplayRow entry,
            int x,
            int rowY,
            float listScale
    ) {
        int iconSize = Math.max(10, (int) (14 * listScale));
        int gap = Math.max(3, (int) (4 * listScale));
        int y = rowY + (int) (30 * listScale);

        for (int i = 0; i < entry.mineralEntries().size(); i++) {
            MilestoneStatusPayload.Entry mineral = entry.mineralEntries().get(i);
            int iconX = x + i * (iconSize + gap);

            drawMilestoneBlockIcon(graphics, mineral.id(), iconX, y, iconSize);

            if (mineral.completed()) {
                graphics.outline(iconX - 1, y - 1, iconSize + 2, iconSize + 2, getTeamColor(mineral.completedBy()));
            }
        }
    }

    /**
     * A block id without a mapped item is drawn as a grey square with a light outline.
     */
    private void drawMilestoneBlockIcon(GuiGraphicsExtractor graphics, String milestoneId, int x, int y, int size) {
        Item item = getMilestoneBlockItem(milestoneId);

        if (item != null) {
            graphics.pose().pushMatrix();
            graphics.pose().translate(x, y);
            graphics.pose().scale(size / 16.0F, size / 16.0F);
            graphics.item(new ItemStack(item), 0, 0);
            graphics.pose().popMatrix();
            return;
        }

        graphics.fill(x, y, x + size, y + size, 0xFF777777);
        graphics.outline(x, y, size, size, 0xFFCCCCCC);
    }

    private Item getMilestoneBlockItem(String milestoneId) {
        return switch (milestoneId) {
            case "first_block_coal" -> Items.COAL_BLOCK;
            case "first_block_iron" -> Items.IRON_BLOCK;
            case "first_block_gold" -> Items.GOLD_BLOCK;
            case "first_block_lapis" -> Items.LAPIS_BLOCK;
            case "first_block_redstone" -> Items.REDSTONE_BLOCK;
            case "first_block_copper" -> Items.COPPER_BLOCK;
            case "first_block_emerald" -> Items.EMERALD_BLOCK;
            case "first_block_diamond" -> Items.DIAMOND_BLOCK;
            default -> null;
        };
    }

    /**
     * Converts payload entries into display rows. "first_block_amethyst" is hidden, and every
     * other "first_block_" entry is folded into one grouped row. A null placeholder reserves the
     * group's position at its first member and is swapped for the real row after the loop. For
     * example, diamond, block_coal, nether, block_iron become diamond, grouped (coal, iron),
     * nether.
     */
    private List<MilestoneDisplayRow> buildMilestoneDisplayRows(List<MilestoneStatusPayload.Entry> entries) {
        List<MilestoneDisplayRow> rows = new ArrayList<>();
        List<MilestoneStatusPayload.Entry> mineralBlocks = new ArrayList<>();
        boolean mineralGroupAdded = false;

        for (MilestoneStatusPayload.Entry entry : entries) {
            if (shouldHideMilestone(entry)) {
                continue;
            }

            if (isMineralBlockMilestone(entry)) {
                mineralBlocks.add(entry);

                if (!mineralGroupAdded) {
                    rows.add(null);
                    mineralGroupAdded = true;
                }

                continue;
            }

            rows.add(new MilestoneDisplayRow(
                    entry.id(),
                    entry.title(),
                    ClientLanguage.milestoneDescription(entry.id(), entry.description()),
                    entry.points(),
                    entry.completed(),
                    entry.completedBy(),
                    entry.completed()
                            ? tr("shop.completed_by", "Completed by ") + entry.completedBy()
                            : tr("shop.open", "Open"),
                    false,
                    List.of()
            ));
        }

        if (!mineralBlocks.isEmpty()) {
            // indexOf(null) finds the placeholder, which is the only null ever added to rows.
            int placeholderIndex = rows.indexOf(null);
            MilestoneDisplayRow mineralRow = buildMineralBlockRow(mineralBlocks);

            if (placeholderIndex >= 0) {
                rows.set(placeholderIndex, mineralRow);
            } else {
                rows.add(mineralRow);
            }
        }

        return rows;
    }

    /**
     * Sums the points of all grouped entries and counts the completed ones. The row counts as
     * completed only when all of them are, and its status reads "k/n done"; with 3 of 8 completed
     * it shows "3/8 done". completedBy is left empty.
     */
    private MilestoneDisplayRow buildMineralBlockRow(List<MilestoneStatusPayload.Entry> mineralBlocks) {
        int completed = 0;
        int totalPoints = 0;

        for (MilestoneStatusPayload.Entry entry : mineralBlocks) {
            totalPoints += entry.points();

            if (entry.completed()) {
                completed++;
            }
        }

        boolean allCompleted = completed == mineralBlocks.size();

        return new MilestoneDisplayRow(
                "mineral_blocks",
                "First Mineral Blocks",
                ClientLanguage.milestoneDescription("mineral_blocks", "Each mineral block gives points separately"),
                totalPoints,
                allCompleted,
                "",
                completed + "/" + mineralBlocks.size() + " " + tr("shop.done", "done"),
                true,
                List.copyOf(mineralBlocks)
        );
    }

    private boolean shouldHideMilestone(MilestoneStatusPayload.Entry entry) {
        // The amethyst block milestone is dropped before grouping, so it also adds nothing to the
        // grouped totals.
        return entry.id().equals("first_block_amethyst");
    }

    private boolean isMineralBlockMilestone(MilestoneStatusPayload.Entry entry) {
        // Any id with this prefix that was not hidden ends up in the grouped row.
        return entry.id().startsWith("first_block_");
    }

    /**
     * Maps a team name, ignoring case, to its display color. Null and unknown names get white.
     */
    private int getTeamColor(String teamName) {
        if (teamName == null) {
            return 0xFFFFFFFF;
        }

        return switch (teamName.toLowerCase()) {
            case "red" -> 0xFFFF4444;
            case "blue" -> 0xFF4455FF;
            case "green" -> 0xFF55AA22;
            case "yellow" -> 0xFFFFAA22;
            default -> 0xFFFFFFFF;
        };
    }

    /**
     * Tooltip for the head under the mouse. It shows the player name, then a disabled reason when
     * there is one, then the active debuff lines or a placeholder. The box is sized from the
     * widest line and flips left or upward if it would leave the virtual screen. Empty slots also
     * get a tooltip, with a blank name line.
     */
    private void renderHeadDebuffTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        PlayerHeadButton hovered = null;

        for (PlayerHeadButton head : playerHeads) {
            if (head.contains(mouseX, mouseY)) {
                hovered = head;
                break;
            }
        }

        if (hovered == null) {
            return;
        }

        List<String> debuffs = PLAYER_DEBUFF_LINES.get(hovered.name());

        List<String> lines = new ArrayList<>();
        lines.add(hovered.name());

        String disabledReason = getPlayerHeadDisabledReason(hovered);

        if (disabledReason != null) {
            lines.add(disabledReason);
        }

        if (debuffs == null || debuffs.isEmpty()) {
            lines.add(tr("shop.tooltip.no_debuffs", "No active debuffs"));
        } else {
            lines.addAll(debuffs);
        }

        float tooltipScale = fixedShopTextScale(1.0F);
        int padding = Math.max(4, Math.round(6 * tooltipScale));
        int lineH = Math.max(9, Math.round(11 * tooltipScale));

        int w = 0;

        for (String line : lines) {
            w = Math.max(w, Math.round(font.width(line) * tooltipScale));
        }

        w += padding * 2;

        int h = lines.size() * lineH + padding * 2;

        int x = mouseX + 12;
        int y = mouseY + 12;

        if (x + w > FixedGuiScale.width(minecraft)) {
            x = mouseX - w - 12;
        }

        if (y + h > FixedGuiScale.height(minecraft)) {
            y = mouseY - h - 12;
        }

        graphics.fill(x, y, x + w, y + h, 0xEE202020);
        graphics.outline(x, y, w, h, 0xFFCC33CC);

        for (int i = 0; i < lines.size(); i++) {
            int color = i == 0 ? 0xFFFFFFFF : (disabledReason != null && i == 1 ? 0xFFFF7777 : 0xFFE6E6E6);

            drawFixedText(
                    graphics,
                    Component.literal(lines.get(i)),
                    x + padding,
                    y + padding + i * lineH,
                    color,
                    1.0F
            );
        }
    }

    /**
     * Explains why a head is disabled. The selected item's target mode decides; with nothing
     * selected, buffs imply SELF_OR_TEAM, debuffs imply ENEMY, and any other category implies
     * NONE. Returns null for enabled heads, empty slots and modes with no matching rule.
     */
    private String getPlayerHeadDisabledReason(PlayerHeadButton hovered) {
        if (hovered == null || !hovered.disabled() || hovered.name().isBlank()) {
            return null;
        }

        ShopItem selected = getSelectedShopItem();
        ShopTargetMode mode = selected == null
                ? (category.equals("buffs") ? ShopTargetMode.SELF_OR_TEAM : (category.equals("debuffs") ? ShopTargetMode.ENEMY : ShopTargetMode.NONE))
                : selected.targetMode();

        // Messages exist only for the two team rules and for items that need no target.
        if (mode == ShopTargetMode.ENEMY && !sabotageAnyoneEnabled && isOwnTeam(hovered.teamName())) {
            return tr("shop.tooltip.sabotage_anyone", "Enable Sabotage Anyone to sabotage your own teammates.");
        }

        if (mode == ShopTargetMode.SELF_OR_TEAM && !buffEveryoneEnabled && !isOwnTeam(hovered.teamName())) {
            return tr("shop.tooltip.buff_everyone", "Enable Buff Everyone to buff players in other teams.");
        }

        if (mode == ShopTargetMode.NONE) {
            return tr("shop.tooltip.no_target", "This item does not need a target.");
        }

        return null;
    }

    /**
     * Outlines the purchase button when hovered, using a hit area a few texture pixels larger than
     * the button on every side. The outline is green when getPurchaseBlockReason finds nothing and
     * red otherwise, and a red tooltip then gives the reason.
     */
    private void renderPurchaseHover(
            GuiGraphicsExtractor graphics,
            int imageX,
            int imageY,
            float scale,
            int mouseX,
            int mouseY
    ) {
        ShopButton button = getButton("purchase");

        if (button == null) {
            return;
        }

        int x = imageX + (int) ((button.x() - 3) * scale);
        int y = imageY + (int) ((button.y() - 6) * scale);
        int w = (int) ((button.w() + 8) * scale);
        int h = (int) ((button.h() + 14) * scale);

        if (mouseX < x || mouseX > x + w || mouseY < y || mouseY > y + h) {
            return;
        }

        String blockReason = getPurchaseBlockReason();

        int color = blockReason == null ? HOVER_COLOR : HOVER_LOCKED_COLOR;

        graphics.outline(x, y, w, h, color);

        if (blockReason != null) {
            drawPurchaseProblemTooltip(graphics, mouseX, mouseY, blockReason);
        }
    }

    /**
     * Placed above and to the right of the cursor by default. It moves left if it would pass the
     * right edge, and below the cursor if it would pass the top.
     */
    private void drawPurchaseProblemTooltip(
            GuiGraphicsExtractor graphics,
            int mouseX,
            int mouseY,
            String reason
    ) {
        List<String> lines = new ArrayList<>();
        lines.add(tr("shop.tooltip.purchase_blocked", "Purchase blocked"));
        lines.add(translateTooltipLine(reason));

        float tooltipScale = fixedShopTextScale(1.0F);
        int padding = Math.max(4, Math.round(6 * tooltipScale));
        int lineH = Math.max(9, Math.round(11 * tooltipScale));

        int w = 0;

        for (String line : lines) {
            w = Math.max(w, Math.round(font.width(line) * tooltipScale));
        }

        w += padding * 2;

        int h = lines.size() * lineH + padding * 2;

        int x = mouseX + 12;
        int y = mouseY - h - 12;

        if (x + w > FixedGuiScale.width(minecraft)) {
            x = mouseX - w - 12;
        }

        if (y < 0) {
            y = mouseY + 12;
        }

        graphics.fill(x, y, x + w, y + h, 0xEE202020);
        graphics.outline(x, y, w, h, 0xFFFF4444);

        for (int i = 0; i < lines.size(); i++) {
            int color = i == 0 ? 0xFFFF5555 : 0xFFE6E6E6;

            drawFixedText(
                    graphics,
                    Component.literal(lines.get(i)),
                    x + padding,
                    y + padding + i * lineH,
                    color,
                    1.0F
            );
        }
    }

    /**
     * Resolves the current category's selected id to its ShopItem. Returns null when nothing is
     * selected, the category has no item list, or the id is not in the array.
     */
    private ShopItem getSelectedShopItem() {
        if (category.equals("debuffs")) {
            if (selectedDebuff == null) {
                return null;
            }

            for (ShopItem item : DEBUFFS) {
                if (item.id().equals(selectedDebuff)) {
                    return item;
                }
            }
        }

        if (category.equals("buffs")) {
            if (selectedBuff == null) {
                return null;
            }

            for (ShopItem item : BUFFS) {
                if (item.id().equals(selectedBuff)) {
                    return item;
                }
            }
        }

        if (category.equals("worldevents")) {
            if (selectedWorldEvent == null) {
                return null;
            }

            for (ShopItem item : WORLD_EVENTS) {
                if (item.id().equals(selectedWorldEvent)) {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Purchases are allowed exactly when no block reason exists, so the hover color and the click
     * result always agree.
     */
    private boolean canPurchaseSelected() {
        return getPurchaseBlockReason() == null;
    }

    private ShopButton getButton(String id) {
        for (ShopButton button : buttons) {
            if (button.id().equals(id)) {
                return button;
            }
        }

        return null;
    }

    /**
     * Centers the title over the image by measuring it at its draw scale, so the centering holds
     * at any window size, then shifts it right by the offset.
     */
    private void drawTitle(GuiGraphicsExtractor graphics, int imageX, int imageY, int imageW, float scale) {
        String title = SHOP_TITLE;
        float titleScale = scale * SHOP_TITLE_SCALE;

        int titleWidth = (int) (font.width(title) * titleScale);

        int x = imageX + (imageW - titleWidth) / 2 + (int) (SHOP_TITLE_X_OFFSET * scale);
        int y = imageY + (int) (SHOP_TITLE_Y * scale);

        drawScaledText(graphics, title, x, y, 0xFF202020, titleScale, false);
    }

    /**
     * Draws five titled sections stacked sectionGap apart, with each body lineGap below its
     * heading. The challenges section adds an example line smallLineGap below its body. All
     * offsets are texture pixels times scale.
     */
    private void renderInfoText(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale) {
        int x = imageX + (int) (68 * scale);
        int y = imageY + (int) (115 * scale);

        float titleScale = scale * 3.8F;
        float textScale = scale * 2.9F;

        int sectionGap = (int) (150 * scale);
        int lineGap = (int) (56 * scale);
        int smallLineGap = (int) (38 * scale);

        drawInfoText(graphics, tr("info.goal.title", "Goal:"), x, y, 0xFFFFFFFF, titleScale, true);
        drawInfoText(
                graphics,
                tr("info.goal.body", "Be the first Team to defeat the Ender Dragon first. (But with a twist)"),
                x,
                y + lineGap,
                0xFFFFFFFF,
                textScale,
                false
        );

        y += sectionGap;
        drawInfoText(graphics, tr("info.points.title", "Points:"), x, y, 0xFFFFFFFF, titleScale, true);
        drawInfoText(
                graphics,
                tr("info.points.body", "Earn points by getting advancements and completing challenges and milestones."),
                x,
                y + lineGap,
                0xFFFFFFFF,
                textScale,
                false
        );

        y += sectionGap;
        drawInfoText(graphics, tr("info.challenges.title", "Challenges:"), x, y, 0xFFFFFFFF, titleScale, true);
        drawInfoText(
                graphics,
                tr("info.challenges.body", "Timed tasks start throughout the game. Teams can earn points."),
                x,
                y + lineGap,
                0xFFFFFFFF,
                textScale,
                false
        );
        drawInfoText(
                graphics,
                tr("info.challenges.example", "Example Challenge: Get the most XP in 5 minutes"),
                x,
                y + lineGap + smallLineGap,
                0xFFFFFFFF,
                textScale,
                false
        );

        y += sectionGap;
        drawInfoText(graphics, tr("info.buffs.title", "Buffs:"), x, y, 0xFFFFFFFF, titleScale, true);
        drawInfoText(
                graphics,
                tr("info.buffs.body", "Use points to help your own team."),
                x,
                y + lineGap,
                0xFFFFFFFF,
                textScale,
                false
        );

        y += sectionGap;
        drawInfoText(graphics, tr("info.debuffs.title", "Debuffs:"), x, y, 0xFFFFFFFF, titleScale, true);
        drawInfoText(
                graphics,
                tr(
                        "info.debuffs.body",
                        "Use points to sabotage players in other teams (max 2. Debuffs per player at a time)."
                ),
                x,
                y + lineGap,
                0xFFFFFFFF,
                textScale,
                false
        );
    }

    /**
     * Draws text with its top-left corner at (x, y), under a pushed translate and scale that is
     * popped afterwards, so no other drawing is affected. When bold is true, a bold style is
     * applied.
     */
    private void drawInfoText(
            GuiGraphicsExtractor graphics,
            String text,
            int x,
            int y,
            int color,
            float scale,
            boolean bold
    ) {
        float renderScale = fixedShopTextScale(scale);

        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(renderScale, renderScale);

        Component component = bold
                ? Component.literal(text).withStyle(style -> style.withBold(true))
                : Component.literal(text);

        graphics.text(
                font,
                component,
                0,
                0,
                color,
                true
        );

        graphics.pose().popMatrix();
    }

    /**
     * Paints the fixed labels: category names beside their buttons, team names in team colors, and
     * the purchase label. The world events label turns grey while that category is disabled.
     */
    private void renderStaticShopText(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale) {
        drawScaledText(
                graphics,
                tr("shop.buffs", "Buffs"),
                imageX + (int) (130 * scale),
                imageY + (int) (128 * scale),
                0xFFFFFFFF,
                scale * 2.4F,
                false
        );

        drawScaledText(
                graphics,
                tr("shop.debuffs", "Debuffs"),
                imageX + (int) (130 * scale),
                imageY + (int) (206 * scale),
                0xFFFFFFFF,
                scale * 2.4F,
                false
        );

        drawScaledText(
                graphics,
                tr("shop.world_events", "World Events"),
                imageX + (int) (130 * scale),
                imageY + (int) (284 * scale),
                worldEventsEnabled ? 0xFFFFFFFF : 0xFFAAAAAA,
                scale * 1.75F,
                false
        );

        drawScaledText(
                graphics,
                tr("shop.milestones", "Milestones"),
                imageX + (int) (130 * scale),
                imageY + (int) (361 * scale),
                0xFFFFFFFF,
                scale * 2.4F,
                false
        );

        drawScaledText(
                graphics,
                tr("shop.info", "Info"),
                imageX + (int) (130 * scale),
                imageY + (int) (438 * scale),
                0xFFFFFFFF,
                scale * 2.4F,
                false
        );

        drawScaledText(
                graphics,
                "Red",
                imageX + (int) (TEAM_NAME_START_X * scale),
                imageY + (int) (TEAM_NAME_Y * scale),
                0xFFFF4444,
                scale * 2.7F,
                false
        );

        drawScaledText(
                graphics,
                "Blue",
                imageX + (int) ((TEAM_NAME_START_X + TEAM_NAME_GAP) * scale),
                imageY + (int) (TEAM_NAME_Y * scale),
                0xFF4455FF,
                scale * 2.7F,
                false
        );

        drawScaledText(
                graphics,
                "Green",
                imageX + (int) ((TEAM_NAME_START_X + TEAM_NAME_GAP * 2) * scale),
                imageY + (int) (TEAM_NAME_Y * scale),
                0xFF55AA22,
                scale * 2.7F,
                false
        );

        drawScaledText(
                graphics,
                "Yellow",
                imageX + (int) ((TEAM_NAME_START_X + TEAM_NAME_GAP * 3) * scale),
                imageY + (int) (TEAM_NAME_Y * scale),
                0xFFFFBB33,
                scale * 2.7F,
                false
        );

        drawScaledText(
                graphics,
                tr("shop.purchase", "Purchase"),
                imageX + (int) (PURCHASE_TEXT_X * scale),
                imageY + (int) (PURCHASE_TEXT_Y * scale),
                0xFFFFFFFF,
                scale * PURCHASE_TEXT_SCALE,
                true
        );
    }

    /**
     * Takes a prepared Component, so callers can pass styled text such as bold titles.
     */
    private void drawItemText(
            GuiGraphicsExtractor graphics,
            Component text,
            int x,
            int y,
            int color,
            float textScale
    ) {
        float renderScale = fixedShopTextScale(textScale);

        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(renderScale, renderScale);

        graphics.text(
                font,
                text,
                0,
                0,
                color,
                true
        );

        graphics.pose().popMatrix();
    }

    private void drawFixedText(
            GuiGraphicsExtractor graphics,
            Component text,
            int x,
            int y,
            int color,
            float scale
    ) {
        float renderScale = fixedShopTextScale(scale);

        graphics.pose().pushMatrix();
        graphics.pose().translate(x, y);
        graphics.pose().scale(renderScale, renderScale);

        graphics.text(
                font,
                text,
                0,
                0,
                color,
                true
        );

        graphics.pose().popMatrix();
    }

    /**
     * Moves left by the measured width at the draw scale, so the text ends at rightX. A price 18
     * units wide at scale 1.0 starts 18 pixels left of rightX.
     */
    private void drawFixedTextRightAligned(
            GuiGraphicsExtractor graphics,
            Component text,
            int rightX,
            int y,
            int color,
            float scale
    ) {
        float renderScale = fixedShopTextScale(scale);
        int x = rightX - Math.round(font.width(text) * renderScale);

        drawFixedText(graphics, text, x, y, color, scale);
    }

    /**
     * The text is always bold. When centered is true, x marks the text's horizontal center instead
     * of its left edge.
     */
    private void drawScaledText(
            GuiGraphicsExtractor graphics,
            String text,
            int x,
            int y,
            int color,
            float scale,
            boolean centered
    ) {
        float renderScale = fixedShopTextScale(scale);

        int drawX = x;

        if (centered) {
            drawX -= (int) (font.width(text) * renderScale / 2.0F);
        }

        graphics.pose().pushMatrix();
        graphics.pose().translate(drawX, y);
        graphics.pose().scale(renderScale, renderScale);

        graphics.text(
                font,
                Component.literal(text).withStyle(style -> style.withBold(true)),
                0,
                0,
                color,
                true
        );

        graphics.pose().popMatrix();
    }

    /**
     * Returns the scale unchanged, so every text helper draws at exactly the factor it is given.
     */
    private float fixedShopTextScale(float scale) {
        return scale;
    }
    /**
     * Draws one item category in the center area. Rows scale to the center width, content height
     * comes from the row count, and the matching scroll field is clamped before use. Inside the
     * scissor it draws the list texture shifted up by the scroll, then texts, selection, hover and
     * prices; the scrollbar comes after. At fit scale 0.5, 26 rows give contentH = (int)(2678 *
     * 0.502) = 1343 against a center 303 high, so maxScroll = 1040.
     */
    private void renderItemList(
            GuiGraphicsExtractor graphics,
            int imageX,
            int imageY,
            float scale,
            int mouseX,
            int mouseY,
            Identifier texture,
            ShopItem[] items,
            boolean buffs
    ) {
        int centerX = imageX + (int) (CENTER_X * scale);
        int centerY = imageY + (int) (CENTER_Y * scale);
        int centerW = (int) (CENTER_W * scale);
        int centerH = (int) (CENTER_H * scale);

        // One list-texture pixel becomes listScale virtual pixels, about 0.502 at fit scale 0.5.
        float listScale = centerW / (float) ITEM_VISIBLE_SOURCE_W;

        int listH = (int) (LIST_TEX_H * listScale);
        int contentH = (int) ((ITEM_ROW_TOP_OFFSET + items.length * ITEM_ROW_PITCH) * listScale);

        int maxScroll = Math.max(0, contentH - centerH);

        // World events are checked first because their call passes buffs = false, the same flag
        // the debuffs call uses.
        if (category.equals("worldevents")) {
            worldEventScroll = Math.max(0, Math.min(worldEventScroll, maxScroll));
        } else if (buffs) {
            buffScroll = Math.max(0, Math.min(buffScroll, maxScroll));
        } else {
            debuffScroll = Math.max(0, Math.min(debuffScroll, maxScroll));
        }

        // Reads the value just clamped, so the list, the outlines and the scrollbar all use the
        // same offset.
        int scroll = category.equals("worldevents") ? worldEventScroll : (buffs ? buffScroll : debuffScroll);

        graphics.enableScissor(centerX, centerY, centerX + centerW, centerY + centerH);

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                texture,
                centerX,
                centerY - scroll,
                0,
                0,
                centerW,
                listH,
                LIST_TEX_W,
                LIST_TEX_H,
                LIST_TEX_W,
                LIST_TEX_H
        );

        renderItemTexts(graphics, centerX, centerY, centerH, listScale, scroll, items);
        renderSelectedItem(graphics, centerX, centerY, centerH, listScale, scroll, items, buffs);
        renderHoveredItem(graphics, centerX, centerY, centerH, listScale, scroll, mouseX, mouseY, items);
        renderItemPrices(graphics, centerX, centerY, centerH, listScale, scroll, items);

        graphics.disableScissor();

        renderScrollBar(graphics, centerX, centerY, centerW, centerH, contentH, scroll, scale);
    }

    /**
     * For each row in view, draws the bold title and a localized description wrapped to at most
     * two lines within 680 list units; world event titles also get their weight percentage. A row
     * is skipped only when its highlight box ends above the area or starts below it.
     */
    private void renderItemTexts(
            GuiGraphicsExtractor graphics,
            int listX,
            int centerY,
            int centerH,
            float listScale,
            int scroll,
            ShopItem[] items
    ) {
        for (int i = 0; i < items.length; i++) {
            int rowY = getItemRowY(centerY, listScale, i, scroll);

            if (rowY + getItemHighlightHeight(listScale) < centerY) {
                continue;
            }

            if (rowY > centerY + centerH) {
                continue;
            }

            int titleX = listX + (int) (ITEM_TEXT_X * listScale);
            int titleY = rowY + (int) (ITEM_TITLE_Y * listScale);
            int descY = rowY + (int) (ITEM_DESC_Y * listScale);

            String title = items[i].name();
            if (category.equals("worldevents")) {
                title += formatWorldEventProbability(items[i].id());
            }

            drawItemText(
                    graphics,
                    Component.literal(title).withStyle(style -> style.withBold(true)),
                    titleX,
                    titleY,
                    TITLE_COLOR,
                    ITEM_TITLE_TEXT_SCALE
            );

            drawWrappedItemDescription(
                    graphics,
                    ClientLanguage.shopDescription(items[i].id(), items[i].description()),
                    titleX,
                    descY,
                    (int) (680 * listScale)
            );
        }
    }

    private void drawWrappedItemDescription(
            GuiGraphicsExtractor graphics,
            String text,
            int x,
            int y,
            int maxWidth
    ) {
        // The wrap width never drops below 60 pixels. Lines after the second are not drawn, and
        // the line gap is at least 10 pixels.
        List<String> lines = wrapText(text, Math.max(60, maxWidth), ITEM_DESC_TEXT_SCALE);
        int lineGap = Math.max(10, Math.round(13 * fixedShopTextScale(ITEM_DESC_TEXT_SCALE)));

        for (int i = 0; i < Math.min(2, lines.size()); i++) {
            drawItemText(
                    graphics,
                    Component.literal(lines.get(i)),
                    x,
                    y + i * lineGap,
                    DESC_COLOR,
                    ITEM_DESC_TEXT_SCALE
            );
        }
    }

    /**
     * Greedy word wrap on single spaces: words join the current line until its measured width
     * would exceed maxWidth, then a new line starts. A single word wider than maxWidth still gets
     * its own line. Double spaces produce empty words, which keep the extra spaces in the output.
     */
    private List<String> wrapText(String text, int maxWidth, float textScale) {
        List<String> lines = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        float renderScale = fixedShopTextScale(textScale);

        for (String word : text.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;

            if (!current.isEmpty() && font.width(candidate) * renderScale > maxWidth) {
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
     * Draws each visible row's price right-aligned at ITEM_PRICE_X. The price is red when the
     * balance is below it.
     */
    private void renderItemPrices(
            GuiGraphicsExtractor graphics,
            int listX,
            int centerY,
            int centerH,
            float listScale,
            int scroll,
            ShopItem[] items
    ) {
        for (int i = 0; i < items.length; i++) {
            int rowY = getItemRowY(centerY, listScale, i, scroll);

            if (rowY + getItemHighlightHeight(listScale) < centerY) {
                continue;
            }

            if (rowY > centerY + centerH) {
                continue;
            }

            String price = String.valueOf(items[i].price());

            int priceRightX = listX + (int) (ITEM_PRICE_X * listScale);
            int priceY = rowY + (int) (ITEM_PRICE_Y * listScale);

            int color = canAfford(items[i]) ? PRICE_COLOR : PRICE_NOT_ENOUGH_COLOR;

            drawFixedTextRightAligned(
                    graphics,
                    Component.literal(price),
                    priceRightX,
                    priceY,
                    color,
                    1.0F
            );
        }
    }

    /**
     * Outlines the row whose id matches the current category's selection. Nothing is drawn if that
     * id is not in this array.
     */
    private void renderSelectedItem(
            GuiGraphicsExtractor graphics,
            int listX,
            int centerY,
            int centerH,
            float listScale,
            int scroll,
            ShopItem[] items,
            boolean buffs
    ) {
        String selected = getSelectedItemIdForCurrentCategory();

        if (selected == null) {
            return;
        }

        for (int i = 0; i < items.length; i++) {
            if (!items[i].id().equals(selected)) {
                continue;
            }

            drawItemOutline(graphics, listX, centerY, centerH, listScale, i, scroll, SELECT_COLOR);
            return;
        }
    }

    private String getSelectedItemIdForCurrentCategory() {
        if (category.equals("debuffs")) {
            return selectedDebuff;
        }

        if (category.equals("buffs")) {
            return selectedBuff;
        }

        if (category.equals("worldevents")) {
            return selectedWorldEvent;
        }

        return null;
    }

    /**
     * Outlines the first row under the mouse, green when affordable and red otherwise. The x test
     * spans the full scaled list width, and rows outside the visible band are ignored.
     */
    private void renderHoveredItem(
            GuiGraphicsExtractor graphics,
            int listX,
            int centerY,
            int centerH,
            float listScale,
            int scroll,
            int mouseX,
            int mouseY,
            ShopItem[] items
    ) {
        int listW = (int) (LIST_TEX_W * listScale);

        for (int i = 0; i < items.length; i++) {
            int rowY = getItemRowY(centerY, listScale, i, scroll);
            int rowH = getItemHighlightHeight(listScale);

            if (mouseX < listX || mouseX > listX + listW) {
                continue;
            }

            if (mouseY < rowY || mouseY > rowY + rowH) {
                continue;
            }

            if (rowY + rowH < centerY || rowY > centerY + centerH) {
                continue;
            }

            int color = canAfford(items[i]) ? HOVER_COLOR : HOVER_LOCKED_COLOR;

            drawItemOutline(graphics, listX, centerY, centerH, listScale, i, scroll, color);
            return;
        }
    }

    /**
     * Clips the box to the center area's vertical band, so a partly visible row gets a shortened
     * outline and an invisible one gets none.
     */
    private void drawItemOutline(
            GuiGraphicsExtractor graphics,
            int listX,
            int centerY,
            int centerH,
            float listScale,
            int index,
            int scroll,
            int color
    ) {
        int x = listX + (int) (ITEM_HIGHLIGHT_X * listScale);
        int y = getItemRowY(centerY, listScale, index, scroll) + (int) (ITEM_HIGHLIGHT_Y * listScale);

        int w = (int) (LIST_TEX_W * listScale);
        int h = getItemHighlightHeight(listScale);

        int top = Math.max(y, centerY);
        int bottom = Math.min(y + h, centerY + centerH);

        if (bottom <= top) {
            return;
        }

        graphics.outline(x, top, w, bottom - top, color);
    }

    /**
     * Row top in virtual pixels. Row 3 at listScale 0.5 with scroll 40 sits at centerY + (int)(309
     * * 0.5) - 40 = centerY + 114.
     */
    private int getItemRowY(int centerY, float listScale, int index, int scroll) {
        return centerY + (int) ((ITEM_ROW_TOP_OFFSET + index * ITEM_ROW_PITCH) * listScale) - scroll;
    }

    private int getItemHighlightHeight(float listScale) {
        return (int) (ITEM_HIGHLIGHT_H * listScale);
    }

    /**
     * A price equal to the balance counts as affordable.
     */
    private boolean canAfford(ShopItem item) {
        return points >= item.price();
    }

    /**
     * Draws a track and proportional thumb at the right edge, only when the content is taller than
     * the area. Thumb height is the visible fraction of the track, at least 20 pixels, and its
     * offset is the scroll fraction of the remaining travel. For example, with h = 303 and
     * contentH = 1343, the track is 293, the thumb is (int)(303/1343 * 293) = 66, and travel is
     * 227. Scroll 520 of 1040 puts the thumb 113 pixels down.
     */
    private void renderScrollBar(
            GuiGraphicsExtractor graphics,
            int x,
            int y,
            int w,
            int h,
            int contentH,
            int scroll,
            float scale
    ) {
        if (contentH <= h) {
            return;
        }

        int barW = Math.max(4, (int) (8 * scale));
        int barX = x + w - Math.max(6, (int) (6 * scale));

        int trackY = y + Math.max(8, (int) (10 * scale));
        int trackH = h - Math.max(10, (int) (14 * scale));

        int thumbH = Math.max(20, (int) ((h / (float) contentH) * trackH));

        int maxScroll = contentH - h;
        int thumbTravel = trackH - thumbH;
        int thumbY = trackY + (int) ((scroll / (float) maxScroll) * thumbTravel);

        graphics.fill(barX, trackY, barX + barW, trackY + trackH, 0xAA111111);
        graphics.fill(barX, thumbY, barX + barW, thumbY + thumbH, 0xFFFFFFFF);
    }

    /**
     * Shows the balance in the price color at a fixed spot near the bottom left of the image.
     */
    private void drawCoins(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale) {
        drawFixedText(
                graphics,
                Component.literal(String.valueOf(points)),
                imageX + (int) (178 * scale),
                imageY + (int) (790 * scale),
                PRICE_COLOR,
                1.0F
        );
    }

    /**
     * Outlines the hovered category button, testing in virtual pixels over the button plus the
     * extra outline height. Disabled world events get a red outline and a "Disabled" tooltip.
     * Enabled world events show the event chance per minute. Only the first hovered button is
     * handled.
     */
    private void renderCategoryHover(
            GuiGraphicsExtractor graphics,
            int imageX,
            int imageY,
            float scale,
            int mouseX,
            int mouseY
    ) {
        for (ShopButton button : buttons) {
            if (!isCategoryButton(button)) {
                continue;
            }

            int x = imageX + (int) (button.x() * scale);
            int y = imageY + (int) (button.y() * scale);
            int w = (int) (button.w() * scale);
            int h = (int) ((button.h() + CATEGORY_OUTLINE_EXTRA_H) * scale);

            if (mouseX < x || mouseX > x + w || mouseY < y || mouseY > y + h) {
                continue;
            }

            if (button.id().equals("worldevents") && !worldEventsEnabled) {
                graphics.outline(x, y, w, h, 0xFFFF3333);
                drawCategoryDisabledTooltip(graphics, mouseX + 12, mouseY - 24, tr("shop.tooltip.disabled", "Disabled"));
            } else {
                graphics.outline(x, y, w, h, 0xFFAAAAAA);

                if (button.id().equals("worldevents")) {
                    drawCategoryTooltip(
                            graphics,
                            mouseX + 12,
                            mouseY - 24,
                            formatWorldEventChance() + tr("shop.tooltip.worldevent_chance", " per minute for World Event")
                    );
                }
            }

            return;
        }
    }

    /**
     * Besides outlining the active category, this leaves world events for buffs and drops that
     * selection when the category is disabled while open. Because it runs every frame, the switch
     * takes effect on the next render.
     */
    private void renderCategorySelection(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale) {
        if (category.equals("worldevents") && !worldEventsEnabled) {
            category = "buffs";
            selectedWorldEvent = null;
        }

        ShopButton selected = getButton(category);

        if (selected == null) {
            return;
        }

        int x = imageX + (int) (selected.x() * scale);
        int y = imageY + (int) (selected.y() * scale);
        int w = (int) (selected.w() * scale);
        int h = (int) ((selected.h() + CATEGORY_OUTLINE_EXTRA_H) * scale);

        graphics.outline(x, y, w, h, 0xFF8400D1);
    }

    /**
     * Only these five ids react to category hover; "purchase" and "back" are excluded.
     */
    private boolean isCategoryButton(ShopButton button) {
        return button.id().equals("buffs")
                || button.id().equals("debuffs")
                || button.id().equals("milestones")
                || button.id().equals("worldevents")
                || button.id().equals("info");
    }

    private void drawCategoryDisabledTooltip(GuiGraphicsExtractor graphics, int x, int y, String text) {
        drawCategoryTooltip(graphics, x, y, text, 0xFFFF3333);
    }

    private void drawCategoryTooltip(GuiGraphicsExtractor graphics, int x, int y, String text) {
        drawCategoryTooltip(graphics, x, y, text, 0xFFAAAAAA);
    }

    /**
     * A single-line box whose width fits the text plus padding and whose height is fixed at 20
     * scaled units, with a minimum of 16.
     */
    private void drawCategoryTooltip(GuiGraphicsExtractor graphics, int x, int y, String text, int outlineColor) {
        float tooltipScale = fixedShopTextScale(1.0F);
        int padding = Math.max(4, Math.round(6 * tooltipScale));
        int w = Math.round(font.width(text) * tooltipScale) + padding * 2;
        int h = Math.max(16, Math.round(20 * tooltipScale));

        graphics.fill(x, y, x + w, y + h, 0xDD111111);
        graphics.outline(x, y, w, h, outlineColor);

        drawFixedText(
                graphics,
                Component.literal(text),
                x + padding,
                y + Math.round(6 * tooltipScale),
                0xFFFFFFFF,
                1.0F
        );
    }

    /**
     * Fills the team's slots left to right, online members first in the order the connection lists
     * them, then placeholder faces. Each slot registers a hit box in playerHeads. Disabled heads
     * are darkened and the chosen target gets a yellow outline. Members beyond HEADS_PER_TEAM are
     * not shown.
     */
    private void renderTeamHeadSlots(
            GuiGraphicsExtractor graphics,
            int imageX,
            int imageY,
            float scale,
            String teamName,
            int sourceX
    ) {
        List<PlayerInfo> players = getPlayersInTeam(teamName);

        int size = (int) (TEAM_HEAD_SIZE * scale);
        int gap = (int) (TEAM_HEAD_GAP * scale);

        int startX = imageX + (int) (sourceX * scale);
        int y = imageY + (int) (TEAM_HEAD_Y * scale);

        for (int i = 0; i < HEADS_PER_TEAM; i++) {
            int x = startX + i * (size + gap);

            // A team with two online members shows two heads followed by two placeholders.
            if (i < players.size()) {
                PlayerInfo info = players.get(i);
                String playerName = info.getProfile().name();

                boolean disabled = isPlayerHeadDisabled(playerName, teamName);

                drawPlayerHead(graphics, info.getSkin().body().texturePath(), x, y, size);

                if (disabled) {
                    graphics.fill(x, y, x + size, y + size, 0xAA000000);
                }

                if (playerName.equals(selectedTarget)) {
                    graphics.outline(x - 2, y - 2, size + 4, size + 4, 0xFFFFFF55);
                }

                // The hit box keeps the disabled state computed for this frame, so a click reacts
                // to the selection as it was last drawn.
                playerHeads.add(new PlayerHeadButton(playerName, teamName, x, y, size, disabled));
            } else {
                drawPlaceholderHead(graphics, x, y, size);
                playerHeads.add(new PlayerHeadButton("", teamName, x, y, size, true));
            }
        }
    }

    /**
     * Decides whether a head can be picked. With an item selected, its target mode decides. With
     * nothing selected, buffs and debuffs apply their team rules, and milestones or world events
     * disable every head.
     */
    private boolean isPlayerHeadDisabled(String playerName, String teamName) {
        ShopItem selected = getSelectedShopItem();

        if (selected == null) {
            if (category.equals("milestones")) {
                return true;
            }

            if (category.equals("buffs")) {
                return !buffEveryoneEnabled && !isOwnTeam(teamName);
            }

            if (category.equals("debuffs")) {
                return !sabotageAnyoneEnabled && isOwnTeam(teamName);
            }

            return true;
        }

        // A switch expression over the enum must cover every constant, so adding a ShopTargetMode
        // needs a case here.
        return switch (selected.targetMode()) {
            case NONE -> true;
            case SELF_OR_TEAM -> !buffEveryoneEnabled && !isOwnTeam(teamName);
            case ENEMY -> !sabotageAnyoneEnabled && isOwnTeam(teamName);
            case ANY_PLAYER, INSPECT -> false;
        };
    }

    /**
     * Compares the local player's team name with teamName, ignoring case. Without a player or a
     * team, no team counts as their own.
     */
    private boolean isOwnTeam(String teamName) {
        if (minecraft == null || minecraft.player == null) {
            return false;
        }

        if (minecraft.player.getTeam() == null) {
            return false;
        }

        return minecraft.player.getTeam().getName().equalsIgnoreCase(teamName);
    }

    /**
     * Collects online players whose scoreboard team matches the name, ignoring case. Players
     * without a team are skipped, and all players are skipped while no level is loaded.
     */
    private List<PlayerInfo> getPlayersInTeam(String teamName) {
        if (minecraft == null || minecraft.getConnection() == null) {
            return List.of();
        }

        List<PlayerInfo> result = new ArrayList<>();

        for (PlayerInfo info : minecraft.getConnection().getOnlinePlayers()) {
            if (info == null) {
                continue;
            }

            String playerName = info.getProfile().name();

            if (minecraft.level == null) {
                continue;
            }

            Team team = minecraft.level.getScoreboard().getPlayersTeam(playerName);

            if (team == null) {
                continue;
            }

            if (!team.getName().equalsIgnoreCase(teamName)) {
                continue;
            }

            result.add(info);
        }

        return result;
    }

    /**
     * An empty slot is a dark face with two 4-pixel eyes, under a translucent dark overlay.
     */
    private void drawPlaceholderHead(GuiGraphicsExtractor graphics, int x, int y, int size) {
        graphics.fill(x, y, x + size, y + size, 0xFF2A2A2A);
        graphics.fill(x + 2, y + 2, x + size - 2, y + size - 2, 0xFF555555);

        graphics.fill(x + size / 4, y + size / 3, x + size / 4 + 4, y + size / 3 + 4, 0xFF222222);
        graphics.fill(x + size - size / 4 - 4, y + size / 3, x + size - size / 4, y + size / 3 + 4, 0xFF222222);

        graphics.fill(x, y, x + size, y + size, 0x88000000);
    }

    private Identifier getSkinTexture(AbstractClientPlayer player) {
        return player.getSkin().body().texturePath();
    }

    /**
     * Draws the 8x8 face at (8, 8) of the 64x64 skin and then the hat layer at (40, 8) over it,
     * both stretched to size.
     */
    private void drawPlayerHead(GuiGraphicsExtractor graphics, Identifier skin, int x, int y, int size) {
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                skin,
                x,
                y,
                8,
                8,
                size,
                size,
                8,
                8,
                64,
                64
        );

        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                skin,
                x,
                y,
                40,
                8,
                size,
                size,
                8,
                8,
                64,
                64
        );
    }

    /**
     * Clears and rebuilds the head hit boxes before drawing, so they follow the current window
     * size and team membership.
     */
    private void renderPlayerHeads(GuiGraphicsExtractor graphics, int imageX, int imageY, float scale) {
        playerHeads.clear();

        renderTeamHeadSlots(graphics, imageX, imageY, scale, "red", RED_HEAD_X);
        renderTeamHeadSlots(graphics, imageX, imageY, scale, "blue", BLUE_HEAD_X);
        renderTeamHeadSlots(graphics, imageX, imageY, scale, "green", GREEN_HEAD_X);
        renderTeamHeadSlots(graphics, imageX, imageY, scale, "yellow", YELLOW_HEAD_X);
    }

    /**
     * Chooses the buff or debuff array and its scroll for the shared hit test.
     */
    private ShopItem getClickedShopItem(
            double mouseX,
            double mouseY,
            int imageX,
            int imageY,
            float scale,
            boolean buffs
    ) {
        return getClickedShopItem(mouseX, mouseY, imageX, imageY, scale, buffs ? BUFFS : DEBUFFS, buffs ? buffScroll : debuffScroll);
    }

    /**
     * Returns the first row whose highlight band contains mouseY, once the mouse is inside the
     * center area. Any x inside the area is enough. The geometry matches getItemRowY and
     * getItemHighlightHeight, so clicks land on the rows that are drawn.
     */
    private ShopItem getClickedShopItem(
            double mouseX,
            double mouseY,
            int imageX,
            int imageY,
            float scale,
            ShopItem[] items,
            int scroll
    ) {
        int centerX = imageX + (int) (CENTER_X * scale);
        int centerY = imageY + (int) (CENTER_Y * scale);
        int centerW = (int) (CENTER_W * scale);
        int centerH = (int) (CENTER_H * scale);

        if (mouseX < centerX || mouseX > centerX + centerW || mouseY < centerY || mouseY > centerY + centerH) {
            return null;
        }

        float listScale = centerW / (float) ITEM_VISIBLE_SOURCE_W;

        for (int i = 0; i < items.length; i++) {
            int rowY = getItemRowY(centerY, listScale, i, scroll);
            int rowH = getItemHighlightHeight(listScale);

            if (mouseY < rowY || mouseY > rowY + rowH) {
                continue;
            }

            return items[i];
        }

        return null;
    }

    /**
     * Handles clicks in priority order: info page, player heads, the current category's rows, then
     * category and purchase buttons. Anything else goes to the default handler. Heads and rows are
     * tested in virtual pixels, buttons in texture pixels. With scale 0.5 and the image at (0,
     * 15), a click at virtual (100, 70) maps to texture (200, 110), inside the buffs button.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        float fixedScale = FixedGuiScale.renderScale(minecraft);
        double mouseX = event.x() / fixedScale;
        double mouseY = event.y() / fixedScale;
        int mouseButton = event.button();
        int virtualWidth = FixedGuiScale.width(minecraft);
        int virtualHeight = FixedGuiScale.height(minecraft);

        float scale = Math.min(
                virtualWidth / (float) SHOP_TEX_W,
                virtualHeight / (float) SHOP_TEX_H
        );

        int imageW = (int) (SHOP_TEX_W * scale);
        int imageH = (int) (SHOP_TEX_H * scale);

        int imageX = (virtualWidth - imageW) / 2;
        int imageY = (virtualHeight - imageH) / 2;

        // Texture-space position of the click, used only for ShopButton hits and the info
        // back-button test.
        double realX = (mouseX - imageX) / scale;
        double realY = (mouseY - imageY) / scale;

        if (infoOpen) {
            // This is the back button's rectangle; every other click on the info page is consumed.
            if (realX >= 60 && realX <= 115 && realY >= 15 && realY <= 70) {
                infoOpen = false;
                playGuiClickSound();
                return true;
            }

            return true;
        }

        // Uses hit boxes from the last rendered frame. A disabled head plays the refusal sound and
        // stays unselected. An enabled one becomes the target and is announced to the server with
        // "shopselect".
        for (PlayerHeadButton head : playerHeads) {
            if (!head.contains(mouseX, mouseY)) {
                continue;
            }

            if (head.disabled()) {
                playTooExpensiveSound();
                return true;
            }

            selectedTarget = head.name();

            if (minecraft != null && minecraft.player != null) {
                minecraft.player.connection.sendCommand("shopselect " + selectedTarget);
            }

            playGuiClickSound();
            return true;
        }

        if (category.equals("debuffs")) {
            ShopItem clicked = getClickedShopItem(mouseX, mouseY, imageX, imageY, scale, false);

            if (clicked != null) {
                // Unaffordable rows cannot be selected; the refusal sound plays and the click is
                // consumed.
                if (!canAfford(clicked)) {
                    playTooExpensiveSound();
                    return true;
                }

                selectedDebuff = clicked.id();
                selectedBuff = null;
                selectedWorldEvent = null;

                playGuiClickSound();
                return true;
            }
        }

        if (category.equals("buffs")) {
            ShopItem clicked = getClickedShopItem(mouseX, mouseY, imageX, imageY, scale, true);

            if (clicked != null) {
                if (!canAfford(clicked)) {
                    playTooExpensiveSound();
                    return true;
                }

                selectedBuff = clicked.id();
                selectedDebuff = null;
                selectedWorldEvent = null;

                playGuiClickSound();
                return true;
            }
        }

        if (category.equals("worldevents")) {
            ShopItem clicked = getClickedShopItem(mouseX, mouseY, imageX, imageY, scale, WORLD_EVENTS, worldEventScroll);

            if (clicked != null) {
                if (!canAfford(clicked)) {
                    playTooExpensiveSound();
                    return true;
                }

                selectedWorldEvent = clicked.id();
                selectedDebuff = null;
                selectedBuff = null;

                playGuiClickSound();
                return true;
            }
        }

        for (ShopButton button : buttons) {
            if (!button.contains(realX, realY)) {
                continue;
            }

            // Switching category clears all three item selections. Buffs preselect the local
            // player as target, while the other categories clear the target locally and on the
            // server.
            switch (button.id()) {
                case "buffs" -> {
                    category = "buffs";
                    selectedDebuff = null;
                    selectedBuff = null;
                    selectedWorldEvent = null;
                    selectDefaultBuffTarget();

                    playGuiClickSound();
                    return true;
                }

                case "debuffs" -> {
                    category = "debuffs";
                    selectedDebuff = null;
                    selectedBuff = null;
                    selectedWorldEvent = null;
                    selectedTarget = null;
                    clearSelectedTargetOnServer();

                    playGuiClickSound();
                    return true;
                }

                case "milestones" -> {
                    category = "milestones";
                    selectedDebuff = null;
                    selectedBuff = null;
                    selectedWorldEvent = null;
                    selectedTarget = null;
                    milestoneScroll = 0;
                    clearSelectedTargetOnServer();

                    playGuiClickSound();
                    return true;
                }

                case "worldevents" -> {
                    if (!worldEventsEnabled) {
                        playTooExpensiveSound();
                        return true;
                    }

                    category = "worldevents";
                    selectedDebuff = null;
                    selectedBuff = null;
                    selectedWorldEvent = null;
                    selectedTarget = null;
                    worldEventScroll = 0;
                    clearSelectedTargetOnServer();

                    playGuiClickSound();
                    return true;
                }

                // Keeps the current category, clears selection and target, and sends the
                // "explanation" command.
                case "info" -> {
                    selectedDebuff = null;
                    selectedBuff = null;
                    selectedWorldEvent = null;
                    selectedTarget = null;
                    clearSelectedTargetOnServer();
                    if (minecraft != null && minecraft.player != null) {
                        minecraft.player.connection.sendCommand("explanation");
                    }
                    playGuiClickSound();
                    return true;
                }

                // A blocked purchase also disarms any pending close. Otherwise the left button
                // arms close-on-success, and a world event bought with a left click closes the
                // shop at once instead of waiting for the log line.
                case "purchase" -> {
                    if (!canPurchaseSelected()) {
                        closeOnNextPurchaseSuccess = false;
                        playTooExpensiveSound();
                        return true;
                    }

                    // Button 0 is the left button in GLFW numbering; other buttons buy without
                    // closing.
                    closeOnNextPurchaseSuccess = mouseButton == 0;

                    boolean closeWorldEventAfterLeftClick = category.equals("worldevents") && mouseButton == 0;

                    purchaseSelected();
                    playGuiClickSound();

                    if (closeWorldEventAfterLeftClick && minecraft != null) {
                        minecraft.setScreen(null);
                    }

                    return true;
                }

                default -> {
                }
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    private void clearSelectedTargetOnServer() {
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        minecraft.player.connection.sendCommand("shopselect none");
    }

    /**
     * Buffs default to the local player as target, mirrored to the server with "shopselect
     * <name>". Without a player the target is cleared.
     */
    private void selectDefaultBuffTarget() {
        if (minecraft != null && minecraft.player != null) {
            selectedTarget = minecraft.player.getName().getString();
            minecraft.player.connection.sendCommand("shopselect " + selectedTarget);
        } else {
            selectedTarget = null;
        }
    }

    private void drawRecentStatus(
            GuiGraphicsExtractor graphics,
            int imageX,
            int imageY,
            float scale,
            String text,
            int color
    ) {
        drawFixedText(
                graphics,
                Component.literal(text),
                imageX + (int) (1260 * scale),
                imageY + (int) (735 * scale),
                color,
                1.0F
        );
    }

    /**
     * Returns the first reason a purchase cannot go through, or null. Checks run in order:
     * milestones category, nothing selected, too few points, missing target or target cooldown for
     * items that need one, then two active debuffs on the target. A cooldown reads like "Rabies
     * for P1 is on cooldown for 75s." Untranslated English reasons are passed through
     * translateTooltipLine when shown.
     */
    private String getPurchaseBlockReason() {
        ShopItem selected = getSelectedShopItem();

        if (category.equals("milestones")) {
            return "Milestones are completed during the game.";
        }

        if (selected == null) {
            return "Select an item first.";
        }

        if (!canAfford(selected)) {
            return "Not enough points.";
        }

        if (needsTarget(selected)) {
            if (selectedTarget == null || selectedTarget.isBlank()) {
                return tr("shop.tooltip.select_target", "Select a target player.");
            }

            long cooldownLeft = getSelectedTargetCooldownSeconds(selected, selectedTarget);

            if (cooldownLeft > 0) {
                return selected.name()
                        + (ClientLanguage.isGerman() ? " f\u00fcr " : " for ")
                        + selectedTarget
                        + (ClientLanguage.isGerman() ? " hat noch " : " is on cooldown for ")
                        + cooldownLeft
                        + "s"
                        + (ClientLanguage.isGerman() ? " Cooldown." : ".");
            }
        }

        if (category.equals("debuffs")) {
            List<String> debuffs = PLAYER_DEBUFF_LINES.get(selectedTarget);

            if (debuffs != null && debuffs.size() >= 2) {
                return selectedTarget + tr("shop.tooltip.two_debuffs", " already has two debuffs active.");
            }
        }

        return null;
    }

    /**
     * Translates fixed English tooltip lines when the client language is German; other languages
     * get the line back unchanged. Four known phrases go through tr, and anything else gets word
     * replacements. " seconds" is replaced before " second", or the plural would become the
     * singular word plus a stray "s".
     */
    private static String translateTooltipLine(String line) {
        if (line == null || !ClientLanguage.isGerman()) {
            return line;
        }

        if (line.equals("No active debuffs")) {
            return tr("shop.tooltip.no_debuffs", "No active debuffs");
        }

        if (line.equals("Select a target player.")) {
            return tr("shop.tooltip.select_target", "Select a target player.");
        }

        if (line.equals("Purchase blocked")) {
            return tr("shop.tooltip.purchase_blocked", "Purchase blocked");
        }

        if (line.equals("Disabled")) {
            return tr("shop.tooltip.disabled", "Disabled");
        }

        String translated = line;
        translated = translated.replace(" active", " aktiv");
        translated = translated.replace(" cooldown", " Cooldown");
        translated = translated.replace(" seconds", " Sekunden");
        translated = translated.replace(" second", " Sekunde");

        return translated;
    }

    /**
     * Every mode except NONE needs a target, including INSPECT.
     */
    private boolean needsTarget(ShopItem item) {
        return item != null && item.targetMode() != ShopTargetMode.NONE;
    }

    private String formatSeconds(long totalSeconds) {
        long minutes = totalSeconds / 60L;
        long seconds = totalSeconds % 60L;

        if (minutes > 0L) {
            return minutes + ":" + String.format("%02d", seconds);
        }

        return seconds + "s";
    }

    /**
     * Looks up the remaining seconds for this item on the chosen target, keyed by the server
     * effect id. Returns 0 when the target has no cooldowns or that id is absent.
     */
    private long getSelectedTargetCooldownSeconds(ShopItem selected, String targetName) {
        Map<String, Long> cooldowns = PLAYER_COOLDOWNS.get(targetName);

        if (cooldowns == null || cooldowns.isEmpty()) {
            return 0L;
        }

        String cooldownId = getCooldownEffectId(selected);

        if (cooldownId == null) {
            return 0L;
        }

        return cooldowns.getOrDefault(cooldownId, 0L);
    }

    /**
     * Maps shop ids to the effect ids the server uses as cooldown keys. Unmapped ids such as
     * "zombie" or "water" are used as they are. The enchant items become "enchant_" plus their id,
     * for example "enchant_looting".
     */
    private String getCooldownEffectId(ShopItem item) {
        return switch (item.id()) {
            case "undead" -> "sabotage_monster";
            case "tollwut" -> "sabotage_tollwut";
            case "small" -> "sabotage_small";
            case "big" -> "sabotage_big";
            case "nojump" -> "sabotage_no_jump";
            case "pacifist" -> "sabotage_pacifist";
            case "pollenallergie" -> "sabotage_pollenallergie";
            case "corona" -> "sabotage_corona";
            case "camera_control" -> "sabotage_camera_control";
            case "auto_walk" -> "auto_walk";
            case "glowing" -> "sabotage_glowing";
            case "void_trail" -> "sabotage_void_trail";
            case "tp" -> "random_tp";
            case "crystal" -> "end_crystals";
            case "downgrade" -> "durability_damage";
            case "scout" -> "scout_mode";
            case "spyinv" -> "view_inventory";
            case "slowfalling" -> "slow_falling";
            case "villagerrabatt" -> "village_discount";
            case "jumpboost" -> "jump_boost";
            case "looting", "efficiency", "sharpness", "lunge" -> "enchant_" + item.id();
            default -> item.id();
        };
    }

    /**
     * Sends the purchase as a "shopbuy" command. Buffs include the target when one is set. Debuffs
     * are sent only with a target that has fewer than two effect lines; otherwise a local message
     * and refusal sound replace the command. World events send only their id. The debuff branch
     * does not return, but the category holds one value, so the world event branch cannot also
     * run.
     */
    private void purchaseSelected() {
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        if (category.equals("buffs")) {
            ShopItem item = getSelectedBuffItem();

            if (item == null) {
                return;
            }

            if (selectedTarget == null) {
                minecraft.player.connection.sendCommand("shopbuy " + selectedBuff);
            } else {
                minecraft.player.connection.sendCommand("shopbuy " + selectedBuff + " " + selectedTarget);
            }

            return;
        }

        if (category.equals("debuffs")) {
            ShopItem item = getSelectedDebuffItem();

            if (item == null) {
                return;
            }

            if (selectedTarget == null) {
                showShopMessage("Select a target player first.");
                playTooExpensiveSound();
                return;
            }

            if (selectedTargetHasMaxDebuffs()) {
                showShopMessage("This player already has 2 active debuffs.");
                playTooExpensiveSound();
                return;
            }

            minecraft.player.connection.sendCommand("shopbuy " + selectedDebuff + " " + selectedTarget);
        }

        if (category.equals("worldevents")) {
            ShopItem item = getSelectedWorldEventItem();
            if (item == null) {
                return;
            }

            minecraft.player.connection.sendCommand("shopbuy " + selectedWorldEvent);
        }
    }

    private ShopItem getSelectedBuffItem() {
        if (selectedBuff == null) {
            return null;
        }

        return findItemById(BUFFS, selectedBuff);
    }

    private ShopItem getSelectedDebuffItem() {
        if (selectedDebuff == null) {
            return null;
        }

        return findItemById(DEBUFFS, selectedDebuff);
    }

    private ShopItem getSelectedWorldEventItem() {
        if (selectedWorldEvent == null) {
            return null;
        }

        return findItemById(WORLD_EVENTS, selectedWorldEvent);
    }

    /**
     * Linear search by id; returns null when the id is absent.
     */
    private ShopItem findItemById(ShopItem[] items, String id) {
        for (ShopItem item : items) {
            if (item.id().equals(id)) {
                return item;
            }
        }

        return null;
    }

    /**
     * W scrolls up and S scrolls down by QUICK_SCROLL_ROWS rows. When quickScroll declines, on the
     * info page or in an unknown category, the key goes to the default handling.
     */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_W) {
            return quickScroll(-1) || super.keyPressed(event);
        }

        if (event.key() == GLFW.GLFW_KEY_S) {
            return quickScroll(1) || super.keyPressed(event);
        }

        return super.keyPressed(event);
    }

    /**
     * Recomputes the fit scale and center size as rendering does, then moves the current
     * category's scroll by one step, clamped to its range. Unlike the wheel, it works wherever the
     * mouse is. Milestones step by six rows at their own list scale.
     */
    private boolean quickScroll(int direction) {
        if (infoOpen) {
            return false;
        }

        int virtualWidth = FixedGuiScale.width(minecraft);
        int virtualHeight = FixedGuiScale.height(minecraft);
        float scale = Math.min(virtualWidth / (float) SHOP_TEX_W, virtualHeight / (float) SHOP_TEX_H);
        int centerW = (int) (CENTER_W * scale);
        int centerH = (int) (CENTER_H * scale);
        float listScale = centerW / (float) ITEM_VISIBLE_SOURCE_W;

        if (category.equals("debuffs")) {
            debuffScroll = quickScrollItems(debuffScroll, DEBUFFS.length, centerH, listScale, direction);
            return true;
        }

        if (category.equals("buffs")) {
            buffScroll = quickScrollItems(buffScroll, BUFFS.length, centerH, listScale, direction);
            return true;
        }

        if (category.equals("worldevents")) {
            worldEventScroll = quickScrollItems(worldEventScroll, WORLD_EVENTS.length, centerH, listScale, direction);
            return true;
        }

        if (category.equals("milestones")) {
            float milestoneListScale = centerW / (float) EMPTY_ENTRIES_TEX_W;
            int rowCount = buildMilestoneDisplayRows(ClientMilestoneData.getEntries()).size();
            int contentH = (int) (rowCount * MILESTONE_ROW_PITCH * milestoneListScale);
            int maxScroll = Math.max(0, contentH - centerH);
            int step = Math.round(MILESTONE_ROW_PITCH * QUICK_SCROLL_ROWS * milestoneListScale);
            milestoneScroll = clampScroll(milestoneScroll + direction * step, maxScroll);
            return true;
        }

        return false;
    }

    /**
     * Clamps one step against the category's overflow. For example, from 1000 with maxScroll 1040,
     * a step down of 310 stops at 1040.
     */
    private int quickScrollItems(int currentScroll, int itemCount, int centerH, float listScale, int direction) {
        int contentH = (int) ((ITEM_ROW_TOP_OFFSET + itemCount * ITEM_ROW_PITCH) * listScale);
        int maxScroll = Math.max(0, contentH - centerH);
        int step = Math.round(ITEM_ROW_PITCH * QUICK_SCROLL_ROWS * listScale);
        return clampScroll(currentScroll + direction * step, maxScroll);
    }

    private int clampScroll(int scroll, int maxScroll) {
        return Math.max(0, Math.min(scroll, maxScroll));
    }

    /**
     * Scrolls the current category by 36 virtual pixels per wheel unit, but only while the mouse
     * is over the center area. A positive scrollY (wheel up) lowers the offset. The maximum is
     * recomputed from the current row count and applied at once.
     */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        float fixedScale = FixedGuiScale.renderScale(minecraft);
        double virtualMouseX = mouseX / fixedScale;
        double virtualMouseY = mouseY / fixedScale;
        int virtualWidth = FixedGuiScale.width(minecraft);
        int virtualHeight = FixedGuiScale.height(minecraft);

        float scale = Math.min(
                virtualWidth / (float) SHOP_TEX_W,
                virtualHeight / (float) SHOP_TEX_H
        );

        int imageW = (int) (SHOP_TEX_W * scale);
        int imageH = (int) (SHOP_TEX_H * scale);

        int imageX = (virtualWidth - imageW) / 2;
        int imageY = (virtualHeight - imageH) / 2;

        int centerX = imageX + (int) (CENTER_X * scale);
        int centerY = imageY + (int) (CENTER_Y * scale);
        int centerW = (int) (CENTER_W * scale);
        int centerH = (int) (CENTER_H * scale);

        if (virtualMouseX < centerX || virtualMouseX > centerX + centerW || virtualMouseY < centerY || virtualMouseY > centerY + centerH) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        float listScale = centerW / (float) ITEM_VISIBLE_SOURCE_W;

        if (category.equals("debuffs")) {
            int contentH = (int) ((ITEM_ROW_TOP_OFFSET + DEBUFFS.length * ITEM_ROW_PITCH) * listScale);
            int maxScroll = Math.max(0, contentH - centerH);

            // The (int) cast truncates toward zero, so a wheel delta of 0.02 (0.72 pixels) moves
            // nothing.
            debuffScroll -= (int) (scrollY * 36);
            debuffScroll = Math.max(0, Math.min(debuffScroll, maxScroll));

            return true;
        }

        if (category.equals("milestones")) {
            float milestoneListScale = centerW / (float) EMPTY_ENTRIES_TEX_W;
            int rowCount = buildMilestoneDisplayRows(ClientMilestoneData.getEntries()).size();
            int contentH = (int) (rowCount * MILESTONE_ROW_PITCH * milestoneListScale);
            int maxScroll = Math.max(0, contentH - centerH);

            milestoneScroll -= (int) (scrollY * 36);
            milestoneScroll = Math.max(0, Math.min(milestoneScroll, maxScroll));

            return true;
        }

        if (category.equals("worldevents")) {
            int contentH = (int) ((ITEM_ROW_TOP_OFFSET + WORLD_EVENTS.length * ITEM_ROW_PITCH) * listScale);
            int maxScroll = Math.max(0, contentH - centerH);

            worldEventScroll -= (int) (scrollY * 36);
            worldEventScroll = Math.max(0, Math.min(worldEventScroll, maxScroll));

            return true;
        }

        if (category.equals("buffs")) {
            int contentH = (int) ((ITEM_ROW_TOP_OFFSET + BUFFS.length * ITEM_ROW_PITCH) * listScale);
            int maxScroll = Math.max(0, contentH - centerH);

            buffScroll -= (int) (scrollY * 36);
            buffScroll = Math.max(0, Math.min(buffScroll, maxScroll));

            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Stretches the whole texW-by-texH texture into the w-by-h rectangle.
     */
    private void drawTexture(
            GuiGraphicsExtractor graphics,
            Identifier texture,
            int x,
            int y,
            int w,
            int h,
            int texW,
            int texH
    ) {
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                texture,
                x,
                y,
                0,
                0,
                w,
                h,
                texW,
                texH,
                texW,
                texH
        );
    }

    /**
     * The villager "no" sound signals every refusal: unaffordable rows, disabled heads, blocked
     * purchases and disabled world events.
     */
    private void playTooExpensiveSound() {
        if (minecraft == null || minecraft.player == null || minecraft.level == null) {
            return;
        }

        minecraft.level.playLocalSound(
                minecraft.player.getX(),
                minecraft.player.getY(),
                minecraft.player.getZ(),
                SoundEvents.VILLAGER_NO,
                SoundSource.PLAYERS,
                1.0F,
                1.0F,
                false
        );
    }

    private void playPurchaseSuccessSound() {
        if (minecraft == null || minecraft.player == null || minecraft.level == null) {
            return;
        }

        minecraft.level.playLocalSound(
                minecraft.player.getX(),
                minecraft.player.getY(),
                minecraft.player.getZ(),
                SoundEvents.PLAYER_LEVELUP,
                SoundSource.PLAYERS,
                0.8F,
                1.2F,
                false
        );
    }

    /**
     * Returning false keeps the game running while the shop is open.
     */
    @Override
    public boolean isPauseScreen() {
        return false;
    }
    /**
     * Bounds in shop texture pixels. contains includes all four edges and expects texture
     * coordinates.
     */
    private record ShopButton(
            String id,
            int x,
            int y,
            int w,
            int h
    ) {
        boolean contains(double px, double py) {
            return px >= x && px <= x + w && py >= y && py <= y + h;
        }
    }

    /**
     * Hit box in virtual pixels. An empty name marks a placeholder slot, which is always created
     * disabled.
     */
    private record PlayerHeadButton(
            String name,
            String teamName,
            int x,
            int y,
            int size,
            boolean disabled
    ) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + size && mouseY >= y && mouseY <= y + size;
        }
    }

    /**
     * targetMode decides which heads can be picked and whether a target is required before buying.
     */
    private record ShopItem(
            String id,
            String name,
            String description,
            int price,
            ShopTargetMode targetMode
    ) {
    }
    /**
     * One milestone list row. Grouped rows summarize the block milestones held in mineralEntries,
     * while normal rows carry an empty list.
     */
    private record MilestoneDisplayRow(
            String id,
            String title,
            String description,
            int points,
            boolean completed,
            String completedBy,
            String statusText,
            boolean grouped,
            List<MilestoneStatusPayload.Entry> mineralEntries
    ) {
    }

    /**
     * Texture id with its pixel size, so drawFittedTexture can keep the aspect ratio.
     */
    private record MilestoneIconTexture(
            Identifier id,
            int width,
            int height
    ) {
    }
}
