// Stand-in for Minecraft 26.1 (net.minecraft.world.item.alchemy.Potions): the vanilla potions.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Potions {
    public static final ResourceKey<Registry<Potion>> REGISTRY_KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("potion"));
    /**
     * Own registry with only water; the game uses its built-in potion registry.
     */
    public static final MappedRegistry<Potion> REGISTRY = new MappedRegistry<>(REGISTRY_KEY);

    public static final Holder<Potion> WATER = register("water");

    private static Holder<Potion> register(String name) {
        return REGISTRY.register(ResourceKey.create(REGISTRY_KEY, Identifier.withDefaultNamespace(name)), new Potion());
    }
}
