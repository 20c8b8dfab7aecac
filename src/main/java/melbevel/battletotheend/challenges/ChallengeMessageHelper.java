/*
 * Builds the styled chat Components that challenges use to announce results, and sends them to
 * every online player in that player's language. Each message has an English builder and an
 * overload with a german flag. The broadcast methods ask PlayerLanguageManager about each player
 * and call the flagged overload, so players on one server can see different languages at the same
 * moment. German text comes from replacing known English substrings, so any phrase not listed
 * stays in English. Team names are coloured through teamColor.
 */
package melbevel.battletotheend.challenges;

import java.util.Collection;
import java.util.Iterator;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.PlayerLanguageManager;

public final class ChallengeMessageHelper {
    
    private ChallengeMessageHelper() {
    }
    
    /**
     * English-only form; the broadcast path uses the two-argument overload instead.
     */
    public static Component resultTitle(String challengeName) {
        return Component.literal(challengeName + " Results:")
            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
    }
    
    // German variant
    public static Component resultTitle(String challengeName, boolean german) {
        // Only the suffix changes with the language; the challenge name is printed exactly as
        // passed in, untranslated.
        return Component.literal(challengeName + (german ? " Ergebnisse:" : " Results:"))
            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD);
    }
    
    /**
     * A null server makes this a no-op, as in every broadcast method here; otherwise each online
     * player gets a copy built for their own language.
     */
    public static void broadcastResultTitle(MinecraftServer server, String challengeName) {
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);
            player.sendSystemMessage(resultTitle(challengeName, german));
        }
    }
    
    /**
     * English form: the message is shown as given, with no translation attempted.
     */
    public static Component ended(String message) {
        return Component.literal(message)
            .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
    }
    
    // German variant
    public static Component ended(String message, boolean german) {
        // Phrase replacement for known end messages
        String translated = german ? translateEndedMessage(message) : message;
        // With german false the message is used unchanged; with true, a message such as "X ended!"
        // is shown as "X beendet!".
        return Component.literal(translated)
            .withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD);
    }
    
    public static void broadcastEnded(MinecraftServer server, String message) {
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);
            player.sendSystemMessage(ended(message, german));
        }
    }
    
    /**
     * This English form always prints the word "points", even when points is 1, because it does
     * not go through pointText as the flagged overload does.
     */
    public static Component placementLine(String place, String teamName, String detail, int points) {
        return Component.literal(place + " ")
            .append(Component.literal(teamName)
                .withStyle(teamColor(teamName), ChatFormatting.BOLD))
            .append(Component.literal(" - ").withStyle(ChatFormatting.DARK_PURPLE))
            .append(Component.literal(detail).withStyle(ChatFormatting.LIGHT_PURPLE))
            .append(Component.literal(" (+" + points + " points)").withStyle(ChatFormatting.GRAY));
    }
    
    // German variant
    public static Component placementLine(String place, String teamName, String detail, int points, boolean german) {
        // Example with german true: place "1.", team "Red", detail "5 diamond ores" and 3 points
        // give "1. Red - 5 Diamanterze (+3 Punkte)", with Red in bold red.
        return Component.literal(place + " ")
            .append(Component.literal(teamName)
                .withStyle(teamColor(teamName), ChatFormatting.BOLD))
            .append(Component.literal(" - ").withStyle(ChatFormatting.DARK_PURPLE))
            .append(Component.literal(german ? translatePlacementDetail(detail) : detail)
                .withStyle(ChatFormatting.LIGHT_PURPLE))
            .append(Component.literal(" (+" + points + " " + pointText(points, german) + ")").withStyle(ChatFormatting.GRAY));
    }
    
    public static void broadcastPlacementLine(MinecraftServer server, String place, String teamName, String detail, int points) {
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);
            player.sendSystemMessage(placementLine(place, teamName, detail, points, german));
        }
    }
    
    public static Component completedBy(String challengeName, String teamName, String playerName, String detail, int points) {
        // Delegates with german false, so both languages share one layout.
        return completedBy(challengeName, teamName, playerName, detail, points, false);
    }
    
    // German variant
    public static Component completedBy(String challengeName, String teamName, String playerName, String detail, int points, boolean german) {
        // Layout: "<challenge> completed by <team> through <player> (<detail>) +<n> points", with
        // each part styled separately.
        MutableComponent message = Component.literal(challengeName + (german ? " geschafft von " : " completed by "))
            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
            .append(Component.literal(teamName)
                .withStyle(teamColor(teamName), ChatFormatting.BOLD))
            .append(Component.literal(german ? " durch " : " through ").withStyle(ChatFormatting.DARK_PURPLE))
            .append(Component.literal(playerName).withStyle(ChatFormatting.WHITE));
        // A null or blank detail drops the bracketed part entirely, so no empty brackets are
        // printed.
        if (detail != null && !detail.isBlank()) {
            message.append(Component.literal(" (" + detail + ")").withStyle(ChatFormatting.GRAY));
        }
        return message.append(Component.literal(" +" + points + " " + pointText(points, german)).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
    }
    
    public static Component completedByTeams(String challengeName, Collection<String> teamNames, int points) {
        return completedByTeams(challengeName, teamNames, points, false);
    }
    
    // German variant
    public static Component completedByTeams(String challengeName, Collection<String> teamNames, int points, boolean german) {
        // Teams are joined by teamList; an empty collection leaves nothing between the colon and
        // the points.
        return Component.literal(challengeName + (german ? " geschafft von: " : " completed by: "))
            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
            .append(teamList(teamNames))
            .append(Component.literal(" +" + points + " " + pointText(points, german)).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
    }
    
    public static Component wonByTeam(String challengeName, String teamName, String detail, int points) {
        return wonByTeam(challengeName, teamName, detail, points, false);
    }
    
    // German variant
    public static Component wonByTeam(String challengeName, String teamName, String detail, int points, boolean german) {
        // Layout: "<challenge> won by <team> (<detail>) +<n> points", with no player name, unlike
        // completedBy.
        MutableComponent message = Component.literal(challengeName + (german ? " gewonnen von " : " won by "))
            .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
            .append(Component.literal(teamName)
                .withStyle(teamColor(teamName), ChatFormatting.BOLD));
        // Same rule as completedBy: the detail appears only when it is neither null nor blank.
        if (detail != null && !detail.isBlank()) {
            message.append(Component.literal(" (" + detail + ")").withStyle(ChatFormatting.GRAY));
        }
        return message.append(Component.literal(" +" + points + " " + pointText(points, german)).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD));
    }
    
    public static void broadcastCompletedBy(MinecraftServer server, String challengeName, String teamName, String playerName, String detail, int points) {
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);
            player.sendSystemMessage(completedBy(challengeName, teamName, playerName, detail, points, german));
        }
    }
    
    public static void broadcastCompletedByTeams(MinecraftServer server, String challengeName, Collection<String> teamNames, int points) {
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);
            player.sendSystemMessage(completedByTeams(challengeName, teamNames, points, german));
        }
    }
    
    public static void broadcastWonByTeam(MinecraftServer server, String challengeName, String teamName, String detail, int points) {
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);
            player.sendSystemMessage(wonByTeam(challengeName, teamName, detail, points, german));
        }
    }
    
    public static void broadcastTeamOut(MinecraftServer server, String challengeName, String teamName, String reason) {
        if (server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);
            // Built separately for each player because the german flag changes the suffix and the
            // reason; the "Team " prefix is the same in both languages.
            MutableComponent message = Component.literal(challengeName + ": ")
                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                .append(Component.literal(german ? "Team " : "Team ").withStyle(ChatFormatting.GRAY))
                .append(Component.literal(teamName)
                    .withStyle(teamColor(teamName), ChatFormatting.BOLD))
                .append(Component.literal(german ? " ist raus!" : " is out!").withStyle(ChatFormatting.GRAY));
            // The reason is translated by translateReason only for German readers, and a blank
            // reason adds nothing.
            if (reason != null && !reason.isBlank()) {
                message.append(Component.literal(" (" + translateReason(reason, german) + ")").withStyle(ChatFormatting.GRAY));
            }
            player.sendSystemMessage(message);
        }
    }
    
    /**
     * Singular only for exactly 1; 0 and every other count use the plural, so 0 gives "Punkte".
     */
    private static String pointText(int points, boolean german) {
        if (german) {
            return points == 1 ? "Punkt" : "Punkte";
        }
        return points == 1 ? "point" : "points";
    }
    
    private static String translateReason(String reason, boolean german) {
        // Returns the input unchanged for English or null. Only two phrase endings are translated,
        // so "X took damage" becomes "X hat Schaden genommen", while any other reason passes
        // through in English.
        if (!german || reason == null) return reason;
        String result = reason;
        result = result.replace(" took damage", " hat Schaden genommen");
        result = result.replace(" left their Y-level", " hat das Y-Level verlassen");
        return result;
    }
    
    private static String translateEndedMessage(String message) {
        // A null message becomes an empty string here, so the German path never hands null to
        // Component.literal.
        if (message == null) return "";
        String result = message;
        // Common patterns
        result = result.replace("Challenge ended.", "Challenge beendet.");
        // Matches any challenge-specific end line that ends in " ended!", keeping whatever text
        // comes before it.
        result = result.replace(" ended!", " beendet!");
        result = result.replace("All teams are out.", "Alle Teams sind raus.");
        result = result.replace("No team survived.", "Kein Team hat überlebt.");
        result = result.replace("No team completed it.", "Kein Team hat es geschafft.");
        result = result.replace("No team mined diamonds.", "Kein Team hat Diamanten abgebaut.");
        result = result.replace("No team mined iron.", "Kein Team hat Eisen abgebaut.");
        result = result.replace("No team broke blocks.", "Kein Team hat Blöcke abgebaut.");
        result = result.replace("No team found a biome.", "Kein Team hat ein Biom gefunden.");
        result = result.replace("No team traveled any distance.", "Kein Team ist eine Strecke gelaufen.");
        result = result.replace("No team crafted items.", "Kein Team hat Items gecraftet.");
        result = result.replace("No team killed mobs.", "Kein Team hat Mobs getötet.");
        result = result.replace("No team gathered mobs in the circle.", "Kein Team hat Mobs im Kreis gesammelt.");
        result = result.replace("No team reached 0 air.", "Kein Team hat 0 Luft erreicht.");
        result = result.replace("No team reached 0 hunger.", "Kein Team hat 0 Hunger erreicht.");
        result = result.replace("No team broke an item.", "Kein Team hat ein Item kaputt gemacht.");
        result = result.replace("No team crafted all required tools.", "Kein Team hat alle benötigten Tools gecraftet.");
        result = result.replace("No team reached exactly 10 total hearts.", "Kein Team hat genau 10 Herzen insgesamt erreicht.");
        result = result.replace("No team gained XP.", "Kein Team hat XP gesammelt.");
        // Only this prefix is replaced; the text after "Y " is kept exactly as given.
        result = result.replace("No team reached Y ", "Kein Team hat Y ");
        return result;
    }
    
    private static String translatePlacementDetail(String detail) {
        // Also maps null to "", whereas translateReason returns null unchanged.
        if (detail == null) return "";
        String result = detail;
        // Replacements run in order, each over the whole string, and longer phrases come first.
        // For example, "12 different blocks" becomes "12 verschiedene Blöcke" rather than "12
        // different Blöcke".
        result = result.replace(" diamond ores", " Diamanterze");
        result = result.replace(" iron ores", " Eisenerze");
        result = result.replace(" different blocks", " verschiedene Blöcke");
        result = result.replace(" biomes", " Biome");
        result = result.replace(" mobs at once", " Mobs gleichzeitig");
        result = result.replace(" items", " Items");
        result = result.replace(" blocks", " Blöcke");
        result = result.replace(" mob kills", " Mob-Kills");
        return result;
    }
    
    private static Component teamList(Collection<String> teamNames) {
        MutableComponent result = Component.empty();
        Iterator<String> iterator = teamNames.iterator();
        // The iterator is used so that hasNext can tell whether another name follows.
        while (iterator.hasNext()) {
            String teamName = iterator.next();
            result.append(Component.literal(teamName)
                .withStyle(teamColor(teamName), ChatFormatting.BOLD));
            // A separator is added only between names, so a list of "Red" and "Blue" gives "Red,
            // Blue" with no trailing comma.
            if (iterator.hasNext()) {
                result.append(Component.literal(", ").withStyle(ChatFormatting.GRAY));
            }
        }
        return result;
    }
    
    /**
     * Matching ignores case, so "RED" and "Red" both give RED; null or any other name falls back
     * to WHITE.
     */
    public static ChatFormatting teamColor(String teamName) {
        if (teamName == null) return ChatFormatting.WHITE;
        
        return switch (teamName.toLowerCase()) {
            case "red" -> ChatFormatting.RED;
            case "blue" -> ChatFormatting.BLUE;
            case "green" -> ChatFormatting.GREEN;
            case "yellow" -> ChatFormatting.YELLOW;
            default -> ChatFormatting.WHITE;
        };
    }
}
