// Stand-in for Minecraft 26.1 (net.minecraft.world.effect.MobEffectCategory): good, bad or neutral.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
