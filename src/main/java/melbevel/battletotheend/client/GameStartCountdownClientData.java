/*
 * Client-side holder for the last start-countdown number. show stores the number and keeps it
 * visible for 25 tick calls, tick counts that window down, and isActive reports whether it is
 * still showing.
 */
package melbevel.battletotheend.client;

public final class GameStartCountdownClientData {
    private static int seconds;
    private static int ticksLeft;

    private GameStartCountdownClientData() {
    }

    public static void show(int seconds) {
        GameStartCountdownClientData.seconds = seconds;
        // At 20 ticks per second this is 1.25 seconds; each new show restarts the window.
        GameStartCountdownClientData.ticksLeft = 25;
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
}
