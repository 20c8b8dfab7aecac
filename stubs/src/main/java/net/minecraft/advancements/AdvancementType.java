// Stand-in for Minecraft 26.1 (net.minecraft.advancements.AdvancementType): task, challenge or goal, with its chat colour.
package net.minecraft.advancements;

import net.minecraft.ChatFormatting;

public enum AdvancementType {
    TASK(ChatFormatting.GREEN),
    CHALLENGE(ChatFormatting.DARK_PURPLE),
    GOAL(ChatFormatting.GREEN);

    private final ChatFormatting chatColor;

    AdvancementType(ChatFormatting chatColor) {
        this.chatColor = chatColor;
    }

    public ChatFormatting getChatColor() {
        return chatColor;
    }
}
