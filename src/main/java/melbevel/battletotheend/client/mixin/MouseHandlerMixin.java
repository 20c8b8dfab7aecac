/*
 * Two mouse hooks. The onButton hook swaps buttons 0 and 1 while inverted controls are active and
 * a screen is open. The turnPlayer hook replaces the call to LocalPlayer.turn: a controlled target
 * gets no mouse look at all, inverted controls negate both rotation deltas, and the final deltas
 * are sent through CameraControlClientManager before being applied locally.
 */
package melbevel.battletotheend.client.mixin;

import net.minecraft.client.Minecraft;
import net.minecraft.client.MouseHandler;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.player.LocalPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

import melbevel.battletotheend.client.CameraControlClientManager;
import melbevel.battletotheend.client.InvertedControlsClientManager;

@Mixin(MouseHandler.class)
public class MouseHandlerMixin {
    @ModifyVariable(method = "onButton", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private MouseButtonInfo invertMouseButton(MouseButtonInfo buttonInfo) {
        if (!InvertedControlsClientManager.isActive()) return buttonInfo;
        if (Minecraft.getInstance().screen == null) return buttonInfo; // in the world MinecraftAttackUseMixin swaps attack/use

        int button = buttonInfo.button();

        if (button == 0) {
            return new MouseButtonInfo(1, buttonInfo.modifiers());
        }
        if (button == 1) {
            return new MouseButtonInfo(0, buttonInfo.modifiers());
        }

        return buttonInfo;
    }

    @Redirect(
            method = "turnPlayer",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"
            )
    )
    private void invertMouseLook(LocalPlayer player, double yRot, double xRot) {
        if (CameraControlClientManager.isControlledTarget()) {
            return;
        }

        // Negating both axes flips both horizontal and vertical look. Because negation happens
        // first, sendLookDelta receives the already inverted deltas, matching what the local
        // player turns by.
        if (InvertedControlsClientManager.isActive()) {
            yRot = -yRot;
            xRot = -xRot;
        }

        CameraControlClientManager.sendLookDelta(yRot, xRot);
        player.turn(yRot, xRot);
    }
}
