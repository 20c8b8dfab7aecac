// Stand-in for Minecraft 26.1 (net.minecraft.world.inventory.MenuType): the kind of a container menu.
package net.minecraft.world.inventory;

import net.minecraft.resources.Identifier;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<AbstractContainerMenu> GENERIC_9x1 = new MenuType<>("generic_9x1", 1);
    public static final MenuType<AbstractContainerMenu> GENERIC_9x2 = new MenuType<>("generic_9x2", 2);
    public static final MenuType<AbstractContainerMenu> GENERIC_9x3 = new MenuType<>("generic_9x3", 3);
    public static final MenuType<AbstractContainerMenu> GENERIC_9x4 = new MenuType<>("generic_9x4", 4);
    public static final MenuType<AbstractContainerMenu> GENERIC_9x5 = new MenuType<>("generic_9x5", 5);
    public static final MenuType<AbstractContainerMenu> GENERIC_9x6 = new MenuType<>("generic_9x6", 6);
    public static final MenuType<AbstractContainerMenu> CRAFTING = new MenuType<>("crafting", 0);

    private final Identifier id;
    private final int rows;

    private MenuType(String name, int rows) {
        this.id = Identifier.withDefaultNamespace(name);
        this.rows = rows;
    }

    public Identifier id() {
        return id;
    }

    public int rows() {
        return rows;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
