// Stand-in for Minecraft 26.1 (net.minecraft.world.phys.BlockHitResult): a hit on a block face.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
}
