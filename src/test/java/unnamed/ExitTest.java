/*
 * Covers both ways 退出 leaves the main menu. Text shown through the emulator's messages is
 * collected to spot the platform request. The name-ordered steps let the second step restart the
 * MIDlet that the first ended, on the same in-memory stores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** 退出 in the main menu; each step runs the MIDlet once (the second after a restart). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ExitTest extends GameHarness {
    /**
     * Vector's synchronized methods let the listener add entries while the test reads the list.
     */
    static final List<String> messages = new Vector<String>();

    @BeforeClass
    public static void startUp() throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.add(text);
            }
        });
        start();
    }

    @Test
    public void a_moreGamesConfirmOpensWebAndExits() throws Exception {
        toMenu();
        // Left from item 0 wraps to the last item, 6.
        press("4");
        press("5");
        waitForState(101);
        pressToExit("SOFT2");
        // Polls for the request text every 20 ms and fails after 250 tries, about 5 seconds.
        for (int i = 0; messages.toString().indexOf("http://wap.studio.example") < 0; i++) {
            assertTrue("no platform request in " + messages, i < 250);
            Thread.sleep(20);
        }
    }

    @Test
    public void b_uploadedTotal5000OpensExchange() throws Exception {
        // the saved points of an earlier run, read by ScoreTracker.init when the canvas is built
        RecordStore rs = RecordStore.openRecordStore("ScoreTracker", true);
        // The store must be empty here, so the two added records get ids 1 and 2, read as points
        // and as total.
        assertEquals(0, rs.getNumRecords());
        rs.addRecord("5000".getBytes(), 0, 4);
        rs.addRecord("5000".getBytes(), 0, 4);
        rs.closeRecordStore();
        restart();
        assertEquals(5000, ScoreTracker.getTotalPoints());
        press("4");
        press("5");
        sync();
        assertEquals("积分兑换", ((Form) Bowling.display.getCurrent()).getTitle());
        assertEquals(5, canvas.currentState);
        pressToExit("SOFT2");
    }
}
