// Stand-in for Minecraft 26.1 (net.minecraft.world.item.enchantment.Enchantments): enchantment keys; the server registry holds the values.
package net.minecraft.world.item.enchantment;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Enchantments {
    private static final List<ResourceKey<Enchantment>> KEYS = new ArrayList<>();
    private static final List<Integer> MAX_LEVELS = new ArrayList<>();

    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness", 5);
    public static final ResourceKey<Enchantment> LOOTING = key("looting", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency", 5);
    public static final ResourceKey<Enchantment> LUNGE = key("lunge", 3);

    private static ResourceKey<Enchantment> key(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        KEYS.add(key);
        MAX_LEVELS.add(maxLevel);
        return key;
    }

    /**
     * Returns a new registry holding just these four, each only a name and max level; the game's
     * bootstrap fills full definitions through a context.
     */
    public static MappedRegistry<Enchantment> bootstrap() {
        MappedRegistry<Enchantment> registry = new MappedRegistry<>(Registries.ENCHANTMENT);
        for (int i = 0; i < KEYS.size(); i++) {
            ResourceKey<Enchantment> key = KEYS.get(i);
            registry.register(key, new Enchantment(
                    Component.translatable("enchantment.minecraft." + key.identifier().getPath()), MAX_LEVELS.get(i)));
        }
        return registry;
    }
}
