/*
 * Defines the fixed set of one-time milestones, each with an id, a display title, a description
 * and the points the first claiming team receives. MilestoneManager adds these points to the team,
 * shows the title in chat and sends id, title, description and points to clients in declaration
 * order.
 */
package melbevel.battletotheend.milestones;

public enum MilestoneType {

    // Early / basic progression
    FIRST_DIAMOND(
            "first_diamond",
            "First Diamond",
            "First team to obtain diamonds",
            10
    ),
    /**
     * Distinct from FIRST_BLOCK_OF_AMETHYST further down; the two have different ids and are
     * claimed independently.
     */
    FIRST_AMETHYST(
            "first_amethyst",
            "First Amethyst",
            "First team to obtain amethyst",
            10
    ),
    FIRST_BLOCK_OF_COAL(
            "first_block_coal",
            "First Block of Coal",
            "First team to obtain a Coal Block",
            10
    ),
    FIRST_BLOCK_OF_IRON(
            "first_block_iron",
            "First Block of Iron",
            "First team to obtain an Iron Block",
            10
    ),
    FIRST_BLOCK_OF_GOLD(
            "first_block_gold",
            "First Block of Gold",
            "First team to obtain a Gold Block",
            10
    ),
    FIRST_BLOCK_OF_LAPIS(
            "first_block_lapis",
            "First Block of Lapis",
            "First team to obtain a Lapis Block",
            10
    ),
    FIRST_BLOCK_OF_REDSTONE(
            "first_block_redstone",
            "First Block of Redstone",
            "First team to obtain a Redstone Block",
            10
    ),
    FIRST_BLOCK_OF_COPPER(
            "first_block_copper",
            "First Block of Copper",
            "First team to obtain a Copper Block",
            10
    ),
    FIRST_BLOCK_OF_EMERALD(
            "first_block_emerald",
            "First Block of Emerald",
            "First team to obtain an Emerald Block",
            10
    ),
    FIRST_BLOCK_OF_DIAMOND(
            "first_block_diamond",
            "First Block of Diamond",
            "First team to obtain a Diamond Block",
            10
    ),
    /**
     * MilestoneManager omits this constant from the status list sent to clients, though it can
     * still be claimed and its points awarded.
     */
    FIRST_BLOCK_OF_AMETHYST(
            "first_block_amethyst",
            "First Block of Amethyst",
            "First team to obtain an Amethyst Block",
            10
    ),
    FIRST_NETHER(
            "first_nether",
            "First Nether",
            "First team to enter the Nether",
            10
    ),
    /**
     * Nether Fortress and Bastion are worth 15 points, the End and Netherite 20, and every other
     * milestone 10.
     */
    FIRST_FORTRESS(
            "first_fortress",
            "First Fortress",
            "First team to enter a Nether Fortress",
            15
    ),
    FIRST_END(
            "first_end",
            "First End",
            "First team to enter the End",
            20
    ),
    FIRST_ENDER_EYE(
            "first_ender_eye",
            "First Eye of Ender",
            "First team to obtain an Eye of Ender",
            10
    ),
    FIRST_BLAZE_ROD(
            "first_blaze_rod",
            "First Blaze Rod",
            "First team to obtain a Blaze Rod",
            10
    ),
    FIRST_POTION(
            "first_potion",
            "First Potion",
            "First team to obtain a potion",
            10
    ),
    FIRST_BASTION(
            "first_bastion",
            "First Bastion",
            "First team to enter a Bastion",
            15
    ),
    FIRST_MINECART_TRAVEL(
            "first_minecart_travel",
            "First Minecart Ride",
            "First team to travel with a Minecart",
            10
    ),
    FIRST_ENCHANTING_TABLE(
            "first_enchanting_table",
            "First Enchanting Table",
            "First team to craft an Enchanting Table",
            10
    ),
    FIRST_NETHERITE(
            "first_netherite",
            "First Netherite",
            "First team to obtain Netherite",
            20
    );

    /**
     * Identifier sent with each status entry; every constant has its own.
     */
    public final String id;
    /**
     * Shown verbatim in chat and in status entries for both English and German players; it is not
     * translated.
     */
    public final String title;
    /**
     * Only forwarded in status entries; the chat announcement does not use it.
     */
    public final String description;
    /**
     * Added directly to the claiming team's TeamData points and shown as +N in the announcement.
     */
    public final int points;

    MilestoneType(String id, String title, String description, int points) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.points = points;
    }
}
