// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.CropBlock): a growing crop.
package net.minecraft.world.level.block;

public class CropBlock extends Block {
    public CropBlock(Properties properties) {
        super(properties);
    }
}
