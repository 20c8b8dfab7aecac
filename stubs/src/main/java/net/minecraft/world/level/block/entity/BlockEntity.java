// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.entity.BlockEntity): extra data of a block (none in the flat world).
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
}
