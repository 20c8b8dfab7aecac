// Stand-in for Minecraft 26.1 (net.minecraft.advancements.AdvancementType): task, challenge or goal, with its chat colour.
package net.minecraft.advancements;

import net.minecraft.ChatFormatting;

public enum AdvancementType {
    TASK("task", ChatFormatting.GREEN),
    CHALLENGE("challenge", ChatFormatting.DARK_PURPLE),
    GOAL("goal", ChatFormatting.GREEN);

    private final String name;
    private final ChatFormatting chatColor;

    AdvancementType(String name, ChatFormatting chatColor) {
        this.name = name;
        this.chatColor = chatColor;
    }

    public ChatFormatting getChatColor() {
        return chatColor;
    }

    public String getSerializedName() {
        return name;
    }
}
