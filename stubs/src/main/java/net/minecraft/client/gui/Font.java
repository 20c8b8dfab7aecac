// Stand-in for Minecraft 26.1 (net.minecraft.client.gui.Font): text widths by the default font's glyph advances.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            i += Character.charCount(c);
            width += advance(c);
        }
        return width;
    }

    public int width(Component text) {
        // Only the outer style's bold counts; the game checks bold on each part.
        return width(text.getString()) + (text.getStyle().isBold() ? text.getString().length() : 0);
    }

    private static int advance(int c) {
        return switch (c) {
            case 'i', '!', '.', ',', ':', ';', '\'', '|' -> 2;
            case 'l', '`' -> 3;
            case ' ', 't', 'I', '(', ')', '[', ']', '{', '}', '*', '"' -> 4;
            case 'f', 'k', '<', '>' -> 5;
            case '@', '~' -> 7;
            default -> 6;
        };
    }
}
