/*
 * Tracks which challenge title image is showing and for how long; show sets it, tick counts it
 * down, and the title overlay reads it.
 */
package melbevel.battletotheend.client;

public final class ChallengeTitleClientData {
    /**
     * Package-visible so the overlay can turn ticksLeft into intro progress.
     */
    static final int DISPLAY_TICKS = 60;

    private static String textureKey = "";
    private static int ticksLeft;

    private ChallengeTitleClientData() {
    }

    public static void show(String textureKey) {
        String nextTextureKey = textureKey == null ? "" : textureKey;
        // Showing the same key again while it is still up keeps the current countdown, so the
        // intro animation does not restart. A null key is stored as empty, and a blank key never
        // counts as active.
        if (ticksLeft > 0 && ChallengeTitleClientData.textureKey.equals(nextTextureKey)) {
            return;
        }

        ChallengeTitleClientData.textureKey = nextTextureKey;
        ticksLeft = DISPLAY_TICKS;
    }

    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    public static boolean isActive() {
        return ticksLeft > 0 && !textureKey.isBlank();
    }

    public static String getTextureKey() {
        return textureKey;
    }

    public static int getTicksLeft() {
        return ticksLeft;
    }
}
