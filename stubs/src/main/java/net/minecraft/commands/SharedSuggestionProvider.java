// Stand-in for Minecraft 26.1 (net.minecraft.commands.SharedSuggestionProvider): completion helpers.
package net.minecraft.commands;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> suggest(Iterable<String> values, SuggestionsBuilder builder) {
        String remaining = builder.getRemaining().toLowerCase(Locale.ROOT);
        for (String value : values) {
            if (matchesSubStr(remaining, value.toLowerCase(Locale.ROOT))) {
                builder.suggest(value);
            }
        }
        return builder.buildFuture();
    }

    static boolean matchesSubStr(String input, String candidate) {
        int i = 0;
        while (!candidate.startsWith(input, i)) {
            int dot = candidate.indexOf('.', i);
            int underscore = candidate.indexOf('_', i);
            if (Math.max(dot, underscore) < 0) {
                return false;
            }
            i = (dot >= 0 && underscore >= 0 ? Math.min(dot, underscore) : Math.max(dot, underscore)) + 1;
        }
        return true;
    }
}
