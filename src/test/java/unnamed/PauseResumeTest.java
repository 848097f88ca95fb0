package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.microemu.MIDletBridge;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class PauseResumeTest extends GameHarness {
    @Test
    public void hiddenDuringPlayReleasesImagesAndResumesInTheGameMenu() throws Exception {
        start();
        startGame(0);
        Bowling.display.setCurrent(new Form("call"));
        MIDletBridge.getMIDletAccess().pauseApp();
        sync();
        assertNull(((Image[]) get(canvas, "images"))[25]);
        MIDletBridge.getMIDletAccess().startApp();
        sync();
        assertEquals(canvas, Bowling.display.getCurrent());
        assertEquals(16, canvas.currentState);
        press("SOFT1");
        assertEquals(13, canvas.currentState);
    }
}
