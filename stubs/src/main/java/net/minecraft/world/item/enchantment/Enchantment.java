// Stand-in for Minecraft 26.1 (net.minecraft.world.item.enchantment.Enchantment): an enchantment's name and max level.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description, int maxLevel) {
}
