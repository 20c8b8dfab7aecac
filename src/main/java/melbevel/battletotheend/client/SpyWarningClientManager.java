/*
 * Client-side flag for the spy warning: start sets how many tick calls it stays active, with
 * negative values treated as zero.
 */
package melbevel.battletotheend.client;

public class SpyWarningClientManager {
    private static int ticksLeft;

    public static void start(int ticks) {
        ticksLeft = Math.max(0, ticks);
    }

    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    public static boolean isActive() {
        return ticksLeft > 0;
    }
}
