// Stand-in for Minecraft 26.1 (net.minecraft.world.level.material.Fluids): the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.resources.Identifier;

/**
 * Lacks the game's flowing water and lava fluids.
 */
public class Fluids {
    public static final Fluid EMPTY = new Fluid(Identifier.withDefaultNamespace("empty"));
    public static final Fluid WATER = new Fluid(Identifier.withDefaultNamespace("water"));
    public static final Fluid LAVA = new Fluid(Identifier.withDefaultNamespace("lava"));
}
