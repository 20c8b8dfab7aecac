// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.LiquidBlock): water and lava.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
    public LiquidBlock(Properties properties) {
        super(properties);
    }
}
