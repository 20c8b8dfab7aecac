// Stand-in for Minecraft 26.1 (net.minecraft.world.item.alchemy.Potion): a potion kind (its name; effects are not modelled).
package net.minecraft.world.item.alchemy;

public class Potion {
    private final String name;

    public Potion(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
