/*
 * Buys plays from the mode menu. ASTERISK opens the offer (105), and backing out before buying
 * leaves no fee code. An unpaid buy ends at 106 with fee code 0002 and the coin count unchanged. A
 * paid buy raises the plays from 1 to 3 and saves them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;


import org.junit.Test;

import com.cv.sms.SmsFeeApi;

public class BuyPlaysTest extends GameHarness {
    static final String[] FAILED = {"购买失败,按", "左键返回模式", "选择界面。"};

    @Test
    public void buyPlaysFailsUnpaidAndAddsTwoSavedPlaysWhenPaid() throws Exception {
        start();
        toMenu();
        press("5");
        waitForState(10);

        press("ASTERISK");
        waitForState(105);
        press("SOFT1");
        waitForState(10);
        assertNull(canvas.feeCode);
        press("ASTERISK");
        waitForState(105);
        assertEquals("1元不会产", ((String[]) get(canvas, "messageLines"))[3]);
        press("5");
        assertEquals(106, canvas.currentState);
        assertEquals("0002", canvas.feeCode);
        waitUntil("failure text", () -> Arrays.equals((String[]) get(canvas, "messageLines"), FAILED));
        assertEquals(106, canvas.currentState);
        assertEquals(1, canvas.coins);
        press("SOFT1");
        waitForState(10);

        SmsFeeApi.setPaid(true);
        press("ASTERISK");
        waitForState(105);
        press("SOFT2");
        waitUntil("paid plays", () -> canvas.coins != 1);
        waitForState(10);
        assertEquals(3, canvas.coins);
        // The play count persists as text in record 1 of the TryTimes store.
        assertEquals("3", new String(record("TryTimes", 1)));
    }
}
