/*
 * Keeps the client's copy of the current challenge progress line from the server and turns rises
 * in the number inside it into short-lived popups, a pickup sound or an "ambient" indicator.
 * update stores the text, icon key and a timer snapshot. Render code then polls getTimerTicks,
 * getPopups with getPopupProgress, and the ambient getters every frame, all reading the same
 * static state. A blank text clears everything, so the next non-blank update is treated as a first
 * sample and shows no popup.
 */
package melbevel.battletotheend.client;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

public final class ClientChallengeProgressData {
    /**
     * Lifetime of each popup and of the ambient indicator; both progress getters divide by it to
     * get a 0..1 fraction.
     */
    private static final long POPUP_MILLIS = 1100L;
    private static String text = "";
    private static String iconKey = "";
    /**
     * Number parsed from the previous text; the next update subtracts it to find how much progress
     * was gained.
     */
    private static int lastValue = 0;
    private static int syncedTimerTicks = 0;
    private static long syncedAtMillis = 0L;
    private static long ambientPopupUntilMillis = 0L;
    private static String ambientIconKey = "";
    private static final List<Popup> popups = new ArrayList<>();
    /**
     * False until the first non-blank update after a clear, so the very first value is stored
     * without being counted as a gain.
     */
    private static boolean hasValue = false;

    private ClientChallengeProgressData() {
    }

    public static void update(String newText, String newIconKey, int timerTicks) {
        String normalizedText = newText == null ? "" : newText;
        String normalizedIconKey = newIconKey == null ? "" : newIconKey;
        int newValue = extractValue(normalizedText);

        // Negative timers are clamped to 0; if the text turns out blank, clear() below resets this
        // snapshot again.
        syncedTimerTicks = Math.max(0, timerTicks);
        syncedAtMillis = System.currentTimeMillis();

        if (normalizedText.isBlank()) {
            clear();
            return;
        }

        // Icon keys flagged ":no_popup" get no per-amount popup or sound; a rise only refreshes
        // the ambient deadline and remembers which icon to show.
        if (hasValue && hasFlag(normalizedIconKey, "no_popup") && newValue > lastValue) {
            ambientPopupUntilMillis = System.currentTimeMillis() + POPUP_MILLIS;
            ambientIconKey = normalizedIconKey;
        }

        if (hasValue && !hasFlag(normalizedIconKey, "no_popup")) {
            // Example: lastValue 3, text "Blocks: 7" gives delta 4 and one popup of +4; an equal
            // or lower value adds nothing.
            int delta = newValue - lastValue;
            if (delta > 0) {
                popups.add(new Popup(delta, normalizedIconKey, System.currentTimeMillis()));
                playProgressSound(normalizedIconKey);
            }
        }

        // Stored only after the comparison above, so the next update measures its gain against
        // this value.
        text = normalizedText;
        iconKey = normalizedIconKey;
        lastValue = newValue;
        hasValue = true;
    }

    public static String getText() {
        return text;
    }

    public static String getIconKey() {
        return iconKey;
    }

    // Extrapolates the last synced timer using 50 ms per tick.
    public static int getTimerTicks() {
        long elapsedMillis = Math.max(0L, System.currentTimeMillis() - syncedAtMillis);
        // Example: 100 ticks synced, 1000 ms later gives 100 + 20 = 120.
        return syncedTimerTicks + (int) (elapsedMillis / 50L);
    }

    public static List<Popup> getPopups() {
        // Expired popups are dropped first; the returned copy cannot be changed and does not track
        // later additions.
        prunePopups();
        return List.copyOf(popups);
    }

    public static boolean hasAmbientPopup() {
        return System.currentTimeMillis() < ambientPopupUntilMillis && !ambientIconKey.isBlank();
    }

    public static String getAmbientIconKey() {
        return ambientIconKey;
    }

    public static float getAmbientPopupProgress() {
        long remaining = Math.max(0L, ambientPopupUntilMillis - System.currentTimeMillis());
        // Rises from 0 when the indicator starts to 1 when it expires; with 275 ms left it is 1 -
        // 0.25 = 0.75, and once the deadline passes it stays at 1.
        return 1.0F - Math.min(1.0F, remaining / (float) POPUP_MILLIS);
    }

    public static float getPopupProgress(Popup popup) {
        return Math.min(1.0F, (System.currentTimeMillis() - popup.startedAtMillis()) / (float) POPUP_MILLIS);
    }

    private static void prunePopups() {
        Iterator<Popup> iterator = popups.iterator();
        long now = System.currentTimeMillis();
        while (iterator.hasNext()) {
            Popup popup = iterator.next();
            // A popup is removed as soon as its age reaches POPUP_MILLIS, the same point where
            // getPopupProgress reaches 1.
            if (now - popup.startedAtMillis() >= POPUP_MILLIS) {
                iterator.remove();
            }
        }
    }

    public static boolean hasText() {
        return !text.isBlank();
    }

    public static void clear() {
        text = "";
        iconKey = "";
        lastValue = 0;
        syncedTimerTicks = 0;
        syncedAtMillis = 0L;
        ambientPopupUntilMillis = 0L;
        ambientIconKey = "";
        popups.clear();
        hasValue = false;
    }

    // Parses the first run of digits in the text; 0 if there is none.
    private static int extractValue(String valueText) {
        int value = 0;
        boolean foundDigit = false;
        for (int i = 0; i < valueText.length(); i++) {
            char c = valueText.charAt(i);
            if (Character.isDigit(c)) {
                foundDigit = true;
                // Example: "Wave 12/20" yields 12 because the slash ends the first digit run.
                value = value * 10 + (c - '0');
            } else if (foundDigit) {
                break;
            }
        }
        return value;
    }

    private static boolean hasFlag(String iconKey, String flag) {
        // Flags ride in the icon key after a colon, so both "no_popup" checks look for ":no_popup"
        // anywhere in the key.
        return iconKey != null && iconKey.contains(":" + flag);
    }

    private static void playProgressSound(String iconKey) {
        String baseIconKey = baseIconKey(iconKey);
        // Gains on the "xp" and "speed" icons still get popups but play no sound.
        if ("xp".equals(baseIconKey) || "speed".equals(baseIconKey)) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        // Without a player and level there is no position to play the sound at, so it is skipped.
        if (minecraft.player == null || minecraft.level == null) {
            return;
        }

        // A random pitch between 0.85 and 1.25 makes repeated gains sound different; the sound
        // plays only locally at the player's position, at volume 0.55 and with no distance delay.
        float pitch = (float) ThreadLocalRandom.current().nextDouble(0.85D, 1.25D);
        minecraft.level.playLocalSound(
                minecraft.player.getX(),
                minecraft.player.getY(),
                minecraft.player.getZ(),
                SoundEvents.EXPERIENCE_ORB_PICKUP,
                SoundSource.PLAYERS,
                0.55F,
                pitch,
                false
        );
    }

    private static String baseIconKey(String iconKey) {
        if (iconKey == null) {
            return "";
        }
        int separator = iconKey.indexOf(':');
        // Example: "xp:no_popup" becomes "xp"; a key with no colon is returned whole.
        return separator >= 0 ? iconKey.substring(0, separator) : iconKey;
    }

    /**
     * One gain popup: the amount gained, the icon key it belongs to, and the wall-clock time it
     * started.
     */
    public record Popup(int amount, String iconKey, long startedAtMillis) {
    }
}
