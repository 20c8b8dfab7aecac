// Stand-in for Minecraft 26.1 (net.minecraft.world.damagesource.DamageTypes): the vanilla damage type keys and their registry.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface DamageTypes {
    ResourceKey<Registry<DamageType>> REGISTRY_KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("damage_type"));
    MappedRegistry<DamageType> REGISTRY = new MappedRegistry<>(REGISTRY_KEY);

    public static final ResourceKey<DamageType> IN_FIRE = register("in_fire", "inFire");
    public static final ResourceKey<DamageType> CAMPFIRE = register("campfire", "inFire");
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire");
    public static final ResourceKey<DamageType> LAVA = register("lava", "lava");
    public static final ResourceKey<DamageType> HOT_FLOOR = register("hot_floor", "hotFloor");
    public static final ResourceKey<DamageType> DROWN = register("drown", "drown");
    public static final ResourceKey<DamageType> STARVE = register("starve", "starve");
    public static final ResourceKey<DamageType> FALL = register("fall", "fall");
    public static final ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", "outOfWorld");
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic");
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic");
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player");
    public static final ResourceKey<DamageType> FIREBALL = register("fireball", "fireball");
    public static final ResourceKey<DamageType> EXPLOSION = register("explosion", "explosion");
    public static final ResourceKey<DamageType> PLAYER_EXPLOSION = register("player_explosion", "explosion.player");
    public static final ResourceKey<DamageType> BAD_RESPAWN_POINT = register("bad_respawn_point", "badRespawnPoint");
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill");

    /**
     * Every type gets exhaustion 0.1 and goes into a static registry here; in Minecraft,
     * DamageTypes holds only keys, and each type's data, with exhaustion differing by type, comes
     * from the loaded damage type registry.
     */
    private static ResourceKey<DamageType> register(String name, String msgId) {
        ResourceKey<DamageType> key = ResourceKey.create(REGISTRY_KEY, Identifier.withDefaultNamespace(name));
        REGISTRY.register(key, new DamageType(msgId, 0.1F));
        return key;
    }
}
