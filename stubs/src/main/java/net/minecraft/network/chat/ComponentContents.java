// Stand-in for Minecraft 26.1 (net.minecraft.network.chat.ComponentContents): the own text of a component.
package net.minecraft.network.chat;

public interface ComponentContents {
    // The text this content renders to (without siblings).
    String render();
}
