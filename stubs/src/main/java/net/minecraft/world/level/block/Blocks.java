// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.Blocks): the vanilla blocks the mod and the console use.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;

public class Blocks {
    /**
     * Only the blocks listed here exist; the game's Blocks class declares several hundred.
     */
    public static final Block AIR = register("air", new AirBlock(props("air").air()));
    public static final Block STONE = register("stone", new Block(props("stone")));
    public static final Block DEEPSLATE = register("deepslate", new Block(props("deepslate")));
    public static final Block COBBLESTONE = register("cobblestone", new Block(props("cobblestone")));
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", new Block(props("cobbled_deepslate")));
    public static final Block DIRT = register("dirt", new Block(props("dirt")));
    public static final Block SAND = register("sand", new Block(props("sand")));
    public static final Block GRAVEL = register("gravel", new Block(props("gravel")));
    public static final Block BEDROCK = register("bedrock", new Block(props("bedrock")));
    public static final Block GRASS_BLOCK = register("grass_block", new GrassBlock(props("grass_block")));
    public static final Block OAK_LOG = register("oak_log", new Block(props("oak_log")));
    public static final Block COAL_ORE = register("coal_ore", new Block(props("coal_ore")));
    public static final Block DEEPSLATE_COAL_ORE = register("deepslate_coal_ore", new Block(props("deepslate_coal_ore")));
    public static final Block IRON_ORE = register("iron_ore", new Block(props("iron_ore")));
    public static final Block DEEPSLATE_IRON_ORE = register("deepslate_iron_ore", new Block(props("deepslate_iron_ore")));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(props("diamond_ore")));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block(props("deepslate_diamond_ore")));
    public static final Block COAL_BLOCK = register("coal_block", new Block(props("coal_block")));
    public static final Block IRON_BLOCK = register("iron_block", new Block(props("iron_block")));
    public static final Block COPPER_BLOCK = register("copper_block", new Block(props("copper_block")));
    public static final Block GOLD_BLOCK = register("gold_block", new Block(props("gold_block")));
    public static final Block DIAMOND_BLOCK = register("diamond_block", new Block(props("diamond_block")));
    public static final Block EMERALD_BLOCK = register("emerald_block", new Block(props("emerald_block")));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(props("redstone_block")));
    public static final Block LAPIS_BLOCK = register("lapis_block", new Block(props("lapis_block")));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", new Block(props("amethyst_block")));
    public static final Block CRIMSON_NYLIUM = register("crimson_nylium", new Block(props("crimson_nylium")));
    public static final Block OBSIDIAN = register("obsidian", new Block(props("obsidian")));
    public static final Block NETHERRACK = register("netherrack", new Block(props("netherrack")));
    public static final Block SOUL_SAND = register("soul_sand", new Block(props("soul_sand")));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(props("soul_soil")));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(props("magma_block")));
    public static final Block END_STONE = register("end_stone", new Block(props("end_stone")));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", new Block(props("end_portal_frame").noSolidRender()));
    public static final Block COBWEB = register("cobweb", new Block(props("cobweb").noSolidRender()));
    public static final Block ICE = register("ice", new Block(props("ice").noSolidRender()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(props("snow_block")));
    public static final Block SNOW = register("snow", new Block(props("snow").noSolidRender().replaceable()));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(props("crafting_table")));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(props("enchanting_table")));
    public static final Block SPAWNER = register("spawner", new Block(props("spawner")));
    public static final Block STRUCTURE_BLOCK = register("structure_block", new Block(props("structure_block")));
    public static final Block BARRIER = register("barrier", new Block(props("barrier")));
    public static final Block BLACK_STAINED_GLASS_PANE = register("black_stained_glass_pane", new Block(props("black_stained_glass_pane")));
    public static final Block WATER = register("water", new LiquidBlock(props("water").noSolidRender().replaceable()));
    public static final Block LAVA = register("lava", new LiquidBlock(props("lava").noSolidRender().replaceable()));
    public static final Block FIRE = register("fire", new FireBlock(props("fire").noSolidRender().replaceable()));
    public static final Block END_PORTAL = register("end_portal", new Block(props("end_portal").noSolidRender()));

    /**
     * Sets a plain identifier as the id; the game sets a ResourceKey of the block registry.
     */
    private static Block.Properties props(String name) {
        return new Block.Properties().setId(Identifier.withDefaultNamespace(name));
    }

    /**
     * Returns the block without adding it to any registry, ignoring the name; the game's register
     * puts each block into the built-in block registry under its key. Lookup here goes through
     * Block.byId, which the Block constructor fills.
     */
    private static Block register(String name, Block block) {
        return block;
    }
}
