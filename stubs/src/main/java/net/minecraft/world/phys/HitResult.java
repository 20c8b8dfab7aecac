// Stand-in for Minecraft 26.1 (net.minecraft.world.phys.HitResult): where a look or click lands.
package net.minecraft.world.phys;

public abstract class HitResult {
}
