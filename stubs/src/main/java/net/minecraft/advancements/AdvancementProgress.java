// Stand-in for Minecraft 26.1 (net.minecraft.advancements.AdvancementProgress): which criteria of an advancement a player has.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdvancementProgress {
    private final List<String> required = new ArrayList<>();
    private final Set<String> done = new LinkedHashSet<>();

    /**
     * Each criterion is required alone; the game also allows groups of alternatives.
     */
    public void update(List<String> criteria) {
        required.clear();
        required.addAll(criteria);
        done.retainAll(criteria);
    }

    public boolean isDone() {
        return !required.isEmpty() && done.containsAll(required);
    }

    public boolean grantProgress(String criterion) {
        return required.contains(criterion) && done.add(criterion);
    }
}
