// Stand-in for Minecraft 26.1 (net.minecraft.world.entity.EntitySpawnReason): why an entity was created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT,
    COMMAND
}
