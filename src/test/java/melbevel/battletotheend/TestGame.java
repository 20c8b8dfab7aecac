package melbevel.battletotheend;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.challenges.SimonSaysChallenge;
import melbevel.battletotheend.team.TeamData;

import standin.Game;
import standin.Main;
import standin.Transcript;

// Starts the mod as the README start does (entrypoints through the loader, mixins applied), then the stand-in game,
// and reads the transcript.
public final class TestGame {
    /**
     * saveWorldEventRoll writes a weight for each of these ids: 1 for the chosen one, 0 for the
     * rest.
     */
    private static final List<String> WORLD_EVENTS = List.of("day_time", "night_time", "tiny_mobs", "fast_tick_rate",
            "no_natural_regen", "strong_mobs", "storm", "shared_controls", "shadow_doubles", "meteors",
            "random_structures_event", "nether_corruption", "laser_eyes", "moon_gravity");

    private TestGame() {}

    // A game in a fresh world with the local player Alex and the other players joined.
    public static Game start(Path worldDir, String... otherPlayers) {
        // Seeding comes after the load and before Game.start, so the picks made at start repeat
        // the same way in every test.
        Main.loadMod(true);
        seedRandoms(ChallengeScheduler.class, SimonSaysChallenge.class, WorldEventManager.class);
        // Drops lines from an earlier game so that assertions see only this one.
        Transcript.clear();
        Game game = Game.start(worldDir, "Alex", false);
        for (String name : otherPlayers) {
            game.run("join " + name);
        }
        return game;
    }

    // Alex in team red, Bea in team blue, each other player ("Cid red") in theirs, the game started and its countdown over.
    public static Game running(Path worldDir, String... otherPlayerTeams) {
        Game game = start(worldDir, "Bea");
        for (String playerTeam : otherPlayerTeams) {
            // Only the name before the space joins here. The team is chosen after Alex and Bea
            // have chosen theirs.
            game.run("join " + playerTeam.split(" ")[0]);
        }
        game.runAll("/jointeam red", "as Bea /jointeam blue");
        for (String playerTeam : otherPlayerTeams) {
            // "Cid red" becomes "as Cid /jointeam red".
            game.run("as " + playerTeam.replace(" ", " /jointeam "));
        }
        // The 200 ticks run out the start countdown.
        game.runAll("/startgame", "tick 200");
        return game;
    }

    // Saves a world state whose next minute (world events on) rolls for certain (chance 100%) and can pick only `event`;
    // `more` are further state lines.
    public static void saveWorldEventRoll(Path worldDir, String event, String... more) throws IOException {
        Files.createDirectories(worldDir);
        // chance=100 makes the roll certain. minuteTicks=1199 starts the minute counter near its
        // end, so the roll comes soon after the start.
        List<String> lines = new ArrayList<>(List.of("worldEvents.chance=100", "worldEvents.minuteTicks=1199"));
        for (String id : WORLD_EVENTS) {
            // An id not in WORLD_EVENTS leaves every listed weight at 0.
            lines.add("worldEvents." + id + ".weight=" + (id.equals(event) ? 1 : 0));
        }
        lines.addAll(List.of(more));
        // This replaces any state file already in the folder. The mod reads the file when the game
        // starts.
        Files.write(worldDir.resolve("btte_state.properties"), lines);
    }

    public static int points(String team) {
        return TeamData.getTeam(team).points;
    }

    public static List<Entity> entities(ServerLevel level, EntityType<?> type) {
        List<Entity> found = new ArrayList<>();
        level.getAllEntities().forEach(entity -> {
            if (entity.getType() == type) {
                found.add(entity);
            }
        });
        return found;
    }

    // The mod's random picks (next challenge, Simon Says task, world event) repeat from run to run.
    private static void seedRandoms(Class<?>... owners) {
        try {
            for (Class<?> owner : owners) {
                // Each owner needs a static java.util.Random field named RANDOM. Without one, the
                // setup fails with IllegalStateException.
                Field field = owner.getDeclaredField("RANDOM");
                field.setAccessible(true);
                ((Random) field.get(null)).setSeed(2026);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The transcript lines printed since the last clear.
    public static List<String> lines() {
        return Transcript.lines();
    }

    // How many transcript lines contain the fragment.
    public static long count(String fragment) {
        return Transcript.lines().stream().filter(line -> line.contains(fragment)).count();
    }

    public static boolean printed(String fragment) {
        // A fragment matches anywhere inside a line, not only a whole line.
        return Transcript.lines().stream().anyMatch(line -> line.contains(fragment));
    }

    public static void assertPrinted(String fragment) {
        // On failure, the message lists every line since the last clear.
        assertTrue(printed(fragment), () -> "expected a line with \"" + fragment + "\" in:\n" + String.join("\n", Transcript.lines()));
    }
}
