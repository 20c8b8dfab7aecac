// Stand-in for Minecraft 26.1 (net.minecraft.world.item.Items): the vanilla items the mod and the console use.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.Item.Properties;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;

/**
 * Each item here is a plain Item, BlockItem or BucketItem with at most an id, a stack size,
 * durability and a default potion component; the game gives many of these their own item classes
 * and more components, such as rarity and equipment data.
 */
public class Items {
    /**
     * Air is a plain item with no block here; in the game it is an air item tied to the air block.
     */
    public static final Item AIR = register("air", new Properties());
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item DEEPSLATE = registerBlock(Blocks.DEEPSLATE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item COBBLED_DEEPSLATE = registerBlock(Blocks.COBBLED_DEEPSLATE);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item DEEPSLATE_COAL_ORE = registerBlock(Blocks.DEEPSLATE_COAL_ORE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item DEEPSLATE_IRON_ORE = registerBlock(Blocks.DEEPSLATE_IRON_ORE);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);
    public static final Item DEEPSLATE_DIAMOND_ORE = registerBlock(Blocks.DEEPSLATE_DIAMOND_ORE);
    public static final Item COAL_BLOCK = registerBlock(Blocks.COAL_BLOCK);
    public static final Item IRON_BLOCK = registerBlock(Blocks.IRON_BLOCK);
    public static final Item COPPER_BLOCK = registerBlock(Blocks.COPPER_BLOCK);
    public static final Item GOLD_BLOCK = registerBlock(Blocks.GOLD_BLOCK);
    public static final Item DIAMOND_BLOCK = registerBlock(Blocks.DIAMOND_BLOCK);
    public static final Item EMERALD_BLOCK = registerBlock(Blocks.EMERALD_BLOCK);
    public static final Item REDSTONE_BLOCK = registerBlock(Blocks.REDSTONE_BLOCK);
    public static final Item LAPIS_BLOCK = registerBlock(Blocks.LAPIS_BLOCK);
    public static final Item AMETHYST_BLOCK = registerBlock(Blocks.AMETHYST_BLOCK);
    public static final Item CRIMSON_NYLIUM = registerBlock(Blocks.CRIMSON_NYLIUM);
    public static final Item OBSIDIAN = registerBlock(Blocks.OBSIDIAN);
    public static final Item NETHERRACK = registerBlock(Blocks.NETHERRACK);
    public static final Item SOUL_SAND = registerBlock(Blocks.SOUL_SAND);
    public static final Item SOUL_SOIL = registerBlock(Blocks.SOUL_SOIL);
    public static final Item MAGMA_BLOCK = registerBlock(Blocks.MAGMA_BLOCK);
    public static final Item END_STONE = registerBlock(Blocks.END_STONE);
    public static final Item END_PORTAL_FRAME = registerBlock(Blocks.END_PORTAL_FRAME);
    public static final Item COBWEB = registerBlock(Blocks.COBWEB);
    public static final Item ICE = registerBlock(Blocks.ICE);
    public static final Item SNOW_BLOCK = registerBlock(Blocks.SNOW_BLOCK);
    public static final Item SNOW = registerBlock(Blocks.SNOW);
    public static final Item CRAFTING_TABLE = registerBlock(Blocks.CRAFTING_TABLE);
    public static final Item ENCHANTING_TABLE = registerBlock(Blocks.ENCHANTING_TABLE);
    public static final Item SPAWNER = registerBlock(Blocks.SPAWNER);
    public static final Item STRUCTURE_BLOCK = registerBlock(Blocks.STRUCTURE_BLOCK);
    public static final Item BARRIER = registerBlock(Blocks.BARRIER);
    public static final Item BLACK_STAINED_GLASS_PANE = registerBlock(Blocks.BLACK_STAINED_GLASS_PANE);
    public static final Item STICK = register("stick", new Properties());
    public static final Item COAL = register("coal", new Properties());
    public static final Item RAW_IRON = register("raw_iron", new Properties());
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Properties());
    public static final Item DIAMOND = register("diamond", new Properties());
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Properties());
    public static final Item BLAZE_ROD = register("blaze_rod", new Properties());
    public static final Item BLAZE_POWDER = register("blaze_powder", new Properties());
    public static final Item ENDER_EYE = register("ender_eye", new Properties());
    public static final Item FEATHER = register("feather", new Properties());
    public static final Item SUGAR = register("sugar", new Properties());
    public static final Item SLIME_BALL = register("slime_ball", new Properties());
    public static final Item RABBIT_FOOT = register("rabbit_foot", new Properties());
    /**
     * Rotten flesh and cooked beef carry no food component here, unlike the game's foods.
     */
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Properties());
    public static final Item ARROW = register("arrow", new Properties());
    public static final Item COOKED_BEEF = register("cooked_beef", new Properties());
    public static final Item NETHER_STAR = register("nether_star", new Properties());
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Properties());
    public static final Item WIND_CHARGE = register("wind_charge", new Properties());
    public static final Item POTION = register("potion", new Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item SPLASH_POTION = register("splash_potion", new Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item LINGERING_POTION = register("lingering_potion", new Properties().stacksTo(1).component(DataComponents.POTION_CONTENTS, PotionContents.EMPTY));
    public static final Item MINECART = register("minecart", new Properties().stacksTo(1));
    public static final Item END_CRYSTAL = register("end_crystal", new Properties());
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Properties().stacksTo(1));
    public static final Item ZOMBIE_HEAD = register("zombie_head", new Properties());
    public static final Item BAT_SPAWN_EGG = register("bat_spawn_egg", new Properties());
    public static final Item ALLAY_SPAWN_EGG = register("allay_spawn_egg", new Properties());
    public static final Item GREEN_BUNDLE = register("green_bundle", new Properties().stacksTo(1));
    /**
     * Tools, weapons and armor get only durability here; the game also gives them attack, mining,
     * equipment and enchantability components.
     */
    public static final Item WOODEN_SWORD = register("wooden_sword", new Properties().durability(59));
    public static final Item STONE_SWORD = register("stone_sword", new Properties().durability(131));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new Properties().durability(131));
    public static final Item STONE_AXE = register("stone_axe", new Properties().durability(131));
    public static final Item STONE_SHOVEL = register("stone_shovel", new Properties().durability(131));
    public static final Item STONE_HOE = register("stone_hoe", new Properties().durability(131));
    public static final Item STONE_SPEAR = register("stone_spear", new Properties().durability(131));
    public static final Item IRON_SWORD = register("iron_sword", new Properties().durability(250));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new Properties().durability(250));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Properties().durability(1561));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Properties().durability(1561));
    public static final Item IRON_HELMET = register("iron_helmet", new Properties().durability(165));
    public static final Item NETHERITE_BOOTS = register("netherite_boots", new Properties().durability(481));
    public static final Item BOW = register("bow", new Properties().durability(384));
    public static final Item ELYTRA = register("elytra", new Properties().durability(432));
    public static final Item WHITE_HARNESS = register("white_harness", new Properties().stacksTo(1));
    public static final Item ORANGE_HARNESS = register("orange_harness", new Properties().stacksTo(1));
    public static final Item YELLOW_HARNESS = register("yellow_harness", new Properties().stacksTo(1));
    public static final Item LIME_HARNESS = register("lime_harness", new Properties().stacksTo(1));
    public static final Item PINK_HARNESS = register("pink_harness", new Properties().stacksTo(1));
    public static final Item GRAY_HARNESS = register("gray_harness", new Properties().stacksTo(1));
    public static final Item CYAN_HARNESS = register("cyan_harness", new Properties().stacksTo(1));
    public static final Item PURPLE_HARNESS = register("purple_harness", new Properties().stacksTo(1));
    public static final Item BLUE_HARNESS = register("blue_harness", new Properties().stacksTo(1));
    public static final Item GREEN_HARNESS = register("green_harness", new Properties().stacksTo(1));
    public static final Item RED_HARNESS = register("red_harness", new Properties().stacksTo(1));
    public static final Item BLACK_HARNESS = register("black_harness", new Properties().stacksTo(1));
    public static final Item BUCKET = new BucketItem(Fluids.EMPTY, props("bucket").stacksTo(16));
    /**
     * Filled buckets have no crafting remainder here; in the game crafting with one leaves an
     * empty bucket.
     */
    public static final Item WATER_BUCKET = new BucketItem(Fluids.WATER, props("water_bucket").stacksTo(1));
    public static final Item LAVA_BUCKET = new BucketItem(Fluids.LAVA, props("lava_bucket").stacksTo(1));

    private static Properties props(String name) {
        return new Properties().setId(Identifier.withDefaultNamespace(name));
    }

    private static Item register(String name, Properties properties) {
        return new Item(properties.setId(Identifier.withDefaultNamespace(name)));
    }

    private static Item registerBlock(Block block) {
        BlockItem item = new BlockItem(block, new Properties().setId(block.id()));
        block.setItem(item);
        return item;
    }
}
