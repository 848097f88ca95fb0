/*
 * Walks the character menu (11). ASTERISK does nothing on the first character, and on a later one
 * it opens the buy prompt (104) naming that character. An unpaid buy reaches 106 with fee code
 * 0001, shows the failure text and leaves the character locked. After SmsFeeApi.setPaid(true), the
 * buy unlocks it, and it can then be confirmed into 12.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.cv.sms.SmsFeeApi;

public class BuyCharacterTest extends GameHarness {
    /**
     * Reads the prompt's private hintLines array through reflection.
     */
    static List<String> hint() throws Exception {
        return Arrays.asList((String[]) get(canvas, "hintLines"));
    }

    @Test
    public void eachPromptNamesItsOwnCharacterAndPaidBuyUnlocksIt() throws Exception {
        start();
        toMenu();
        press("5");
        waitForState(10);
        press("5");
        waitForState(11);
        press("ASTERISK");
        assertEquals(11, canvas.currentState);

        press("6");
        assertEquals(1, intField("messageIndex"));
        press("ASTERISK");
        waitForState(104);
        assertTrue(hint().toString(), hint().containsAll(Arrays.asList("第二隐藏人物，", "2倍积分本次收")));
        press("SOFT1");
        waitForState(11);
        press("6");
        press("6");
        assertEquals(3, intField("messageIndex"));
        // Confirm on a locked character keeps the menu at 11.
        press("5");
        assertEquals(11, canvas.currentState);
        press("ASTERISK");
        waitForState(104);
        assertTrue(hint().toString(), hint().containsAll(Arrays.asList("第四隐藏人物，", "4倍积分本次收")));

        press("5");
        assertEquals(106, canvas.currentState);
        assertEquals("0001", canvas.feeCode);
        String[] failed = {"购买失败,按", "左键返回人物", "选择界面。"};
        waitUntil("failure text", () -> Arrays.equals((String[]) get(canvas, "messageLines"), failed));
        assertEquals(0, canvas.unlocked[3]);
        press("SOFT1");
        waitForState(11);

        SmsFeeApi.setPaid(true);
        press("ASTERISK");
        waitForState(104);
        // In the prompt SOFT2 also buys; after the unlock the menu returns to 11 with the cursor
        // still on the bought character.
        press("SOFT2");
        waitUntil("unlock", () -> canvas.unlocked[3] == 1);
        waitForState(11);
        assertEquals(3, intField("messageIndex"));
        press("5");
        waitForState(12);
    }
}
