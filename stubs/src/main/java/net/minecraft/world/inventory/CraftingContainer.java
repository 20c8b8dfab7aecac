// Stand-in for Minecraft 26.1 (net.minecraft.world.inventory.CraftingContainer): the crafting grid.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

public interface CraftingContainer extends Container {
}
