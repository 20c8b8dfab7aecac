// Stand-in for Minecraft 26.1 (net.minecraft.network.chat.ClickEvent): what clicking a chat text does.
package net.minecraft.network.chat;

public interface ClickEvent {
    Action action();

    enum Action {
        RUN_COMMAND
    }

    record RunCommand(String command) implements ClickEvent {
        @Override
        public Action action() {
            return Action.RUN_COMMAND;
        }
    }
}
