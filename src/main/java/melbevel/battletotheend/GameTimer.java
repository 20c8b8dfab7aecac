/*
 * Counts game time in server ticks while the timer is running and not paused. Every five minutes
 * of counted time, each team gets a passive point bonus, and players are told in German or
 * English. It also formats the elapsed time and builds text whose characters fade in a wave
 * between two purple shades, keyed to the same tick counter. The end-of-game titles use this text.
 */
package melbevel.battletotheend;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import melbevel.battletotheend.team.TeamData;

public class GameTimer {
    private static final int BASE_PURPLE = 0x230036;
    private static final int LIGHT_PURPLE = 0xFF1CFF;
    /**
     * 20 * 60 * 5 = 6000 ticks, which is five minutes at 20 ticks per second.
     */
    private static final int PASSIVE_REWARD_INTERVAL_TICKS = 20 * 60 * 5;
    private static final int PASSIVE_REWARD_POINTS = 2;

    private static int elapsedTicks = 0;
    private static boolean running = false;

    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!running) return;
            // Paused ticks are not counted, so the bonus interval covers only unpaused play.
            if (GamePauseManager.isPaused()) return;

            elapsedTicks++;
            // The counter is incremented before the check, so the bonus fires on the tick the
            // counter reaches 6000, 12000, and so on.
            tickPassiveTeamReward(server);
        });
    }

    public static void start() {
        elapsedTicks = 0;
        running = true;
    }

    public static void stop() {
        running = false;
    }

    public static void reset() {
        elapsedTicks = 0;
    }

    public static void loadState(int ticks, boolean shouldRun) {
        // Negative saved values are clamped to 0.
        elapsedTicks = Math.max(0, ticks);
        running = shouldRun;
    }

    public static boolean isRunning() { return running; }
    public static int getElapsedTicks() { return elapsedTicks; }
    public static int getElapsedSeconds() { return elapsedTicks / 20; } // 20 Ticks = 1 sec
    public static int getElapsedMinutes() {
        return getElapsedSeconds() / 60;
    }

    public static String getFormattedTime() {
        int seconds = getElapsedSeconds();
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;

        // Leading zero units are dropped, but inner ones are kept. For example, 3725 s gives h=1,
        // m=2, s=5, so "01h 02m 05s"; 3605 s gives "01h 00m 05s"; 65 s gives "01m 05s".
        if (h > 0)
            return String.format("%02dh %02dm %02ds", h, m, s);

        if (m > 0)
            return String.format("%02dm %02ds", m, s);

        return String.format("%02ds", s);
    }

    public static Component createColoredText(String text) {
        // Each character becomes its own styled component, so the wave shifts color along the
        // text. The colors are fixed at the moment this is called.
        MutableComponent result = Component.literal("");

        for (int i = 0; i < text.length(); i++) {
            int color = getColorForIndex(i);

            result.append(Component.literal(String.valueOf(text.charAt(i)))
                    .withStyle(Style.EMPTY.withColor(TextColor.fromRgb(color))));
        }

        return result;
    }

    private static void tickPassiveTeamReward(MinecraftServer server) {
        // Without this guard, 0 % 6000 == 0 would award the bonus when the counter is 0.
        if (elapsedTicks <= 0) return;
        if (elapsedTicks % PASSIVE_REWARD_INTERVAL_TICKS != 0) return;

        for (TeamData team : TeamData.getAllTeams()) {
            if (team == null) continue;
            team.points += PASSIVE_REWARD_POINTS;
        }

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean german = PlayerLanguageManager.isGerman(player);
            player.sendSystemMessage(Component.literal(german ? "Jedes Team hat " : "Every team received ").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD)
                    .append(Component.literal("+" + PASSIVE_REWARD_POINTS + " " + (german ? "Punkte" : "points")).withStyle(ChatFormatting.LIGHT_PURPLE, ChatFormatting.BOLD))
                    .append(Component.literal(german ? " (5-Minuten-Bonus)" : " (5 minute bonus)").withStyle(ChatFormatting.GRAY)));
        }

        WorldStateManager.saveNow(server);
    }

    public static int getColorForIndex(int index) {
        return getColorForTickAndIndex(elapsedTicks, index);
    }

    public static int getColorForTickAndIndex(int ticks, int index) {
        // A sine wave moves with time, and each character lags 0.45 radians behind the one before.
        // The wave's range of -1..1 is mapped to 0..1 and then to 0.25..1, so the color never
        // reaches the base shade. For example, at tick 0 and index 0, sin is 0, t is 0.5, and the
        // final t is 0.625.
        double time = ticks * 0.02;
        double offset = index * 0.45;

        double wave = Math.sin(time - offset);

        float t = (float) ((wave + 1.0) / 2.0);

        t = 0.25f + t * 0.75f;

        return lerpColor(BASE_PURPLE, LIGHT_PURPLE, t);
    }

    private static int lerpColor(int a, int b, float t) {
        // Each 8-bit red, green and blue channel is interpolated separately and truncated toward
        // zero. t = 0 gives a, and t = 1 gives b exactly.
        int r1 = (a >> 16) & 0xFF;
        int g1 = (a >> 8) & 0xFF;
        int b1 = a & 0xFF;

        int r2 = (b >> 16) & 0xFF;
        int g2 = (b >> 8) & 0xFF;
        int b2 = b & 0xFF;

        int r = (int) (r1 + (r2 - r1) * t);
        int g = (int) (g1 + (g2 - g1) * t);
        int blue = (int) (b1 + (b2 - b1) * t);

        return (r << 16) | (g << 8) | blue;
    }
}
