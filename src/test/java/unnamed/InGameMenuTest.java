/*
 * SOFT2 in play (13) opens the game menu (16), and SOFT1 leaves it. Confirm on its first entry
 * opens 7, and back returns to 16. The entry four steps down goes to the title.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InGameMenuTest extends GameHarness {
    @Test
    public void opensDuringPlayBackResumesExitGoesToTitle() throws Exception {
        start();
        startGame(0);
        press("SOFT2");
        assertEquals(16, canvas.currentState);
        press("SOFT1");
        assertEquals(13, canvas.currentState);

        press("SOFT2");
        press("5");
        waitForState(7);
        press("SOFT1");
        waitForState(16);
        for (int i = 0; i < 4; i++) {
            press("8");
        }
        press("5");
        waitForState(4);
    }
}
