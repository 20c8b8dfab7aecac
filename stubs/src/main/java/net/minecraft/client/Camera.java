// Stand-in for Minecraft 26.1 (net.minecraft.client.Camera): the camera, at the camera entity.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;

public class Camera {
    private Entity entity;

    public void setup(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
