// Stand-in for Minecraft 26.1 (net.minecraft.network.chat.PlayerChatMessage): a chat message a player sent.
package net.minecraft.network.chat;

import java.util.UUID;

public final class PlayerChatMessage {
    private final String content;

    private PlayerChatMessage(String content) {
        this.content = content;
    }

    /**
     * The sender is dropped; the real message keeps it.
     */
    public static PlayerChatMessage unsigned(UUID sender, String content) {
        return new PlayerChatMessage(content);
    }

    public String signedContent() {
        return content;
    }

    public Component decoratedContent() {
        return Component.literal(content);
    }
}
