/*
 * Exercises the saved tables by calling the canvas's own methods, such as saveHighScore,
 * loadImagesByPhase, setState and loadRecords, and comparing its fields with the records in the
 * store. One game is started once for the whole class, so the three tests share one canvas and one
 * store, and each reads what it needs relative to what it finds, such as the bean points before
 * the reward.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The saved tables: top five ("Bowling"), plays left ("TryTimes"), bean points ("ScoreTracker"). */
public class StoreRulesTest extends GameHarness {
    /**
     * Read before startGame, because the game takes the only play and a later test checks the
     * first-run values.
     */
    static int firstRunCoins;
    static String firstRunRecord;

    @BeforeClass
    public static void startOneGame() throws Exception {
        start();
        waitForState(4);
        firstRunCoins = canvas.coins;
        firstRunRecord = new String(record("TryTimes", 1));
        startGame(0);
    }

    /**
     * Returns whether the score entered the top five; the character is passed as a byte.
     */
    static boolean save(int score, int character) throws Exception {
        return ((Boolean) call("saveHighScore", score, (byte) character)).booleanValue();
    }

    @Test
    public void topFiveKeepsDescendingOrderTiesBelowAndReloadsFromTheStore() throws Exception {
        assertTrue(save(120, 0));
        save(200, 1);
        save(120, 2);
        save(300, 3);
        save(150, 1);
        assertArrayEquals(new int[]{300, 200, 150, 120, 120}, canvas.highScores);
        // The later 120 (character 2) went below the earlier one (character 0).
        assertArrayEquals(new byte[]{3, 1, 1, 0, 2}, (byte[]) get(canvas, "highScoreSkins"));
        // 130 goes in fourth, and the later 120 (character 2) falls off the end.
        assertTrue(save(130, 2));
        assertFalse("a tie with the fifth stays out", save(120, 3));
        int[] scores = {300, 200, 150, 130, 120};
        byte[] characters = {3, 1, 1, 2, 0};
        assertArrayEquals(scores, canvas.highScores);
        assertArrayEquals(characters, (byte[]) get(canvas, "highScoreSkins"));

        // Records 1-5 as loadRecords creates and reads them: four big-endian score bytes, then
        // the character.
        RecordStore store = RecordStore.openRecordStore("Bowling", false);
        for (int rank = 0; rank < 5; rank++) {
            int score = scores[rank];
            assertArrayEquals("record " + (rank + 1), new byte[]{(byte) (score >>> 24), (byte) (score >>> 16),
                (byte) (score >>> 8), (byte) score, characters[rank]}, store.getRecord(rank + 1));
        }
        assertArrayEquals(new byte[]{0}, store.getRecord(6));
        store.closeRecordStore();
        // What the next start-up reads back.
        assertTrue((Boolean) call("loadRecords"));
        assertArrayEquals(scores, canvas.highScores);
        assertArrayEquals(characters, (byte[]) get(canvas, "highScoreSkins"));
    }

    @Test
    public void aFirstRunSavesOnePlayAndPlaysNeverGoBelowZero() throws Exception {
        assertEquals(1, firstRunCoins);
        assertEquals("1", firstRunRecord);
        // The game started above took the only play; the loading stage that takes it (48) again.
        assertEquals(0, canvas.coins);
        // With no plays left, the stage reached from an idle timer of 47 must leave both the count
        // and the TryTimes record at zero, not minus one.
        put("idleTimer", 47);
        call("loadImagesByPhase");
        assertEquals(0, canvas.coins);
        assertEquals("0", new String(record("TryTimes", 1)));
    }

    @Test
    public void rewardDialogAddsFiftyTimesMultiplierForTheGameAndEachClearedRack() throws Exception {
        // Taken first because the other tests share the store; only the gain of 450 is checked.
        int points = ScoreTracker.getPoints();
        canvas.multiplier = 3;
        put("clearedCount", 2);
        call("setState", 107);
        // Labels alternate with values: 50 times multiplier 3 gives 150 for the game, 150 per
        // cleared rack times 2 racks gives 300, and the total is 450.
        assertArrayEquals(new String[]{"过关奖励:", "150", "全中奖励:", "300", "总豆子积分:", "450"},
            (String[]) get(canvas, "messageLines"));
        assertEquals(points + 450, ScoreTracker.getPoints());
        assertEquals(String.valueOf(points + 450), new String(record("ScoreTracker", 1)));
    }
}
