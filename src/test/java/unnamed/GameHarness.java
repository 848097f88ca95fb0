/*
 * Test base that boots the MIDlet headless, then steers it by pressing emulated buttons, polling
 * canvas fields directly or by reflection, and running private canvas methods. Everything is
 * static: start fills canvas once per class and restart refills it. Each wait ends with sync, so
 * the checks that follow see the UI after every queued event. Waits poll every 20 ms with fixed
 * time limits and fail the test on timeout.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the real MIDlet in MicroEmulator's Headless mode, in this JVM (one JVM per test class,
 * so each class begins with a fresh in-memory record store), and drives it through the host's
 * own key path.
 */
public abstract class GameHarness {
    static BlockGameCanvas canvas;

    static void start() throws Exception {
        // With the system class loader, the MIDlet's classes are the ones this code sees, so
        // Bowling.display and casts to BlockGameCanvas work; memory RMS keeps stores only for this
        // JVM.
        Headless.main(new String[]{"--device", "org/microemu/device/default/bowling.xml", "--quiet",
                "--rms", "memory", "--appclassloader", "system", "unnamed.Bowling"});
        sync();
        canvas = (BlockGameCanvas) Bowling.display.getCurrent();
    }

    /** Returns once every event queued before it has been handled. */
    static void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The runnable is queued behind pending events, so its count-down marks that they are
        // done; the 10 second limit fails a stuck queue.
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Presses and releases a button of the phone: "SOFT1" (back), "SOFT2", "5", "ASTERISK", … */
    static void press(String name) throws InterruptedException {
        pressOnly(name);
        sync();
        // sync covers only the event queue; the short pause gives the canvas's own thread time to
        // act on the key before the next step.
        Thread.sleep(60);
    }

    private static void pressOnly(String name) {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            J2SEButton button = (J2SEButton) o;
            // Buttons are matched by device name; the first match is pressed and released at once
            // with no character.
            if (button.getName().equals(name)) {
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                return;
            }
        }
        fail("no button " + name);
    }

    /** Presses a button that ends the MIDlet (press() would wait on the closed display). */
    static void pressToExit(String name) throws Exception {
        pressOnly(name);
        waitUntil("exit", () -> !(MIDletBridge.getCurrentMIDlet() instanceof Bowling));
    }

    /** Starts the MIDlet again in this JVM, as the host does; the in-memory record stores stay. */
    static void restart() throws Exception {
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The canvas field is read again, as the restarted run's canvas may be a new object.
        sync();
        canvas = (BlockGameCanvas) Bowling.display.getCurrent();
        toMenu();
    }

    /** Title to main menu, once the title has been painted (the menus draw its picture). */
    static void toMenu() throws Exception {
        waitForState(4);
        // images[2] stays null until the title has painted.
        waitUntil("title painted", () -> ((Image[]) get(canvas, "images"))[2] != null);
        press("5");
        waitForState(5);
    }

    /** Moves right to a main menu item and confirms it. */
    static void choose(int item) throws Exception {
        // Stops on the item or after seven presses of 6, one full lap of items 0 to 6; for
        // example, choose(4) from 0 presses four times. Confirm is pressed either way.
        for (int i = 0; i < 7 && intField("mainMenuIndex") != item; i++) {
            press("6");
        }
        press("5");
    }

    static byte[] record(String store, int id) throws Exception {
        // Opened without create, so a missing store throws; the finally closes the store even when
        // the id is absent.
        RecordStore records = RecordStore.openRecordStore(store, false);
        try {
            return records.getRecord(id);
        } finally {
            records.closeRecordStore();
        }
    }

    static void waitForState(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Polls currentState for up to 20 seconds and names the state reached in the failure
        // message.
        while (canvas.currentState != state) {
            if (System.currentTimeMillis() > end) {
                fail("state " + canvas.currentState + ", waited for " + state);
            }
            Thread.sleep(20);
        }
        sync();
    }

    static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
        sync();
    }

    /** From the title into play (13) in mode 0 (单人), 1 (双人) or 2, every player on the first character. */
    static void startGame(int mode) throws Exception {
        toMenu();
        press("5");
        waitForState(10);
        // Each 8 moves the mode cursor down one entry from 单人.
        for (int i = 0; i < mode; i++) {
            press("8");
        }
        press("5");
        waitForState(11);
        press("5");
        // Modes 1 and 2 need one more confirm in the character menu before 12.
        if (mode > 0) {
            press("5");
        }
        waitForState(12);
        press("5");
        waitForState(13);
    }

    /** Plays on, pressing confirm wherever a human player's turn or the board waits for it, until done. */
    static void playUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 300000;
        while (!done.call()) {
            assertTrue("still playing", System.currentTimeMillis() < end);
            if (canvas.currentState == 13) {
                // Outside mode 2 every player counts as human; in mode 2, only when currentPlayer
                // equals humanPlayer.
                boolean human = intField("gameMode") != 2 || intField("currentPlayer") == intField("humanPlayer");
                int phase = intField("phase");
                int step = intField("confirmStep");
                int meter = intField("meterState");
                // Confirms when the board waits (step 5) for anyone. For a human it also confirms
                // at step 0 in phases 1, 2 and 15, at step 0 in phase 3 with throwPose 1, and at
                // steps 1 and 2 once meterState equals the step.
                if (step == 5 || human && (phase == 3 && step == 0 && intField("throwPose") == 1 || step == 1 && meter == 1
                        || step == 2 && meter == 2 || (phase == 1 || phase == 2 || phase == 15) && step == 0)) {
                    press("5");
                }
            }
            Thread.sleep(10);
        }
        sync();
    }

    static Object get(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static int intField(String name) throws Exception {
        return ((Integer) get(canvas, name)).intValue();
    }

    /** Runs a private method of the canvas on the emulator's event thread, serialized with paint. */
    static Object call(String name, Object... args) throws Exception {
        // The first declared method with the name is used; overloads are not told apart.
        for (final Method method : BlockGameCanvas.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                final Object[] in = args;
                final Object[] out = new Object[2];
                Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
                    public void run() {
                        try {
                            // The result goes in out[0] and any throwable in out[1]; a failure
                            // inside the method arrives as the InvocationTargetException wrapping
                            // it.
                            out[0] = method.invoke(canvas, in);
                        } catch (Throwable t) {
                            out[1] = t;
                        }
                    }
                });
                sync();
                if (out[1] != null) {
                    throw new AssertionError(name, (Throwable) out[1]);
                }
                return out[0];
            }
        }
        throw new AssertionError("no method " + name);
    }

    static void put(String name, int value) throws Exception {
        Field field = BlockGameCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(canvas, value);
    }
}
