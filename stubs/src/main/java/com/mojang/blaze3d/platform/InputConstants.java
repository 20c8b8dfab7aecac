// Stand-in for Minecraft 26.1 (com.mojang.blaze3d.platform.InputConstants): keyboard keys and mouse buttons by GLFW code and name.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

public final class InputConstants {
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    private InputConstants() {}

    /**
     * Returns UNKNOWN for a name not yet made by getOrCreate; Minecraft also parses names such as
     * key.mouse.4 and throws IllegalArgumentException for unknown ones.
     */
    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        return key != null ? key : UNKNOWN;
    }

    public enum Type {
        KEYSYM("key.keyboard"),
        MOUSE("key.mouse");

        private final String prefix;
        private final Map<Integer, Key> keys = new HashMap<>();

        Type(String prefix) {
            this.prefix = prefix;
        }

        public Key getOrCreate(int value) {
            Key key = keys.get(value);
            if (key == null) {
                key = new Key(this, value, prefix + "." + keyName(this, value));
                keys.put(value, key);
                BY_NAME.put(key.getName(), key);
            }
            return key;
        }
    }

    // GLFW codes to Minecraft's key names, e.g. 66 -> "b", 162 -> "world.2".
    private static String keyName(Type type, int value) {
        if (type == Type.MOUSE) {
            return switch (value) {
                case 0 -> "left";
                case 1 -> "right";
                case 2 -> "middle";
                default -> String.valueOf(value + 1);
            };
        }
        if (value >= 65 && value <= 90) return String.valueOf((char) (value + 32));
        if (value >= 48 && value <= 57) return String.valueOf((char) value);
        if (value >= 290 && value <= 314) return "f" + (value - 289);
        return switch (value) {
            case 32 -> "space";
            case 161 -> "world.1";
            case 162 -> "world.2";
            case 256 -> "escape";
            case 257 -> "enter";
            case 258 -> "tab";
            case 259 -> "backspace";
            case 262 -> "right";
            case 263 -> "left";
            case 264 -> "down";
            case 265 -> "up";
            case 335 -> "keypad.enter";
            case 340 -> "left.shift";
            case 341 -> "left.control";
            // Unlisted codes all share this name here, whereas Minecraft names them by code
            // number, so later ones replace earlier ones in BY_NAME.
            default -> "unknown";
        };
    }

    public static final class Key {
        private final Type type;
        private final int value;
        private final String name;

        private Key(Type type, int value, String name) {
            this.type = type;
            this.value = value;
            this.name = name;
        }

        public Type getType() { return type; }

        public int getValue() { return value; }

        public String getName() { return name; }

        // "key.keyboard.b" -> "B", "key.mouse.left" -> "LEFT".
        public Component getDisplayName() {
            return Component.literal(name.substring(name.indexOf('.', 4) + 1).toUpperCase(java.util.Locale.ROOT));
        }

        @Override
        public String toString() { return name; }
    }
}
