// Stand-in for Minecraft 26.1 (net.minecraft.core.component.DataComponents): the item stack components the mod uses.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name");
    public static final DataComponentType<PotionContents> POTION_CONTENTS = register("potion_contents");

    private DataComponents() {}

    /**
     * Not registered anywhere; the game puts each type in a built-in registry.
     */
    private static <T> DataComponentType<T> register(String name) {
        return new DataComponentType<>(Identifier.withDefaultNamespace(name));
    }
}
