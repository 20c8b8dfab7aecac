// Stand-in for Minecraft 26.1 (net.minecraft.core.particles.ParticleTypes): the particles the mod spawns.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType FLAME = register("flame");
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType SNOWFLAKE = register("snowflake");

    private ParticleTypes() {}

    /**
     * Unregistered here; the game adds each type to its built-in particle registry.
     */
    private static SimpleParticleType register(String name) {
        return new SimpleParticleType(Identifier.withDefaultNamespace(name));
    }
}
