// Stand-in for Minecraft 26.1 (net.minecraft.world.item.alchemy.PotionContents): which potion a potion item holds.
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;

/**
 * Potion only; the game's record also holds custom effects.
 */
public record PotionContents(Optional<Holder<Potion>> potion) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty());

    public boolean is(Holder<Potion> other) {
        return potion.isPresent() && potion.get().equals(other);
    }

    @Override
    public String toString() {
        return potion.flatMap(Holder::unwrapKey).map(key -> key.identifier().toString()).orElse("none");
    }
}
