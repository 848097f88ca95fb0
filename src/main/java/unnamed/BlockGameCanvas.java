package unnamed;

import com.cv.sms.SmsFeeApi;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

/**
 * Main canvas of the Bowling game.
 * Extends GameCanvas, implements Runnable (game loop) and PlayerListener (sound).
 */
public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {
    public GameController state;
    private int savedCode = 0;
    private int sendStatus = 0;
    public boolean running = true;
    public String feeCode;
    public String price;
    private static final String[] dialogText = {"\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u8bf7\u8bbf\u95ee\u793a\u4f8b\u5de5\u4f5c", "\u5ba4:wap.", "studio.example", "WEB\u8bbf\u95ee:www.", "studio.example"};
    private String[] messageLines = null;
    private String[] hintLines;
    public int coins = 0;
    public int blinkTimer = 0;
    public int stage2 = 1;
    public int lastState;
    public int clearedCount = 0;
    public int multiplier = 1;
    /**
     * Only entry 0 starts unlocked.
     */
    public int[] unlocked = {1, 0, 0, 0, 0};
    public String footerText;
    public String subtitleText;
    public String musicPath;
    public String message;
    public String footerText2;
    public boolean paused;
    public int blinkCounter;
    public boolean blinkOn;
    public int tick;
    public int hintLevel;
    public int cameraX;
    public int cameraY;
    public int boardX = 24;
    public int scrollY;
    public Image background;
    public Image backgroundImage;
    public static final String[] mainMenuItems = {"  \u5f00 \u59cb", "\u79ef\u5206\u4e0a\u4f20", "  \u6392 \u884c", "  \u5e2e \u52a9", "  \u8bbe \u5b9a", "  \u5173 \u4e8e", "  \u9000 \u51fa"};
    public static final String[] menuItems = {"\u6392 \u884c", "\u5e2e \u52a9", "\u8bbe \u5b9a", "\u5173 \u4e8e", "\u9000 \u51fa"};
    public static final String[] modeItems = {"\u5355\u4eba", "\u53cc\u4eba", "\u4e0e\u7535\u8111\u6bd4\u8d5b"};
    public static final String[] introText = {"-\u6e38\u620f\u4ecb\u7ecd-", "\u672c\u6e38\u620f\u63d0\u4f9b", "\u4e861\u79cd\u6e38\u620f", "\u6a21\u5f0f,\u73a9\u5bb6", "\u53ef\u4ee5\u6311\u9009\u4e00", "\u540d\u7f8e\u5c11\u5973\u8fdb", "\u884c\u5355\u4eba\u6e38\u620f", "\u5c31\u8ba9\u7f8e\u5c11\u5973", "\u4eec\u4e0e\u4f60\u4e00\u8d77", "\u5206\u4eab\u5728\u9633\u5149", "\u6d77\u6ee9\u68d5\u6988\u6811", "\u4e0b\u7684\u7f8e\u597d\u65f6", "\u5149\u5427!", "-\u57fa\u672c\u64cd\u4f5c-", "\u5de6\u53f3\u79fb\u52a8\u89d2", "\u8272:\u5de6\u53f3\u65b9\u5411", "\u952e/4,6;", "\u89d2\u5ea6\u4e0e\u529b\u5ea6:", "\u786e\u5b9a\u952e\u6216\u6570", "\u5b57\u952e5."};
    public static final String[] contactLines = {"\u5ba2\u670d\u7535\u8bdd:", "", "010-00000000", "", "\u975e\u5e38\u611f\u8c22\u60a8\u7684", "", "\u4f7f\u7528"};
    public int screenWidth = 176;
    public int screenHeight = 221;
    public final int playAreaHeight;
    public Font font;
    public Font boldFont;
    public Font labelFont;
    public int anchor;
    public int centerAnchor;
    public int centerAnchor2;
    public int backKey;
    public int keyFire;
    private Bowling game;
    private Thread gameThread;
    private Random random;
    private static int idleTimer;
    public int currentState;
    public int previousState;
    public int olderState;
    public int keyState;
    private int introOffset;
    public int offsetX;
    public int offsetY;
    private Image[] images;
    private Image bufferImageA;
    private Image bufferImageB;
    private Image bufferImageC;
    private Image bufferImageD;
    private Player audioPlayer;
    public int currentSound;
    public RecordStore recordStore;
    public int[] highScores;
    public byte[] saveBuffer;
    public int listSize;
    private int frameCount;
    public Image buttonImage;
    public Image buttonPressedImage;
    private int menuTimer;
    public int menuY;
    public int menuHeight;
    private int helpSelection;
    private int aboutTimer;
    private int cursorTick;
    private int messageIndex;
    private int currentPlayer;
    private int focusIndex;
    private boolean doublePending;
    private int firstSkin;
    private int missTimer;
    public Image iconImage;
    public Image iconImageAlt;
    private int fadeStep;
    private int animFrame;
    private int bgIndex;
    private int bgNextIndex;
    private int cursorIndex;
    private int phase;
    private int bonusTimer;
    private int bonusStep;
    private int holdTicks;
    public static int[] widthsA;
    public static int[] widthsB;
    public static int[] gapsA;
    public static int[] heightsA;
    public static int[] gapsB;
    public static int[] heightsB;
    private int offsetX2;
    private int pinStateB;
    private int holdTicks2;
    private int aimState;
    private int meterState;
    private int barTicks;
    private int barLevel;
    private int animIndex;
    private int arrowOffset;
    private int direction;
    private int ballCountA;
    private int ballCountB;
    private int ballCountC;
    private int ballCountD;
    private int[] cellValues;
    private int[] clearMarks;
    private int[] frameScores;
    private int[] marksTwo;
    private int stage;
    private int[] flagsA;
    private int[] flagsB;
    private int[] flagsC;
    private int[] flagsD;
    private int[] frames;
    private int[] cellKinds;
    private int needRedraw;
    private int curColumn;
    private int[] cardsA;
    private int[] cardsB;
    private int[] cardWeights;
    private int[] cardTimers;
    private int[] cardPrices;
    private int[] endPositions;
    private int[] fullRowFlags;
    private int[] drawColumn;
    private int[] laneStateI;
    private int curRow;
    private int[] blockHeightA;
    private int[] blockHeightB;
    private int[] blockHeightC;
    private int[] blockSumA;
    private int[] blockSumB;
    private int[] blockSumC;
    private int[] leftFlagsB;
    private int[] drawRow;
    private int[] pinPosI;
    private int ballX2;
    private int dropMode;
    private int difficulty;
    private int animFrame2;
    private int aimFlag;
    private int stageX0;
    private int stageX1;
    private int stageX2;
    private int stageX3;
    private int limit;
    private int tickCounter;
    private int changed;
    private int soundPlayed;
    public byte shotType;
    private int aimIndex;
    private int[][] aimPoints;
    private int[] maxX;
    private int[] minX;
    private int[] arcY;
    private static final int[][] pinPositions = {{22, 75}, {47, 75}, {72, 75}, {97, 75}, {134, 75}, {22, 100}, {47, 100}, {72, 100}, {97, 100}, {122, 100}};
    /**
     * Each point is the matching pinPositions point shifted 12 pixels right.
     */
    private static final int[][] pinPositionsAlt = {{34, 75}, {59, 75}, {84, 75}, {109, 75}, {146, 75}, {34, 100}, {59, 100}, {84, 100}, {109, 100}, {134, 100}};
    private static final int[][] bonusPosition = {{147, 100}};
    private static final int[][] hitPositions = {{28, 87}, {53, 87}, {78, 87}, {103, 87}, {134, 87}, {28, 112}, {53, 112}, {78, 112}, {103, 112}, {134, 112}};
    private int lastKey;
    public int bottomOffset = 10;
    public Image bgImage;
    public Image bgImageNext;

    static {
        // Index 0 of every table here is unused, so the tables are read with indices 1 to 10.
        // widthsB, heightsA and heightsB repeat their values in runs of 1, 2, 3 and 4 indices.
        int[] widths = new int[11];
        widths[1] = 80;
        widths[2] = 65;
        widths[3] = 95;
        widths[4] = 50;
        widths[5] = 80;
        widths[6] = 110;
        widths[7] = 35;
        widths[8] = 65;
        widths[9] = 95;
        widths[10] = 125;
        widthsA = widths;
        int[] widthB = new int[11];
        widthB[1] = 23;
        widthB[2] = 18;
        widthB[3] = 18;
        widthB[4] = 13;
        widthB[5] = 13;
        widthB[6] = 13;
        widthB[7] = 8;
        widthB[8] = 8;
        widthB[9] = 8;
        widthB[10] = 8;
        widthsB = widthB;
        int[] gapA = new int[11];
        gapA[1] = 86;
        gapA[2] = 82;
        gapA[3] = 90;
        gapA[4] = 78;
        gapA[5] = 86;
        gapA[6] = 94;
        gapA[7] = 74;
        gapA[8] = 82;
        gapA[9] = 90;
        gapA[10] = 98;
        gapsA = gapA;
        int[] heightA = new int[11];
        heightA[1] = 25;
        heightA[2] = 24;
        heightA[3] = 24;
        heightA[4] = 23;
        heightA[5] = 23;
        heightA[6] = 23;
        heightA[7] = 22;
        heightA[8] = 22;
        heightA[9] = 22;
        heightA[10] = 22;
        heightsA = heightA;
        // Each entry is exactly 60 more than the matching gapsA entry, for example 86 + 60 = 146.
        int[] gapB = new int[11];
        gapB[1] = 146;
        gapB[2] = 142;
        gapB[3] = 150;
        gapB[4] = 138;
        gapB[5] = 146;
        gapB[6] = 154;
        gapB[7] = 134;
        gapB[8] = 142;
        gapB[9] = 150;
        gapB[10] = 158;
        gapsB = gapB;
        int[] heightB = new int[11];
        heightB[1] = 32;
        heightB[2] = 26;
        heightB[3] = 26;
        heightB[4] = 20;
        heightB[5] = 20;
        heightB[6] = 20;
        heightB[7] = 14;
        heightB[8] = 14;
        heightB[9] = 14;
        heightB[10] = 14;
        heightsB = heightB;
    }

    private void initHints() {
        if (running) {
            Bowling.scoreTracker = new ScoreTracker(game);
            ScoreTracker.init(1, 1);
            new MenuController(Bowling.display, Bowling.scoreTracker, this);
        }
        this.price = SmsFeeApi.c(1);
        // An empty price falls back to "1", so the purchase hint below never shows a blank amount.
        if ("".equals(this.price)) {
            this.price = "1";
        }
        // The price is spliced into the fifth line. The '%' and '*' markers in these lines are
        // left for later substitution.
        this.hintLines = new String[]{"按确认键购买", "第%隐藏人物，", "此人物可获得", "*倍积分本次收", "费" + this.price + "元，不会", "产生其他费用。"};
    }

    private void addBonus(int v) {
        // Adds v to the current points. savedCode ends up holding the total points, not the points
        // value read first.
        this.savedCode = ScoreTracker.getPoints();
        ScoreTracker.setPoints(v + this.savedCode);
        this.savedCode = ScoreTracker.getTotalPoints();
    }

    private void refreshCounter() {
        this.savedCode = ScoreTracker.getPoints();
        MenuController.showUploadMenu();
    }

    private static void resetCounter() {
        MenuController.showExchangeMenu();
    }

    private void addBonusIfEnabled(int v) {
        if (running) {
            addBonus(v);
        }
    }

    private void setFeeCode(String code) {
        // Clears any shown dialog text before the new send starts.
        messageLines = null;
        feeCode = code;
        sendSms();
    }

    private void sendFeeRequest() {
        try {
            ((SmsFeeApi) game).a(feeCode, 1);
            // Reached only if the send call returns without throwing.
            sendStatus = 1;
        } catch (Exception e) {
            // Any exception, including a failed cast of game to SmsFeeApi, ends the send with
            // status 13.
            sendStatus = 13;
        }
    }

    // Sends the fee message on a background thread; sendStatus stays -1 until it finishes.
    private void sendSms() {
        // Set before the thread starts, so a poll made right after this call cannot read a status
        // left over from an earlier send.
        sendStatus = -1;
        if (running) {
            new Thread() {
                public final void run() {
                    sendFeeRequest();
                }
            }.start();
            System.out.println("send end");
        }
    }

    private void releaseImages() {
        try {
            images = null;
            System.gc();
            bufferImageC = null;
            System.gc();
            background = null;
            System.gc();
            backgroundImage = null;
            System.gc();
            System.gc();
            System.gc();
            System.gc();
        } catch (Exception e) {
        }
    }

    private void exitGame() {
        releaseImages();
        game.destroyApp(false);
        game.notifyDestroyed();
    }

    private void exitViaWebsite() {
        // A failed platform request is ignored so the exit still happens.
        try {
            game.platformRequest("http://wap.studio.example");
        } catch (Exception e) {
        }
        try {
            releaseImages();
            game.destroyApp(false);
            game.notifyDestroyed();
        } catch (Exception e2) {
        }
    }

    /**
     * Both branches return 0.
     */
    private int getDefaultTries() {
        if (running) {
            return 0;
        }
        return 0;
    }

    /**
     * The first read creates record 1 with "1". Any failure, including a non-numeric record,
     * yields 0.
     */
    private int readTryTimes() {
        try {
            state.open("TryTimes");
            if (!state.hasRecord(1)) {
                state.setRecord(1, "1");
            }
            String s = state.getRecord(1);
            state.close();
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Write failures are ignored, so the stored count can lag behind coins.
     */
    private void writeTryTimes(int v) {
        try {
            state.open("TryTimes");
            state.setRecord(1, String.valueOf(v));
            state.close();
        } catch (Exception e) {
        }
    }

    /**
     * Only the first character of from is used. On any line that contains from, every occurrence
     * of that character is replaced, and the array is changed in place and returned. A null
     * element throws.
     */
    private static String[] replaceChars(String[] lines, String from, char to) {
        if (lines == null) {
            return null;
        }
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].indexOf(from) >= 0) {
                lines[i] = lines[i].replace(from.charAt(0), to);
            }
        }
        return lines;
    }

    private void drawTitleBlink(Graphics g) {
        // Drawn only for a locked entry other than 0. messageIndex must stay below 5 to index
        // unlocked.
        if (messageIndex > 0 && unlocked[messageIndex] == 0) {
            g.setColor(255, 255, 255);
            g.setFont(labelFont);
            String text = footerText;
            // Centres on a fixed 176-pixel width, not screenWidth. For example, text 60 pixels
            // wide starts at x = 58.
            int x = (176 - labelFont.stringWidth(text)) >> 1;
            g.setColor(255, 0, 0);
            g.drawString(text, x - offsetX, -offsetY + 92 - 15, 0);
            String text2 = subtitleText;
            int w = labelFont.stringWidth(text2);
            int x2 = (176 - w) >> 1;
            g.setColor(0);
            g.fillRect(x2 - 4 - offsetX, -offsetY + 107 - 10, w + 8, labelFont.getHeight() + 4);
            g.setColor(255, 255, 255);
            // For the first 8 frames the text shows only on even blinkTimer values, which makes it
            // flash. After that it stays visible.
            if (blinkTimer >= 8 || blinkTimer % 2 == 0) {
                g.drawString(text2, x2 - offsetX, -offsetY + 107 + 2 - 10, 0);
            }
            if (blinkTimer < 8) {
                blinkTimer++;
            }
        }
    }

    private void drawFooterText(Graphics g) {
        g.setColor(255, 255, 255);
        g.setFont(labelFont);
        String text = musicPath + coins;
        int x = (176 - labelFont.stringWidth(text)) >> 1;
        g.setColor(255, 0, 0);
        g.drawString(text, x - offsetX, -offsetY + 110 - 30, 0);
        String text2 = message;
        int w = labelFont.stringWidth(text2);
        int x2 = (176 - w) >> 1;
        g.setColor(0);
        g.fillRect(x2 - 4 - offsetX, -offsetY + 128 - 25 - 5, w + 8, labelFont.getHeight() + 4);
        g.setColor(255, 255, 255);
        if (blinkTimer >= 8 || blinkTimer % 2 == 0) {
            g.drawString(text2, x2 - offsetX, -offsetY + 128 + 2 - 25 - 5, 0);
        }
        if (blinkTimer < 8) {
            blinkTimer++;
        }
    }

    private void drawMenuLines(Graphics g, String[] lines) {
        if (lines == null) return;
        g.setFont(labelFont);
        int lineHeight = labelFont.getHeight() + 1;
        // Centres the block vertically. Six lines of height 14 give (221 - 84 - 10) >> 1 = 63,
        // then 71 after the +8.
        int y = (221 - lineHeight * lines.length - 10) >> 1;
        y += 8;
        int boxH = lines.length - 1;
        paintPanel(g, screenWidth / 2, y - 25 - 10, boxH);
        g.setColor(0xFFFFFF);
        y += 10;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], screenWidth / 2 - offsetX, -offsetY + y - 30 - 13, centerAnchor);
            y += labelFont.getHeight() + 1;
        }
    }

    public BlockGameCanvas(Bowling game) {
        super(false);
        this.blinkCounter = 0;
        // 221 - 21 = 200.
        this.playAreaHeight = screenHeight - 21;
        this.font = Font.getFont(0, 0, 0);
        this.boldFont = this.font;
        this.labelFont = this.font;
        // 20 is Graphics.TOP | Graphics.LEFT, and 17 below is Graphics.TOP | Graphics.HCENTER.
        this.anchor = 20;
        this.centerAnchor = 17;
        this.centerAnchor2 = 17;
        this.backKey = -21;
        this.keyFire = -22;
        this.random = new Random();
        this.introOffset = 5;
        this.offsetX = 24;
        this.offsetY = 20;
        this.boldFont.getHeight();
        this.images = new Image[56];
        this.audioPlayer = null;
        this.currentSound = -1;
        this.highScores = new int[5];
        this.saveBuffer = new byte[5];
        this.doublePending = true;
        this.iconImage = null;
        this.iconImageAlt = null;
        this.fadeStep = 5;
        this.cursorIndex = 0;
        this.cellValues = new int[11];
        this.clearMarks = new int[11];
        this.frameScores = new int[11];
        this.marksTwo = new int[11];
        this.flagsA = new int[11];
        this.flagsB = new int[11];
        this.flagsC = new int[11];
        this.flagsD = new int[11];
        this.frames = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.cellKinds = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.cardsA = new int[11];
        this.cardsB = new int[11];
        this.cardWeights = new int[11];
        this.cardTimers = new int[11];
        this.cardPrices = new int[11];
        this.endPositions = new int[11];
        this.fullRowFlags = new int[11];
        this.drawColumn = new int[11];
        this.laneStateI = new int[11];
        this.blockHeightA = new int[11];
        this.blockHeightB = new int[11];
        this.blockHeightC = new int[11];
        this.blockSumA = new int[11];
        this.blockSumB = new int[11];
        this.blockSumC = new int[11];
        this.leftFlagsB = new int[11];
        this.drawRow = new int[11];
        this.pinPosI = new int[11];
        // 23 pairs, the same length as maxX, minX and arcY below.
        this.aimPoints = new int[][]{new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2]};
        this.maxX = new int[23];
        this.minX = new int[23];
        this.arcY = new int[23];
        this.game = game;
        setFullScreenMode(true);
        Runtime.getRuntime().freeMemory();
        // state must exist before readTryTimes uses it. setState(-1) runs last, after the texts
        // are loaded.
        this.state = new GameController();
        this.savedCode = getDefaultTries();
        this.coins = readTryTimes();
        initHints();
        loadInfoFromResource();
        setState(-1);
    }

    private void loadInfoFromResource() {
        try {
            // The resource starts with one short that is skipped, followed by five UTF strings
            // read in this fixed order. On any failure the remaining fields stay null.
            DataInputStream ds = new DataInputStream(getClass().getResourceAsStream("pl"));
            ds.readShort();
            footerText = ds.readUTF();
            subtitleText = ds.readUTF();
            musicPath = ds.readUTF();
            message = ds.readUTF();
            footerText2 = ds.readUTF();
            ds.close();
            System.gc();
        } catch (Exception e) {
        }
    }

    public final void startThread() {
        // The loop thread is created only once, however often this is called.
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    public final void showNotify() {
        try {
            notify();
            repaint();
            serviceRepaints();
        } catch (Exception e) {
        }
        System.gc();
        System.gc();
        if (currentState == 20) {
            idleTimer = 0;
        }
    }

    public final void hideNotify() {
        try {
            images[53] = null;
            images[54] = null;
            images[50] = null;
            images[51] = null;
            System.gc();
            images[25] = null;
            images[55] = null;
            System.gc();
            System.gc();
            // Images used outside state 20 are always released. The rest are released only while
            // in state 20.
            if (currentState != 20) {
                return;
            }
            images[23] = null;
            System.gc();
            images[4] = null;
            images[5] = null;
            System.gc();
            images[15] = null;
            images[6] = null;
            images[7] = null;
            images[8] = null;
            System.gc();
            System.gc();
        } catch (Exception e) {
        }
    }

    public final void onResume() {
        // Resuming while in state 13 moves the game to state 16.
        if (currentState == 13) {
            setState(16);
        }
    }

    private void exitApp() {
        exitGame();
    }

    private void setState(int v) {
        // These side effects key on the requested value v before the transition. A 17 pop
        // therefore never runs them, even when it lands on 13, 107 or 15.
        if (v == 13) {
            images[2] = null;
            System.gc();
        } else if (v == 107) {
            // Restarting at 0 makes the score dialog text blink again for its first eight frames.
            blinkTimer = 0;
            // Worked example: multiplier 2 and clearedCount 3 show 100, 300 and a total of 400,
            // which is 50 * 2 * (1 + 3). The total added below always equals the sum of the two
            // lines above it.
            messageLines = new String[]{"过关奖励:", "" + (50 * multiplier), "全中奖励:", "" + (clearedCount * 50 * multiplier), "总豆子积分:", "" + (50 * multiplier * (1 + clearedCount))};
            addBonusIfEnabled(50 * multiplier * (1 + clearedCount));
        } else if (v == 15) {
            // The coins count is persisted whenever state 15 is entered.
            writeTryTimes(coins);
        }
        // Pops one level of the state history: currentState returns to previousState and
        // previousState to olderState. It does not push, so a second 17 in a row goes back another
        // step, and olderState is left as it was.
        if (v == 17) {
            currentState = previousState;
            previousState = olderState;
        } else if (v != 20) {
            olderState = previousState;
            previousState = currentState;
            currentState = v;
        } else {
            olderState = previousState;
            previousState = 4;
            currentState = v;
        }
        if (currentState == 0) {
            prepareStartScreen();
        }
        if (currentState == 1) {
            idleTimer = 0;
        } else if (currentState == 2) {
        } else if (currentState == 4) {
            stopMusic();
            playMusic(0);
        } else if (currentState == 6) {
            menuTimer = 0;
        } else if (currentState == 10) {
            resetState();
        } else if (v == 12) {
        } else if (currentState == 16) {
            helpSelection = 0;
        } else if (currentState == 13 || currentState == 18) {
        } else if (currentState == 20) {
            idleTimer = 0;
        }
        repaint();
    }

    private void handleCommand(int cmd) {
        switch (cmd) {
            case 0:
                setState(10);
                System.gc();
                System.gc();
                break;
            case 1:
                if (running) {
                    refreshCounter();
                } else {
                    setState(100);
                }
                break;
            case 2:
                setState(7);
                break;
            case 3:
                menuY = screenHeight - 20;
                setState(6);
                break;
            case 4:
                setState(8);
                break;
            case 5:
                setState(9);
                menuY = screenHeight - 20;
                break;
            case 6:
                // In state 5 this command only checks the total of at least 5000 points and never
                // reaches the game-loading code below.
                if (currentState == 5) {
                    if (ScoreTracker.getTotalPoints() >= 5000) {
                        resetCounter();
                        break;
                    } else {
                        setState(101);
                        break;
                    }
                }
                cursorIndex = 0;
                // Menu images are dropped before loadGameResources so both image sets are not held
                // in memory at the same time.
                images[33] = null;
                images[39] = null;
                images[41] = null;
                images[31] = null;
                System.gc();
                images[34] = null;
                images[40] = null;
                System.gc();
                images[42] = null;
                images[32] = null;
                System.gc();
                images[23] = null;
                images[10] = null;
                images[11] = null;
                System.gc();
                loadGameResources();
                // Entering state 4 stops the current music and starts track 0.
                setState(4);
                break;
            default:
                break;
        }
    }

}
