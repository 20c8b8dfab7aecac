// Stand-in for Minecraft 26.1 (net.minecraft.world.level.ServerLevelAccessor): access to the server level behind a world view.
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
