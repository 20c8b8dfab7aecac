// Stand-in for Brigadier (com.mojang.brigadier.suggestion.Suggestions): the completions offered for an input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public record Suggestions(StringRange range, List<Suggestion> list) {
    private static final Suggestions EMPTY = new Suggestions(new StringRange(0, 0), List.of());

    /** Distinct suggestions sorted by text (case-insensitive), with a range covering them all. */
    public static Suggestions create(Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) {
            return EMPTY;
        }
        int start = suggestions.stream().mapToInt(s -> s.range().start()).min().getAsInt();
        int end = suggestions.stream().mapToInt(s -> s.range().end()).max().getAsInt();
        return new Suggestions(new StringRange(start, end), suggestions.stream().distinct()
                .sorted(Comparator.comparing((Suggestion s) -> s.text().toLowerCase()).thenComparing(Suggestion::text))
                .toList());
    }
}
