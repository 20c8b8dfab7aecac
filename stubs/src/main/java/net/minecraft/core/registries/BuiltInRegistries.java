// Stand-in for Minecraft 26.1 (net.minecraft.core.registries.BuiltInRegistries): the built-in registries the stand-in fills.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.sounds.SoundEvent;

public final class BuiltInRegistries {
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);

    private BuiltInRegistries() {}
}
