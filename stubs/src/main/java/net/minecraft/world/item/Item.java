// Stand-in for Minecraft 26.1 (net.minecraft.world.item.Item): an item kind with its id, stack size and durability.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private static final Map<Identifier, Item> BY_ID = new LinkedHashMap<>();

    private final Identifier id;
    private final int maxDamage;
    private final int maxStackSize;
    private final Map<DataComponentType<?>, Object> defaultComponents;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new IllegalStateException("Item id not set");
        }
        this.id = properties.id;
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxStackSize;
        this.defaultComponents = Map.copyOf(properties.components);
        BY_ID.put(id, this);
    }

    public static Item byId(Identifier id) {
        Items.AIR.asItem();
        // An unknown id gives null here; the game's item registry gives air instead.
        return BY_ID.get(id);
    }

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    public Map<DataComponentType<?>, Object> defaultComponents() {
        return defaultComponents;
    }

    @Override
    public String toString() {
        return id.toString();
    }

    public static class Properties {
        private Identifier id;
        private int maxDamage;
        private int maxStackSize = 64;
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        public Properties setId(Identifier id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }
    }
}
