/*
 * Runs two independent client-side roles of a timed camera-control effect. As controller, the
 * player views the world through a target entity and sends its own look deltas to the server as
 * fixed-point ints. As controlled target, the player is held in first person and turned by look
 * deltas received from elsewhere. start arms a role with a tick budget, and tick must run once per
 * client tick to count it down and re-apply the camera or perspective.
 */
package melbevel.battletotheend.client;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import melbevel.battletotheend.network.CameraControlInputPayload;

public class CameraControlClientManager {
    // Look deltas travel over the network as fixed-point ints with this factor.
    private static final double SCALE = 10000.0D;

    /**
     * Remaining ticks of the controller role; zero means inactive, and resetCamera also forces it
     * to zero.
     */
    private static int controllerTicks = 0;
    private static int controlledTargetTicks = 0;
    /**
     * -1 means no target, and trySetCameraEntity skips the entity lookup while it is negative.
     */
    private static int cameraTargetEntityId = -1;

    /**
     * A controller call replaces the target and its tick count but leaves the controlled-target
     * counter untouched, and a non-controller call touches only that counter. A controller
     * duration of zero or less ends control at once through resetCamera.
     */
    public static void start(int durationTicks, boolean controller, int targetEntityId) {
        if (controller) {
            controllerTicks = Math.max(0, durationTicks);
            cameraTargetEntityId = targetEntityId;
            if (durationTicks <= 0) {
                resetCamera();
            } else {
                trySetCameraEntity();
            }
            return;
        }

        controlledTargetTicks = Math.max(0, durationTicks);
    }

    public static void tick() {
        if (controllerTicks > 0) {
            controllerTicks--;
            // Re-applied every tick, so a target the level could not find when start ran is picked
            // up as soon as it can.
            trySetCameraEntity();
            if (controllerTicks <= 0) {
                resetCamera();
            }
        }

        if (controlledTargetTicks > 0) {
            controlledTargetTicks--;
            lockPerspective();
        }
    }

    public static boolean isController() {
        return controllerTicks > 0;
    }

    public static boolean isControlledTarget() {
        return controlledTargetTicks > 0;
    }

    public static void sendLookDelta(double yRot, double xRot) {
        if (!isController()) {
            return;
        }
        // Frames with no movement send nothing.
        if (yRot == 0.0D && xRot == 0.0D) {
            return;
        }

        // Example: a yaw delta of 1.23456 is sent as 12346 and read back on the receiving side as
        // 1.2346.
        ClientPlayNetworking.send(new CameraControlInputPayload(scale(yRot), scale(xRot)));
    }

    public static void applyRemoteLook(int yRotScaled, int xRotScaled) {
        if (!isControlledTarget()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null) {
            return;
        }

        minecraft.player.turn(unscale(yRotScaled), unscale(xRotScaled));
    }

    private static void trySetCameraEntity() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.level == null || minecraft.player == null) {
            return;
        }

        if (cameraTargetEntityId < 0) {
            return;
        }

        Entity target = minecraft.level.getEntity(cameraTargetEntityId);
        if (target == null) {
            return;
        }

        if (minecraft.getCameraEntity() != target) {
            minecraft.setCameraEntity(target);
        }
    }

    private static void lockPerspective() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.options == null) {
            return;
        }

        // Swallow perspective toggle presses so the target stays in first person.
        while (minecraft.options.keyTogglePerspective.consumeClick()) {
        }
        if (minecraft.options.getCameraType() != CameraType.FIRST_PERSON) {
            minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        }
    }

    /**
     * Points the view back at the local player and clears both the target and the controller
     * counter.
     */
    private static void resetCamera() {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.player != null) {
            minecraft.setCameraEntity(minecraft.player);
        }
        cameraTargetEntityId = -1;
        controllerTicks = 0;
    }

    /**
     * Math.round on a double yields a long, which is narrowed to int here.
     */
    private static int scale(double value) {
        return (int) Math.round(value * SCALE);
    }

    private static double unscale(int value) {
        return value / SCALE;
    }
}
