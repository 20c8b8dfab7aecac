/*
 * Keeps per-team game state (points, advancements, a 27-slot backpack, each buyer's chosen
 * purchase target) in a static registry keyed by lowercased team name. Each constructor registers
 * its instance, replacing any earlier entry with the same lowercased name, and getTeam lowercases
 * its query, so lookups ignore case. Purchase targets are stored as UUIDs and resolved to online
 * players through the main server when read.
 */
package melbevel.battletotheend.team;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.Team;

import melbevel.battletotheend.BTTE;
import melbevel.battletotheend.gui.TeamBackpackContainer;

public class TeamData {
    public static Map<String, TeamData> teams = new ConcurrentHashMap<>();

    public Team team;
    public String name;
    public Scoreboard scoreboard;

    public int points;
    public int advancements;
    public final TeamBackpackContainer teamBackpack = new TeamBackpackContainer(27);

    // buyer UUID -> UUID of the player selected as purchase target
    private final Map<UUID, UUID> selectedPurchaseTargets = new ConcurrentHashMap<>();

    public TeamData(Team team) {
        this.team = team;
        this.name = team.getName().toLowerCase();
        teams.put(this.name, this);
    }

    /**
     * If the main server is not yet set, scoreboard and team stay null.
     */
    public TeamData(String teamName) {
        this.name = teamName.toLowerCase();
        teams.put(this.name, this);
        if (BTTE.mainServer != null) {
            this.scoreboard = BTTE.mainServer.getScoreboard();
            this.team = this.scoreboard.getPlayerTeam(this.name);
        }
    }

    public void setSelectedPlayerForPurchase(ServerPlayer buyer, ServerPlayer target) {
        if (buyer == null) {
            return;
        }

        // A null target clears the buyer's selection, the same as clearSelectedPlayerForPurchase.
        if (target == null) {
            selectedPurchaseTargets.remove(buyer.getUUID());
        } else {
            selectedPurchaseTargets.put(buyer.getUUID(), target.getUUID());
        }
    }

    public void clearSelectedPlayerForPurchase(ServerPlayer buyer) {
        if (buyer == null) {
            return;
        }

        selectedPurchaseTargets.remove(buyer.getUUID());
    }

    public ServerPlayer getSelectedPlayerForPurchase(ServerPlayer buyer) {
        if (buyer == null || BTTE.mainServer == null) {
            return null;
        }

        UUID targetUuid = selectedPurchaseTargets.get(buyer.getUUID());
        if (targetUuid == null) {
            return null;
        }

        ServerPlayer target = BTTE.mainServer.getPlayerList().getPlayer(targetUuid);
        // The target is offline, so the stale entry is dropped and later calls return null without
        // a lookup.
        if (target == null) {
            selectedPurchaseTargets.remove(buyer.getUUID());
        }
        return target;
    }

    public static TeamData getTeam(String name) {
        if (name == null) {
            return null;
        }
        return teams.get(name.toLowerCase());
    }

    public static Collection<TeamData> getAllTeams() {
        // This is a live view of the map's values, so it reflects later registrations and
        // resetAll.
        return teams.values();
    }

    public static void resetAll() {
        // Instances still held elsewhere keep their data but getTeam no longer finds them.
        teams.clear();
    }
}
