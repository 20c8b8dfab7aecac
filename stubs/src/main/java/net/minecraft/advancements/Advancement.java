// Stand-in for Minecraft 26.1 (net.minecraft.advancements.Advancement): display, criteria and the decorated name.
package net.minecraft.advancements;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, List<String> criteria,
                          Optional<Component> name) {
    public Advancement(Optional<Identifier> parent, Optional<DisplayInfo> display, List<String> criteria) {
        this(parent, display, criteria, display.map(Advancement::decorateName));
    }

    // As the game: the title in square brackets, in the type's colour, hovering shows title and description.
    private static Component decorateName(DisplayInfo display) {
        Component hover = display.getTitle().copy().withStyle(display.getType().getChatColor())
                .append("\n").append(display.getDescription());
        return Component.literal("[").append(display.getTitle()).append("]")
                .withStyle(style -> style.withColor(display.getType().getChatColor())
                        .withHoverEvent(new HoverEvent.ShowText(hover)));
    }
}
