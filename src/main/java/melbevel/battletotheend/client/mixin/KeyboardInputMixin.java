/*
 * Hooks the end of KeyboardInput.tick to replace the key state vanilla has just read. When
 * CameraControlClientManager.isController() is true, every key is cleared and the movement vector
 * is zeroed. Otherwise the current keys are passed through DelayedInputManager, then through
 * SharedControlsClientManager. The resulting frame is written back both as the key-press record
 * and as a recomputed, normalized movement vector.
 */
package melbevel.battletotheend.client.mixin;

import net.minecraft.client.player.KeyboardInput;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import melbevel.battletotheend.client.CameraControlClientManager;
import melbevel.battletotheend.client.DelayedInputManager;
import melbevel.battletotheend.client.SharedControlsClientManager;

@Mixin(KeyboardInput.class)
public class KeyboardInputMixin {
    @Inject(method = "tick", at = @At("TAIL"))
    private void delayMovementInput(CallbackInfo ci) {
        ClientInputAccessor input = (ClientInputAccessor) this;

        if (CameraControlClientManager.isController()) {
            Input empty = new Input(false, false, false, false, false, false, false);
            input.btte$setKeyPresses(empty);
            input.btte$setMoveVector(new Vec2(0.0f, 0.0f));
            return;
        }

        Input current = input.btte$getKeyPresses();

        DelayedInputManager.InputFrame delayed = DelayedInputManager.delayInput(
                new DelayedInputManager.InputFrame(
                        current.forward(),
                        current.backward(),
                        current.left(),
                        current.right(),
                        current.jump(),
                        current.shift(),
                        current.sprint()
                )
        );
        delayed = SharedControlsClientManager.apply(delayed);
        Input delayedInput = new Input(
                delayed.forward(),
                delayed.backward(),
                delayed.left(),
                delayed.right(),
                delayed.jump(),
                delayed.shift(),
                delayed.sprint()
        );

        input.btte$setKeyPresses(delayedInput);

        // Example: with forward and left held, the vector (1, 1) normalizes to about (0.707,
        // 0.707), so moving diagonally is no faster than moving straight. With only backward held,
        // the forward impulse is -1.
        float forwardImpulse = btteCalculateImpulse(delayed.forward(), delayed.backward());
        float leftImpulse = btteCalculateImpulse(delayed.left(), delayed.right());
        input.btte$setMoveVector(new Vec2(leftImpulse, forwardImpulse).normalized());
    }

    private static float btteCalculateImpulse(boolean positive, boolean negative) {
        // Opposing keys cancel: equal flags, whether both pressed or both released, give no
        // impulse.
        if (positive == negative) return 0.0f;
        return positive ? 1.0f : -1.0f;
    }
}
