// Stand-in for Minecraft 26.1 (net.minecraft.world.effect.MobEffects): the vanilla status effects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class MobEffects {
    public static final ResourceKey<Registry<MobEffect>> REGISTRY_KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("mob_effect"));
    public static final MappedRegistry<MobEffect> REGISTRY = new MappedRegistry<>(REGISTRY_KEY);

    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> HASTE = register("haste");
    public static final Holder<MobEffect> STRENGTH = register("strength");
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost");
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance");
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing");
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility");
    public static final Holder<MobEffect> BLINDNESS = register("blindness");
    public static final Holder<MobEffect> WEAKNESS = register("weakness");
    public static final Holder<MobEffect> GLOWING = register("glowing");
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling");
    public static final Holder<MobEffect> HERO_OF_THE_VILLAGE = register("hero_of_the_village");

    /**
     * Each effect is a bare MobEffect in a local registry here; Minecraft registers each with its
     * category and color in the built-in registry.
     */
    private static Holder<MobEffect> register(String name) {
        return REGISTRY.register(ResourceKey.create(REGISTRY_KEY, Identifier.withDefaultNamespace(name)),
                new MobEffect());
    }
}
