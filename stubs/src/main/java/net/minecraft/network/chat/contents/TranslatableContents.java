// Stand-in for Minecraft 26.1 (net.minecraft.network.chat.contents.TranslatableContents): a language key (the mod and the
// stand-in only translate keys without arguments).
package net.minecraft.network.chat.contents;

import java.util.Objects;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final String fallback;

    public TranslatableContents(String key, String fallback) {
        this.key = key;
        this.fallback = fallback;
    }

    @Override
    public String render() {
        return Language.getInstance().getOrDefault(key, fallback != null ? fallback : key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents t && key.equals(t.key) && Objects.equals(fallback, t.fallback);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        // The fallback is left out here, unlike Minecraft, which lists it after the key when one
        // is set.
        return "translation{key='" + key + "', args=[]}";
    }
}
