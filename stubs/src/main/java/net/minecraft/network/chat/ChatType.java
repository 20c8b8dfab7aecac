// Stand-in for Minecraft 26.1 (net.minecraft.network.chat.ChatType): how a chat message is decorated.
package net.minecraft.network.chat;

public final class ChatType {
    private ChatType() {}

    public record Bound(Component name) {
        public Component decorate(Component content) {
            return Component.literal("<").append(name).append("> ").append(content);
        }
    }
}
