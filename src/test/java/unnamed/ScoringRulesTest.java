/*
 * Checks both boards' totals by driving the canvas's own scoring code on the event thread. store
 * lays each roll list out in the canvas's per-frame arrays. For frames 0 to 9, play sets the frame
 * index, runs both compute methods and draws both boards off-screen.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Ten-pin totals of both boards, rebuilt after every frame as the game does it (phase 7 computes,
 * the boards are drawn; a plain first frame gets its total from the board's drawing code).
 */
public class ScoringRulesTest extends GameHarness {
    // 34 | 25 | X | 6/ | X | 42 | 7/ | 9/ | 8/ | 6/X
    static final int[] A = {3, 4, 2, 5, 10, 6, 4, 10, 4, 2, 7, 3, 9, 1, 8, 2, 6, 4, 10};
    /**
     * Frame 3 is a strike with bonus 6+4, 14+20=34; frame 4 is a spare with bonus 10, 54; frame 10
     * is 6+4+10, 129+20=149.
     */
    static final int[] A_TOTALS = {7, 14, 34, 54, 70, 76, 95, 113, 129, 149};
    // X | 7/ | 9- | X | -8 | 8/ | -6 | X | X | X81
    static final int[] B = {10, 7, 3, 9, 0, 10, 0, 8, 8, 2, 0, 6, 10, 10, 10, 8, 1};
    /**
     * Frame 1 is X with 7+3, 20; frame 2 is 7/ with 9, 39; frame 3 is 9, 48; frame 10 is 10+8+1,
     * 148+19=167.
     */
    static final int[] B_TOTALS = {20, 39, 48, 66, 74, 84, 90, 120, 148, 167};
    static final int[] PERFECT = {10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
    /**
     * Twelve strikes, so every frame scores 10+10+10=30.
     */
    static final int[] PERFECT_TOTALS = {30, 60, 90, 120, 150, 180, 210, 240, 270, 300};
    static Graphics graphics;

    @BeforeClass
    public static void toTitle() throws Exception {
        start();
        // The title only repaints itself; it does not touch the boards.
        waitForState(4);
        // The digit strip and the strike and spare marks, which game loading would have loaded.
        Image[] images = (Image[]) get(canvas, "images");
        for (int i : new int[]{13, 14, 55}) {
            images[i] = Image.createImage("/image/" + i + ".png");
        }
        // The board drawing, on which some totals depend, goes to this 176 by 208 off-screen
        // image.
        graphics = Image.createImage(176, 208).getGraphics();
    }

    /** Stores each player's rolls as the game records them (phases 5, 6 and 55) and scores ten frames. */
    static void play(int[] rolls1, int[] rolls2) throws Exception {
        store(rolls1, "player1Roll1", "player1Roll2", "player1Roll3", "player1Strike", "player1Spare");
        store(rolls2, "player2Roll1", "player2Roll2", "player2Roll3", "player2Strike", "player2Spare");
        for (String name : new String[]{"player1FramePins", "player1RunningTotal", "player1Score", "player2FramePins", "player2RunningTotal", "player2Score"}) {
            // The result arrays are zeroed so no figure from the previous game leaks into the
            // next.
            Arrays.fill((int[]) get(canvas, name), 0);
        }
        for (int frame = 0; frame < 10; frame++) {
            put("player1Frame", frame);
            put("player2Frame", frame);
            call("computePlayer1Scores");
            call("computePlayer2Scores");
            call("setBoardOffset", 0);
            call("drawPlayer1Board", graphics);
            call("setBoardOffset", 73);
            call("drawPlayer2Board", graphics);
        }
    }

    // Frames 1-9: first roll, and the second unless it was a strike; strike and spare flags.
    // Frame 10: its three rolls one per array (the roll codes of phase 55 store each roll alone).
    static void store(int[] rolls, String first, String second, String third, String strike, String spare) throws Exception {
        int[] a = (int[]) get(canvas, first);
        int[] b = (int[]) get(canvas, second);
        int[] c = (int[]) get(canvas, third);
        int[] x = (int[]) get(canvas, strike);
        int[] s = (int[]) get(canvas, spare);
        for (int[] array : new int[][]{a, b, c, x, s}) {
            Arrays.fill(array, 0);
        }
        int r = 0;
        for (int frame = 0; frame < 9; frame++) {
            // A's opening 3,4 gives a=3, b=4 and no spare; its later 10 sets the strike flag and
            // takes no second roll.
            a[frame] = rolls[r++];
            if (a[frame] == 10) {
                x[frame] = 1;
            } else {
                b[frame] = rolls[r++];
                s[frame] = a[frame] + b[frame] == 10 ? 1 : 0;
            }
        }
        // A ends with 6,4,10 in a[9], b[9], c[9]; a frame 10 without a third roll stores 0 there.
        a[9] = rolls[r++];
        b[9] = rolls[r++];
        c[9] = r < rolls.length ? rolls[r] : 0;
    }

    static int[] totals(String name) throws Exception {
        // Only the ten frame totals are compared, whatever the array length.
        return Arrays.copyOf((int[]) get(canvas, name), 10);
    }

    @Test
    public void bothBoardsShowTenPinTotalsWhateverTheOtherBoardHolds() throws Exception {
        // Player 1's spares in frames 2 and 6 sit above player 2's open frames before a
        // strike-spare and a spare-spare: player 2's bonus checks must read player 2's flags.
        int[][][] games = {{A, A_TOTALS, B, B_TOTALS}, {B, B_TOTALS, A, A_TOTALS},
            {PERFECT, PERFECT_TOTALS, PERFECT, PERFECT_TOTALS}};
        // Each row pairs player 1's rolls and totals with player 2's; the first two rows swap A
        // and B between the boards.
        for (int[][] game : games) {
            play(game[0], game[2]);
            assertArrayEquals("player 1, " + Arrays.toString(game[0]), game[1], totals("player1Score"));
            assertArrayEquals("player 2, " + Arrays.toString(game[2]), game[3], totals("player2Score"));
        }
    }
}
