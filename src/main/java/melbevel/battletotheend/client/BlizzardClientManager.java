/*
 * Tracks a client-side storm countdown in ticks: world event data sets it, tick lowers it by one
 * each client tick until it reaches zero, and isActive reports whether any remains.
 */
package melbevel.battletotheend.client;

public class BlizzardClientManager {
    private static int ticksLeft;

    public static void tick() {
        if (ticksLeft > 0) {
            ticksLeft--;
        }
    }

    public static boolean isActive() {
        return ticksLeft > 0;
    }

    public static void updateFromWorldEventData(String data) {
        int secondsLeft = getActiveSeconds(data, "storm");
        if (secondsLeft <= 0) {
            ticksLeft = 0;
            return;
        }
        // Seconds become ticks at 20 per second, and max keeps the longer of the two: an update of
        // 5 seconds gives 100 ticks, but if 150 remain the count stays at 150. An update with zero
        // or no storm sets it to 0.
        ticksLeft = Math.max(ticksLeft, secondsLeft * 20);
    }

    private static int getActiveSeconds(String data, String id) {
        if (data == null || data.isBlank()) {
            return 0;
        }
        // Reads the text after "active:" up to "|cooldowns:", or to the end if that marker is
        // absent, as comma-separated id:seconds entries. For "active:storm:30|cooldowns:" the
        // result is 30; a missing marker, no match or an unparsable number gives 0.
        int activeIndex = data.indexOf("active:");
        if (activeIndex < 0) {
            return 0;
        }
        int cooldownIndex = data.indexOf("|cooldowns:");
        String active = cooldownIndex >= 0
            ? data.substring(activeIndex + "active:".length(), cooldownIndex)
            : data.substring(activeIndex + "active:".length());
        for (String entry : active.split(",")) {
            if (entry.isBlank()) {
                continue;
            }
            // lastIndexOf means everything before the final colon is the id, and a colon at index
            // 0, which leaves an empty id, is skipped.
            int split = entry.lastIndexOf(':');
            if (split <= 0 || !entry.substring(0, split).equals(id)) {
                continue;
            }
            try {
                return Integer.parseInt(entry.substring(split + 1));
            } catch (NumberFormatException ignored) {
                return 0;
            }
        }
        return 0;
    }
}
