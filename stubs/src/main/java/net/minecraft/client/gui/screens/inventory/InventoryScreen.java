// Stand-in for Minecraft 26.1 (net.minecraft.client.gui.screens.inventory.InventoryScreen): the player's inventory screen;
// the inventory key or Escape closes it.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    public InventoryScreen(Player player) {
        super(Component.translatableWithFallback("container.crafting", "Crafting"));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Only the title is drawn; the game also draws the background, slots, items and player
        // model.
        graphics.text(font, title, width / 2 - 2, height / 2 - 77, 0xFF404040, false);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (minecraft.options.keyInventory.matches(event)) {
            onClose();
            return true;
        }
        return super.keyPressed(event);
    }
}
