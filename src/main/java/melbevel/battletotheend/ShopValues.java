/*
 * Holds the shop's tuning numbers as compile-time constants, grouped by a shared name prefix: a
 * price and, where present, a duration, cooldown, amount, radius or other parameter for each
 * offer. Time spans are written as multiples of SECOND, so 60 * SECOND evaluates to 1200. Every
 * field is a static final primitive set from a constant expression, so Java copies the values into
 * the classes that read them, and those classes must be recompiled after a change here.
 */
package melbevel.battletotheend;

public final class ShopValues {
    /**
     * Twenty is Minecraft's standard number of game ticks per second, so a span written as n *
     * SECOND is n seconds counted in ticks; for example 180 * SECOND = 3600.
     */
    public static final int SECOND = 20;
    /**
     * ONE_MINUTE and DEFAULT_COOLDOWN both evaluate to 1200, but they are separate constants, so
     * changing one leaves the other as it is.
     */
    public static final int ONE_MINUTE = 60 * SECOND;
    public static final int DEFAULT_COOLDOWN = 60 * SECOND;

    /**
     * Not every offer defines every kind of field: zombie and breeze have a price, cooldown and
     * amount but no duration, while haste below has a price and duration but no cooldown.
     */
    public static final int ZOMBIE_PRICE = 8;
    public static final int ZOMBIE_COOLDOWN = 60 * SECOND;
    public static final int ZOMBIE_AMOUNT = 5;

    public static final int BREEZE_PRICE = 12;
    public static final int BREEZE_COOLDOWN = 180 * SECOND;
    public static final int BREEZE_AMOUNT = 5;

    public static final int HASTE_PRICE = 5;
    public static final int HASTE_DURATION = 60 * SECOND;

    public static final int ICE_PLATFORM_PRICE = 16;
    public static final int ICE_PLATFORM_DURATION = 30 * SECOND;
    public static final int ICE_PLATFORM_RADIUS = 2;

    public static final int JUMP_BOOST_PRICE = 5;
    public static final int JUMP_BOOST_DURATION = 60 * SECOND;

    public static final int STEP_HEIGHT_PRICE = 10;
    public static final int STEP_HEIGHT_DURATION = 120 * SECOND;
    /**
     * STEP_HEIGHT_BONUS, EXTRA_HEARTS_BONUS and INFINITE_RANGE_BONUS are doubles, unlike the int
     * prices and spans, so a fractional part such as the .4 here is kept.
     */
    public static final double STEP_HEIGHT_BONUS = 4.4D;

    public static final int INPUT_LAG_PRICE = 20;
    public static final int INPUT_LAG_DURATION = 60 * SECOND;
    /**
     * INPUT_LAG_DELAY is a bare 40, not a multiple of SECOND, so it keeps its value if SECOND
     * changes; at the current SECOND it equals 2 * SECOND.
     */
    public static final int INPUT_LAG_DELAY = 40;
    /**
     * At 300 * 20 = 6000 this cooldown is five times the 1200 of INPUT_LAG_DURATION.
     */
    public static final int INPUT_LAG_COOLDOWN = 300 * SECOND;

    public static final int INVERTED_CONTROLS_PRICE = 20;
    public static final int INVERTED_CONTROLS_DURATION = 120 * SECOND;
    public static final int INVERTED_CONTROLS_COOLDOWN = 180 * SECOND;

    public static final int AUTO_WALK_PRICE = 15;
    public static final int AUTO_WALK_DURATION = 60 * SECOND;
    public static final int AUTO_WALK_COOLDOWN = 180 * SECOND;

    public static final int GLOWING_PRICE = 5;
    public static final int GLOWING_DURATION = 60 * SECOND;
    public static final int GLOWING_COOLDOWN = 120 * SECOND;

    public static final int VOID_TRAIL_PRICE = 8;
    public static final int VOID_TRAIL_DURATION = 30 * SECOND;
    public static final int VOID_TRAIL_COOLDOWN = 60 * SECOND;
    /**
     * VOID_TRAIL_BREAK_DELAY is 3 * 20 = 60, one tenth of the 600 in VOID_TRAIL_DURATION.
     */
    public static final int VOID_TRAIL_BREAK_DELAY = 3 * SECOND;

    public static final int CAMERA_CONTROL_PRICE = 15;
    public static final int CAMERA_CONTROL_DURATION = 30 * SECOND;
    public static final int CAMERA_CONTROL_COOLDOWN = 180 * SECOND;

    public static final int RANDOM_TP_PRICE = 10;
    public static final int RANDOM_TP_COOLDOWN = 180 * SECOND;

    public static final int LOOTING_PRICE = 10;
    public static final int EFFICIENCY_PRICE = 7;
    public static final int SHARPNESS_PRICE = 5;
    public static final int LUNGE_PRICE = 10;
    /**
     * ENCHANT_COOLDOWN is the only cooldown in the looting, efficiency, sharpness and lunge group;
     * those four entries have prices but no cooldowns of their own.
     */
    public static final int ENCHANT_COOLDOWN = 60 * SECOND;

    public static final int WIND_CHARGES_PRICE = 2;
    public static final int WIND_CHARGES_AMOUNT = 16;
    public static final int WIND_CHARGES_COOLDOWN = 120 * SECOND;

    public static final int OAK_LOGS_PRICE = 5;
    public static final int OAK_LOGS_AMOUNT = 32;
    public static final int OAK_LOGS_COOLDOWN = 60 * SECOND;

    public static final int STEAK_PRICE = 5;
    public static final int STEAK_AMOUNT = 16;
    public static final int STEAK_COOLDOWN = 60 * SECOND;

    public static final int BAT_PRICE = 8;
    public static final int BAT_COOLDOWN = 180 * SECOND;

    public static final int NO_JUMP_PRICE = 8;
    public static final int NO_JUMP_DURATION = 120 * SECOND;

    public static final int SHRINK_PRICE = 5;
    public static final int SHRINK_DURATION = 120 * SECOND;

    public static final int GROW_PRICE = 10;
    public static final int GROW_DURATION = 120 * SECOND;

    public static final int PACIFIST_PRICE = 15;
    public static final int PACIFIST_DURATION = 120 * SECOND;

    public static final int CORONA_PRICE = 15;
    public static final int CORONA_DURATION = 120 * SECOND;

    public static final int MONSTER_PRICE = 15;
    public static final int MONSTER_DURATION = 60 * SECOND;

    public static final int RABIES_PRICE = 18;
    public static final int RABIES_DURATION = 30 * SECOND;

    public static final int POLLEN_ALLERGY_PRICE = 12;
    public static final int POLLEN_ALLERGY_DURATION = 60 * SECOND;

    public static final int EXTRA_HEARTS_PRICE = 5;
    public static final int EXTRA_HEARTS_DURATION = 60 * SECOND;
    public static final double EXTRA_HEARTS_BONUS = 10.0D;

    public static final int SHULKER_PRICE = 8;
    public static final int SHULKER_COOLDOWN = 240 * SECOND;

    /**
     * SCOUT_MODE_PRICE and VIEW_INVENTORY_PRICE are 1, the lowest non-zero price here, and scout
     * mode's duration and cooldown are both 30 * 20 = 600.
     */
    public static final int SCOUT_MODE_PRICE = 1;
    public static final int SCOUT_MODE_DURATION = 30 * SECOND;
    public static final int SCOUT_MODE_COOLDOWN = 30 * SECOND;

    public static final int IRON_GOLEM_PRICE = 5;
    public static final int IRON_GOLEM_COOLDOWN = 120 * SECOND;

    public static final int HAPPY_GHAST_PRICE = 15;
    public static final int HAPPY_GHAST_COOLDOWN = 180 * SECOND;

    public static final int SPY_PLAYER_PRICE = 10;
    public static final int SPY_PLAYER_COOLDOWN = 120 * SECOND;

    public static final int STEAL_ITEMS_PRICE = 10;
    public static final int STEAL_ITEMS_AMOUNT = 5;
    public static final int STEAL_ITEMS_COOLDOWN = 300 * SECOND;

    /**
     * RANDOM_STRUCTURE_PRICE, at 40, is the highest price, and its cooldown of 600 * 20 = 12000 is
     * the longest span built from SECOND in this class.
     */
    public static final int RANDOM_STRUCTURE_PRICE = 40;
    public static final int RANDOM_STRUCTURE_COOLDOWN = 600 * SECOND;

    public static final int WATER_PRICE = 8;
    public static final int WATER_RADIUS = 10;
    public static final int WATER_COOLDOWN = 120 * SECOND;

    public static final int WEBBED_PRICE = 8;
    public static final int WEBBED_SIZE = 10;
    public static final int WEBBED_COOLDOWN = 120 * SECOND;

    public static final int END_CRYSTALS_PRICE = 15;
    public static final int END_CRYSTALS_AMOUNT = 10;
    public static final int END_CRYSTALS_COOLDOWN = 120 * SECOND;

    public static final int HOLE_PRICE = 10;
    public static final int HOLE_COOLDOWN = 240 * SECOND;

    public static final int ILLUSIONER_PRICE = 8;
    public static final int ILLUSIONER_COOLDOWN = 240 * SECOND;

    public static final int DURABILITY_DAMAGE_PRICE = 10;
    public static final int DURABILITY_DAMAGE_COOLDOWN = 180 * SECOND;
    /**
     * The two percentages bound a span from 25 to 40, so MIN should stay at or below MAX for the
     * pair to remain an ordered range.
     */
    public static final int DURABILITY_DAMAGE_MIN_PERCENT = 25;
    public static final int DURABILITY_DAMAGE_MAX_PERCENT = 40;

    public static final int ELYTRA_PRICE = 25;
    public static final int ELYTRA_COOLDOWN = 300 * SECOND;

    public static final int SPEED_PRICE = 5;
    public static final int SPEED_DURATION = 120 * SECOND;

    public static final int VILLAGE_DISCOUNT_PRICE = 7;
    public static final int VILLAGE_DISCOUNT_DURATION = 60 * SECOND;

    public static final int SLOW_FALLING_PRICE = 5;
    public static final int SLOW_FALLING_DURATION = 60 * SECOND;

    public static final int STRENGTH_PRICE = 5;
    public static final int STRENGTH_DURATION = 60 * SECOND;

    public static final int UNDEAD_PRICE = 10;
    public static final int UNDEAD_DURATION = 60 * SECOND;

    public static final int UP_PRICE = 5;
    public static final int UP_COOLDOWN = 120 * SECOND;

    public static final int VIEW_INVENTORY_PRICE = 1;
    public static final int VIEW_INVENTORY_COOLDOWN = 60 * SECOND;

    public static final int TELEPORT_TO_PLAYER_PRICE = 2;
    public static final int TELEPORT_TO_PLAYER_COOLDOWN = 60 * SECOND;

    public static final int INVISIBILITY_PRICE = 2;
    public static final int INVISIBILITY_DURATION = 60 * SECOND;

    public static final int ARROWS_PRICE = 3;
    public static final int ARROWS_AMOUNT = 16;
    public static final int ARROWS_COOLDOWN = 60 * SECOND;

    /**
     * WORLD_EVENT_PRICE stands alone, with no duration or cooldown constant sharing its prefix.
     */
    public static final int WORLD_EVENT_PRICE = 2;

    public static final int DAY_TIME_PRICE = 2;
    /**
     * DAY_TIME_COOLDOWN and NIGHT_TIME_COOLDOWN are a literal 0 rather than a multiple of SECOND.
     */
    public static final int DAY_TIME_COOLDOWN = 0;

    public static final int NIGHT_TIME_PRICE = 2;
    public static final int NIGHT_TIME_COOLDOWN = 0;

    public static final int TINY_MOBS_PRICE = 2;
    public static final int TINY_MOBS_DURATION = 120 * SECOND;
    public static final int TINY_MOBS_COOLDOWN = 300 * SECOND;
    /**
     * TINY_MOBS_SCALE and MOON_GRAVITY_MULTIPLIER are the only negative values in this class, so
     * code reading them receives a value below zero.
     */
    public static final double TINY_MOBS_SCALE = -0.5D;

    public static final int FAST_TICK_RATE_PRICE = 2;
    public static final int FAST_TICK_RATE_DURATION = 60 * SECOND;
    public static final int FAST_TICK_RATE_COOLDOWN = 300 * SECOND;
    /**
     * FAST_TICK_RATE is a bare 80 rather than a span built from SECOND, so it stays 80 if SECOND
     * changes; at the current value it is four times SECOND.
     */
    public static final int FAST_TICK_RATE = 80;

    public static final int NO_NATURAL_REGEN_PRICE = 2;
    public static final int NO_NATURAL_REGEN_DURATION = 120 * SECOND;
    public static final int NO_NATURAL_REGEN_COOLDOWN = 300 * SECOND;

    public static final int METEORS_PRICE = 2;
    public static final int METEORS_DURATION = 120 * SECOND;
    public static final int METEORS_COOLDOWN = 60 * SECOND;

    public static final int STRONG_MOBS_PRICE = 2;
    public static final int STRONG_MOBS_DURATION = 120 * SECOND;
    public static final int STRONG_MOBS_COOLDOWN = 300 * SECOND;
    public static final int STRONG_MOBS_AMPLIFIER = 1;

    public static final int STORM_PRICE = 2;
    public static final int STORM_DURATION = 120 * SECOND;
    public static final int STORM_COOLDOWN = 300 * SECOND;
    /**
     * STORM_DIRECTION_CHANGE_INTERVAL is 10 * 20 = 200, so twelve such intervals fit in the 2400
     * of STORM_DURATION.
     */
    public static final int STORM_DIRECTION_CHANGE_INTERVAL = 10 * SECOND;
    public static final double STORM_PUSH_STRENGTH = 0.045D;

    public static final double STORM_MAX_HORIZONTAL_SPEED = 0.42D;
    public static final double STORM_DIRECTION_SMOOTHING = 0.025D;

    public static final int STORM_PARTICLES_PER_PLAYER = 75;
    public static final double STORM_PARTICLE_SPEED = 0.45D;

    public static final int STORM_SNOW_RADIUS = 18;
    /**
     * STORM_SNOW_TICK_INTERVAL, like LASER_EYES_INTERVAL and NETHER_CORRUPTION_MOB_SCAN_INTERVAL,
     * is a bare count that does not scale with SECOND.
     */
    public static final int STORM_SNOW_TICK_INTERVAL = 2;
    public static final int STORM_SNOW_BLOCKS_PER_PLAYER = 45;
    public static final int STORM_SNOW_DRIFT_BLOCKS = 8;

    public static final int SHARED_CONTROLS_PRICE = 2;
    public static final int SHARED_CONTROLS_DURATION = 60 * SECOND;
    public static final int SHARED_CONTROLS_COOLDOWN = 300 * SECOND;

    public static final int SHADOW_DOUBLES_PRICE = 2;
    public static final int SHADOW_DOUBLES_DURATION = 120 * SECOND;
    public static final int SHADOW_DOUBLES_COOLDOWN = 300 * SECOND;

    public static final int SHADOW_DOUBLES_AMOUNT = 3;
    /**
     * The shadow-doubles delay and grace values (20, 100 and 160) are literal tick counts. At
     * SECOND = 20 they come to one, five and eight seconds, but they do not follow SECOND if it
     * changes.
     */
    public static final int SHADOW_DOUBLES_DELAY_TICKS = 20;

    public static final int SHADOW_DOUBLES_START_GRACE_TICKS = 100;

    public static final int SHADOW_DOUBLES_RESPAWN_GRACE_TICKS = 160;

    /**
     * SHADOW_DOUBLES_DAMAGE is the only float field; the other fractional values are doubles.
     */
    public static final float SHADOW_DOUBLES_DAMAGE = 8.0F;

    public static final int RANDOM_STRUCTURES_EVENT_PRICE = 2;
    public static final int RANDOM_STRUCTURES_EVENT_DURATION = 45 * SECOND;
    public static final int RANDOM_STRUCTURES_EVENT_COOLDOWN = 300 * SECOND;

    public static final int NETHER_CORRUPTION_PRICE = 2;
    public static final int NETHER_CORRUPTION_DURATION = 120 * SECOND;
    /**
     * At 60 * 20 = 1200 this cooldown is half the 2400 of NETHER_CORRUPTION_DURATION, the same
     * relation METEORS has.
     */
    public static final int NETHER_CORRUPTION_COOLDOWN = 60 * SECOND;
    public static final int NETHER_CORRUPTION_RADIUS = 75;
    public static final int NETHER_CORRUPTION_BLOCKS_PER_PLAYER = 1040;
    public static final int NETHER_CORRUPTION_MOB_SCAN_INTERVAL = 10;

    public static final int LASER_EYES_PRICE = 2;
    public static final int LASER_EYES_DURATION = 60 * SECOND;
    public static final int LASER_EYES_COOLDOWN = 300 * SECOND;
    public static final int LASER_EYES_RANGE = 35;
    public static final int LASER_EYES_INTERVAL = 4;
    public static final double LASER_EYES_ENTITY_RADIUS = 1.4D;
    public static final double LASER_EYES_ENTITY_PUSH = 1.15D;
    public static final double LASER_EYES_ENTITY_UP_PUSH = 0.25D;

    public static final int MOON_GRAVITY_PRICE = 2;
    public static final int MOON_GRAVITY_DURATION = 120 * SECOND;
    public static final int MOON_GRAVITY_COOLDOWN = 300 * SECOND;
    public static final double MOON_GRAVITY_MULTIPLIER = -0.75D;

    /**
     * TEAM_BACKPACK_PRICE is the only zero price in this class, and its cooldown is 0 as well.
     */
    public static final int TEAM_BACKPACK_PRICE = 0;
    public static final int TEAM_BACKPACK_COOLDOWN = 0;

    public static final int INFINITE_RANGE_PRICE = 8;
    public static final int INFINITE_RANGE_DURATION = 120 * SECOND;
    public static final double INFINITE_RANGE_BONUS = 5.0D;

    /**
     * The private, empty constructor prevents instances, since the class only holds constants.
     */
    private ShopValues() {
    }
}
