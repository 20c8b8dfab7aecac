// Stand-in for Minecraft 26.1 (net.minecraft.core.Direction): the horizontal block faces.
package net.minecraft.core;

/**
 * Lacks the game's leading DOWN and UP, so ordinals differ.
 */
public enum Direction {
    NORTH("north", 0, -1),
    SOUTH("south", 0, 1),
    WEST("west", -1, 0),
    EAST("east", 1, 0);

    private final String name;
    private final int stepX;
    private final int stepZ;

    Direction(String name, int stepX, int stepZ) {
        this.name = name;
        this.stepX = stepX;
        this.stepZ = stepZ;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepZ() {
        return stepZ;
    }

    @Override
    public String toString() {
        return name;
    }
}
