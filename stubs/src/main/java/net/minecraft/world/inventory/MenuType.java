// Stand-in for Minecraft 26.1 (net.minecraft.world.inventory.MenuType): the kind of a container menu.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AbstractContainerMenu> GENERIC_9x3 = new MenuType<>("generic_9x3");
    public static final MenuType<AbstractContainerMenu> GENERIC_9x5 = new MenuType<>("generic_9x5");
    public static final MenuType<AbstractContainerMenu> GENERIC_9x6 = new MenuType<>("generic_9x6");

    private final Identifier id;

    /**
     * Holds only an id here; the game's types also construct menus.
     */
    private MenuType(String name) {
        this.id = Identifier.withDefaultNamespace(name);
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
