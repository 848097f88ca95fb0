/*
 * Plays one full single-player game and checks its end: the final score tops the table and the
 * first "Bowling" record, bean points rise, and two soft-key presses lead from state 107 through 7
 * to 4.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SinglePlayerGameTest extends GameHarness {
    @Test
    public void tenFramesSaveTheScoreRewardPointsAndShowTheTable() throws Exception {
        start();
        int points = ScoreTracker.getPoints();
        startGame(0);
        assertEquals(0, canvas.coins);
        assertEquals("0", new String(record("TryTimes", 1)));

        playUntil(() -> canvas.currentState == 107);
        assertEquals(9, intField("player1Frame"));
        int score = ((int[]) get(canvas, "player1Score"))[9];
        assertTrue(score > 0);
        assertEquals(score, canvas.highScores[0]);
        byte[] first = record("Bowling", 1);
        // Masking each byte with 255 stops sign extension; bytes 0, 0, 1, 44 rebuild 300.
        assertEquals(score, (first[0] & 255) << 24 | (first[1] & 255) << 16 | (first[2] & 255) << 8 | first[3] & 255);
        assertEquals(points + 50 * (1 + intField("clearedCount")), ScoreTracker.getPoints());

        press("SOFT1");
        waitForState(7);
        press("SOFT1");
        waitForState(4);
    }
}
