// Stand-in for Minecraft 26.1 (net.minecraft.world.DifficultyInstance): the local difficulty at a place.
package net.minecraft.world;

public class DifficultyInstance {
}
