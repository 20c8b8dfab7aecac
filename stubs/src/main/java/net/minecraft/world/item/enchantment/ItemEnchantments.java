// Stand-in for Minecraft 26.1 (net.minecraft.world.item.enchantment.ItemEnchantments): enchantment levels on a stack.
package net.minecraft.world.item.enchantment;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    private final Map<Holder<Enchantment>, Integer> enchantments;

    public ItemEnchantments(Map<Holder<Enchantment>, Integer> enchantments) {
        this.enchantments = Collections.unmodifiableMap(new LinkedHashMap<>(enchantments));
    }

    /**
     * Gives boxed Map entries with Integer levels; the game's class gives primitive int entries
     * instead.
     */
    public Set<Map.Entry<Holder<Enchantment>, Integer>> entrySet() {
        return enchantments.entrySet();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Holder<Enchantment>, Integer> entry : enchantments.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            String id = entry.getKey().unwrapKey().map(key -> key.identifier().toString()).orElse("?");
            sb.append(id).append(' ').append(entry.getValue());
        }
        return sb.toString();
    }
}
