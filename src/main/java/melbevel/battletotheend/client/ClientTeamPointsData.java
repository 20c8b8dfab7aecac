/*
 * Keeps the client's copy of its team's point total together with a count animation and gain
 * popups. update stores the exact total; when it changes, the animation restarts from the value
 * currently on screen toward the new total, and a rise also adds a popup. Render code calls
 * getDisplayPoints and getPopups every frame. The first update after a clear jumps straight to the
 * value with no animation or popup.
 */
package melbevel.battletotheend.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ClientTeamPointsData {
    private static final long COUNT_ANIMATION_MILLIS = 850L;
    private static final long GAIN_POPUP_MILLIS = 1250L;

    private static int points = 0;
    private static int displayedFromPoints = 0;
    private static int displayedToPoints = 0;
    private static long displayAnimationStartMillis = 0L;
    private static final List<Popup> popups = new ArrayList<>();
    private static boolean hasData = false;

    private ClientTeamPointsData() {
    }

    public static void update(int newPoints) {
        long now = System.currentTimeMillis();
        if (!hasData) {
            displayedFromPoints = newPoints;
            displayedToPoints = newPoints;
        } else if (newPoints != points) {
            // Starting from the value on screen keeps the count smooth when a new total arrives in
            // the middle of an animation.
            displayedFromPoints = getDisplayPoints(now);
            displayedToPoints = newPoints;
            displayAnimationStartMillis = now;

            int gain = newPoints - points;
            // A drop still animates downward but adds no popup.
            if (gain > 0) {
                popups.add(new Popup(gain, now));
            }
        }

        points = newPoints;
        hasData = true;
    }

    public static int getPoints() {
        return points;
    }

    public static int getDisplayPoints() {
        return getDisplayPoints(System.currentTimeMillis());
    }

    private static int getDisplayPoints(long now) {
        // The values are only equal before any change has been animated, so this skips the easing
        // math and returns the total directly.
        if (displayedFromPoints == displayedToPoints) {
            return displayedToPoints;
        }

        // Cubic ease-out from the old to the new value.
        float progress = Math.min(1.0F, (now - displayAnimationStartMillis) / (float) COUNT_ANIMATION_MILLIS);
        // Example: from 10 to 20 after 425 ms, progress 0.5 gives eased 1 - 0.125 = 0.875, so 10 +
        // 8.75 rounds to 19.
        float eased = 1.0F - (float) Math.pow(1.0F - progress, 3.0D);
        return Math.round(displayedFromPoints + (displayedToPoints - displayedFromPoints) * eased);
    }

    public static List<Popup> getPopups() {
        prunePopups();
        return List.copyOf(popups);
    }

    public static float getPopupProgress(Popup popup) {
        return Math.min(1.0F, (System.currentTimeMillis() - popup.startedAtMillis()) / (float) GAIN_POPUP_MILLIS);
    }

    private static void prunePopups() {
        Iterator<Popup> iterator = popups.iterator();
        long now = System.currentTimeMillis();
        while (iterator.hasNext()) {
            Popup popup = iterator.next();
            // A popup is dropped once its age reaches GAIN_POPUP_MILLIS, the same point where
            // getPopupProgress reaches 1.
            if (now - popup.startedAtMillis() >= GAIN_POPUP_MILLIS) {
                iterator.remove();
            }
        }
    }

    public static boolean hasData() {
        return hasData;
    }

    public static void clear() {
        points = 0;
        displayedFromPoints = 0;
        displayedToPoints = 0;
        displayAnimationStartMillis = 0L;
        popups.clear();
        hasData = false;
    }

    /**
     * One gain popup: the points gained and the wall-clock time it started.
     */
    public record Popup(int amount, long startedAtMillis) {
    }
}
