// Stand-in for Minecraft 26.1 (net.minecraft.world.level.dimension.DimensionType): a dimension's height range and flags.
package net.minecraft.world.level.dimension;

public record DimensionType(int minY, int height, boolean ultraWarm, boolean hasCeiling) {
    public static final DimensionType OVERWORLD = new DimensionType(-64, 384, false, false);
    public static final DimensionType NETHER = new DimensionType(0, 256, true, true);
    public static final DimensionType END = new DimensionType(0, 256, false, false);
}
