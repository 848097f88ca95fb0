/*
 * Checks that the title tune playing at state 4 is released at its end: audioPlayer goes back to
 * null and currentSound from 0 to -1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;

import javax.sound.midi.MetaMessage;

import org.junit.Test;

public class TuneRulesTest extends GameHarness {
    @Test
    public void theTitleTuneIsReleasedWhenItEnds() throws Exception {
        start();
        waitForState(4);
        // The player can still be null when state 4 is reached, so the test waits for it.
        waitUntil("title tune", () -> get(canvas, "audioPlayer") != null);
        Object player = get(canvas, "audioPlayer");
        assertEquals(0, intField("currentSound"));
        // Headless has no audio line, so the emulator's MIDI player gets no sequencer and never
        // reaches the end by itself: hand it the End of Track meta event its sequencer would send.
        Method meta = player.getClass().getMethod("meta", MetaMessage.class);
        // setAccessible lets invoke reach the method even when the player's class isn't public.
        meta.setAccessible(true);
        meta.invoke(player, new MetaMessage(0x2F, new byte[0], 0));
        assertNull(get(canvas, "audioPlayer"));
        assertEquals(-1, intField("currentSound"));
    }
}
