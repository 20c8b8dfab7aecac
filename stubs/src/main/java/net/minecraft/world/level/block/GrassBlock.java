// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.GrassBlock): the grass block.
package net.minecraft.world.level.block;

public class GrassBlock extends Block {
    public GrassBlock(Properties properties) {
        super(properties);
    }
}
