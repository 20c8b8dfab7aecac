// Stand-in for Minecraft 26.1 (net.minecraft.client.input.KeyEvent): a key press by GLFW key code.
package net.minecraft.client.input;

public record KeyEvent(int key, int scancode, int modifiers) {
}
