// Stand-in for Minecraft 26.1 (net.minecraft.world.level.biome.Biomes): the biome keys and the stand-in's biome registry.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Biomes {
    public static final ResourceKey<Biome> PLAINS = key("plains");
    public static final ResourceKey<Biome> FOREST = key("forest");
    public static final ResourceKey<Biome> DESERT = key("desert");
    public static final ResourceKey<Biome> TAIGA = key("taiga");
    public static final ResourceKey<Biome> SAVANNA = key("savanna");
    public static final ResourceKey<Biome> SWAMP = key("swamp");
    public static final ResourceKey<Biome> SNOWY_PLAINS = key("snowy_plains");
    public static final ResourceKey<Biome> JUNGLE = key("jungle");
    public static final ResourceKey<Biome> NETHER_WASTES = key("nether_wastes");
    public static final ResourceKey<Biome> CRIMSON_FOREST = key("crimson_forest");
    public static final ResourceKey<Biome> WARPED_FOREST = key("warped_forest");
    public static final ResourceKey<Biome> SOUL_SAND_VALLEY = key("soul_sand_valley");
    public static final ResourceKey<Biome> BASALT_DELTAS = key("basalt_deltas");
    public static final ResourceKey<Biome> THE_END = key("the_end");
    public static final ResourceKey<Biome> END_HIGHLANDS = key("end_highlands");
    public static final ResourceKey<Biome> END_MIDLANDS = key("end_midlands");
    public static final ResourceKey<Biome> SMALL_END_ISLANDS = key("small_end_islands");

    /**
     * These lists, the static registry and holder() exist only in this stub; the game's Biomes
     * class holds just keys.
     */
    public static final List<ResourceKey<Biome>> OVERWORLD_CELLS = List.of(PLAINS, FOREST, DESERT, TAIGA, SAVANNA, SWAMP, SNOWY_PLAINS, JUNGLE);
    public static final List<ResourceKey<Biome>> NETHER_CELLS = List.of(NETHER_WASTES, CRIMSON_FOREST, WARPED_FOREST, SOUL_SAND_VALLEY, BASALT_DELTAS);
    public static final List<ResourceKey<Biome>> END_CELLS = List.of(END_HIGHLANDS, END_MIDLANDS, SMALL_END_ISLANDS);

    /**
     * The game keeps biomes in a data-driven server registry, not a static one filled at class
     * load.
     */
    public static final MappedRegistry<Biome> REGISTRY = new MappedRegistry<>(Registries.BIOME);

    static {
        for (List<ResourceKey<Biome>> keys : List.of(OVERWORLD_CELLS, NETHER_CELLS, List.of(THE_END), END_CELLS)) {
            for (ResourceKey<Biome> key : keys) {
                REGISTRY.register(key, new Biome());
            }
        }
    }

    private Biomes() {
    }

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(name));
    }

    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        return REGISTRY.get(key).orElseThrow();
    }
}
