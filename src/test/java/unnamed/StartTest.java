/*
 * Checks that start-up reaches state 4 and that pressing the 5 key then leads to state 5.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends GameHarness {
    @Test
    public void startsAtTitleAndAnyKeyOpensMainMenu() throws Exception {
        start();
        waitForState(4);
        press("5");
        waitForState(5);
        assertEquals(5, canvas.currentState);
    }
}
