/*
 * Starts game mode 2 with the human as player 0 and checks that, once the turn passes, player 1
 * reaches phase 5 or 6 by itself.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersusComputerTest extends GameHarness {
    @Test
    public void theComputerAimsAndThrowsOnItsOwnTurn() throws Exception {
        start();
        startGame(2);
        assertEquals(0, intField("humanPlayer"));
        playUntil(() -> intField("currentPlayer") == 1);
        assertEquals(1, intField("player1Frame"));
        // playUntil presses nothing on the computer's turn before its board, so the throw is its own.
        playUntil(() -> intField("phase") == 5 || intField("phase") == 6);
        assertEquals(1, intField("currentPlayer"));
    }
}
