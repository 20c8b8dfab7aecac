// Stand-in for Minecraft 26.1 (net.minecraft.client.input.MouseButtonInfo): a mouse button (0 left, 1 right) and its modifiers.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
