// Stand-in for Minecraft 26.1 (net.minecraft.ChatFormatting): the legacy colours and formats.
package net.minecraft;

/**
 * Only some of Minecraft's sixteen colours exist here; BLACK, DARK_BLUE, AQUA and others are
 * missing.
 */
public enum ChatFormatting {
    DARK_AQUA('3', 0x00AAAA),
    DARK_PURPLE('5', 0xAA00AA),
    GOLD('6', 0xFFAA00),
    GRAY('7', 0xAAAAAA),
    BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55),
    RED('c', 0xFF5555),
    LIGHT_PURPLE('d', 0xFF55FF),
    YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF),
    OBFUSCATED('k', true),
    BOLD('l', true),
    STRIKETHROUGH('m', true),
    UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r', null);

    private final boolean isFormat;
    private final String toString;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this(code, false, color);
    }

    ChatFormatting(char code, boolean isFormat) {
        this(code, isFormat, null);
    }

    ChatFormatting(char code, boolean isFormat, Integer color) {
        this.isFormat = isFormat;
        this.color = color;
        this.toString = "\u00a7" + code;
    }

    public boolean isColor() {
        return !isFormat && this != RESET;
    }

    public Integer getColor() {
        return color;
    }

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String toString() {
        return toString;
    }
}
