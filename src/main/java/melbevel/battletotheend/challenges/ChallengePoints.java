/*
 * Holds the fixed point rewards that challenges grant, as compile-time constants read by the
 * challenge classes. Ranked challenges have a first, second and third place value, set here to 15,
 * 10 and 5 in every group. Challenges with no placement have a single 15-point value.
 * DiamondMineChallenge copies its three values into its own fields and pays them by placement, so
 * changing a constant here changes that payout with no other edit.
 */
package melbevel.battletotheend.challenges;

public class ChallengePoints {
    /**
     * Place values are picked by a switch on the placement number. In DiamondMineChallenge, a
     * rewarded place beyond third gets a default of 1 point, not any constant here.
     */
    public static final int DIAMOND_MINE_FIRST_PLACE_POINTS = 15;
    public static final int DIAMOND_MINE_SECOND_PLACE_POINTS = 10;
    public static final int DIAMOND_MINE_THIRD_PLACE_POINTS = 5;

    public static final int IRON_MINE_FIRST_PLACE_POINTS = 15;
    public static final int IRON_MINE_SECOND_PLACE_POINTS = 10;
    public static final int IRON_MINE_THIRD_PLACE_POINTS = 5;

    public static final int MOST_XP_FIRST_PLACE_POINTS = 15;
    public static final int MOST_XP_SECOND_PLACE_POINTS = 10;
    public static final int MOST_XP_THIRD_PLACE_POINTS = 5;

    public static final int MOST_MOB_KILLS_FIRST_PLACE_POINTS = 15;
    public static final int MOST_MOB_KILLS_SECOND_PLACE_POINTS = 10;
    public static final int MOST_MOB_KILLS_THIRD_PLACE_POINTS = 5;

    public static final int MOST_BIOMES_FIRST_PLACE_POINTS = 15;
    public static final int MOST_BIOMES_SECOND_PLACE_POINTS = 10;
    public static final int MOST_BIOMES_THIRD_PLACE_POINTS = 5;

    public static final int MOST_DIFFERENT_BLOCKS_FIRST_PLACE_POINTS = 15;
    public static final int MOST_DIFFERENT_BLOCKS_SECOND_PLACE_POINTS = 10;
    public static final int MOST_DIFFERENT_BLOCKS_THIRD_PLACE_POINTS = 5;

    public static final int MOST_DISTANCE_FIRST_PLACE_POINTS = 15;
    public static final int MOST_DISTANCE_SECOND_PLACE_POINTS = 10;
    public static final int MOST_DISTANCE_THIRD_PLACE_POINTS = 5;

    public static final int MOST_ITEMS_CRAFTED_FIRST_PLACE_POINTS = 15;
    public static final int MOST_ITEMS_CRAFTED_SECOND_PLACE_POINTS = 10;
    public static final int MOST_ITEMS_CRAFTED_THIRD_PLACE_POINTS = 5;

    public static final int FREE_FALL_FIRST_PLACE_POINTS = 15;
    public static final int FREE_FALL_SECOND_PLACE_POINTS = 10;
    public static final int FREE_FALL_THIRD_PLACE_POINTS = 5;

    public static final int MOB_CIRCLE_FIRST_PLACE_POINTS = 15;
    public static final int MOB_CIRCLE_SECOND_PLACE_POINTS = 10;
    public static final int MOB_CIRCLE_THIRD_PLACE_POINTS = 5;

    /**
     * These are single values for challenges with no ranked placement, and all twelve are 15.
     */
    public static final int EMPTY_INVENTORY_POINTS = 15;
    public static final int FIRST_HEIGHT_POINTS = 15;
    public static final int FIRST_ITEM_BREAK_POINTS = 15;
    public static final int FIRST_TOTAL_ITEMS_POINTS = 15;
    public static final int HEIGHT_LOCK_POINTS = 15;
    public static final int HALF_HEART_POINTS = 15;
    public static final int NO_AIR_POINTS = 15;
    public static final int NO_DAMAGE_POINTS = 15;
    public static final int NO_HUNGER_POINTS = 15;
    public static final int SIMON_SAYS_POINTS = 15;
    public static final int STONE_TOOLS_POINTS = 15;
    public static final int TEAM_TOTAL_HEARTS_POINTS = 15;

    /**
     * The private constructor keeps the class a holder of static constants only, never
     * instantiated from outside.
     */
    private ChallengePoints() {
    }
}
