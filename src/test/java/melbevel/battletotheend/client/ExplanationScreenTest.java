package melbevel.battletotheend.client;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.DebugSettings;
import melbevel.battletotheend.PlayerLanguageManager;
import melbevel.battletotheend.TestGame;
import standin.Game;
import standin.Transcript;

// C3: the explanation screen opened on join: its pages, the config page's toggles, team buttons, number inputs and
// start button, and the language button.
class ExplanationScreenTest {

    // A click on a point of the 1200x800 explanation texture: on the 640x360 GUI it is drawn at 109,40 with scale 0.351.
    private static void clickTexture(Game g, int x, int y) {
        // Locale.ROOT keeps a dot as the decimal separator. For example, 1140,710 maps to 109 +
        // 400.14 and 40 + 249.21, giving "click 509.1 289.2".
        g.run(String.format(Locale.ROOT, "click %.1f %.1f", 109 + x * 0.351, 40 + y * 0.351));
    }

    private static void nextPage(Game g) {
        clickTexture(g, 1140, 710);
    }

    private static void toConfigPage(Game g) {
        // Nine arrows from page 1 reach page 10. Further clicks there are ignored, so calling this
        // from a later page also lands on the config page.
        for (int i = 0; i < 9; i++) {
            nextPage(g);
        }
    }

    private static void screen(Game g) {
        Transcript.clear();
        g.run("screen");
    }

    @Test
    void pagesTurnAndLanguageButtonSwitchesToGerman(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        assertPrinted("[screen] ExplanationScreen");
        screen(g);
        assertPrinted("explanation_start.png");

        nextPage(g);
        screen(g);
        assertPrinted("\"GOAL\"");
        assertPrinted("\"Be the first team to defeat the Ender Dragon.\"");
        assertPrinted("\"2 / 10\"");
        assertPrinted("explanation/end/frame");
        clickTexture(g, 60, 710);
        screen(g);
        assertPrinted("explanation_start.png");
        assertFalse(printed("GOAL"));
        // No arrow back from the first page, none forward from the last.
        clickTexture(g, 60, 710);
        screen(g);
        assertPrinted("explanation_start.png");
        toConfigPage(g);
        nextPage(g);
        screen(g);
        assertPrinted("\"10 / 10\"");

        // The language button sits on the first page; the server then answers this player in German.
        for (int i = 0; i < 9; i++) {
            clickTexture(g, 60, 710);
        }
        Transcript.clear();
        clickTexture(g, 600, 687);
        assertPrinted("[to-server Alex] LanguagePayload[german=1]");
        assertTrue(PlayerLanguageManager.isGerman(g.player("Alex")));
        nextPage(g);
        screen(g);
        assertPrinted("\"ZIEL\"");
        toConfigPage(g);
        screen(g);
        assertPrinted("\"Sabotiere jeden\"");
        Transcript.clear();
        // Bea never switched language, so she gets the English start message.
        g.runAll("/jointeam red", "as Bea /jointeam blue", "as Bea /startgame");
        assertPrinted("[chat Alex] Dragon Hunt: Rivals startet...");
        assertPrinted("[chat Bea] Dragon Hunt: Rivals starting...");
        // Starting the game closes the explanation for everyone.
        assertPrinted("[screen] none");

        // The explanation is reopened after the start; the same button switches back to English.
        g.runAll("tick 200", "/explanation");
        Transcript.clear();
        clickTexture(g, 600, 687);
        assertPrinted("[to-server Alex] LanguagePayload[german=0]");
        assertFalse(PlayerLanguageManager.isGerman(g.player("Alex")));
    }

    @Test
    void configPageTogglesTeamsInputsAndStart(@TempDir Path dir) {
        Game g = TestGame.start(dir, "Bea");
        toConfigPage(g);
        screen(g);
        assertPrinted("\"CONFIG\"");
        assertPrinted("config_toggle_off.png");

        Transcript.clear();
        // The four toggles, top to bottom, in the order asserted below.
        clickTexture(g, 980, 170);
        clickTexture(g, 980, 290);
        clickTexture(g, 980, 360);
        clickTexture(g, 980, 450);
        assertPrinted("[to-server Alex] /debugdhr sabotageanyone toggle");
        assertPrinted("[to-server Alex] /debugdhr pvp toggle");
        assertPrinted("[to-server Alex] /debugdhr doubleachievementpoints toggle");
        assertPrinted("[to-server Alex] /debugdhr worldevents toggle");
        assertTrue(DebugSettings.isWorldEventsEnabled());
        screen(g);
        assertFalse(printed("config_toggle_off.png"));
        // Buff Anyone lies below the view until the page is scrolled down.
        for (int i = 0; i < 6; i++) {
            g.run("scroll 300 150 -1");
        }
        Transcript.clear();
        clickTexture(g, 980, 250);
        assertPrinted("[to-server Alex] /debugdhr buffeveryone toggle");

        // The number inputs: focus, edit, commit with Enter (death points) or by clicking elsewhere; out-of-range values
        // are clamped (at least 5 seconds between challenges).
        Transcript.clear();
        clickTexture(g, 800, 310);
        // GLFW 259 is Backspace and 257 is Enter. One Backspace clears the old value before 12 is
        // typed.
        g.runAll("keypress 259", "type 12", "keypress 257");
        assertPrinted("[to-server Alex] /debugdhr deathpoints 12");
        clickTexture(g, 800, 400);
        // Two Backspaces clear the field before 2 is typed. Clicking elsewhere commits it, raised
        // to the minimum of 5.
        g.runAll("keypress 259", "keypress 259", "type 2");
        clickTexture(g, 600, 400);
        assertPrinted("[to-server Alex] /debugdhr secondsbetweenchallenges 5");
        // Scrolled back up so the team buttons and start sit where the clicks below expect them.
        for (int i = 0; i < 6; i++) {
            g.run("scroll 300 150 1");
        }

        // Team buttons join; start stays locked until every player has a team.
        Transcript.clear();
        clickTexture(g, 200, 550);
        assertPrinted("[to-server Alex] /jointeam red");
        assertEquals("red", g.player("Alex").getTeam().getName());
        // Bea has no team yet, so start neither sends a command nor closes the screen.
        clickTexture(g, 600, 620);
        assertFalse(printed("/startgame"));
        assertFalse(printed("[screen] none"));

        g.runAll("as Bea /jointeam blue", "/explanation");
        toConfigPage(g);
        Transcript.clear();
        clickTexture(g, 430, 550);
        assertPrinted("[to-server Alex] /jointeam blue");
        // The right part of start, where the Death Points input lies when scrolled into view.
        clickTexture(g, 740, 640);
        assertPrinted("[to-server Alex] /startgame");
        assertPrinted("spreadplayers");

        // Once the game has started, the team buttons and start do nothing.
        g.runAll("tick 20", "/explanation");
        toConfigPage(g);
        Transcript.clear();
        clickTexture(g, 200, 550);
        clickTexture(g, 600, 620);
        assertFalse(printed("[to-server Alex]"));
        screen(g);
        assertPrinted("[screen] ExplanationScreen");
    }
}
