// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.TallFlowerBlock): a two-block flower.
package net.minecraft.world.level.block;

public class TallFlowerBlock extends Block {
    public TallFlowerBlock(Properties properties) {
        super(properties);
    }
}
