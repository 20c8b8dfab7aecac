// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.FireBlock): fire.
package net.minecraft.world.level.block;

public class FireBlock extends Block {
    public FireBlock(Properties properties) {
        super(properties);
    }
}
