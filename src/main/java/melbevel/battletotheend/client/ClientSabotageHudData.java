/*
 * Parses the server's encoded list of active timed effects into entries the HUD reads. Each update
 * replaces all entries, and malformed pieces are skipped one by one.
 */
package melbevel.battletotheend.client;

import java.util.ArrayList;
import java.util.List;

public class ClientSabotageHudData {
    private static final List<Entry> entries = new ArrayList<>();

    // Format: "name;ticksLeft;totalTicks|name;ticksLeft;totalTicks|..."
    public static void update(String data) {
        entries.clear();
        if (data == null || data.isBlank()) {
            return;
        }

        String[] parts = data.split("\\|");
        for (String part : parts) {
            String[] values = part.split(";");
            // Pieces with fewer than three fields are ignored, and fields past the third are never
            // read.
            if (values.length < 3) {
                continue;
            }
            // Example: "Glowing;200;600" becomes Entry("Glowing", 200, 600); a non-numeric tick
            // value drops only that piece.
            try {
                String name = values[0];
                int ticksLeft = Integer.parseInt(values[1]);
                int totalTicks = Integer.parseInt(values[2]);
                entries.add(new Entry(name, ticksLeft, totalTicks));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    public static List<Entry> getEntries() {
        return entries;
    }

    public static void removeByName(String name) {
        if (name == null) {
            return;
        }
        // Removes the entry locally, ignoring case, without waiting for the next server update.
        entries.removeIf(entry -> entry.name().equalsIgnoreCase(name));
    }

    public record Entry(String name, int ticksLeft, int totalTicks) {
    }
}
