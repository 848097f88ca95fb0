/*
 * One MIDlet run is shared by the name-ordered steps, so later steps rely on earlier ones: f
 * expects the score e saved, and g clears what e set. Items are reached with choose, which moves
 * right from the current cursor.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The main menu and the screens it opens; each step starts and ends in the main menu (5). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest extends GameHarness {
    @BeforeClass
    public static void startUp() throws Exception {
        start();
    }

    @Test
    public void a_menuWrapsAndBackReturnsToTitle() throws Exception {
        toMenu();
        assertEquals(0, intField("mainMenuIndex"));
        // Left from 0 wraps to 6 and right from 6 back to 0, so the menu has seven items.
        press("4");
        assertEquals(6, intField("mainMenuIndex"));
        press("6");
        assertEquals(0, intField("mainMenuIndex"));
        press("SOFT1");
        waitForState(4);
        // The title has already painted once, so 8 there returns to the menu without toMenu's
        // wait.
        press("8");
        waitForState(5);
    }

    @Test
    public void b_helpScrollsAndBackReturns() throws Exception {
        scrollsAndBackReturns(3, 6, "help text does not scroll");
    }

    @Test
    public void c_aboutScrollsAndBackReturns() throws Exception {
        scrollsAndBackReturns(5, 9, "contact lines do not scroll");
    }

    /** Opens a main menu item whose text scrolls by itself, waits for it to move, then goes back. */
    private static void scrollsAndBackReturns(int item, int state, String stuck) throws Exception {
        choose(item);
        waitForState(state);
        int y = canvas.scrollTextY;
        // Waits for scrollTextY to change, failing after 100 tries of 20 ms, about 2 seconds.
        for (int i = 0; canvas.scrollTextY == y; i++) {
            assertTrue(stuck, i < 100);
            Thread.sleep(20);
        }
        assertEquals(state, canvas.currentState);
        press("SOFT1");
        waitForState(5);
    }

    @Test
    public void d_uploadMovesPointsIntoSavedTotal() throws Exception {
        choose(1);
        sync();
        assertEquals("积分上传", ((Form) Bowling.display.getCurrent()).getTitle());
        // Both figures are 1 on this run; 上传 (SOFT2 here) adds 1 to the total and saves 2 as text
        // in record 2.
        assertEquals(1, ScoreTracker.getPoints());
        assertEquals(1, ScoreTracker.getTotalPoints());
        press("SOFT2");
        assertEquals(0, ScoreTracker.getPoints());
        assertEquals(2, ScoreTracker.getTotalPoints());
        assertEquals("2", new String(record("ScoreTracker", 2)));
        press("SOFT1");
        assertSame(canvas, Bowling.display.getCurrent());
        assertEquals(5, canvas.currentState);
    }

    @Test
    public void e_soundSettingKeptAfterRestart() throws Exception {
        choose(4);
        waitForState(8);
        assertEquals(0, canvas.soundOff);
        press("5");
        // Confirm toggles soundOff from 0 to 1; back then saves it as the first byte of record 6
        // in the Bowling store.
        assertEquals(1, canvas.soundOff);
        press("SOFT1");
        waitForState(5);
        assertEquals(1, record("Bowling", 6)[0]);
        // a saved top score, as a finished game leaves it: 300 by character 0
        RecordStore rs = RecordStore.openRecordStore("Bowling", false);
        // Bytes 2 and 3 make 1*256+44=300; setRecord needs record 1 to exist already.
        rs.setRecord(1, new byte[]{0, 0, 1, 44, 0}, 0, 5);
        rs.closeRecordStore();
        restart();
        // The restarted run reads both records again.
        assertEquals(1, canvas.soundOff);
        assertEquals(300, canvas.highScores[0]);
    }

    @Test
    public void f_highScoresShownAndBackReturns() throws Exception {
        choose(2);
        waitForState(7);
        // The table holds only the 300 from step e.
        assertArrayEquals(new int[]{300, 0, 0, 0, 0}, canvas.highScores);
        press("SOFT1");
        waitForState(5);
    }

    @Test
    public void g_clearSavesEmptiesScoresAndSound() throws Exception {
        choose(4);
        waitForState(8);
        // Moves down one entry to clearing; confirm opens its prompt (18), and a second confirm
        // clears and returns to 8.
        press("8");
        press("5");
        waitForState(18);
        press("5");
        waitForState(8);
        assertArrayEquals(new int[5], canvas.highScores);
        assertEquals(0, canvas.soundOff);
        assertEquals(0, record("Bowling", 6)[0]);
        assertArrayEquals(new byte[]{0, 0, 0, 0, -1}, record("Bowling", 1));
        press("SOFT1");
        waitForState(5);
    }
}
