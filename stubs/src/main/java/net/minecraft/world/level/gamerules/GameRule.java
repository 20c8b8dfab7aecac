// Stand-in for Minecraft 26.1 (net.minecraft.world.level.gamerules.GameRule): a typed game rule with its id and default.
package net.minecraft.world.level.gamerules;

import net.minecraft.resources.Identifier;

public final class GameRule<T> {
    private final Identifier id;
    private final Class<T> valueClass;
    private final T defaultValue;

    GameRule(Identifier id, Class<T> valueClass, T defaultValue) {
        this.id = id;
        this.valueClass = valueClass;
        this.defaultValue = defaultValue;
    }

    public Identifier id() {
        return id;
    }

    public String getIdentifier() {
        return id.getPath();
    }

    public Class<T> valueClass() {
        return valueClass;
    }

    public T defaultValue() {
        return defaultValue;
    }

    public T parse(String text) {
        if (valueClass == Boolean.class) {
            if (!text.equals("true") && !text.equals("false")) {
                throw new IllegalArgumentException("Invalid boolean: " + text);
            }
            return valueClass.cast(Boolean.valueOf(text));
        }
        return valueClass.cast(Integer.valueOf(text));
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
