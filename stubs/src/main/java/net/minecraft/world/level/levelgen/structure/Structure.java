// Stand-in for Minecraft 26.1 (net.minecraft.world.level.levelgen.structure.Structure): a structure kind (placed by command only).
package net.minecraft.world.level.levelgen.structure;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Structure {
    private static final List<String> VANILLA = List.of("village_plains", "desert_pyramid", "jungle_pyramid", "igloo",
            "swamp_hut", "pillager_outpost", "ruined_portal", "shipwreck", "ocean_ruin_cold", "trail_ruins", "trial_chambers",
            "ancient_city", "mansion", "monument", "stronghold", "mineshaft", "fortress", "bastion_remnant", "end_city");

    /**
     * Registers a bare Structure per name, with no pieces or placement, unlike the game's
     * data-driven structure registry.
     */
    public static MappedRegistry<Structure> bootstrap() {
        MappedRegistry<Structure> registry = new MappedRegistry<>(Registries.STRUCTURE);
        for (String name : VANILLA) {
            registry.register(ResourceKey.create(Registries.STRUCTURE, Identifier.withDefaultNamespace(name)), new Structure());
        }
        return registry;
    }
}
