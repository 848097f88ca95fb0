/*
 * Name-ordered steps share one run that begins in the mode menu. Step a compares painted pixels as
 * the cursor moves. Step b spends the one play and comes back with none. Step c backs out to the
 * main menu and leaves from item 6 with SOFT1.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEMutableImage;

/** The mode menu (10): the panel shows the chosen mode; with no plays left confirm stays; then 退出. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ModeMenuTest extends GameHarness {
    @BeforeClass
    public static void startUp() throws Exception {
        start();
        toMenu();
        press("5");
        waitForState(10);
    }

    /** Screen rows 20..50 (the mode panel) as painted after a fresh repaint. */
    static int[] panelRows() throws Exception {
        // MIDP runs a callSerially runnable only after pending repaints are serviced, so the
        // pixels copied come from this repaint.
        canvas.repaint();
        final int[][] rows = new int[1][];
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                BufferedImage image = (BufferedImage) ((J2SEMutableImage) ((J2SEDeviceDisplay) DeviceFactory
                        .getDevice().getDeviceDisplay()).getDisplayImage()).getImage();
                // Copies 30 full-width rows starting at y=20 from the J2SE device's display image.
                rows[0] = image.getRGB(0, 20, image.getWidth(), 30, null, 0, image.getWidth());
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return rows[0];
    }

    @Test
    public void a_panelFollowsModeCursor() throws Exception {
        int[] single = panelRows();
        // Up wraps to the five-character entry: without a CJK font the two-character 双人 would
        // draw the same boxes as 单人.
        press("2");
        assertFalse("panel still shows 单人", Arrays.equals(single, panelRows()));
        press("8");
        // Down from the wrapped entry goes back to 单人 and gives the same pixels.
        assertArrayEquals(single, panelRows());
    }

    @Test
    public void b_noPlaysLeftConfirmStaysInModeMenu() throws Exception {
        assertEquals(1, canvas.coins);
        // Starting a game takes the one play, and the count 0 is saved as text in the TryTimes
        // store.
        press("5");
        waitForState(11);
        press("5");
        waitForState(12);
        press("5");
        waitForState(13);
        assertEquals(0, canvas.coins);
        assertEquals("0", new String(record("TryTimes", 1)));
        press("SOFT2");
        waitForState(16);
        // Four steps down in the game menu and confirm lead to the title, as in InGameMenuTest.
        for (int i = 0; i < 4; i++) {
            press("8");
        }
        press("5");
        toMenu();
        press("5");
        waitForState(10);
        // With 0 coins, neither confirm nor SOFT2 leaves 10 or changes the count.
        press("5");
        assertEquals(10, canvas.currentState);
        press("SOFT2");
        assertEquals(10, canvas.currentState);
        assertEquals(0, canvas.coins);
    }

    @Test
    public void c_moreGamesBackExits() throws Exception {
        press("SOFT1");
        waitForState(5);
        press("4");
        press("5");
        waitForState(101);
        pressToExit("SOFT1");
    }
}
