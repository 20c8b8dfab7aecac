/*
 * Holds the latest world-event countdown for the overlay. show stores the two texture keys, the
 * seconds value and a 25-tick lifetime, tick counts that lifetime down to zero, and isActive gates
 * drawing. Each call to show restarts the lifetime.
 */
package melbevel.battletotheend.client;

public final class WorldEventCountdownClientData {
    private static String titleTextureKey = "";
    private static String numberTextureKey = "";
    private static int seconds;
    private static int ticksLeft;

    private WorldEventCountdownClientData() {
    }

    public static void show(String titleTextureKey, String numberTextureKey, int seconds) {
        // Null keys are stored as empty strings so isActive can call isBlank without a null check.
        WorldEventCountdownClientData.titleTextureKey = titleTextureKey == null ? "" : titleTextureKey;
        WorldEventCountdownClientData.numberTextureKey = numberTextureKey == null ? "" : numberTextureKey;
        WorldEventCountdownClientData.seconds = seconds;
        WorldEventCountdownClientData.ticksLeft = 25;
    }

    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    public static boolean isActive() {
        // False once the lifetime runs out or when either key is blank.
        return ticksLeft > 0 && !titleTextureKey.isBlank() && !numberTextureKey.isBlank();
    }

    public static String getTitleTextureKey() {
        return titleTextureKey;
    }

    public static String getNumberTextureKey() {
        return numberTextureKey;
    }

    public static int getSeconds() {
        return seconds;
    }

    public static int getTicksLeft() {
        return ticksLeft;
    }
}
