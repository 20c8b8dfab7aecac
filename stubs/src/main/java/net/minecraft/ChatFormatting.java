// Stand-in for Minecraft 26.1 (net.minecraft.ChatFormatting): the legacy colours and formats.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA("DARK_AQUA", '3', 0x00AAAA),
    DARK_PURPLE("DARK_PURPLE", '5', 0xAA00AA),
    GOLD("GOLD", '6', 0xFFAA00),
    GRAY("GRAY", '7', 0xAAAAAA),
    BLUE("BLUE", '9', 0x5555FF),
    GREEN("GREEN", 'a', 0x55FF55),
    RED("RED", 'c', 0xFF5555),
    LIGHT_PURPLE("LIGHT_PURPLE", 'd', 0xFF55FF),
    YELLOW("YELLOW", 'e', 0xFFFF55),
    WHITE("WHITE", 'f', 0xFFFFFF),
    OBFUSCATED("OBFUSCATED", 'k', true),
    BOLD("BOLD", 'l', true),
    STRIKETHROUGH("STRIKETHROUGH", 'm', true),
    UNDERLINE("UNDERLINE", 'n', true),
    ITALIC("ITALIC", 'o', true),
    RESET("RESET", 'r', null);

    private final String name;
    private final boolean isFormat;
    private final String toString;
    private final Integer color;

    ChatFormatting(String name, char code, Integer color) {
        this(name, code, false, color);
    }

    ChatFormatting(String name, char code, boolean isFormat) {
        this(name, code, isFormat, null);
    }

    ChatFormatting(String name, char code, boolean isFormat, Integer color) {
        this.name = name;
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
        return name.toLowerCase(java.util.Locale.ROOT);
    }

    @Override
    public String toString() {
        return toString;
    }
}
