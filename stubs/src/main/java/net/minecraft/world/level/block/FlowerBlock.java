// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.FlowerBlock): a small flower.
package net.minecraft.world.level.block;

public class FlowerBlock extends Block {
    public FlowerBlock(Properties properties) {
        super(properties);
    }
}
