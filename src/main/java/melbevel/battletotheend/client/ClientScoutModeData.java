/*
 * Tracks whether scout mode is on; switching it off also removes the "Scout Mode" entry from the
 * sabotage HUD list at once.
 */
package melbevel.battletotheend.client;

public class ClientScoutModeData {
    private static boolean active = false;

    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean active) {
        ClientScoutModeData.active = active;
        if (!active) {
            ClientSabotageHudData.removeByName("Scout Mode");
        }
    }
}
