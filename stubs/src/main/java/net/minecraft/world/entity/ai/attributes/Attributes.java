// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.ai.attributes.Attributes): the vanilla attributes.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Attributes {
    public static final ResourceKey<Registry<Attribute>> REGISTRY_KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("attribute"));
    /**
     * Minecraft registers attributes in BuiltInRegistries.ATTRIBUTE; this stub keeps them in its
     * own registry here.
     */
    public static final MappedRegistry<Attribute> REGISTRY = new MappedRegistry<>(REGISTRY_KEY);

    public static final Holder<Attribute> ARMOR = register("armor", 0.0D, 0.0D, 30.0D);
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0D, 0.0D, 2048.0D);
    public static final Holder<Attribute> BLOCK_INTERACTION_RANGE = register("block_interaction_range", 4.5D, 0.0D, 64.0D);
    public static final Holder<Attribute> ENTITY_INTERACTION_RANGE = register("entity_interaction_range", 3.0D, 0.0D, 64.0D);
    public static final Holder<Attribute> GRAVITY = register("gravity", 0.08D, -1.0D, 1.0D);
    public static final Holder<Attribute> JUMP_STRENGTH = register("jump_strength", 0.42D, 0.0D, 32.0D);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0D, 1.0D, 1024.0D);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7D, 0.0D, 1024.0D);
    public static final Holder<Attribute> SAFE_FALL_DISTANCE = register("safe_fall_distance", 3.0D, -1024.0D, 1024.0D);
    public static final Holder<Attribute> SCALE = register("scale", 1.0D, 0.0625D, 16.0D);
    public static final Holder<Attribute> STEP_HEIGHT = register("step_height", 0.6D, 0.0D, 10.0D);

    private static Holder<Attribute> register(String name, double defaultValue, double min, double max) {
        return REGISTRY.register(ResourceKey.create(REGISTRY_KEY, Identifier.withDefaultNamespace(name)),
                new Attribute(defaultValue, min, max));
    }
}
