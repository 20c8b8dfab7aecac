// Stand-in for Minecraft 26.1 (net.minecraft.world.level.block.state.BlockState): a block's state (one per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

/**
 * Holds only the block and no properties, so each block has exactly one state, unlike Minecraft.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return standin.Tags.contains(tag, block.id());
    }

    public boolean isAir() {
        return block.isAirBlock();
    }

    public boolean isSolidRender() {
        return block.isSolidRenderBlock();
    }

    public boolean canBeReplaced() {
        return block.isReplaceableBlock();
    }

    @Override
    public String toString() {
        return "Block{" + block.id() + "}";
    }
}
