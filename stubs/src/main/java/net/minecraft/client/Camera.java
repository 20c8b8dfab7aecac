// Stand-in for Minecraft 26.1 (net.minecraft.client.Camera): the camera the fog is set up for.
package net.minecraft.client;

public class Camera {
}
