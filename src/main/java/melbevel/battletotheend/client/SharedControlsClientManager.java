/*
 * Carries shared controls between this client and the server. While the mode is active, tick sends
 * the local keys' raw state as a bit mask every tick. updateFromServer stores the mask the server
 * sends back, and apply replaces the local input frame with that mask. The active flag and mask
 * are static state, changed only by updateFromServer.
 */
package melbevel.battletotheend.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;

import melbevel.battletotheend.network.SharedControlsInputPayload;

public class SharedControlsClientManager {
    /**
     * Each flag is a distinct power of two, so flags combine with OR and can be tested with AND.
     * Forward plus jump, for example, is 1 | 16 = 17.
     */
    public static final int FORWARD = 1;
    public static final int BACKWARD = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int JUMP = 16;
    public static final int SHIFT = 32;
    public static final int SPRINT = 64;

    private static boolean active = false;
    private static int sharedInputMask = 0;

    public static void tick(Minecraft client) {
        if (!active) {
            return;
        }

        if (client.player == null || client.getConnection() == null) {
            return;
        }

        // Sending is skipped when the server has not registered this payload type.
        if (!ClientPlayNetworking.canSend(SharedControlsInputPayload.TYPE)) {
            return;
        }

        ClientPlayNetworking.send(
                new SharedControlsInputPayload(createRawInputMask(client))
        );
    }

    public static void updateFromServer(boolean enabled, int inputMask) {
        active = enabled;
        // Disabling also zeroes the mask, so no old shared input is kept once the mode ends.
        sharedInputMask = enabled ? inputMask : 0;
    }

    /**
     * While active, the incoming frame is ignored completely. Only the server's mask decides which
     * keys count as pressed.
     */
    public static DelayedInputManager.InputFrame apply(DelayedInputManager.InputFrame input) {
        if (!active) {
            return input;
        }

        return new DelayedInputManager.InputFrame(
                has(sharedInputMask, FORWARD),
                has(sharedInputMask, BACKWARD),
                has(sharedInputMask, LEFT),
                has(sharedInputMask, RIGHT),
                has(sharedInputMask, JUMP),
                has(sharedInputMask, SHIFT),
                has(sharedInputMask, SPRINT)
        );
    }

    /**
     * This reads the physical key bindings directly, not any delayed or transformed InputFrame.
     */
    private static int createRawInputMask(Minecraft client) {
        int mask = 0;

        if (client.options.keyUp.isDown()) mask |= FORWARD;
        if (client.options.keyDown.isDown()) mask |= BACKWARD;
        if (client.options.keyLeft.isDown()) mask |= LEFT;
        if (client.options.keyRight.isDown()) mask |= RIGHT;
        if (client.options.keyJump.isDown()) mask |= JUMP;
        if (client.options.keyShift.isDown()) mask |= SHIFT;
        if (client.options.keySprint.isDown()) mask |= SPRINT;

        return mask;
    }

    private static boolean has(int mask, int bit) {
        return (mask & bit) != 0;
    }
}
