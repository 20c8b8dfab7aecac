package melbevel.battletotheend;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import melbevel.battletotheend.challenges.ChallengeScheduler;
import melbevel.battletotheend.challenges.SimonSaysChallenge;

import standin.Game;
import standin.Main;
import standin.Transcript;

// Starts the mod as the README start does (entrypoints through the loader, mixins applied), then the stand-in game,
// and reads the transcript.
public final class TestGame {
    private TestGame() {}

    // A game in a fresh world with the local player Alex and the other players joined.
    public static Game start(Path worldDir, String... otherPlayers) {
        Main.loadMod(true);
        seedRandoms(ChallengeScheduler.class, SimonSaysChallenge.class, WorldEventManager.class);
        Transcript.clear();
        Game game = Game.start(worldDir, "Alex", false);
        for (String name : otherPlayers) {
            game.run("join " + name);
        }
        return game;
    }

    // Alex in team red, Bea in team blue, the game started and its countdown over.
    public static Game running(Path worldDir) {
        Game game = start(worldDir, "Bea");
        game.runAll("/jointeam red", "as Bea /jointeam blue", "/startgame", "tick 200");
        return game;
    }

    // The mod's random picks (next challenge, Simon Says task, world event) repeat from run to run.
    private static void seedRandoms(Class<?>... owners) {
        try {
            for (Class<?> owner : owners) {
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

    public static boolean printed(String fragment) {
        return Transcript.lines().stream().anyMatch(line -> line.contains(fragment));
    }

    public static void assertPrinted(String fragment) {
        assertTrue(printed(fragment), () -> "expected a line with \"" + fragment + "\" in:\n" + String.join("\n", Transcript.lines()));
    }
}
