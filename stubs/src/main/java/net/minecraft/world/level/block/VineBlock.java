// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.VineBlock): vines.
package net.minecraft.world.level.block;

public class VineBlock extends Block {
    public VineBlock(Properties properties) {
        super(properties);
    }
}
