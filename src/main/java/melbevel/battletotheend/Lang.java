package melbevel.battletotheend;

/**
 * Provides bilingual (DE/EN) message strings used in chat output.
 * Switch the active language via {@link #current}.
 */
public class Lang {

    /** Supported languages. */
    public enum Language { DE, EN }

    /** The currently active language. */
    public static Language current = Language.DE;

    // ── Core accessor ────────────────────────────────────────────────────────

    /**
     * Returns the German or English string depending on {@link #current}.
     * @param de the German text
     * @param en the English text
     * @return the string in the active language
     */
    public static String get(String de, String en) {
        // This is one server-wide setting, separate from the per-player choice in
        // PlayerLanguageManager. Any value other than DE yields English.
        return current == Language.DE ? de : en;
    }

    // ── Challenge ────────────────────────────────────────────────────────────

    /** Announcement when the challenge starts. */
    public static String challengeStarted(int minutes) {
        // The § codes are Minecraft legacy formatting codes. §a§l gives green bold, and §f
        // switches the rest to white.
        return get(
            "§a§lChallenge gestartet! §f" + minutes + " Minuten — meiste Advancements gewinnt!",
            "§a§lChallenge started! §f" + minutes + " minutes — most advancements wins!"
        );
    }

    /** Announcement when the challenge ends. */
    public static String challengeEnded() {
        return get(
            "§6§lChallenge beendet! Ergebnis:",
            "§6§lChallenge ended! Results:"
        );
    }

    /** Header for mid-challenge standings. */
    public static String standings(int minutesLeft) {
        return get(
            "§e§lZwischenstand §7(" + minutesLeft + " min verbleibend)",
            "§e§lStandings §7(" + minutesLeft + " min remaining)"
        );
    }

    /** Shown when no challenge is active. */
    public static String noChallenge() {
        return get("Keine Challenge aktiv.", "No challenge active.");
    }

    /** Remaining time of an active challenge. */
    public static String timeRemaining(int min, int sec) {
        // Seconds are not zero-padded, so 5 minutes 7 seconds reads "5m 7s".
        return get(
            "Verbleibend: " + min + "m " + sec + "s",
            "Remaining: " + min + "m " + sec + "s"
        );
    }

    /** Message when an advancement is granted. */
    public static String advancementBroadcast(String team, String player, String title, int score) {
        return get(
            "[Challenge] " + team + " | " + player + " ✦ " + title + " (" + score + " gesamt)",
            "[Challenge] " + team + " | " + player + " ✦ " + title + " (" + score + " total)"
        );
    }


    // ── UI ───────────────────────────────────────────────────────────────────

    public static String structureSpawn() {
        // Starts with a space and ends with ": ", so the caller puts a player name before it and
        // the structure name after it.
        return get(
            " hat eine Struktur gespawnt: ",
            " has spawned a strucutre: "
        );
    }

    public static String forPlayersOnly() {
        return get("Nur für Spieler.", "For players only.");
    }

    public static String playerNotFound() {
        return get("Spieler nicht gefunden.", "Player not found.");
    }

    public static String teamNotFound() {
        return get("Team nicht gefunden.", "Team not found.");
    }

    /**
     * The id is inserted unchanged, so the message shows exactly what the player typed.
     */
    public static String unknownItem(String id) {
        return get("Unbekanntes Item: " + id, "Unknown item: " + id);
    }

    public static String purchased(String shopName, String playerName) {
        return get(
            shopName + " für " + playerName + " gekauft.",
            "Purchased " + shopName + " for " + playerName + "."
        );
    }

    public static String notEnoughPoints() {
        return get("Nicht genug Punkte.", "Not enough points.");
    }
}
