/*
 * Holds the countdown number being shown and how long it stays on screen; show sets it, tick
 * counts it down, and the countdown overlay reads it.
 */
package melbevel.battletotheend.client;

public final class ChallengeCountdownClientData {
    private static final int DEFAULT_DISPLAY_TICKS = 25;
    private static final int FINAL_SECOND_DISPLAY_TICKS = 10;

    private static int seconds;
    private static int ticksLeft;
    private static int displayTicks;

    private ChallengeCountdownClientData() {
    }

    public static void show(int seconds) {
        ChallengeCountdownClientData.seconds = seconds;
        // The final second gets 10 ticks instead of 25, and each call restarts the display, even
        // for the same number.
        displayTicks = seconds == 1 ? FINAL_SECOND_DISPLAY_TICKS : DEFAULT_DISPLAY_TICKS;
        ticksLeft = displayTicks;
    }

    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    public static boolean isActive() {
        return ticksLeft > 0;
    }

    public static int getSeconds() {
        return seconds;
    }

    public static int getTicksLeft() {
        return ticksLeft;
    }

    public static int getDisplayTicks() {
        return displayTicks;
    }
}
