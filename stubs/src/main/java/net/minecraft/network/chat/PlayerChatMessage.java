// Stand-in for Minecraft 26.1 (net.minecraft.network.chat.PlayerChatMessage): a chat message a player sent.
package net.minecraft.network.chat;

import java.util.UUID;

public final class PlayerChatMessage {
    private final UUID sender;
    private final String content;

    private PlayerChatMessage(UUID sender, String content) {
        this.sender = sender;
        this.content = content;
    }

    public static PlayerChatMessage unsigned(UUID sender, String content) {
        return new PlayerChatMessage(sender, content);
    }

    public UUID sender() {
        return sender;
    }

    public String signedContent() {
        return content;
    }

    public Component decoratedContent() {
        return Component.literal(content);
    }
}
