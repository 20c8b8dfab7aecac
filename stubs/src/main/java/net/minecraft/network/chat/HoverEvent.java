// Stand-in for Minecraft 26.1 (net.minecraft.network.chat.HoverEvent): what hovering a chat text shows.
package net.minecraft.network.chat;

public interface HoverEvent {
    Action action();

    enum Action {
        SHOW_TEXT
    }

    record ShowText(Component value) implements HoverEvent {
        @Override
        public Action action() {
            return Action.SHOW_TEXT;
        }
    }
}
