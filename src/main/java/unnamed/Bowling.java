/*
 * MIDlet entry point. The first start builds the game canvas, shows it and starts its thread.
 * Later starts show the same canvas again and call its onResume. Other classes and the tests read
 * the static display.
 */
package unnamed;

import com.cv.sms.SmsFeeApi;

import javax.microedition.lcdui.Display;

/**
 * The MIDlet: builds the game canvas on the first start and shows it again on a resume.
 */
public class Bowling extends SmsFeeApi {
    public static Display display;
    public static ScoreTracker scoreTracker;
    private BlockGameCanvas canvas;

    protected void startApp() {
        display = Display.getDisplay(this);
        // The canvas is null only on the first start, so a run has one canvas and one thread.
        if (canvas == null) {
            canvas = new BlockGameCanvas(this);
            display.setCurrent(canvas);
            canvas.startThread();
        } else {
            display.setCurrent(canvas);
            canvas.onResume();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
