// Stand-in for Minecraft 26.1 (net.minecraft.sounds.SoundEvent): a sound, named by its id.
package net.minecraft.sounds;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public record SoundEvent(Identifier location, Optional<Float> fixedRange) {
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location, Optional.empty());
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
