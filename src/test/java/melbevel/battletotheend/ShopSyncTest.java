/*
 * Checks two ways shop state reaches a player. UpdateShopPayload carries the team's points and is
 * sent once a second and straight after a purchase. Shop messages follow the language set by the
 * LanguagePayload that the explanation screen's button sends. Only Alex has a modded client, so
 * his side shows as payloads and Bea's as chat.
 */
package melbevel.battletotheend;

import static melbevel.battletotheend.TestGame.assertPrinted;
import static melbevel.battletotheend.TestGame.count;
import static melbevel.battletotheend.TestGame.printed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import melbevel.battletotheend.team.TeamData;
import standin.Game;
import standin.Transcript;

// S28 the team's points sent to its players' shops; S27 a player's shop messages in German after LanguagePayload.
class ShopSyncTest {

    @Test
    void teamPointsReachTheShopEverySecondAndRightAfterAPurchase(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        Transcript.clear();
        g.run("tick 40");
        // 40 ticks, two seconds, yield exactly two updates.
        assertEquals(2, count("[to-client Alex] UpdateShopPayload[points=0]"));

        TeamData.getTeam("red").points = 10;
        Transcript.clear();
        g.run("/shopbuy speed");
        // Speed takes red from 10 to 5, and the update follows the purchase at once.
        assertPrinted("[to-client Alex] UpdateShopPayload[points=5]");
        g.runAll("/shopbuy DEBUG_COINS", "as Bea /shopbuy DEBUG_COINS");
        assertPrinted("[to-client Alex] UpdateShopPayload[points=55]");
        // Alex's DEBUG_COINS lifts red from 5 to 55, and no update anywhere may carry 50.
        assertFalse(printed("UpdateShopPayload[points=50]"));
    }

    @Test
    void languagePayloadTurnsOnlyThatPlayersShopMessagesGerman(@TempDir Path dir) {
        Game g = TestGame.running(dir);
        Transcript.clear();
        // The language button of the explanation screen.
        g.runAll("/explanation", "click 319 280", "tick 1", "/shopbuy speed", "as Bea /shopbuy speed");
        // The click turns German on, so Alex's refusal comes back in German while Bea's stays
        // English.
        assertPrinted("[to-server Alex] LanguagePayload[german=1]");
        assertPrinted("[to-client Alex] ShopMessagePayload[message=Nicht genug Punkte.]");
        assertPrinted("[chat Bea] Not enough points.");

        TeamData.getTeam("red").points = 10;
        TeamData.getTeam("blue").points = 10;
        g.runAll("/shopbuy speed", "/shopbuy speed", "as Bea /shopbuy small Alex");
        assertPrinted("[to-client Alex] ShopMessagePayload[message=Alex hat Speed für Alex gekauft.]");
        assertPrinted("[to-client Alex] ShopMessagePayload[message=Speed für Alex ist bereits aktiv.]");
        // The sabotage on Alex is announced in German to him and in English to Bea, who bought it.
        assertPrinted("[chat Alex] Sabotage: Shrink aktiv für 120s");
        assertPrinted("[chat Bea] Bea purchased Shrink for Alex.");

        Transcript.clear();
        // A second click sends german=0 and brings Alex's messages back to English.
        g.runAll("/explanation", "click 319 280", "tick 1", "/shopbuy speed");
        assertPrinted("[to-server Alex] LanguagePayload[german=0]");
        assertPrinted("[to-client Alex] ShopMessagePayload[message=Speed for Alex is already active.]");
    }
}
