// Stand-in for Minecraft 26.1 (net.minecraft.core.particles.SimpleParticleType): a particle without options.
package net.minecraft.core.particles;

import net.minecraft.resources.Identifier;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    protected SimpleParticleType(Identifier id) {
        super(id);
    }
}
