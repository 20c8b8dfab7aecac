// Stand-in for Minecraft 26.1 (net.minecraft.client.CameraType): first person, third person back and front.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT;

    public CameraType cycle() { return values()[(ordinal() + 1) % values().length]; }
}
