package melbevel.battletotheend.client;

public class InputLagClientManager {
    private static int ticksLeft;
    private static int delayTicks;

    public static void start(int duration, int delay) {
        ticksLeft = Math.max(0, duration);
        delayTicks = Math.max(0, delay);
    }

    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
        // Runs even after the lag ends, so packets still held are sent when due.
        ClientPacketDelayManager.tick();
    }

    public static boolean isActive() {
        return ticksLeft > 0;
    }

    public static int getDelayTicks() {
        return delayTicks;
    }
}
