// Stand-in for Minecraft 26.1 (net.minecraft.core.particles.ParticleType): a kind of particle, named by its id.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public abstract class ParticleType<T extends ParticleOptions> {
    private final Identifier id;

    protected ParticleType(Identifier id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
