/*
 * Walks into two-player mode, has each player pick a character in turn, then plays until the turn
 * passes to the second player and back, checking each frame count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.cv.sms.SmsFeeApi;

public class TwoPlayerGameTest extends GameHarness {
    @Test
    public void twoCharactersChosenInTurnThenPlayersAlternate() throws Exception {
        start();
        toMenu();
        press("5");
        waitForState(10);
        press("8");
        press("5");
        waitForState(11);
        // The stub throws on any unpaid fee request, so the presses that follow are made paid.
        SmsFeeApi.setPaid(true);
        press("6");
        press("ASTERISK");
        press("5");
        waitForState(11);

        press("5");
        assertEquals(11, canvas.currentState);
        assertEquals(1, intField("firstSkin"));
        // The cursor is expected to step between 0 and 2, passing over 1, the first player's
        // character.
        press("4");
        press("6");
        assertEquals(2, intField("messageIndex"));
        press("4");
        assertEquals(0, intField("messageIndex"));
        press("5");
        waitForState(12);
        assertEquals(0, intField("secondSkin"));
        press("5");
        waitForState(13);

        playUntil(() -> intField("currentPlayer") == 1);
        assertEquals(1, intField("player1Frame"));
        playUntil(() -> intField("phase") == 5 || intField("phase") == 6);
        playUntil(() -> intField("currentPlayer") == 0);
        assertEquals(1, intField("player2Frame"));
    }
}
