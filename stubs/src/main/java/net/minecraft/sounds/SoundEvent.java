// Stand-in for Minecraft 26.1 (net.minecraft.sounds.SoundEvent): a sound, named by its id.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location) {
    @Override
    public String toString() {
        return location.toString();
    }
}
