// Stand-in for Fabric API (net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements): ids of the vanilla HUD layers, in drawing order.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

public final class VanillaHudElements {
    /**
     * Fabric defines many more ids.
     */
    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
    public static final Identifier HOTBAR = Identifier.withDefaultNamespace("hotbar");
    public static final Identifier MOB_EFFECTS = Identifier.withDefaultNamespace("mob_effects");

    private VanillaHudElements() {}
}
