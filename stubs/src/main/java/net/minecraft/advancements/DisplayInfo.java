// Stand-in for Minecraft 26.1 (net.minecraft.advancements.DisplayInfo): title, description and type of an advancement.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

/**
 * Lacks the game's icon, background, position, toast, chat and hidden flags.
 */
public class DisplayInfo {
    private final Component title;
    private final Component description;
    private final AdvancementType type;

    public DisplayInfo(Component title, Component description, AdvancementType type) {
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public Component getTitle() {
        return title;
    }

    public Component getDescription() {
        return description;
    }

    public AdvancementType getType() {
        return type;
    }
}
