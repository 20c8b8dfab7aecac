/*
 * Delays, inverts and overrides the player's per-tick movement input before it is used. Each call
 * to delayInput takes the current tick's frame and, while input lag is active, pushes it into a
 * shared static FIFO queue and returns the frame from the configured number of ticks earlier. The
 * chosen frame then goes through the inverted-controls transform and finally the auto-walk
 * transform, so auto-walk wins over inversion for forward and backward.
 */
package melbevel.battletotheend.client;

import java.util.ArrayDeque;
import java.util.Queue;

public class DelayedInputManager {
    /**
     * Holds the frames that are waiting to be released while input lag is active; it is shared by
     * all callers because it is static.
     */
    private static final Queue<InputFrame> inputQueue = new ArrayDeque<>();

    public static InputFrame delayInput(InputFrame current) {
        if (!InputLagClientManager.isActive()) {
            // Clearing here drops stale frames, so turning lag on again starts with a fresh delay
            // instead of replaying old input.
            inputQueue.clear();
            return applyAutoWalk(applyInvertedControls(current));
        }

        inputQueue.add(current);

        InputFrame delayed;

        // With 3 delay ticks, calls one to three leave one to three frames queued and return an
        // empty frame. Call four leaves four queued and polls the frame from call one, so output
        // trails input by 3 ticks.
        if (inputQueue.size() <= InputLagClientManager.getDelayTicks()) {
            delayed = InputFrame.empty();
        } else {
            delayed = inputQueue.poll();

            if (delayed == null) {
                delayed = InputFrame.empty();
            }
        }

        return applyAutoWalk(applyInvertedControls(delayed));
    }

    private static InputFrame applyInvertedControls(InputFrame input) {
        if (!InvertedControlsClientManager.isActive()) {
            return input;
        }

        // Builds a new frame that puts the backward value in forward, forward in backward, right
        // in left and left in right.
        return new InputFrame(
                input.backward(),
                input.forward(),
                input.right(),
                input.left(),
                input.shift(),
                input.jump(),
                input.sprint()
        );
    }

    private static InputFrame applyAutoWalk(InputFrame input) {
        if (!AutoWalkClientManager.isActive()) {
            return input;
        }

        // Forces forward on and backward off, and keeps the other keys from the incoming frame.
        return new InputFrame(
                true,
                false,
                input.left(),
                input.right(),
                input.jump(),
                input.shift(),
                input.sprint()
        );
    }

    public record InputFrame(
            boolean forward,
            boolean backward,
            boolean left,
            boolean right,
            boolean jump,
            boolean shift,
            boolean sprint
    ) {
        public static InputFrame empty() {
            return new InputFrame(
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false
            );
        }
    }
}
