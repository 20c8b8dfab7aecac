// Stand-in for Minecraft 26.1 (net.minecraft.world.item.alchemy.Potion): a potion kind (effects are not modelled).
package net.minecraft.world.item.alchemy;

public class Potion {
}
