/*
 * Builds the two points forms and handles their commands. The constructor stores the display,
 * tracker and canvas in static fields and registers itself as the listener every form uses, so it
 * must run before either static show method. 上传 moves the unsent points into the uploaded total
 * and redraws the form. 返回 puts the canvas back, and the remaining command ends the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The bean points screens: upload (积分上传) and, on exit with an uploaded total of 5000 or
 * more, exchange.
 */
public class MenuController implements CommandListener {
    private static final Command UPLOAD = new Command("上传", Command.OK, 1);
    private static final Command BACK = new Command("返回", Command.BACK, 1);
    private static final Command EXIT = new Command("退出", Command.EXIT, 1);
    private static MenuController instance;
    private static Display display;
    private static ScoreTracker scoreTracker;
    private static BlockGameCanvas canvas;

    public MenuController(Display display, ScoreTracker scoreTracker, BlockGameCanvas canvas) {
        MenuController.display = display;
        MenuController.scoreTracker = scoreTracker;
        MenuController.canvas = canvas;
        instance = this;
    }

    public static void showUploadMenu() {
        Form form = new Form("积分上传");
        form.append("豆子积分: " + ScoreTracker.getPoints() + "\n");
        form.append("已上传积分: " + ScoreTracker.getTotalPoints());
        show(form, UPLOAD, BACK);
    }

    public static void showExchangeMenu() {
        Form form = new Form("积分兑换");
        form.append("已上传积分: " + ScoreTracker.getTotalPoints());
        show(form, BACK, EXIT);
    }

    private static void show(Form form, Command first, Command second) {
        form.addCommand(first);
        form.addCommand(second);
        form.setCommandListener(instance);
        display.setCurrent(form);
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == UPLOAD) {
            // Both setters save at once. For example, points 1 and total 1 become total 2 and then
            // points 0, and the form is rebuilt with the new figures.
            ScoreTracker.setTotalPoints(ScoreTracker.getTotalPoints() + ScoreTracker.getPoints());
            ScoreTracker.setPoints(0);
            showUploadMenu();
        } else if (command == BACK) {
            display.setCurrent(canvas);
        } else {
            // Only EXIT reaches this branch, since only the exchange form carries it; the exit
            // goes through the tracker's midlet reference.
            scoreTracker.midlet.destroyApp(false);
            scoreTracker.midlet.notifyDestroyed();
        }
    }
}
