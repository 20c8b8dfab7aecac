// Stand-in for Minecraft 26.1 (net.minecraft.world.item.alchemy.Potions): the vanilla potions.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Potions {
    public static final ResourceKey<Registry<Potion>> REGISTRY_KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("potion"));
    public static final MappedRegistry<Potion> REGISTRY = new MappedRegistry<>(REGISTRY_KEY);

    public static final Holder<Potion> WATER = register("water");
    public static final Holder<Potion> MUNDANE = register("mundane");
    public static final Holder<Potion> THICK = register("thick");
    public static final Holder<Potion> AWKWARD = register("awkward");
    public static final Holder<Potion> NIGHT_VISION = register("night_vision");
    public static final Holder<Potion> INVISIBILITY = register("invisibility");
    public static final Holder<Potion> LEAPING = register("leaping");
    public static final Holder<Potion> FIRE_RESISTANCE = register("fire_resistance");
    public static final Holder<Potion> SWIFTNESS = register("swiftness");
    public static final Holder<Potion> SLOWNESS = register("slowness");
    public static final Holder<Potion> WATER_BREATHING = register("water_breathing");
    public static final Holder<Potion> HEALING = register("healing");
    public static final Holder<Potion> HARMING = register("harming");
    public static final Holder<Potion> POISON = register("poison");
    public static final Holder<Potion> REGENERATION = register("regeneration");
    public static final Holder<Potion> STRENGTH = register("strength");
    public static final Holder<Potion> WEAKNESS = register("weakness");
    public static final Holder<Potion> SLOW_FALLING = register("slow_falling");

    private static Holder<Potion> register(String name) {
        return REGISTRY.register(ResourceKey.create(REGISTRY_KEY, Identifier.withDefaultNamespace(name)), new Potion(name));
    }
}
