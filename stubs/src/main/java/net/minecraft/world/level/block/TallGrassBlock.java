// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.TallGrassBlock): short grass and fern.
package net.minecraft.world.level.block;

public class TallGrassBlock extends Block {
    public TallGrassBlock(Properties properties) {
        super(properties);
    }
}
