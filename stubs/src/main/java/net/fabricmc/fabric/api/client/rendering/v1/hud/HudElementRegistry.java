// Stand-in for Fabric API (net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry): the HUD layers in order,
// vanilla layers as anchors (they draw nothing here).
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    /**
     * Only three vanilla anchors exist, so attaching after any other VanillaHudElements id throws
     * here.
     */
    private static final List<Identifier> ORDER = new ArrayList<>(List.of(
        VanillaHudElements.CROSSHAIR, VanillaHudElements.HOTBAR, VanillaHudElements.MOB_EFFECTS));
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void attachElementAfter(Identifier afterThis, Identifier id, HudElement element) {
        int index = ORDER.indexOf(afterThis);
        if (index < 0) throw new IllegalArgumentException("No HUD element " + afterThis);
        if (ORDER.contains(id)) throw new IllegalArgumentException("HUD element " + id + " is already registered");
        ORDER.add(index + 1, id);
        ELEMENTS.put(id, element);
    }

    // The registered (non-vanilla) elements in drawing order.
    public static Map<Identifier, HudElement> elements() {
        Map<Identifier, HudElement> out = new LinkedHashMap<>();
        for (Identifier id : ORDER) {
            if (ELEMENTS.containsKey(id)) out.put(id, ELEMENTS.get(id));
        }
        return out;
    }
}
