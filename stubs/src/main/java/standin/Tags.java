// Stand-in host: which vanilla ids are in the block tags the mod tests (vanilla's tag data, written as rules and lists).
package standin;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

/**
 * Answers block-tag membership for vanilla ids from fixed lists and suffix rules instead of loaded
 * tag data; any other registry, a non-minecraft id or a tag not handled here gives false, even
 * where the game's tag holds the block.
 */
public final class Tags {
    private static final Set<String> SMALL_FLOWERS = Set.of("dandelion", "poppy", "blue_orchid", "allium",
            "azure_bluet", "red_tulip", "orange_tulip", "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower",
            "lily_of_the_valley", "wither_rose", "torchflower", "open_eyeblossom", "closed_eyeblossom");
    private static final Set<String> OTHER_FLOWERS = Set.of("sunflower", "lilac", "peony", "rose_bush",
            "pitcher_plant", "flowering_azalea_leaves", "flowering_azalea", "mangrove_propagule", "cherry_leaves",
            "pink_petals", "wildflowers", "chorus_flower", "spore_blossom");
    private static final Set<String> OTHER_SAPLINGS = Set.of("azalea", "flowering_azalea", "mangrove_propagule");
    private static final Set<String> CROPS = Set.of("beetroots", "carrots", "potatoes", "wheat", "melon_stem",
            "pumpkin_stem", "torchflower_crop", "pitcher_crop");
    private static final Set<String> REPLACEABLE_BY_TREES = Set.of("short_grass", "fern", "dead_bush", "vine",
            "glow_lichen", "sunflower", "lilac", "rose_bush", "peony", "tall_grass", "large_fern", "hanging_roots",
            "pitcher_plant", "water", "seagrass", "tall_seagrass", "bush", "firefly_bush", "leaf_litter",
            "short_dry_grass", "tall_dry_grass", "warped_roots", "nether_sprouts", "crimson_roots");

    private Tags() {}

    public static boolean contains(TagKey<?> tag, Identifier id) {
        if (!tag.registry().identifier().getPath().equals("block") || !id.getNamespace().equals("minecraft")) {
            return false;
        }
        String block = id.getPath();
        return switch (tag.location().toString()) {
            case "minecraft:leaves" -> block.endsWith("_leaves");
            case "minecraft:saplings" -> block.endsWith("_sapling") || OTHER_SAPLINGS.contains(block);
            case "minecraft:small_flowers" -> SMALL_FLOWERS.contains(block);
            case "minecraft:flowers" -> SMALL_FLOWERS.contains(block) || OTHER_FLOWERS.contains(block);
            case "minecraft:crops" -> CROPS.contains(block);
            case "minecraft:replaceable_by_trees" -> block.endsWith("_leaves") || REPLACEABLE_BY_TREES.contains(block);
            default -> false;
        };
    }
}
