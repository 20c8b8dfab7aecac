/*
 * Holds the latest milestone status list from the server; each update replaces the whole list, and
 * getEntries hands out the live list, so holders see later updates.
 */
package melbevel.battletotheend.client;

import java.util.ArrayList;
import java.util.List;

import melbevel.battletotheend.network.MilestoneStatusPayload;

public class ClientMilestoneData {
    private static final List<MilestoneStatusPayload.Entry> entries = new ArrayList<>();

    public static void update(List<MilestoneStatusPayload.Entry> newEntries) {
        entries.clear();
        entries.addAll(newEntries);
    }

    public static List<MilestoneStatusPayload.Entry> getEntries() {
        return entries;
    }
}
