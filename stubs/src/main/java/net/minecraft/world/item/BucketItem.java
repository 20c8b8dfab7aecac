// Stand-in for Minecraft 26.1 (net.minecraft.world.item.BucketItem): a bucket that holds a fluid and empties it into the world.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getContent() {
        return content;
    }

    public boolean emptyContents(LivingEntity user, Level level, BlockPos pos, BlockHitResult hitResult) {
        if (content == Fluids.EMPTY) {
            return false;
        }
        BlockState state = level.getBlockState(pos);
        if (!state.isAir() && !state.canBeReplaced()) {
            return false;
        }
        // Water just vanishes here; the game also plays a fizz sound and shows smoke.
        if (level.dimensionType().ultraWarm() && content == Fluids.WATER) {
            return true;
        }
        level.setBlock(pos, content == Fluids.WATER ? Blocks.WATER.defaultBlockState() : Blocks.LAVA.defaultBlockState(), 11);
        return true;
    }
}
