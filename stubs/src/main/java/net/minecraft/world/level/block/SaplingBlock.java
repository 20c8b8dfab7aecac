// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.SaplingBlock): a sapling.
package net.minecraft.world.level.block;

public class SaplingBlock extends Block {
    public SaplingBlock(Properties properties) {
        super(properties);
    }
}
