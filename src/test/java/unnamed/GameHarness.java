package unnamed;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;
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
        Headless.main(new String[]{"--device", "org/microemu/device/default/bowling.xml", "--quiet",
                "--rms", "memory", "--appclassloader", "system", "unnamed.Bowling"});
        sync();
        canvas = (BlockGameCanvas) Bowling.display.getCurrent();
    }

    /** Returns once every event queued before it has been handled. */
    static void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /** Presses and releases a button of the phone: "SOFT1" (back), "SOFT2", "5", "ASTERISK", … */
    static void press(String name) throws InterruptedException {
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            J2SEButton button = (J2SEButton) o;
            if (button.getName().equals(name)) {
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                sync();
                Thread.sleep(60);
                return;
            }
        }
        fail("no button " + name);
    }

    static void waitForState(int state) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (canvas.currentState != state) {
            if (System.currentTimeMillis() > end) {
                fail("state " + canvas.currentState + ", waited for " + state);
            }
            Thread.sleep(20);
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
}
