// Stand-in for Minecraft 26.1 (net.minecraft.world.phys.EntityHitResult): a hit on an entity.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
