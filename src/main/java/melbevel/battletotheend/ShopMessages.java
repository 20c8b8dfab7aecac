/*
 * Sends shop feedback text to one player and turns known English messages into German for players
 * whose language is German. translate tries the regex patterns in a fixed order and rebuilds each
 * sentence from the captured groups. It then falls back to an exact-match table and finally to the
 * unchanged text. The result goes over the ShopMessagePayload channel when the client can receive
 * it, otherwise as red system chat.
 */
package melbevel.battletotheend;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.network.ShopMessagePayload;

public class ShopMessages {
    /**
     * All patterns match the whole message, and some messages fit more than one of them, so their
     * order in translate matters.
     */
    private static final Pattern PURCHASE_FOR = Pattern.compile("^(.+) purchased (.+) for (.+)\\.$");
    private static final Pattern PURCHASED = Pattern.compile("^Purchased (.+)\\.$");
    private static final Pattern PURCHASED_DIRECT = Pattern.compile("^(.+) purchased (.+)\\.$");
    private static final Pattern COOLDOWN_FOR_TARGET = Pattern.compile("^(.+) for (.+) is on cooldown for (\\d+)s\\.$");
    private static final Pattern COOLDOWN = Pattern.compile("^(.+) is on cooldown for (\\d+)s\\.$");
    private static final Pattern ACTIVE_FOR_TARGET = Pattern.compile("^(.+) for (.+) is already active\\.$");
    private static final Pattern ACTIVE_FOR_SECONDS = Pattern.compile("^(.+) active for (\\d+) seconds\\.$");
    private static final Pattern MAX_SABOTAGES = Pattern.compile("^(.+) already has the maximum amount of active sabotages\\.$");
    private static final Pattern CANNOT_TARGET_SCOUT = Pattern.compile("^(.+) cannot be targeted while in Scout Mode\\.$");
    private static final Pattern ALLAY_STOLE = Pattern.compile("^Allay Gang stole (\\d+) inventory slots from you\\.$");

    /**
     * Does nothing for a null player; the language is chosen per recipient.
     */
    public static void sendToPlayer(ServerPlayer player, String message) {
        if (player == null) {
            return;
        }

        String translated = translate(player, message);

        if (ServerPlayNetworking.canSend(player, ShopMessagePayload.TYPE)) {
            ServerPlayNetworking.send(player, new ShopMessagePayload(translated));
        } else {
            player.sendSystemMessage(Component.literal(translated).withStyle(ChatFormatting.RED));
        }
    }

    private static String translate(ServerPlayer player, String message) {
        // Non-German players and null messages get the text unchanged.
        if (!PlayerLanguageManager.isGerman(player) || message == null) {
            return message;
        }

        Matcher matcher = PURCHASE_FOR.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " hat " + matcher.group(2) + " für " + matcher.group(3) + " gekauft.";
        }

        matcher = PURCHASED.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " gekauft.";
        }

        // Tried after PURCHASE_FOR because "A purchased B for C." fits both, and the version with
        // the recipient must win.
        matcher = PURCHASED_DIRECT.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " hat " + matcher.group(2) + " gekauft.";
        }

        matcher = COOLDOWN_FOR_TARGET.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " für " + matcher.group(2) + " hat noch " + matcher.group(3) + "s Cooldown.";
        }

        // "X for Y is on cooldown for 5s." also fits this pattern, which is why
        // COOLDOWN_FOR_TARGET is tried first.
        matcher = COOLDOWN.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " hat noch " + matcher.group(2) + "s Cooldown.";
        }

        matcher = ACTIVE_FOR_TARGET.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " für " + matcher.group(2) + " ist bereits aktiv.";
        }

        matcher = ACTIVE_FOR_SECONDS.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " ist für " + matcher.group(2) + " Sekunden aktiv.";
        }

        matcher = MAX_SABOTAGES.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " hat bereits die maximale Anzahl aktiver Debuffs.";
        }

        matcher = CANNOT_TARGET_SCOUT.matcher(message);
        if (matcher.matches()) {
            return matcher.group(1) + " kann im Scout Mode nicht ausgewählt werden.";
        }

        matcher = ALLAY_STOLE.matcher(message);
        if (matcher.matches()) {
            return "Allay Gang hat dir " + matcher.group(1) + " Inventar-Slots gestohlen.";
        }

        // Whole-string matches only; anything not listed is returned as it came in.
        return switch (message) {
            case "Not enough points." -> "Nicht genug Punkte.";
            case "No target selected." -> "Kein Ziel ausgewählt.";
            case "No online team players found." -> "Keine Online-Spieler im Team gefunden.";
            case "No structures found." -> "Keine Strukturen gefunden.";
            case "Random Structures failed to spawn here." -> "Random Structures konnte hier nicht spawnen.";
            case "You cannot scout yourself." -> "Du kannst dich nicht selbst scouten.";
            case "You are already scouting." -> "Du scoutest bereits.";
            case "Random Teleport!" -> "Random Teleport!";
            case "You cannot teleport to a teammate from the Nether while carrying Blaze Rods, Blaze Powder or Eyes of Ender." -> "Du kannst dich aus dem Nether nicht zu einem Teammitglied teleportieren, solange du Blaze Rods, Blaze Powder oder Eyes of Ender dabei hast.";
            default -> message;
        };
    }
}
