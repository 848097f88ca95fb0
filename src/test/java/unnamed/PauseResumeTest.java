/*
 * Hiding the canvas mid-game and pausing frees image 55. The next startApp takes the resume
 * branch, shows the same canvas and lands in the game menu (16), from which SOFT1 goes back to
 * play.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseResumeTest extends GameHarness {
    @Test
    public void hiddenDuringPlayReleasesImagesAndResumesInTheGameMenu() throws Exception {
        start();
        startGame(0);
        // The score board of the first frame waits for confirm with its digit strip loaded.
        playUntil(() -> intField("confirmStep") == 5);
        assertNotNull(((Image[]) get(canvas, "images"))[55]);
        Bowling.display.setCurrent(new Form("call"));
        MIDletBridge.getMIDletAccess().pauseApp();
        // setCurrent only queues the show event, whose handler queues the canvas's hideNotify at
        // the tail of the queue, possibly behind the first sync: the second one waits for it.
        sync();
        sync();
        assertNull(((Image[]) get(canvas, "images"))[55]);
        // canvas is not null now, so Bowling.startApp calls onResume instead of building a new
        // canvas.
        MIDletBridge.getMIDletAccess().startApp();
        sync();
        assertEquals(canvas, Bowling.display.getCurrent());
        assertEquals(16, canvas.currentState);
        press("SOFT1");
        assertEquals(13, canvas.currentState);
    }
}
