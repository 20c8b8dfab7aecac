// Stand-in for Minecraft 26.1 (net.minecraft.world.Difficulty): the world difficulty.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL,
    EASY,
    NORMAL,
    HARD
}
