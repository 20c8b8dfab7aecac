/*
 * Keeps game-wide debug and rule switches in static fields, so every value returns to its default
 * whenever the server process restarts. Most switches come as a getter, a setter and a toggle that
 * flips the value and returns the new state, letting a command report the result in a single call.
 * Only the PvP switch also writes a game rule; the rest are read by other classes through their
 * getters.
 */
package melbevel.battletotheend;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.gamerules.GameRules;

public class DebugSettings {
    /**
     * Defaults: PvP, free sabotage, double achievement points, world events and buff-everyone
     * start off; spreading teams and showing challenge progress start on; death points start at 5.
     */
    private static boolean freeSabotageTargets = false;
    private static boolean spreadTeamsOnStart = true;
    private static boolean seeChallengeProgress = true;
    private static boolean doubleAchievementPoints = false;
    private static boolean worldEventsEnabled = false;
    private static boolean buffEveryone = false;
    private static int deathPoints = 5;

    public static boolean canSabotageAnyone() {
        return freeSabotageTargets;
    }

    public static void setFreeSabotageTargets(boolean enabled) {
        freeSabotageTargets = enabled;
    }

    public static boolean toggleFreeSabotageTargets() {
        freeSabotageTargets = !freeSabotageTargets;
        return freeSabotageTargets;
    }

    public static boolean shouldSpreadTeamsOnStart() {
        return spreadTeamsOnStart;
    }

    public static void setSpreadTeamsOnStart(boolean enabled) {
        spreadTeamsOnStart = enabled;
    }

    public static boolean toggleSpreadTeamsOnStart() {
        spreadTeamsOnStart = !spreadTeamsOnStart;
        return spreadTeamsOnStart;
    }

    /**
     * Declared apart from the other flags but follows the same pattern; isPvpEnabled reads this
     * field, not the game rule, so a rule changed by other means is not reflected here.
     */
    private static boolean pvpEnabled = false;

    public static boolean shouldSeeChallengeProgress() {
        return seeChallengeProgress;
    }

    public static void setSeeChallengeProgress(boolean enabled) {
        seeChallengeProgress = enabled;
    }

    public static boolean toggleSeeChallengeProgress() {
        seeChallengeProgress = !seeChallengeProgress;
        return seeChallengeProgress;
    }

    public static boolean isPvpEnabled() {
        return pvpEnabled;
    }

    /**
     * Sets the field first, then pushes the same value into the server's PVP game rule so both
     * stay in step.
     */
    public static void setPvpEnabled(boolean enabled, MinecraftServer minecraftServer) {
        pvpEnabled = enabled;
        minecraftServer.getGameRules().set(GameRules.PVP, pvpEnabled, minecraftServer);
    }

    /**
     * Flips the field and writes the new value to the game rule, so repeated toggles keep field
     * and rule equal.
     */
    public static boolean togglePvpEnabled(MinecraftServer minecraftServer) {
        pvpEnabled = !pvpEnabled;
        minecraftServer.getGameRules().set(GameRules.PVP, pvpEnabled, minecraftServer);
        return pvpEnabled;
    }

    public static boolean isDoubleAchivementPoints() {
        return doubleAchievementPoints;
    }

    public static boolean isWorldEventsEnabled() {
        return worldEventsEnabled;
    }

    public static void setWorldEventsEnabled(boolean enabled) {
        worldEventsEnabled = enabled;
    }

    public static boolean toggleWorldEventsEnabled() {
        worldEventsEnabled = !worldEventsEnabled;
        return worldEventsEnabled;
    }

    public static void setDoubleAchivementPoints(boolean doubleAchivementPoints) {
        DebugSettings.doubleAchievementPoints = doubleAchivementPoints;
    }

    public static boolean toggleDoubleAchivementPoints() {
        doubleAchievementPoints = !doubleAchievementPoints;
        return doubleAchievementPoints;
    }

    public static boolean canBuffEveryone() {
        return buffEveryone;
    }

    public static void setBuffEveryone(boolean enabled) {
        buffEveryone = enabled;
    }

    public static boolean toggleBuffEveryone() {
        buffEveryone = !buffEveryone;
        return buffEveryone;
    }

    public static int getDeathPoints() {
        return deathPoints;
    }

    /**
     * Negative input is clamped: setDeathPoints(-3) stores 0, while 7 stays 7.
     */
    public static void setDeathPoints(int points) {
        deathPoints = Math.max(0, points);
    }
}
