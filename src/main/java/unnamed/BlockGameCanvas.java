/*
 * Runs a bowling game on one full-screen GameCanvas as an integer state machine. setState switches
 * screens and keeps a three-deep history, and paint and keyPressed both dispatch on currentState.
 * The thread started by startThread only repaints and sleeps, so game logic advances inside paint;
 * in state 13 drawScreen steps a second machine, phase, through aiming, power, ball travel, pin
 * fall and scoring. Images sit in a 56-slot array that is loaded lazily and cleared around heavy
 * screens. Scores and the sound flag persist in the record store "Bowling" and credits in
 * "TryTimes"; the constructor leaves state -1, which the first paint turns into 0.
 */
package unnamed;

import com.cv.sms.SmsFeeApi;

import java.io.DataInputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Main canvas of the Bowling game.
 * Extends GameCanvas, implements Runnable (game loop) and PlayerListener (sound).
 */
public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {
    /**
     * Record helper used only by readTryTimes and writeTryTimes. Each of those opens the
     * "TryTimes" store through it, touches record 1 and closes the store again on every call, so
     * no store stays open between calls.
     */
    public GameController state;
    /**
     * Holds a ScoreTracker points value. openUploadMenu stores the current points here before
     * opening the upload menu, and addBonus overwrites it with the total afterwards. The
     * constructor seeds it from getDefaultTries.
     */
    private int savedCode = 0;
    /**
     * Progress of the background fee request: -1 while the sendSms worker runs, 1 after
     * sendFeeRequest returns normally, 13 after it throws, and 0 again once the state-106 paint
     * has acted on a positive value. The worker thread writes it while the paint thread polls it.
     */
    private int sendStatus = 0;
    /**
     * Gates the ScoreTracker and MenuController setup in initHints, the bonus in
     * addBonusIfEnabled, the upload command in handleCommand and the worker thread in sendSms. It
     * starts true.
     */
    public boolean running = true;
    /**
     * Code handed to the fee API by sendFeeRequest. keyPressed sets "0001" when a character unlock
     * is confirmed on screen 104 and "0002" when extra credits are confirmed on screen 105.
     */
    public String feeCode;
    /**
     * Price text spliced into the unlock template and the credit message; initHints replaces an
     * empty answer with "1" so the messages never show a blank price.
     */
    public String price;
    /**
     * Six fixed lines shown by drawMenuLines on the exit dialog, screen 101.
     */
    private static final String[] dialogText = {"\u66f4\u591a\u7cbe\u5f69\u6e38\u620f", "\u8bf7\u8bbf\u95ee\u793a\u4f8b\u5de5\u4f5c", "\u5ba4:wap.", "studio.example", "WEB\u8bbf\u95ee:www.", "studio.example"};
    /**
     * Lines shown by drawMenuLines on screens 105, 106 and 107; null draws nothing. setFeeCode
     * clears it, so callers must assign their status line after calling setFeeCode, never before.
     */
    private String[] messageLines = null;
    /**
     * A fresh copy of hintTemplate made on each visit to screen 104, with its placeholder
     * characters replaced for the chosen character; the template itself keeps its "%" and "*" for
     * later visits.
     */
    private String[] hintLines;
    private String[] hintTemplate;
    /**
     * Play credits. readTryTimes loads them at start, stage 48 of loadImagesByPhase takes one per
     * game (never below 0) and saves, a successful purchase from screen 105 adds 2, and
     * handleModeKey will not start a game while it is 0.
     */
    public int coins = 0;
    /**
     * Blink counter for drawTitleBlink and drawFooterText: their text is drawn on even counts
     * until the count reaches 8, then steadily. Setting it to 0 restarts the blink. On screen 107
     * it also counts key presses.
     */
    public int blinkTimer = 0;
    /**
     * Which purchase screen started the pending fee request: 1 for a character unlock, 2 for
     * credits. It decides what a success grants, which failure text appears and where the back key
     * goes from screen 106.
     */
    public int stage2 = 1;
    /**
     * Set to 107 when the result screen hands over to the high-score list, so handleHighScoresKey
     * then goes to the title instead of popping history; it is cleared to -1 after that key.
     */
    public int lastState;
    /**
     * Number of frames in this game that ended with pins 1 to 10 all down, counted in
     * handleGameKey case 5. It is reset on each final character pick and feeds the screen-107
     * bonus.
     */
    public int clearedCount = 0;
    /**
     * Character factor, messageIndex + 1 of the final pick, so 1 to 4. Screen 107 awards 50 *
     * multiplier * (1 + clearedCount); for example multiplier 3 with 2 cleared frames gives 50 * 3
     * * 3 = 450.
     */
    public int multiplier = 1;
    /**
     * Unlock flags per character index. Index 0 starts unlocked; a successful purchase from screen
     * 104 sets the entry for messageIndex. Only indices 0 to 3 are reachable through the character
     * cursor.
     */
    public int[] unlocked = {1, 0, 0, 0, 0};
    /**
     * Five strings read in this order from the "pl" resource by loadInfoFromResource; any that the
     * read does not reach stay null.
     */
    public String footerText;
    public String subtitleText;
    public String musicPath;
    public String message;
    public String titlePrompt;
    public boolean inGame;
    /**
     * blinkCounter counts title paints, and blinkOn flips on every third one, hiding and showing
     * the title prompt.
     */
    public int blinkCounter;
    public boolean blinkOn;
    /**
     * Image-slot numbers of the active skin's two reaction images (A, B) and two throw images (A,
     * B). loadImagesByPhase stage 10 sets them for firstSkin, and handleGameKey swaps them when
     * the turn changes.
     */
    public int reactionSlotA;
    public int reactionSlotB;
    public int throwSlotA;
    public int throwSlotB;
    public int rightAnchor = Graphics.TOP | Graphics.RIGHT;
    /**
     * Player index captured at the start of handleGameKey; a different currentPlayer at the end
     * means the key passed the turn, and the skin images are swapped.
     */
    public int playerBeforeKey;
    /**
     * Screen-sized offscreen copy of the chosen scene, built at loader stage 5. drawBackground and
     * many partial redraws copy rectangles of it to erase moving sprites; it is null until that
     * stage runs.
     */
    public Image background;
    /**
     * 75-pixel-high offscreen copy of the scene's pin deck, drawn first on every pin-fall step as
     * the backdrop for the falling pins.
     */
    public Image pinDeckImage;
    /**
     * Main-menu labels indexed by mainMenuIndex. handleCommand receives the same index, so the
     * order here must match its cases 0 to 6.
     */
    public static final String[] mainMenuItems = {"  \u5f00 \u59cb", "\u79ef\u5206\u4e0a\u4f20", "  \u6392 \u884c", "  \u5e2e \u52a9", "  \u8bbe \u5b9a", "  \u5173 \u4e8e", "  \u9000 \u51fa"};
    /**
     * Sub-menu labels. Entry i matches mainMenuItems entry i + 2, which handleSubMenuKey relies on
     * when it adds 2 before calling handleCommand.
     */
    public static final String[] menuItems = {"\u6392 \u884c", "\u5e2e \u52a9", "\u8bbe \u5b9a", "\u5173 \u4e8e", "\u9000 \u51fa"};
    /**
     * Mode labels indexed by modeIndex 0 to 2. The chosen index becomes gameMode, where 0 is one
     * player and 2 lets the code aim and throw for the player other than humanPlayer.
     */
    public static final String[] modeItems = {"\u5355\u4eba", "\u53cc\u4eba", "\u4e0e\u7535\u8111\u6bd4\u8d5b"};
    /**
     * Lines scrolled on screen 6; paintScrollingText spaces them 20 pixels apart.
     */
    public static final String[] introText = {"-\u6e38\u620f\u4ecb\u7ecd-", "\u672c\u6e38\u620f\u63d0\u4f9b", "\u4e861\u79cd\u6e38\u620f", "\u6a21\u5f0f,\u73a9\u5bb6", "\u53ef\u4ee5\u6311\u9009\u4e00", "\u540d\u7f8e\u5c11\u5973\u8fdb", "\u884c\u5355\u4eba\u6e38\u620f", "\u5c31\u8ba9\u7f8e\u5c11\u5973", "\u4eec\u4e0e\u4f60\u4e00\u8d77", "\u5206\u4eab\u5728\u9633\u5149", "\u6d77\u6ee9\u68d5\u6988\u6811", "\u4e0b\u7684\u7f8e\u597d\u65f6", "\u5149\u5427!", "-\u57fa\u672c\u64cd\u4f5c-", "\u5de6\u53f3\u79fb\u52a8\u89d2", "\u8272:\u5de6\u53f3\u65b9\u5411", "\u952e/4,6;", "\u89d2\u5ea6\u4e0e\u529b\u5ea6:", "\u786e\u5b9a\u952e\u6216\u6570", "\u5b57\u952e5."};
    /**
     * Lines scrolled on screen 9, with empty strings used as blank rows.
     */
    public static final String[] contactLines = {"\u5ba2\u670d\u7535\u8bdd:", "", "010-00000000", "", "\u975e\u5e38\u611f\u8c22\u60a8\u7684", "", "\u4f7f\u7528"};
    /**
     * Logical screen size; playAreaHeight is derived from it as 221 - 21 = 200. Several drawing
     * routines use the literals 176 and 221 directly instead of these fields.
     */
    public int screenWidth = 176;
    public int screenHeight = 221;
    public final int playAreaHeight;
    public Font font;
    public Font boldFont;
    public Font labelFont;
    /**
     * anchor is top-left, while centerAnchor and centerAnchor2 are both top-centre; the
     * constructor sets all three.
     */
    public int anchor;
    public int centerAnchor;
    public int centerAnchor2;
    /**
     * Raw key codes compared directly with the key argument. mapKey returns them unchanged, so
     * they never equal a game action such as FIRE or UP.
     */
    public int backKey;
    public int keyFire;
    /**
     * The MIDlet that owns this canvas; exitGame destroys it, and sendFeeRequest also casts it to
     * SmsFeeApi.
     */
    private Bowling game;
    private Thread gameThread;
    private Random random;
    /**
     * Static step counter shared by the loading screens. loadAssets and loadImagesByPhase advance
     * it, drawLoadingBar turns it into bar width, and setState and showNotify reset it to 0.
     */
    private static int idleTimer;
    /**
     * Screen history. setState shifts current into previous and previous into older, and state 17
     * pops one level. Many paint routines test previousState to choose the title backdrop (when it
     * is 5) or the game scene.
     */
    public int currentState;
    public int previousState;
    public int olderState;
    /**
     * Updated only by keyReleased: a release while it is 1 gives 2, and any other release gives 0.
     */
    public int keyState;
    /**
     * Splash progress. It starts at 5, grows by screenWidth on each state-0 paint, and run leaves
     * state 0 once it reaches screenWidth / 2 + 60 = 148, which the first paint already achieves
     * (5 + 176 = 181).
     */
    private int introOffset;
    /**
     * Subtracted from almost every drawing coordinate, so layout numbers are written for a surface
     * shifted by 24 and 20. The board routines raise offsetY by 20 while drawing and restore it
     * afterwards.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Image slots, mostly indexed by the resource number they load, as in "/image/<n>.png". null
     * means not loaded, and many routines reload a slot on demand before drawing it.
     */
    private Image[] images;
    private Image bufferImageA;
    private Image bufferImageB;
    private Image bufferImageC;
    private Image splashImage;
    private Player audioPlayer;
    public int currentSound;
    public RecordStore recordStore;
    /**
     * Top-five table, best first. highScores holds the scores and highScoreSkins the character
     * index per rank, with -1 meaning none. loadRecords, saveHighScore and handleClearConfirmKey
     * keep both in step with records 1 to 5.
     */
    public int[] highScores;
    public byte[] highScoreSkins;
    /**
     * Line count that handleScrollKey compares with the visible rows to limit downward scrolling.
     */
    public int listSize;
    /**
     * Selected main-menu entry, 0 to 6, wrapping in handleMainMenuKey and passed to handleCommand
     * on FIRE.
     */
    private int mainMenuIndex;
    /**
     * Arrow images drawn beside the main-menu entry, loaded on the first main-menu paint.
     */
    public Image leftArrowImage;
    public Image rightArrowImage;
    private int scrollLine;
    /**
     * Top y of the scrolling text. handleCommand sets it to screenHeight - 20 before screens 6 and
     * 9, and paintScrollingText lowers it 2 pixels per paint.
     */
    public int scrollTextY;
    /**
     * Settings cursor: 0 for the sound switch and 1 for clearing saved data.
     */
    public int settingsIndex;
    /**
     * Sub-menu cursor, 0 to 4, reset whenever state 16 becomes current.
     */
    private int subMenuIndex;
    /**
     * Mode fixed when the mode screen accepts a choice: 0 single player, 1 and 2 two players,
     * where 2 makes the code position, aim and release for the player other than humanPlayer.
     */
    private int gameMode;
    private int modeIndex;
    /**
     * Character cursor 0 to 3 on screen 11, also used to pick the unlock purchase and the
     * multiplier. handleGameKey reuses it as a turn marker in two-player games, and resetGameState
     * sets it to 0.
     */
    private int messageIndex;
    /**
     * currentPlayer 0 plays from the player1 arrays and firstSkin; any other value plays from the
     * player2 arrays and secondSkin. humanPlayer marks the side that keys control when gameMode is
     * 2, and the character screen only ever sets it to 0.
     */
    private int currentPlayer;
    private int humanPlayer;
    /**
     * true while screen 11 waits for the first pick. In two-player modes the first confirm clears
     * it and the second sets it again.
     */
    private boolean choosingFirst;
    private int firstSkin;
    private int secondSkin;
    public Image firstIconImage;
    public Image secondIconImage;
    /**
     * Character already taken by the first player, which the cursor skips; 5 means none, since
     * valid characters are 0 to 3.
     */
    private int takenSkin;
    /**
     * Shared three-step animation counter (0, 1, 2) used by the character portraits and the score
     * board.
     */
    private int animFrame;
    /**
     * Scene chosen on screen 12. Each picks a ball strip "/image/23<n>.png"; both are always set
     * together from sceneIndex, so the two strips are normally the same image.
     */
    private int firstBallIndex;
    private int secondBallIndex;
    /**
     * Scene preview index 0 to 3. It also picks the background "47_<n>" and deck "28_<n>" images
     * at loader stage 5 and the digit strip (slot 55 for scenes 0 and 3, slot 25 otherwise).
     */
    private int sceneIndex;
    /**
     * In-game step advanced by drawScreen on each repaint; the usual order is noted in drawScreen.
     */
    private int phase;
    /**
     * Throw key state: 0 idle, 1 aiming, 2 charging, 5 waiting on the score screen, and 10 a
     * request to skip the current lane animation, which skipOnConfirm consumes.
     */
    private int confirmStep;
    /**
     * Roll counter within a frame: 0 before the first roll, 1 after it, 2 after the second roll or
     * after a strike. drawPinRack and drawPins use it to decide which pins remain standing.
     */
    private int rollInFrame;
    /**
     * Vertical shift of image 6 drawn by drawPullLabel, moved 2 pixels per tick by the lane
     * phases.
     */
    private int slideOffset;
    /**
     * Pin position tables indexed 1 to 10, filled in the static block: largePin for the close-up
     * pin-fall view, rackPin for the small rack and pinMap for the corner pin map.
     */
    public static int[] largePinX;
    public static int[] largePinY;
    public static int[] rackPinX;
    public static int[] rackPinY;
    public static int[] pinMapX;
    public static int[] pinMapY;
    /**
     * Computer-player targets: aiTargetX is the column to walk to, aiTargetAim the aim swing value
     * at which to stop, and aiPowerTicks the number of gauge ticks before release.
     */
    private int aiTargetX;
    private int aiTargetAim;
    private int aiPowerTicks;
    /**
     * Throw sub-step inside phase 3: 0 positioning, 1 aim swinging, 2 power gauge.
     */
    private int throwStage;
    /**
     * Set to 1 by drawAiming and to 2 by drawPowerGauge. handleGameKey accepts the aim confirm
     * only at 1 and the power confirm only at 2, so each press needs its indicator drawn at least
     * once.
     */
    private int meterState;
    /**
     * Gauge counters: barLevel is the bar height in 4-pixel steps, and barTicks counts rising
     * steps up to 15.
     */
    private int barTicks;
    private int barLevel;
    /**
     * Index into aimPoints. drawPowerGauge sets the path length (13 to 16), computeBallPath fills
     * points 0 to that index, and phase 41 counts it down one point per tick as the ball rolls.
     */
    private int pathIndex;
    /**
     * Aim curve -3 to 3 from drawAiming. 0 rolls straight, positive values end on the left and
     * negative on the right, and advanceBallX keeps shifting the ball by it among the pins.
     */
    private int aimCurve;
    /**
     * direction 0 makes the aim swing climb and 1 makes it fall; aimSwing is the swing position,
     * kept within 0 to 8 while animating.
     */
    private int direction;
    private int aimSwing;
    /**
     * Input gate kept in step with throwStage: 1 accepts the aim confirm, 2 the power confirm, 0
     * neither.
     */
    private int inputStage;
    /**
     * Ball x in the close-up pin view, first derived in computeBallPath and then moved by
     * advanceBallX at each fall step. gutterSide 1 or 2 marks a ball that missed on the left or
     * right, 0 none.
     */
    private int deckBallX;
    private int gutterSide;
    /**
     * Slot i holds i once pin i is down and 0 while it stands. Marks persist across the rolls of a
     * frame until handleGameKey case 5 or resetGameState clears them.
     */
    private int[] pinsDown;
    /**
     * Slots of pins knocked over in the first roll, recorded at fall step 5; later rolls neither
     * move nor draw them.
     */
    private int[] sweptPins;
    /**
     * Extra pins marked by markPinsHitBy as knocked on by falling pins, one table for the first
     * roll and one for later rolls; applyPinHits copies them into pinsDown.
     */
    private int[] fullRackHits;
    private int[] leftoverHits;
    /**
     * Step 0 to 5 of the pin-fall animation, advanced once per tick by phases 5, 6 and 55 and
     * reset after step 5.
     */
    private int fallStage;
    /**
     * Per-pin fall animation: pinOffsetX and pinOffsetY shift the drawn pin, pinTravel only
     * decreases and feeds markPinsHitBy, pinFrames picks the pose 0 to 8 with 4 the narrow upright
     * cut, and pinLeans remembers the last pose.
     */
    private int[] pinOffsetX;
    private int[] flagsB;
    private int[] pinOffsetY;
    private int[] pinTravel;
    private int[] pinFrames;
    private int[] pinLeans;
    /**
     * Set to 1 after a pin fall so phase 11 or 15 repaints the whole background once before
     * drawing over it.
     */
    private int needRedraw;
    /**
     * Player-one scoring, indexed by frame 0 to 9: three roll counts (the third only in frame 9),
     * the frame's own pin sum, the running total, the total shown, and strike and spare flags. The
     * player2 arrays mirror them for the other player.
     */
    private int player1Frame;
    private int[] player1Roll1;
    private int[] player1Roll2;
    private int[] player1Roll3;
    private int[] player1FramePins;
    private int[] player1RunningTotal;
    private int[] player1Score;
    private int[] player1Strike;
    private int[] player1Spare;
    private int[] laneStateI;
    private int player2Frame;
    private int[] player2Roll1;
    private int[] player2Roll2;
    private int[] player2Roll3;
    private int[] player2FramePins;
    private int[] player2RunningTotal;
    private int[] player2Score;
    private int[] player2Strike;
    private int[] player2Spare;
    private int[] pinPosI;
    /**
     * Column of the bowler and of the ball's start, kept on an 8-pixel grid starting from 88.
     */
    private int ballX;
    /**
     * 1 when the ball entered the head pin in one of the pocket bands in drawPinsFalling;
     * moveFallingPin then uses a carryLimit of 0.
     */
    private int pocketHit;
    /**
     * Roll state inside frame 9: 1, 2 and 3 are rolls at a full rack, 12 and 13 are rolls at the
     * pins left over, and 4 means the frame is over.
     */
    private int lastFrameRoll;
    /**
     * Toggles 0 and 1 on the result screens to alternate two reaction images; phase 7 resets it to
     * 0.
     */
    private int reactionFrame;
    /**
     * Throw animation pose 1 to 4 in phase 40; phase 3 and the pause redraw reset it to 1.
     */
    private int throwPose;
    /**
     * Ball x at fall steps 0 to 3, saved so moveFallingPin can steer each pin row by where the
     * ball crossed it.
     */
    private int stageX0;
    private int stageX1;
    private int stageX2;
    private int stageX3;
    /**
     * Travel threshold for markPinsHitBy, chosen again in each moveFallingPin call: 0 after a
     * pocket hit, otherwise -1 to -8, or -1 to -10 after two strikes in a row.
     */
    private int carryLimit;
    /**
     * Tick counter for the computer player, used to space out target picks while aiming and to
     * count gauge ticks while charging.
     */
    private int tickCounter;
    /**
     * 1 when the last updateFallingPins call moved any pin; pin hit sounds play only then.
     */
    private int pinsMoving;
    private int soundPlayed;
    /**
     * 0 lets music play and 1 silences it; it is stored as the single byte of record 6.
     */
    public byte soundOff;
    /**
     * Hit sounds played during the current roll, capped at 3 and cleared by phase 41.
     */
    private int hitSoundCount;
    /**
     * Ball path: 23 rows of (x, y). maxX and minX are the lane edges at each point, and arcY is
     * the eased path height used for curved shots.
     */
    private int[][] aimPoints;
    private int[] maxX;
    private int[] minX;
    private int[] arcY;
    /**
     * Screen positions of the first-roll digit in each of the ten frame boxes. setBoardOffset
     * rewrites the y values, so this static table is shared by both score panels.
     */
    private static final int[][] firstRollBoxes = {{22, 75}, {47, 75}, {72, 75}, {97, 75}, {134, 75}, {22, 100}, {47, 100}, {72, 100}, {97, 100}, {122, 100}};
    /**
     * Each point is the matching firstRollBoxes point shifted 12 pixels right.
     */
    private static final int[][] secondRollBoxes = {{34, 75}, {59, 75}, {84, 75}, {109, 75}, {146, 75}, {34, 100}, {59, 100}, {84, 100}, {109, 100}, {134, 100}};
    /**
     * Position of frame 9's extra box for its third count.
     */
    private static final int[][] thirdRollBox = {{147, 100}};
    /**
     * Centres of the frame-total digits, also rewritten by setBoardOffset.
     */
    private static final int[][] totalBoxes = {{28, 87}, {53, 87}, {78, 87}, {103, 87}, {134, 87}, {28, 112}, {53, 112}, {78, 112}, {103, 112}, {134, 112}};
    /**
     * Shown on the score banner of state 15 beside the best score.
     */
    private int playerScore;
    /**
     * Lifts the result-screen reaction images, which are drawn at 115 - bottomOffset or 10 pixels
     * higher for a strike.
     */
    public int bottomOffset = 10;
    /**
     * Ball sprite strips for the two players; the second is the same image as the first when both
     * scene indices match.
     */
    public Image firstBallImage;
    public Image secondBallImage;

    static {
        // Index 0 of every table here is unused, so the tables are read with indices 1 to 10.
        // largePinY, rackPinY and pinMapY repeat their values in runs of 1, 2, 3 and 4 indices.
        int[] largeX = new int[11];
        // Pins 1 to 10 stand in rows of 1, 2, 3 and 4. In this close-up table pins within a row
        // are 30 pixels apart, each row shifts 15 pixels sideways, and rows step 5 pixels up from
        // the head pin at y 23 to the back row at y 8.
        largeX[1] = 80;
        largeX[2] = 65;
        largeX[3] = 95;
        largeX[4] = 50;
        largeX[5] = 80;
        largeX[6] = 110;
        largeX[7] = 35;
        largeX[8] = 65;
        largeX[9] = 95;
        largeX[10] = 125;
        largePinX = largeX;
        int[] largeY = new int[11];
        largeY[1] = 23;
        largeY[2] = 18;
        largeY[3] = 18;
        largeY[4] = 13;
        largeY[5] = 13;
        largeY[6] = 13;
        largeY[7] = 8;
        largeY[8] = 8;
        largeY[9] = 8;
        largeY[10] = 8;
        largePinY = largeY;
        int[] rackX = new int[11];
        // The rack table is the same triangle shrunk: 8 pixels between pins in a row, 4 pixels of
        // shift per row, and 1 pixel between rows.
        rackX[1] = 86;
        rackX[2] = 82;
        rackX[3] = 90;
        rackX[4] = 78;
        rackX[5] = 86;
        rackX[6] = 94;
        rackX[7] = 74;
        rackX[8] = 82;
        rackX[9] = 90;
        rackX[10] = 98;
        rackPinX = rackX;
        int[] rackY = new int[11];
        rackY[1] = 25;
        rackY[2] = 24;
        rackY[3] = 24;
        rackY[4] = 23;
        rackY[5] = 23;
        rackY[6] = 23;
        rackY[7] = 22;
        rackY[8] = 22;
        rackY[9] = 22;
        rackY[10] = 22;
        rackPinY = rackY;
        // Each entry is exactly 60 more than the matching rackPinX entry, for example 86 + 60 = 146.
        int[] mapX = new int[11];
        mapX[1] = 146;
        mapX[2] = 142;
        mapX[3] = 150;
        mapX[4] = 138;
        mapX[5] = 146;
        mapX[6] = 154;
        mapX[7] = 134;
        mapX[8] = 142;
        mapX[9] = 150;
        mapX[10] = 158;
        pinMapX = mapX;
        int[] mapY = new int[11];
        // Map rows sit 6 pixels apart, from the head pin at y 32 to the back row at y 14.
        mapY[1] = 32;
        mapY[2] = 26;
        mapY[3] = 26;
        mapY[4] = 20;
        mapY[5] = 20;
        mapY[6] = 20;
        mapY[7] = 14;
        mapY[8] = 14;
        mapY[9] = 14;
        mapY[10] = 14;
        pinMapY = mapY;
    }

    /**
     * Sets up the score and menu helpers when running is true, then fetches the price and builds
     * the six-line unlock template. The price lands inside the fifth line, and the second and
     * fourth lines carry the "%" and "*" markers that handleCharacterKey replaces per character.
     */
    private void initHints() {
        if (running) {
            Bowling.scoreTracker = new ScoreTracker(game);
            ScoreTracker.init(1, 1);
            new MenuController(Bowling.display, Bowling.scoreTracker, this);
        }
        // The price comes back as a string from SmsFeeApi.c(1); an empty answer becomes "1" so no
        // message shows a blank price.
        this.price = SmsFeeApi.c(1);
        if ("".equals(this.price)) {
            this.price = "1";
        }
        this.hintTemplate = new String[]{"按确认键购买", "第%隐藏人物，", "此人物可获得", "*倍积分本次收", "费" + this.price + "元，不会", "产生其他费用。"};
    }

    private void addBonus(int points) {
        // Adds points to the current points. savedCode ends up holding the total points, not the points
        // value read first.
        this.savedCode = ScoreTracker.getPoints();
        ScoreTracker.setPoints(points + this.savedCode);
        this.savedCode = ScoreTracker.getTotalPoints();
    }

    /**
     * Captures the current points into savedCode before the upload menu opens.
     */
    private void openUploadMenu() {
        this.savedCode = ScoreTracker.getPoints();
        MenuController.showUploadMenu();
    }

    private static void openExchangeMenu() {
        MenuController.showExchangeMenu();
    }

    private void addBonusIfEnabled(int points) {
        if (running) {
            addBonus(points);
        }
    }

    /**
     * Starts a fee request for the given code on a worker thread. Because messageLines is cleared
     * here, keyPressed assigns its status line after this call.
     */
    private void setFeeCode(String code) {
        messageLines = null;
        feeCode = code;
        sendSms();
    }

    /**
     * Sends the fee request on the calling thread and records the outcome in sendStatus. The
     * owning MIDlet is cast to SmsFeeApi; any exception, including a failed cast, yields 13, which
     * the state-106 paint reports as a failed purchase.
     */
    private void sendFeeRequest() {
        try {
            ((SmsFeeApi) game).a(feeCode, 1);
            sendStatus = 1;
        } catch (Exception e) {
            sendStatus = 13;
        }
    }

    // Sends the fee message on a background thread; sendStatus stays -1 until it finishes.
    private void sendSms() {
        sendStatus = -1;
        if (running) {
            // The request runs on a new thread so painting continues; the "send end" line prints
            // as soon as that thread starts, not when the request finishes. The state-106 paint
            // polls sendStatus until it turns positive.
            new Thread() {
                public final void run() {
                    sendFeeRequest();
                }
            }.start();
            System.out.println("send end");
        }
    }

    /**
     * Drops the game's larger image references before exit so the collector can reclaim them, with
     * a collection request after each; errors are ignored.
     */
    private void releaseImages() {
        try {
            images = null;
            System.gc();
            bufferImageC = null;
            System.gc();
            background = null;
            System.gc();
            pinDeckImage = null;
            System.gc();
            System.gc();
            System.gc();
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Frees images, then asks the MIDlet to destroy itself and signals the application manager
     * that it has ended.
     */
    private void exitGame() {
        releaseImages();
        game.destroyApp(false);
        game.notifyDestroyed();
    }

    /**
     * Asks the platform to open a web page, then exits. Each part has its own try block, so a
     * failing platform request does not stop the shutdown.
     */
    private void exitViaWebsite() {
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
     * Both branches return 0, so the constructor starts savedCode at 0.
     */
    private int getDefaultTries() {
        if (running) {
            return 0;
        }
        return 0;
    }

    /**
     * Reads the credit count as text from record 1 of "TryTimes". A missing record is first
     * written as "1", so the first run starts with one credit. Any failure, including a
     * non-numeric record, returns 0.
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
     * Stores the credit count as text in record 1; failures are dropped silently, so the count may
     * not persist.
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
     * In each line containing the string from, replaces every occurrence of its first character
     * with to; the array is changed in place and returned. For example "a*b" with "*" and '2'
     * becomes "a2b". Callers pass a copy so the template keeps its markers.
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

    /**
     * Draws the locked-character notice on screen 11 for characters 1 to 3 while locked:
     * footerText in red, then subtitleText on a black strip, each centred by its width. Character
     * 0 never shows it.
     */
    private void drawTitleBlink(Graphics g) {
        if (messageIndex > 0 && unlocked[messageIndex] == 0) {
            g.setColor(255, 255, 255);
            g.setFont(labelFont);
            String text = footerText;
            // Centres on the literal width 176: a 100-pixel string gets x = (176 - 100) >> 1 = 38
            // before offsetX is subtracted.
            int x = (176 - labelFont.stringWidth(text)) >> 1;
            g.setColor(255, 0, 0);
            g.drawString(text, x - offsetX, -offsetY + 92 - 15, 0);
            String text2 = subtitleText;
            int w = labelFont.stringWidth(text2);
            int x2 = (176 - w) >> 1;
            g.setColor(0);
            g.fillRect(x2 - 4 - offsetX, -offsetY + 107 - 10, w + 8, labelFont.getHeight() + 4);
            g.setColor(255, 255, 255);
            // Drawing only on even counts until blinkTimer reaches 8 makes the text flash four
            // times after each reset and then stay.
            if (blinkTimer >= 8 || blinkTimer % 2 == 0) {
                g.drawString(text2, x2 - offsetX, -offsetY + 107 + 2 - 10, 0);
            }
            if (blinkTimer < 8) {
                blinkTimer++;
            }
        }
    }

    /**
     * Draws the credit line on the mode screen: the fourth resource string followed by coins in
     * red, then the fifth string on a black strip with the same blink rule as drawTitleBlink.
     */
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

    /**
     * Centres a block of lines vertically on a framed panel. With 3 lines and a 16-pixel font the
     * step is 17, so y = ((221 - 51 - 10) >> 1) + 8 = 88; the panel starts at 53 with two middle
     * rows, and the first line sits at 98 before the fixed shifts.
     */
    private void drawMenuLines(Graphics g, String[] lines) {
        if (lines == null) return;
        g.setFont(labelFont);
        int lineHeight = labelFont.getHeight() + 1;
        int y = (screenHeight - lineHeight * lines.length - 10) >> 1;
        y += 8;
        paintPanel(g, screenWidth / 2, y - 25 - 10, lines.length - 1);
        g.setColor(0xFFFFFF);
        y += 10;
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], screenWidth / 2 - offsetX, -offsetY + y - 30 - 13, centerAnchor);
            y += labelFont.getHeight() + 1;
        }
    }

    // Loads the picture that drawLoadingBar shows while a game loads (state 20).
    private void prepareStartScreen() {
        images[0] = loadImage("/image/0.png");
    }

    /**
     * Builds the canvas; GameCanvas(false) leaves key events delivered to keyPressed. Fields are
     * set first, then credits are read, helpers and texts loaded, and state -1 entered, which the
     * first paint turns into the splash.
     */
    public BlockGameCanvas(Bowling game) {
        super(false);
        this.blinkCounter = 0;
        this.playAreaHeight = screenHeight - 21;
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.boldFont = this.font;
        this.labelFont = this.font;
        this.anchor = Graphics.TOP | Graphics.LEFT;
        this.centerAnchor = Graphics.TOP | Graphics.HCENTER;
        this.centerAnchor2 = Graphics.TOP | Graphics.HCENTER;
        // Soft keys are compared as raw codes; mapKey returns these two values unchanged.
        this.backKey = -21;
        this.keyFire = -22;
        this.random = new Random();
        this.introOffset = 5;
        // Every drawing call subtracts these two offsets, so all layout literals assume this
        // shift.
        this.offsetX = 24;
        this.offsetY = 20;
        this.boldFont.getHeight();
        this.images = new Image[56];
        this.audioPlayer = null;
        this.currentSound = -1;
        this.highScores = new int[5];
        this.highScoreSkins = new byte[5];
        this.choosingFirst = true;
        this.firstIconImage = null;
        this.secondIconImage = null;
        this.takenSkin = 5;
        this.sceneIndex = 0;
        this.pinsDown = new int[11];
        this.sweptPins = new int[11];
        this.fullRackHits = new int[11];
        this.leftoverHits = new int[11];
        this.pinOffsetX = new int[11];
        this.flagsB = new int[11];
        this.pinOffsetY = new int[11];
        this.pinTravel = new int[11];
        this.pinFrames = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.pinLeans = new int[]{4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4};
        this.player1Roll1 = new int[11];
        this.player1Roll2 = new int[11];
        this.player1Roll3 = new int[11];
        this.player1FramePins = new int[11];
        this.player1RunningTotal = new int[11];
        this.player1Score = new int[11];
        this.player1Strike = new int[11];
        this.player1Spare = new int[11];
        this.laneStateI = new int[11];
        this.player2Roll1 = new int[11];
        this.player2Roll2 = new int[11];
        this.player2Roll3 = new int[11];
        this.player2FramePins = new int[11];
        this.player2RunningTotal = new int[11];
        this.player2Score = new int[11];
        this.player2Strike = new int[11];
        this.player2Spare = new int[11];
        this.pinPosI = new int[11];
        // 23 path rows leave room for the largest path index, 16, plus the extra row that
        // drawRollingBall reads.
        this.aimPoints = new int[][]{new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2], new int[2]};
        this.maxX = new int[23];
        this.minX = new int[23];
        this.arcY = new int[23];
        this.game = game;
        setFullScreenMode(true);
        Runtime.getRuntime().freeMemory();
        this.state = new GameController();
        // The order matters: state must exist before readTryTimes uses it, and initHints needs the
        // game reference assigned above.
        this.savedCode = getDefaultTries();
        this.coins = readTryTimes();
        initHints();
        loadInfoFromResource();
        setState(-1);
    }

    /**
     * Reads resource "pl" relative to this class's package: a short that is skipped, then five UTF
     * strings in a fixed order. A missing resource or a short read stops at the first failure and
     * leaves the remaining fields null.
     */
    private void loadInfoFromResource() {
        try {
            DataInputStream ds = new DataInputStream(getClass().getResourceAsStream("pl"));
            ds.readShort();
            footerText = ds.readUTF();
            subtitleText = ds.readUTF();
            musicPath = ds.readUTF();
            message = ds.readUTF();
            titlePrompt = ds.readUTF();
            ds.close();
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Starts the repaint thread once; later calls do nothing because gameThread stays set.
     */
    public final void startThread() {
        if (gameThread == null) {
            gameThread = new Thread(this);
            gameThread.start();
        }
    }

    /**
     * Called when the canvas becomes visible: wakes any thread waiting on this object and repaints
     * at once. In loading state 20 it rewinds idleTimer, so loading restarts from stage 1, since
     * hideNotify may have dropped images there.
     */
    public final void showNotify() {
        try {
            synchronized (this) {
                notify();
            }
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

    /**
     * Called when the canvas is hidden: always drops the menu panel images and both digit strips,
     * and in state 20 also the game images being loaded. The early return only skips that second
     * group.
     */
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

    /**
     * Sends a running game (state 13) to the pause sub-menu on resume.
     */
    public final void onResume() {
        if (currentState == 13) {
            setState(16);
        }
    }

    private void exitApp() {
        exitGame();
    }

    private void setState(int newState) {
        // These side effects key on the requested value newState before the transition. A 17 pop
        // therefore never runs them, even when it lands on 13, 107 or 15.
        if (newState == 13) {
            images[2] = null;
            System.gc();
        } else if (newState == 107) {
            blinkTimer = 0;
            messageLines = new String[]{"过关奖励:", "" + (50 * multiplier), "全中奖励:", "" + (clearedCount * 50 * multiplier), "总豆子积分:", "" + (50 * multiplier * (1 + clearedCount))};
            addBonusIfEnabled(50 * multiplier * (1 + clearedCount));
        } else if (newState == 15) {
            writeTryTimes(coins);
        }
        // State 17 pops one level: current takes previous and previous takes older, while older
        // stays as it was. For example 5, then 7, then 17 returns to 5, and a second pop would
        // land on whatever older held.
        if (newState == 17) {
            currentState = previousState;
            previousState = olderState;
        } else if (newState != 20) {
            olderState = previousState;
            previousState = currentState;
            currentState = newState;
        } else {
            olderState = previousState;
            previousState = 4;
            currentState = newState;
        }
        // Entering state 0 loads the loading-screen picture before the splash runs.
        if (currentState == 0) {
            prepareStartScreen();
        }
        // This block keys on the resulting currentState (except the 12 test), so a pop that lands
        // on 4, 6, 10 or 16 repeats their setup: title music restarts, the help scroll rewinds,
        // the game resets, or the sub-menu cursor returns to 0.
        if (currentState == 1) {
            idleTimer = 0;
        } else if (currentState == 2) {
        } else if (currentState == 4) {
            stopMusic();
            playMusic(0);
        } else if (currentState == 6) {
            scrollLine = 0;
        } else if (currentState == 10) {
            resetGameState();
        } else if (newState == 12) {
        } else if (currentState == 16) {
            subMenuIndex = 0;
        } else if (currentState == 13 || currentState == 18) {
        } else if (currentState == 20) {
            idleTimer = 0;
        }
        // Each transition requests a repaint, so the new screen is drawn even between
        // repaint-thread ticks.
        repaint();
    }

    /**
     * Runs a main-menu command by index 0 to 6; handleSubMenuKey reuses it with indices 2 to 6.
     * Case 6 differs by caller: from the main menu (state 5) it checks the point total, from the
     * pause menu it ends the game and returns to the title.
     */
    private void handleCommand(int cmd) {
        switch (cmd) {
            case 0:
                setState(10);
                System.gc();
                System.gc();
                break;
            case 1:
                if (running) {
                    openUploadMenu();
                } else {
                    setState(100);
                }
                break;
            case 2:
                setState(7);
                break;
            case 3:
                // The help text starts 20 pixels above the bottom edge and rises from there.
                scrollTextY = screenHeight - 20;
                setState(6);
                break;
            case 4:
                setState(8);
                break;
            case 5:
                setState(9);
                scrollTextY = screenHeight - 20;
                break;
            case 6:
                if (currentState == 5) {
                    // From the main menu, 5000 or more total points opens the exchange menu;
                    // otherwise screen 101 offers the exit dialog.
                    if (ScoreTracker.getTotalPoints() >= 5000) {
                        openExchangeMenu();
                        break;
                    } else {
                        setState(101);
                        break;
                    }
                }
                sceneIndex = 0;
                // Menu images are dropped here and releaseAllImages drops the game's images, so
                // neither set is held in memory when the title starts.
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
                releaseAllImages();
                setState(4);
                break;
            default:
                break;
        }
    }


    /**
     * Dispatches a key by currentState. Purchase and dialog screens 101 to 107 are handled inline;
     * other screens delegate to their own handler. Keys on states 0, 3, 17 and 20 fall through and
     * do nothing.
     */
    public final void keyPressed(int i) {
        if (currentState == 101) {
            // FIRE here opens the web page and exits, and back exits directly; a runtime exception
            // is printed and the key is consumed either way.
            if (i == keyFire || mapKey(i) == FIRE) {
                try {
                    exitViaWebsite();
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            } else if (i == backKey) {
                try {
                    exitApp();
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            }
        } else if (currentState == 104) {
            if (i == backKey) {
                setState(11);
                return;
            } else if (mapKey(i) == 8 || i == keyFire) {
                // Unlock request for the character under the cursor; stage2 1 makes a later
                // success set unlocked[messageIndex] and return to screen 11.
                setFeeCode("0001");
                messageLines = new String[]{"正在发送短信."};
                stage2 = 1;
                setState(106);
                return;
            }
        } else if (currentState == 105) {
            if (i == backKey) {
                setState(10);
                return;
            } else if (mapKey(i) == 8 || i == keyFire) {
                // Credit request; stage2 2 makes a later success add two credits and return to the
                // mode screen.
                setFeeCode("0002");
                stage2 = 2;
                messageLines = new String[]{"正在发送短信."};
                setState(106);
                return;
            }
        } else if (currentState == 106) {
            // While a request is shown only back works, returning to the screen that started it.
            if (i == backKey) {
                if (stage2 == 1) {
                    setState(11);
                    return;
                } else if (stage2 == 2) {
                    setState(10);
                    return;
                }
            }
        } else if (currentState == 107) {
            // Every key counts; after 33 presses or on back the result screen gives way to the
            // high-score list.
            blinkTimer++;
            if (blinkTimer > 32 || i == backKey) {
                blinkTimer = 0;
                lastState = currentState;
                setState(7);
                return;
            }
        } else if (currentState == 13) {
            handleGameKey(i);
            return;
        } else if (currentState == 4) {
            releaseAndShowMenu();
            return;
        } else if (currentState == 5) {
            handleMainMenuKey(i);
            return;
        } else if (currentState == 6) {
            handleScrollKey(i);
            return;
        } else if (currentState == 7) {
            handleHighScoresKey(i);
            return;
        } else if (currentState == 8) {
            // The record is written before the key is handled, so the stored soundOff is the value
            // from before this key press.
            saveSoundSetting();
            handleSettingsKey(i);
            return;
        } else if (currentState == 9) {
            handleBackKey(i);
            return;
        } else if (currentState == 10) {
            handleModeKey(i);
            return;
        } else if (currentState == 11) {
            handleCharacterKey(i);
            return;
        } else if (currentState == 12) {
            handleSceneKey(i);
            return;
        } else if (currentState == 15) {
            handleScoreBannerKey(i);
            return;
        } else if (currentState == 16) {
            handleSubMenuKey(i);
            return;
        } else if (currentState == 1) {
            setState(2);
            return;
        } else if (currentState == 2) {
            setState(3);
            return;
        } else if (currentState == 18) {
            handleClearConfirmKey(i);
            return;
        }
    }

    /**
     * During play, repeats are dropped so a held key moves the bowler or confirms only once per
     * press; elsewhere repeats act as presses, letting menu cursors keep moving.
     */
    public final void keyRepeated(int i) {
        if (currentState != 13) {
            keyPressed(i);
        }
    }

    /**
     * Releases drive nothing else here; keyState only records the release sequence.
     */
    public final void keyReleased(int i) {
        if (keyState == 1) {
            keyState = 2;
        } else {
            keyState = 0;
        }
    }

    /**
     * Repaint loop that never ends. Each state gets its own pace: play waits 100 ms per repaint,
     * pin falls 200 ms, the loader 20 ms, and the splash and intro states run without waiting.
     */
    public final void run() {
        while (true) {

            if (currentState == 13) {
                repaint();
                pause(100);
                // Phases 5, 6 and 55 animate falling pins, so they run at half speed.
                if (phase == 5 || phase == 6 || phase == 55) {
                    pause(100);
                    continue;
                }
                // In phases 8 and 9, player 0 is tested through the player1 arrays and the other
                // player through the player2 arrays. Matching frames get an extra 200 ms wait.
                if (phase == 8 || phase == 9) {
                    if (currentPlayer == 0) {
                        if (player1Strike[player1Frame] != 1 && player1Spare[player1Frame] != 1 && (player1Roll1[player1Frame] != 0 || player1Roll2[player1Frame] != 0)) {
                            continue;
                        }
                        pause(200);
                        continue;
                    }
                    if (player2Strike[player2Frame] == 1 || player2Spare[player2Frame] == 1 || player2Roll1[player2Frame] == 0 && player2Roll2[player2Frame] == 0) {
                        pause(200);
                        continue;
                    }
                }
                continue;
            }
            // The loader paces at 20 ms, so its stages and the wait up to step 48 pass quickly.
            if (currentState == 20) {
                pause(20);
                repaint();
                continue;
            }
            // Splash: repaints without pausing until introOffset passes the limit, then states 1,
            // 2 and 3 follow on successive passes.
            if (currentState == 0) {
                if (introOffset < screenWidth / 2 + 60) {
                    repaint();
                    continue;
                }
                setState(1);
                continue;
            }
            if (currentState == 1) {
                setState(2);
                continue;
            }
            if (currentState == 2) {
                setState(3);
                continue;
            }
            // One asset step every 50 ms. loadAssets returns true once idleTimer reaches 60, about
            // 61 passes or over three seconds, after which records are read and the title appears.
            if (currentState == 3) {
                pause(50);
                repaint();
                if (loadAssets(idleTimer)) {
                    loadRecords();
                    setState(4);
                }
                continue;
            }
            // The character screen animates every 150 ms, so its three-step portrait cycle lasts
            // about 450 ms.
            if (currentState == 11) {
                repaint();
                pause(150);
                continue;
            }
            repaint();
            pause(100);
            continue;
        }
    }

    /**
     * Sleeps and ignores interruption; the loop has no stop condition.
     */
    private static void pause(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (Exception e) {
        }
    }

    /**
     * The first paint after construction finds state -1 and enters the splash instead of drawing.
     * Any exception while painting is logged with the state, and that frame is skipped.
     */
    public final void paint(Graphics graphics) {
        try {
            if (currentState == -1) {
                setState(0);
                return;
            }
            paintState(graphics);
            return;
        } catch (Exception e) {
            System.out.println(new StringBuffer("paint err:").append(e).append(",nState = ").append(currentState).toString());
            return;
        }
    }

    /**
     * Draws the screen for currentState. Some states also change state while painting: 106 acts on
     * a finished fee request, 20 advances the loader, and 13 advances the game through drawScreen.
     */
    private void paintState(Graphics graphics) {
        if (currentState == 13) {
            try {
                drawScreen(graphics);
            } catch (Exception e) {
                System.gc();
                System.gc();
            }
            // On the first paint after leaving the pause menu the whole scene is redrawn, because
            // the menu covered it; previousState is then set to 12 so this happens only once.
            if (previousState == 16 || previousState == 17) {
                drawBackground(graphics);
                previousState = 12;
                if (confirmStep != 5) {
                    drawPinRack(graphics);
                    if (phase == 3) {
                        drawClippedImage(graphics, 0, screenHeight - 112, background, 0, screenHeight - 112, screenWidth, 112);
                        drawBallFrame(graphics, 0, 35, ballX, 145);
                        // Player 0 uses firstSkin and the other player uses secondSkin. Values
                        // outside 0 to 3 draw no figure.
                        switch (currentPlayer == 0 ? firstSkin : secondSkin) {
                            case 0:
                                // The figure is 55 by 108 pixels. It is drawn 36 pixels left of
                                // ballX and rests on the bottom edge.
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[35], 0, 0, 55, 108);
                                break;
                            case 1:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[37], 0, 0, 55, 108);
                                break;
                            case 2:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[43], 0, 0, 55, 108);
                                break;
                            case 3:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[45], 0, 0, 55, 108);
                                break;
                        }
                        throwPose = 1;
                        if (throwStage == 2) {
                            drawAiming(graphics, false);
                        }
                    }
                }
            }
            // Clears any translation left by the game drawing and restores offsetY before the
            // soft-key label is drawn.
            graphics.translate(0, -graphics.getTranslateY());
            offsetY = 20;
            drawSoftKeys(graphics, "选项", null);
            return;
        }

        if (currentState == 5) {
            inGame = false;
            paintMainMenu(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        // Exit dialog: the title backdrop when opened from the main menu, the game scene
        // otherwise.
        if (currentState == 101) {
            if (previousState == 5) {
                graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
            } else {
                drawBackground(graphics);
            }
            drawMenuLines(graphics, dialogText);
            drawSoftKeys(graphics, "选择", "关闭");
            return;
        }
        if (currentState == 104) {
            if (previousState == 5) {
                graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
            } else {
                drawBackground(graphics);
            }
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
            drawMenuLines(graphics, hintLines);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (currentState == 105) {
            if (previousState == 5) {
            }
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
            drawMenuLines(graphics, messageLines);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        // Fee result screen. When the scene has been dropped, a black fill replaces it.
        if (currentState == 106) {
            if (previousState == 5) {
                graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
            } else {
                drawBackground(graphics);
                if (background == null) {
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 176, 221);
                }
            }
            drawMenuLines(graphics, messageLines);
            // 1 means the purchase went through, any other positive value means it failed
            if (sendStatus > 0) {
                if (sendStatus == 1) {
                    // On success the purchase is granted and the screen closes; on failure
                    // messageLines is replaced with a three-line notice that differs by stage2.
                    // sendStatus returns to 0 so each result is handled once.
                    if (stage2 == 1) {
                        unlocked[messageIndex] = 1;
                        setState(11);
                    } else if (stage2 == 2) {
                        coins += 2;
                        writeTryTimes(coins);
                        setState(10);
                    }
                } else if (sendStatus > 0) {
                    if (stage2 == 1) {
                        messageLines = new String[]{"购买失败,按", "左键返回人物", "选择界面。"};
                    } else if (stage2 == 2) {
                        messageLines = new String[]{"购买失败,按", "左键返回模式", "选择界面。"};
                    }
                }
                sendStatus = 0;
            }
            drawSoftKeys(graphics, null, "返回");
            return;
        }


        if (currentState == 107) {
            drawScreen(graphics);
            drawMenuLines(graphics, messageLines);
            drawSoftKeys(graphics, null, "返回");
            return;
        }
        if (currentState == 6) {
            // The help text restarts once its top passes -500 and the contact text at -260; with
            // 20 and 7 lines spaced 20 pixels, both are fully above the screen by then.
            paintScrollingText(graphics, introText, -500);
            drawSoftKeys(graphics, null, "返回");
            return;
        }
        if (currentState == 7) {
            paintHighScores(graphics);
            drawSoftKeys(graphics, null, "返回");
            return;
        }
        if (currentState == 8) {
            paintSettings(graphics);
            drawSoftKeys(graphics, "变更", "返回");
            return;
        }
        if (currentState == 9) {
            paintScrollingText(graphics, contactLines, -260);
            drawSoftKeys(graphics, null, "返回");
            return;
        }
        if (currentState == 10) {
            paintModeSelect(graphics);
            drawFooterText(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (currentState == 11) {
            drawCharacterPanel(graphics);
            drawTitleBlink(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (currentState == 12) {
            drawSceneSelect(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        // Painting the pause menu sets inGame, which the clear-data confirmation uses to pick its
        // backdrop.
        if (currentState == 16) {
            inGame = true;
            paintSubMenu(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        // Loading state 3: white fill, the splash picture and a black-outlined progress bar.
        if (currentState == 3) {
            fillScreen(graphics, 16777215);
            drawDialogImage(graphics, splashImage);
            drawLoadingBar(graphics);
            return;
        }
        // Title screen: drops the splash and intro buffers, loads the title images on demand and
        // draws them with the prompt.
        if (currentState == 4) {
            if (bufferImageC != null) {
                bufferImageC = null;
            }
            if (splashImage != null) {
                splashImage = null;
            }
            System.gc();
            if (images[52] == null) {
                System.gc();
                System.gc();
                images[52] = loadImage("/image/52.png");
            }
            if (images[2] == null) {
                System.gc();
                System.gc();
                // Slot 2 holds scene preview 0 and serves as the menu backdrop on many screens.
                images[2] = loadImage("/image/47_0.png");
            }
            if (images[29] == null) {
                System.gc();
                System.gc();
                images[29] = loadImage("/image/29.png");
            }
            graphics.drawImage(images[2], 0, 0, anchor);
            graphics.drawImage(images[52], screenWidth / 2 - offsetX, -offsetY + 10 + 10, centerAnchor);
            graphics.setColor(16777215);
            graphics.drawImage(images[29], screenWidth / 2 - offsetX, -offsetY + screenHeight - 25 - images[29].getHeight(), centerAnchor);
            // With the loop's 100 ms pace the prompt flips roughly every 300 ms.
            if (blinkCounter % 3 == 0) {
                blinkOn = !blinkOn;
            }
            if (blinkOn) {
                graphics.drawString(titlePrompt, screenWidth / 2 - offsetX, -offsetY + screenHeight - 20 - 80, centerAnchor);
            }
            blinkCounter++;
            return;
        }
        if (currentState == 15) {
            fillScreen(graphics, 9231100);
            paintScoreBanner(graphics);
            drawSoftKeys(graphics, "关闭", "重试");
            return;
        }
        if (currentState == 1 || currentState == 2) {
            return;
        }
        // Splash state 0: loads the logo picture once and advances introOffset; run leaves the
        // state once it is large enough.
        if (currentState == 0) {
            try {
                if (splashImage == null) {
                    splashImage = Image.createImage("/image/sammy.png");
                }
            } catch (Exception e) {
            }
            introOffset += screenWidth;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            return;
        }
        if (currentState == 18) {
            paintClearConfirm(graphics);
            return;
        }
        // Loader: each paint draws the bar and advances loadImagesByPhase by one step.
        if (currentState == 20) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            drawLoadingBar(graphics);
            loadImagesByPhase();
            return;
        }
    }

    private void logTime() {
        System.currentTimeMillis();
    }

    /**
     * Maps number keys 2, 4, 5, 6 and 8 to UP, LEFT, FIRE, RIGHT and DOWN so they act like
     * direction keys. The two soft-key codes come back raw and never equal a game action; any
     * other key goes through getGameAction.
     */
    private int mapKey(int key) {
        if (key == KEY_NUM5) {
            return FIRE;
        }
        if (key == KEY_NUM2) {
            return UP;
        }
        if (key == KEY_NUM8) {
            return DOWN;
        }
        if (key == KEY_NUM6) {
            return RIGHT;
        }
        if (key == KEY_NUM4) {
            return LEFT;
        }
        if (key == keyFire || key == backKey) {
            return key;
        }
        return getGameAction(key);
    }

    private void fillScreen(Graphics graphics, int color) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(color);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    /**
     * Draws the w-by-h window of image that starts at source point (sx, sy) with its top-left at
     * (x, y), shifted by offsetX and offsetY. For example sx 65 and w 64 show source columns 65 to
     * 128 only. The clip is then widened to 50 pixels past the screen; drawing errors are
     * swallowed.
     */
    private void drawClippedImage(Graphics graphics, int x, int y, Image image, int sx, int sy, int w, int h) {
        graphics.setClip(x - offsetX, y - offsetY, w, h);
        try {
            graphics.drawImage(image, x - sx - offsetX, -offsetY + y - sy, anchor);
        } catch (Exception e) {
        }
        graphics.setClip(0, 0, screenWidth + 50, screenHeight);
    }

    private void drawDialogImage(Graphics graphics, Image image) {
        if (image != null) {
            drawImageCentered(graphics, image, 0, -30);
        }
    }

    /**
     * Centres image horizontally at screenWidth / 2 + dx and vertically 25 pixels above the
     * middle, plus dy. A 100-pixel image with dy -30 gets its top at (221 - 100) / 2 - 25 - 30 = 5
     * before offsetY is subtracted.
     */
    private void drawImageCentered(Graphics graphics, Image image, int dx, int dy) {
        if (image != null) {
            graphics.drawImage(image, screenWidth / 2 + dx - offsetX, -offsetY + (screenHeight - image.getHeight()) / 2 - 25 + dy, centerAnchor);
        }
    }

    // Lines in the text are separated by '&'; only lines inside the screen are drawn
    private void drawWrappedText(Graphics graphics, String text, int x, int y, int anchorFlags, int lineHeight) {
        int start = 0;
        int lineEnd = 0;
        do {
            lineEnd = text.indexOf("&", start);
            if (y >= 0 && y < screenHeight) {
                // The last segment has no '&' after it, so its length runs to the end of the text.
                graphics.drawSubstring(text, start, lineEnd == -1 ? text.length() - start : lineEnd - start, x, y, anchorFlags);
            }
            start = lineEnd + 1;
            y += lineHeight;
        } while (lineEnd != -1);
    }

    /**
     * Draws three filled rectangles: an outerColor shadow at (4, y - height + 14), a midColor
     * border 2 pixels up and left of it, and an innerColor fill 1 pixel inside the border. The
     * shadow's bottom edge is at y + 9.
     */
    private void drawBorderBox(Graphics graphics, int y, int height, int outerColor, int midColor, int innerColor) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(outerColor);
        graphics.fillRect(4, y - height + 4 + 10, screenWidth - 5, height - 5);
        graphics.setColor(midColor);
        graphics.fillRect(2, y - height + 2 + 10, screenWidth - 5, height - 5);
        graphics.setColor(innerColor);
        graphics.fillRect(3, y - height + 3 + 10, screenWidth - 7, height - 7);
    }

    /**
     * Draws the bordered box and then the text, split at '&', starting 7 pixels inside the box
     * top; the unused parameter is ignored.
     */
    private void drawLabeledPanel(Graphics graphics, int y, int height, String text, int unused,
                                  int outerColor, int midColor, int innerColor, int textColor) {
        drawBorderBox(graphics, y, height, outerColor, midColor, innerColor);
        graphics.setColor(textColor);
        graphics.setFont(labelFont);
        drawWrappedText(graphics, text, 10, y - height + 7 + 10, anchor, labelFont.getHeight());
    }

    private void drawSoftKeys(Graphics graphics, String rightLabel, String leftLabel) {
        graphics.setClip(0, 0, screenWidth, screenHeight + 1);
        graphics.setColor(16711680);
        graphics.setFont(font);
        if (rightLabel != null) {
            // The first label is drawn right-aligned near the right edge (TOP | RIGHT). The
            // second is drawn left-aligned at x 22 (TOP | LEFT). Both sit 70 pixels plus a
            // font height and 14 pixels above the bottom.
            try {
                graphics.drawString(rightLabel, screenWidth - 22 - 2 - offsetX, -offsetY + screenHeight - 70 - font.getHeight() - 2 - 12, rightAnchor);
            } catch (Exception e) {
            }
        }
        if (leftLabel != null) {
            try {
                graphics.drawString(leftLabel, 22 - offsetX, -offsetY + screenHeight - 70 - font.getHeight() - 2 - 12, anchor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * One step of state-3 loading. Below step 56 it drops the two buffers and runs releaseMemory;
     * from 60 on it reports completion without counting. Every other call advances idleTimer by
     * one and returns false.
     */
    private boolean loadAssets(int step) {
        try {
            if (step < 56) {
                if (bufferImageA != null) {
                    bufferImageA = null;
                }
                if (bufferImageB != null) {
                    bufferImageB = null;
                }
                releaseMemory();
            } else if (step >= 60) {
                return true;
            }
        } catch (Exception e) {
        }
        idleTimer++;
        return false;
    }

    /**
     * When a tune ends its player is closed and currentSound cleared, so tunes do not loop and the
     * next playMusic builds a new player.
     */
    public final void playerUpdate(Player player, String event, Object eventData) {
        if (event.equals("endOfMedia")) {
            stopMusic();
        }
    }

    private void playMusic(int soundId) {
        // Music plays only while soundOff is 0. Asking for the sound already loaded restarts the
        // existing player instead of creating a new one.
        if (soundOff == 0 && soundId >= 0) {
            try {
                if (currentSound != soundId) {
                    stopMusic();
                    // Sound resources are "/sound/<id>.mid": 0 plays on the title, 1 at game end,
                    // 2 on a strike or spare and 3 for pin hits.
                    audioPlayer = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer("/sound/").append(soundId).append(".mid").toString()), "audio/midi");
                    audioPlayer.addPlayerListener(this);
                    currentSound = soundId;
                }
                audioPlayer.start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Closes and drops the current player; errors are ignored, and a null player means nothing is
     * playing.
     */
    private void stopMusic() {
        try {
            if (audioPlayer == null) {
                return;
            }
            currentSound = -1;
            audioPlayer.stop();
            audioPlayer.close();
            audioPlayer = null;
        } catch (Exception e) {
        }
    }

    /**
     * Draws an 87-by-6 outline with a red fill whose width is twice idleTimer, capped at 86;
     * idleTimer 20 gives 40 pixels. Outside state 3 it also draws the loading picture above it and
     * uses white outline and text.
     */
    private void drawLoadingBar(Graphics graphics) {
        if (currentState != 3) {
            drawDialogImage(graphics, images[0]);
            graphics.setColor(16777215);
        } else {
            graphics.setColor(0);
        }
        graphics.setFont(labelFont);
        graphics.drawRect((screenWidth - 87) / 2 + 1 - offsetX, -offsetY + 119 - 12 - 30, 87, 6);
        graphics.drawString("载入中", screenWidth / 2 - offsetX, -offsetY + 132 - 12 - 30, centerAnchor2);
        graphics.setColor(16711680);
        int barWidth;
        if ((barWidth = idleTimer * 2 + 1) <= 87) {
            graphics.fillRect((screenWidth - 87) / 2 + 2 - offsetX, -offsetY + 120 - 12 - 30, barWidth - 1, 5);
        } else {
            graphics.fillRect((screenWidth - 87) / 2 + 2 - offsetX, -offsetY + 120 - 12 - 30, 86, 5);
        }
    }

    // Records 1 to 5 hold a big-endian score followed by one byte; record 6 holds soundOff
    private boolean loadRecords() {
        byte[] record = null;
        highScores = new int[5];
        highScoreSkins = new byte[5];
        if (openStore()) {
            try {
                // A missing or short record throws and returns false, leaving later ranks at 0 and
                // the store open.
                for (int i = 0; i < 5; i++) {
                    record = recordStore.getRecord(i + 1);
                    // The four bytes are masked to 0..255 and shifted into place; 0, 0, 1, 44
                    // gives 256 + 44 = 300.
                    highScores[i] = (record[0] & 0xFF) << 24 | (record[1] & 0xFF) << 16 | ((record[2] & 0xFF) << 8) + (record[3] & 0xFF);
                    highScoreSkins[i] = record[4];
                }
                // The first byte of record 6 is the stored sound flag.
                soundOff = recordStore.getRecord(6)[0];
            } catch (Exception e) {
                return false;
            }
        } else {
            // Reached only when openStore fails. If the store already exists, it is opened and
            // closed below without reading, and true is returned with all scores left at 0.
            try {
                // When the store is absent it is created with five empty score records (score 0,
                // skin -1) and a sixth holding the sound flag.
                recordStore = RecordStore.openRecordStore("Bowling", false);
            } catch (RecordStoreNotFoundException e1) {
                try {
                    recordStore = RecordStore.openRecordStore("Bowling", true);
                    record = new byte[5];
                    record[0] = 0;
                    record[1] = 0;
                    record[2] = 0;
                    record[3] = 0;
                    record[4] = -1;
                    // addRecord appends, so these calls produce records 1 to 5 in order on a new
                    // store.
                    for (int i = 0; i < 5; i++) {
                        recordStore.addRecord(record, 0, record.length);
                        highScoreSkins[i] = -1;
                    }
                    // Record 6 keeps only the first byte of this buffer, so soundOff starts as 0.
                    record[0] = 0;
                    soundOff = 0;
                    recordStore.addRecord(record, 0, 1);
                    closeStore(recordStore);
                    return true;
                } catch (RecordStoreException e) {
                    // A store that was created but could not be filled is closed again.
                    if (recordStore != null) {
                        closeStore(recordStore);
                    }
                    return false;
                }
            } catch (RecordStoreException e) {
                return false;
            }
        }
        closeStore(recordStore);
        return true;
    }

    /**
     * Writes soundOff as the one-byte record 6; it returns false if the store is missing or the
     * write fails.
     */
    private boolean saveSoundSetting() {
        byte[] data = new byte[1];
        data[0] = soundOff;
        if (!openStore()) {
            return false;
        }
        try {
            recordStore.setRecord(6, data, 0, data.length);
        } catch (Exception e) {
            return false;
        }
        closeStore(recordStore);
        return true;

    }


    // Inserts the score into the top-five table and writes the table back to the store.
    private boolean saveHighScore(int score, byte character) {
        int inserted = 0;
        byte[] record = new byte[5];
        // Scans from best to worst for the first rank holding a lower score, so an equal score
        // stays ahead of the new one. With 200, 150, 100, 0, 0 a score of 120 lands at index 2,
        // pushing 100 and 0 down and dropping the last entry. A score that beats no rank returns
        // false without touching the store.
        for (int rank = 0; rank < 5; rank++) {
            if (highScores[rank] < score) {
                for (int shift = 4; shift > rank; shift--) {
                    highScores[shift] = highScores[shift - 1];
                    highScoreSkins[shift] = highScoreSkins[shift - 1];
                }
                highScores[rank] = score;
                highScoreSkins[rank] = character;
                inserted = 1;
                break;
            }
        }
        if (inserted == 0) {
            return false;
        }
        RecordStore store;
        int rank;
        try {
            store = RecordStore.openRecordStore("Bowling", false);
            rank = 0;
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (RecordStoreException e) {
            return false;
        }
        while (rank < 5) {
            // Each score is stored as four big-endian bytes; for example, 300 (0x0000012C) is
            // written as 0, 0, 1, 44. The fifth byte is the bowler's character, as loadRecords
            // reads it back.
            record[0] = (byte) (0xff & highScores[rank] >>> 24);
            record[1] = (byte) (0xff & highScores[rank] >>> 16);
            record[2] = (byte) (0xff & highScores[rank] >>> 8);
            record[3] = (byte) (0xff & highScores[rank]);
            record[4] = highScoreSkins[rank];
            try {
                store.setRecord(rank + 1, record, 0, record.length);
                rank++;
            } catch (Exception e) {
                return false;
            }
        }
        closeStore(store);
        return true;
    }

    /**
     * Closes the store and reports whether that worked.
     */
    private static boolean closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
            return true;
        } catch (RecordStoreNotOpenException e) {
            return false;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    /**
     * Opens the existing "Bowling" store into recordStore; it never creates one, so false means
     * missing or unopenable.
     */
    private boolean openStore() {
        try {
            recordStore = RecordStore.openRecordStore("Bowling", false);
            return true;
        } catch (RecordStoreNotFoundException e) {
            return false;
        } catch (RecordStoreException e) {
            return false;
        }
    }

    /**
     * Leaves the title for the main menu, dropping the title images first and stopping the title
     * tune.
     */
    private void releaseAndShowMenu() {
        images[52] = null;
        images[29] = null;
        System.gc();
        System.gc();
        setState(5);
        stopMusic();
    }

    private void handleMainMenuKey(int key) {
        // LEFT and RIGHT wrap the selection over the seven main items, 0..6.
        if (mapKey(key) == LEFT) {
            if (mainMenuIndex > 0) {
                mainMenuIndex--;
            } else {
                mainMenuIndex = 6;
            }
            repaint();
            return;
        }
        if (mapKey(key) == RIGHT) {
            if (mainMenuIndex < 6) {
                mainMenuIndex++;
            } else {
                mainMenuIndex = 0;
            }
            repaint();
            return;
        }
        // The back key on the main menu returns to the title.
        if (key != keyFire && mapKey(key) != FIRE) {
            if (key == backKey) {
                setState(4);
            }
            return;
        }
        handleCommand(mainMenuIndex);
    }

    /**
     * The main menu shows one entry at a time between two arrow images. drawMenuPanel only draws
     * the frame here, because its item loop is skipped while currentState is 5; the selected label
     * is drawn afterwards at (40, 62).
     */
    private void paintMainMenu(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
        drawMenuPanel(graphics, null, screenWidth / 2, 68, 20, 1, mainMenuIndex, 16777215, 1);
        if (leftArrowImage == null) {
            System.gc();
            leftArrowImage = loadImage("/image/arhd1.png");
        }
        if (rightArrowImage == null) {
            System.gc();
            rightArrowImage = loadImage("/image/arhd5.png");
        }
        graphics.drawImage(leftArrowImage, 25, 65, anchor);
        graphics.drawImage(rightArrowImage, 90, 65, anchor);
        for (int index = 0; index < mainMenuItems[index].length(); index++) {
            graphics.setColor(16777215);
            graphics.drawString(mainMenuItems[mainMenuIndex], 40, 62, anchor);
        }
    }

    // Draws a framed panel of the given number of middle rows and, unless in display mode 5,
    // the menu items with the cursor image beside the selected one.
    private void drawMenuPanel(Graphics graphics, String[] items, int x, int y, int lineSpacing, int itemCount,
            int selected, int color, int rows) {
        try {
            if (images[50] == null) {
                System.gc();
                images[50] = loadImage("/image/50.png");
            }
            if (images[53] == null) {
                System.gc();
                images[53] = loadImage("/image/53.png");
            }
            if (images[54] == null) {
                System.gc();
                images[54] = loadImage("/image/54.png");
            }
            if (images[51] == null) {
                System.gc();
                images[51] = loadImage("/image/51.png");
            }
            System.gc();
            graphics.setFont(font);
            // The frame stacks a top image, rows middle images and a bottom image downward; its
            // height is the top height plus rows times the middle height plus the bottom height.
            int top = y;
            graphics.drawImage(images[53], x - offsetX, -offsetY + top, centerAnchor);
            int rowY = top + images[53].getHeight();
            for (int row = 0; row < rows; row++) {
                graphics.drawImage(images[50], x - offsetX, -offsetY + rowY, centerAnchor);
                rowY += images[50].getHeight();
            }
            graphics.drawImage(images[54], x - offsetX, -offsetY + rowY, centerAnchor);
            if (currentState != 5) {
                // Items start near the top image's lower edge and step down by lineSpacing; the
                // selected one gets the cursor image 2 pixels left of centre behind its label.
                for (int item = 0; item < itemCount; item++) {
                    if (item == selected) {
                        graphics.setColor(color);
                        graphics.drawImage(images[51], x - offsetX - 2, -offsetY + y + 6 + images[53].getHeight() - 7,
                                centerAnchor);
                    } else {
                        graphics.setColor(color);
                    }
                    graphics.drawString(items[item], x - offsetX, -offsetY + y + 4 + images[53].getHeight() - 10,
                            centerAnchor);
                    y += lineSpacing;
                }
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Draws the same frame as drawMenuPanel without items, starting 6 pixels above y; it loads
     * images 50, 53 and 54 but not the cursor.
     */
    private void paintPanel(Graphics graphics, int x, int y, int rows) {
        try {
            int top = y - 6;
            if (images[50] == null) {
                System.gc();
                images[50] = loadImage("/image/50.png");
            }
            if (images[53] == null) {
                System.gc();
                images[53] = loadImage("/image/53.png");
            }
            if (images[54] == null) {
                System.gc();
                images[54] = loadImage("/image/54.png");
            }
            graphics.drawImage(images[53], x - offsetX, -offsetY + top, centerAnchor);
            int rowY = top + images[53].getHeight();
            for (int row = 0; row < rows; row++) {
                graphics.drawImage(images[50], x - offsetX, -offsetY + rowY, centerAnchor);
                rowY += images[50].getHeight();
            }
            graphics.drawImage(images[54], x - offsetX, -offsetY + rowY, centerAnchor);
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void handleScrollKey(int key) {
        // visibleLines is how many rows fit below a 20-pixel margin; for example, a playAreaHeight of
        // 208 and a 16-pixel font give 11. Scrolling down stops once the last line is visible, and
        // it never moves when listSize is at most visibleLines.
        int visibleLines = (playAreaHeight - 20) / font.getHeight();
        if (mapKey(key) == UP && scrollLine > 0) {
            scrollLine--;
            repaint();
            return;
        }
        if (mapKey(key) == DOWN && scrollLine < listSize - visibleLines) {
            scrollLine++;
            repaint();
            return;
        }
        if (key == backKey || mapKey(key) == FIRE) {
            setState(17);
        }
    }

    // Scrolls the lines upwards inside the panel and restarts from the bottom once past minY.
    private void paintScrollingText(Graphics graphics, String[] lines, int minY) {
        if (previousState == 5) {
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
        } else {
            drawBackground(graphics);
        }
        paintPanel(graphics, screenWidth / 2, 30, 4);
        // Text is clipped to a window inside the panel from y 15 to 101 and 20 pixels narrower
        // than the frame image, so lines enter and leave the panel cleanly.
        graphics.setClip((screenWidth - images[53].getWidth()) / 2 + 10 - 20, 15, images[53].getWidth() - 20, 86);
        graphics.setColor(16777215);
        int y = this.scrollTextY;
        for (int line = 0; line < lines.length; line++) {
            // Only lines with y between 30 and 170 are drawn; a line at y 30 appears at 25 -
            // offsetY.
            if (y >= 30 && y <= 170) {
                graphics.drawString(lines[line], (screenWidth - images[53].getWidth()) / 2 + 14 - offsetX,
                        -offsetY + y - 5, anchor);
            }
            y += 20;
        }
        // The text rises 2 pixels on every paint, so its speed follows the repaint rate. Once it
        // passes minY it restarts near the bottom; a screenHeight of 208 restarts it at 188.
        this.scrollTextY -= 2;
        if (this.scrollTextY <= minY) {
            this.scrollTextY = screenHeight - 20;
        }
    }

    private void handleHighScoresKey(int key) {
        if (key == backKey || mapKey(key) == FIRE) {
            // Returning from screen 107 resets the game and goes to screen 4; any other source
            // goes to screen 17. lastState is cleared so the next visit does not inherit it.
            if (lastState == 107) {
                releaseAllImages();
                setState(4);
            } else {
                setState(17);
            }
            lastState = -1;
        }
    }

    /**
     * Confirmation for clearing saved data; inGame, set by the pause menu and cleared by the main
     * menu, picks the game scene or the title backdrop.
     */
    private void paintClearConfirm(Graphics graphics) {
        if (!inGame) {
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
        } else {
            drawBackground(graphics);
        }
        graphics.setColor(16777215);
        graphics.drawString("\u662f\u5426\u8981\u6e05\u7a7a\u5b58\u6863?", screenWidth / 2 - offsetX,
                -offsetY + screenHeight / 2, centerAnchor);
        drawSoftKeys(graphics, "\u662f", "\u5426");
    }

    /**
     * Lists ranks with a positive score, each on its own 20-pixel row; zero-score ranks take no
     * row. The skin byte picks a name, and a rank whose skin is none of 0 to 3 shows only its
     * number.
     */
    private void paintHighScores(Graphics graphics) {
        if (previousState == 5) {
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
        } else {
            drawBackground(graphics);
        }
        graphics.setFont(font);
        int y = 20;
        paintPanel(graphics, screenWidth / 2, 28, 4);
        for (int rank = 0; rank < 5; rank++) {
            String name = "";
            switch (highScoreSkins[rank]) {
                case 0:
                    name = "\u4e3d\u838e";
                    break;
                case 1:
                    name = "\u7f8e\u73b2";
                    break;
                case 2:
                    name = "\u739b\u4e3d";
                    break;
                case 3:
                    name = "\u7a1a\u5b50";
                    break;
                default:
                    break;
            }
            if (highScores[rank] > 0) {
                graphics.setColor(16777215);
                if (images[53] == null) {
                    images[53] = loadImage("/image/53.png");
                }
                graphics.drawString(new StringBuffer(String.valueOf(rank + 1)).append(" . ").toString(),
                        40 - offsetX - 5, -offsetY + y + 2 + images[53].getHeight() - 2 - 5, anchor);
                // The comparison is by reference; it works because name is either this same empty
                // literal or one of the four name literals.
                if (name != "") {
                    graphics.drawString(name, 80 - offsetX - 20, -offsetY + y + 2 + images[53].getHeight() - 2 - 5,
                            anchor);
                    graphics.drawString(new StringBuffer(String.valueOf(highScores[rank])).toString(),
                            135 - offsetX - 10, -offsetY + y + 2 + images[53].getHeight() - 2 - 5, rightAnchor);
                }
                y += 20;
            }
        }
    }

    /**
     * UP and DOWN move between the two items without wrapping. FIRE toggles sound or opens clear
     * confirmation 18, and back pops history.
     */
    private void handleSettingsKey(int key) {
        if (mapKey(key) == UP && settingsIndex > 0) {
            settingsIndex--;
            repaint();
            return;
        }
        if (mapKey(key) == DOWN && settingsIndex < 1) {
            settingsIndex++;
            repaint();
            return;
        }
        if (key != keyFire && mapKey(key) != FIRE) {
            if (key == backKey) {
                setState(17);
            }
            return;
        }
        // Turning sound off stops the current tune; turning it on starts nothing until the next
        // playMusic. Since keyPressed saves before this runs, the new value reaches record 6 with
        // the next key pressed on this screen.
        if (settingsIndex == 0) {
            if (soundOff == 0) {
                stopMusic();
                soundOff = 1;
            } else {
                soundOff = 0;
            }
        } else if (settingsIndex == 1) {
            setState(18);
        }
        repaint();
    }

    /**
     * The cursor sits at y 62 for the sound item and 82 for clearing data, just above the label
     * rows 60 and 80 (before offsetY).
     */
    private void paintSettings(Graphics graphics) {
        if (previousState == 5) {
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
        } else {
            drawBackground(graphics);
        }
        paintPanel(graphics, screenWidth / 2, 50, 2);
        if (settingsIndex == 0) {
            graphics.drawImage(images[51], screenWidth / 2 - offsetX, -offsetY + 20 + 6 + 20 + 16, centerAnchor);
        } else {
            graphics.drawImage(images[51], screenWidth / 2 - offsetX, -offsetY + 20 + 6 + 40 + 16, centerAnchor);
        }
        for (int item = 0; item < 2; item++) {
            graphics.setColor(16777215);
            if (item == 0) {
                if (soundOff == 0) {
                    graphics.drawString("\u58f0\u97f3  \u5f00", screenWidth / 2 - offsetX,
                            -offsetY + 20 + 4 + 20 + 16, centerAnchor);
                } else {
                    graphics.drawString("\u58f0\u97f3  \u5173", screenWidth / 2 - offsetX,
                            -offsetY + 20 + 4 + 20 + 16, centerAnchor);
                }
            } else {
                graphics.drawString("\u6e05\u7a7a\u5b58\u6863", screenWidth / 2 - offsetX,
                        -offsetY + 20 + 4 + 20 + 20 + 16, centerAnchor);
            }
        }
    }

    /**
     * Help and contact screens leave on back or FIRE through a history pop.
     */
    private void handleBackKey(int key) {
        if (key == backKey || mapKey(key) == FIRE) {
            setState(17);
        }
    }

    private void handleSubMenuKey(int key) {
        if (mapKey(key) == UP) {
            if (subMenuIndex > 0) {
                subMenuIndex--;
            } else {
                subMenuIndex = 4;
            }
            repaint();
            return;
        }
        if (mapKey(key) == DOWN) {
            if (subMenuIndex < 4) {
                subMenuIndex++;
            } else {
                subMenuIndex = 0;
            }
            repaint();
            return;
        }
        // Back resumes the game: state 13 is set first, then the menu images are freed. The next
        // paint sees previousState 16 and redraws the scene.
        if (key != keyFire && mapKey(key) != FIRE) {
            if (key == backKey) {
                setState(13);
                images[50] = null;
                images[51] = null;
                images[52] = null;
                images[53] = null;
                images[54] = null;
                System.gc();
                System.gc();
            }
            return;
        }
        previousState = 13;
        // menuItems repeat mainMenuItems from index 2 on, so adding 2 maps the sub-menu row
        // to the same action. Setting previousState to 13 makes the screens that follow paint the
        // game background instead of the title image.
        handleCommand(subMenuIndex + 2);
    }

    /**
     * The game scene as backdrop plus a five-item menu with four middle rows.
     */
    private void paintSubMenu(Graphics graphics) {
        drawBackground(graphics);
        drawMenuPanel(graphics, menuItems, screenWidth / 2, 30, 20, 5, subMenuIndex, 16777215, 4);
    }

    /**
     * FIRE leaves for the title and frees the game images; back returns to mode selection.
     */
    private void handleScoreBannerKey(int key) {
        if (key != keyFire && mapKey(key) != FIRE) {
            if (key == backKey) {
                setState(10);
            }
            return;
        }
        releaseAllImages();
        setState(4);
    }

    // Overwrites the five score records and the sound setting with empty values.
    private void handleClearConfirmKey(int key) {
        if (key != keyFire && mapKey(key) != FIRE) {
            if (key == backKey) {
                setState(17);
            }
            return;
        }
        highScores = new int[5];
        highScoreSkins = new byte[5];
        try {
            recordStore = RecordStore.openRecordStore("Bowling", false);
        } catch (RecordStoreException e) {
            return;
        }
        // Any failure returns here without calling setState, so the confirmation screen stays up.
        try {
            // Each score record is written as four zero score bytes followed by -1. The -1 is also
            // put into highScoreSkins, so cleared ranks match no name in paintHighScores.
            byte[] record = new byte[5];
            record[0] = 0;
            record[1] = 0;
            record[2] = 0;
            record[3] = 0;
            record[4] = -1;
            for (int rank = 0; rank < 5; rank++) {
                recordStore.setRecord(rank + 1, record, 0, record.length);
                highScoreSkins[rank] = -1;
            }
            record[0] = 0;
            soundOff = 0;
            recordStore.setRecord(6, record, 0, 1);
            closeStore(recordStore);
        } catch (RecordStoreNotOpenException e) {
            return;
        } catch (InvalidRecordIDException e) {
            e.printStackTrace();
            return;
        } catch (RecordStoreException e) {
            return;
        } catch (SecurityException e) {
            return;
        } catch (Exception e) {
            return;
        }
        setState(17);
    }

    /**
     * A 50-pixel panel whose shadow ends near playAreaHeight (200), with two lines split at '&':
     * the top score and playerScore.
     */
    private void paintScoreBanner(Graphics graphics) {
        drawLabeledPanel(graphics, playAreaHeight, 50,
                new StringBuffer("\u9ad8\u5206\u699c: ").append(highScores[0]).append("&").append("\u60a8\u7684\u79ef\u5206")
                .append(": ").append(playerScore).toString(), 9231100, 12632256, 0, 16776960, 0);
    }

    private void handleModeKey(int key) {
        if (mapKey(key) == UP) {
            // Up and down wrap over the three entries of modeItems.
            modeIndex = modeIndex > 0 ? modeIndex - 1 : 2;
            repaint();
            return;
        }
        if (mapKey(key) == DOWN) {
            modeIndex = modeIndex < 2 ? modeIndex + 1 : 0;
            repaint();
            return;
        }
        if (key != keyFire && mapKey(key) != FIRE) {
            // Key code 42 (the star key) opens credit purchase screen 105 with a message built
            // around price.
            if (key == 42) {
                messageLines = new String[]{"\u6309\u786e\u8ba4\u952e\u53ef\u8d2d", "\u4e702\u6b21\u6e38\u620f\u673a",
                        "\u4f1a,\u672c\u6b21\u6536\u8d39",
                        new StringBuffer(String.valueOf(price)).append("\u5143\u4e0d\u4f1a\u4ea7").toString(),
                        "\u751f\u5176\u4ed6\u8d39\u7528\u3002"};
                setState(105);
                return;
            }
            if (key == backKey) {
                setState(5);
            }
            return;
        }
        // A mode is accepted only while coins is positive; without credits the key changes
        // nothing except clearing blinkTimer.
        if (coins > 0) {
            gameMode = modeIndex;
            blinkTimer = 0;
            setState(11);
            return;
        }
        blinkTimer = 0;
    }

    /**
     * Shows only the current mode label in a one-item panel with no middle rows, so the frame is
     * just its top and bottom images.
     */
    private void paintModeSelect(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
        drawMenuPanel(graphics, new String[]{modeItems[modeIndex]}, screenWidth / 2, 42, 20, 1, 0, 16777215, 0);
    }

    // Character selection; in two-player modes the character taken by the first player is skipped.
    private void handleCharacterKey(int key) {
        // LEFT wraps from 0 to 3 and steps once more past takenSkin; it resets the blink only when
        // that extra step lands on a locked character.
        if (mapKey(key) == LEFT) {
            if (messageIndex > 0) {
                messageIndex--;
            } else {
                messageIndex = 3;
            }
            if (takenSkin == messageIndex) {
                if (messageIndex > 0) {
                    messageIndex--;
                } else {
                    messageIndex = 3;
                }
                if (unlocked[messageIndex] == 0) {
                    blinkTimer = 0;
                }
            }
            repaint();
            return;
        }
        // RIGHT resets the blink when it steps onto a locked character, but not when wrapping to
        // 0, which starts unlocked.
        if (mapKey(key) == RIGHT) {
            if (messageIndex < 3) {
                messageIndex++;
                if (unlocked[messageIndex] == 0) {
                    blinkTimer = 0;
                }
            } else {
                messageIndex = 0;
            }
            if (takenSkin == messageIndex) {
                if (messageIndex < 3) {
                    messageIndex++;
                } else {
                    messageIndex = 0;
                }
            }
            repaint();
            return;
        }
        // Key code 42 is the star key. On a locked character it opens screen 104 and fills the "%"
        // and "*" placeholders of a fresh copy of the unlock message for that character.
        if (key == 42) {
            if (unlocked[messageIndex] == 0) {
                setState(104);
                sendStatus = 0;
                hintLines = new String[hintTemplate.length];
                System.arraycopy(hintTemplate, 0, hintLines, 0, hintLines.length);
                if (messageIndex == 1) {
                    hintLines = replaceChars(hintLines, "%", '\u4e8c');
                    hintLines = replaceChars(hintLines, "*", '2');
                    return;
                }
                if (messageIndex == 2) {
                    hintLines = replaceChars(hintLines, "%", '\u4e09');
                    hintLines = replaceChars(hintLines, "*", '3');
                    return;
                }
                if (messageIndex == 3) {
                    hintLines = replaceChars(hintLines, "%", '\u56db');
                    hintLines = replaceChars(hintLines, "*", '4');
                    return;
                }
            }
        } else {
            // modeIndex equals gameMode here, since handleModeKey copied it before entering this
            // screen.
            if (key == keyFire || mapKey(key) == FIRE) {
                switch (modeIndex) {
                    case 0:
                        if (unlocked[messageIndex] == 1) {
                            // Single player: both skins take the pick, so either player index
                            // draws the same character, and the scene picker follows.
                            currentPlayer = 0;
                            humanPlayer = 0;
                            // multiplier counts from 1, while messageIndex counts from 0.
                            multiplier = messageIndex + 1;
                            this.clearedCount = 0;
                            setState(12);
                            firstSkin = messageIndex;
                            secondSkin = messageIndex;
                            return;
                        }
                        blinkTimer = 0;
                        return;
                    case 1:
                    case 2:
                        if (unlocked[messageIndex] == 0) {
                            blinkTimer = 0;
                            return;
                        }
                        // Two-player first pick: player 0 gets this character, and the screen is
                        // entered again, pushing history, for the second pick with this character
                        // skipped.
                        if (choosingFirst) {
                            currentPlayer = 0;
                            humanPlayer = 0;
                            choosingFirst = false;
                            firstSkin = messageIndex;
                            takenSkin = firstSkin;
                            setState(11);
                            return;
                        }
                        // A takenSkin of 5 lies outside the character range 0..3, so no
                        // character is skipped until the next first pick.
                        takenSkin = 5;
                        choosingFirst = true;
                        secondSkin = messageIndex;
                        multiplier = messageIndex + 1;
                        this.clearedCount = 0;
                        setState(12);
                        break;
                    default:
                        break;
                }
                return;
            }
            // Back returns to the mode screen and forgets any first pick.
            if (key == backKey) {
                takenSkin = 5;
                choosingFirst = true;
                setState(10);
            }
        }
    }


    /**
     * Character screen: a white panel, arrows cut from image 9 (left cell at x 0, right at x 6,
     * each 5 by 9), the name and the portrait. Only the selected portrait stays loaded; the other
     * three are dropped first. Locked characters show their name without a portrait.
     */
    private void drawCharacterPanel(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(this.images[2], this.screenWidth / 2 - this.offsetX, 0, this.centerAnchor);
        g.fillRoundRect(26, 45, 77, 80, 18, 18);
        g.setColor(0);
        g.drawRoundRect(26, 45, 77, 80, 18, 18);
        if (this.images[9] == null) {
            this.images[9] = loadImage("/image/9.png");
        }
        System.gc();
        drawClippedImage(g, 42, 103, this.images[9], 0, 0, 5, 9);
        drawClippedImage(g, 129, 103, this.images[9], 6, 0, 5, 9);
        g.setColor(0xFFFFFF);
        if (messageIndex == 0) {
            images[33] = null;
            images[39] = null;
            images[41] = null;
            if (this.images[31] == null) {
                this.images[31] = loadImage("/image/31.png");
            }
            System.gc();
            g.drawString("丽莎", this.screenWidth / 2 - this.offsetX, -this.offsetY + this.screenHeight - 30 - 140, this.centerAnchor);
            if (animFrame < 2) {
                // animFrame 0 and 1 show the first 59-pixel cell and 2 shows the 78-pixel cell
                // from x 59, so the pose changes on every third paint.
                drawClippedImage(g, 63, 68, this.images[31], 0, 0, 59, this.images[31].getHeight());
            } else {
                drawClippedImage(g, 61, 68, this.images[31], 59, 0, 78, this.images[31].getHeight());
            }
        } else if (messageIndex == 1) {
            images[31] = null;
            images[39] = null;
            images[41] = null;
            if (this.images[33] == null) {
                this.images[33] = loadImage("/image/33.png");
            }
            g.drawString("美玲", this.screenWidth / 2 - this.offsetX, -this.offsetY + this.screenHeight - 30 - 140, this.centerAnchor);
            if ((animFrame < 2) && (unlocked[messageIndex] == 1)) {
                drawClippedImage(g, 63 , 68, this.images[33], 0, 0, 59, this.images[33].getHeight());
            } else if (unlocked[messageIndex] == 1) {
                drawClippedImage(g, 61, 68, this.images[33], 59, 0, 78, this.images[33].getHeight());
            }
        } else if (messageIndex == 2) {
            images[33] = null;
            images[31] = null;
            images[41] = null;
            if (this.images[39] == null) {
                this.images[39] = loadImage("/image/39.png");
            }
            g.drawString("玛丽", this.screenWidth / 2 - this.offsetX, -this.offsetY + this.screenHeight - 30 - 140, this.centerAnchor);
            if (animFrame < 2 && (unlocked[messageIndex] == 1)) {
                drawClippedImage(g, 59, 66, this.images[39], 0, 0, 59, this.images[39].getHeight());
            } else if (unlocked[messageIndex] == 1) {
                drawClippedImage(g, 57, 66, this.images[39], 59, 0, 78, this.images[39].getHeight());
            }
        } else if (messageIndex == 3) {
            images[33] = null;
            images[39] = null;
            images[31] = null;
            if (this.images[41] == null) {
                this.images[41] = loadImage("/image/41.png");
            }
            g.drawString("稚子", this.screenWidth / 2 - this.offsetX, -this.offsetY + this.screenHeight - 30 - 140, this.centerAnchor);
            if (animFrame < 2 && (unlocked[messageIndex] == 1)) {
                drawClippedImage(g, 58, 68, this.images[41], 0, 0, 63, this.images[41].getHeight());
            } else if (unlocked[messageIndex] == 1) {
                drawClippedImage(g, 56, 68, this.images[41], 59, 0, 78, this.images[41].getHeight());
            }
        }
        animFrame++;
        animFrame %= 3;
        if (choosingFirst) {
            g.drawString("请选择玩家1", this.screenWidth / 2 - this.offsetX, -this.offsetY + 30, this.centerAnchor);
        }
    }

    /**
     * This is the scene picker. LEFT and RIGHT wrap sceneIndex within 0..3 and reload that scene's
     * preview. keyFire or FIRE commits it to both ball indices.
     */
    private void handleSceneKey(int key) {
        if (mapKey(key) == LEFT) {
            sceneIndex--;
            if (sceneIndex < 0) {
                sceneIndex = 3;
            }
            // Switching scenes drops slot 48 and loads the new preview; a failed load leaves slot
            // 47 null and drawSceneSelect tries again.
            images[48] = null;
            images[47] = loadImage("/image/47_" + sceneIndex + ".png");
        } else if (mapKey(key) == RIGHT) {
            sceneIndex++;
            if (sceneIndex >3) {
                sceneIndex = 0;
            }
            images[48] = null;
            images[47] = loadImage("/image/47_" + sceneIndex + ".png");
        } else if ((key == keyFire) || (mapKey(key) == FIRE)) {
            firstBallIndex = sceneIndex;
            secondBallIndex = sceneIndex;
            images[47] = null;
            System.gc();
            // Confirming enters the loader (state 20), which builds the scene from sceneIndex.
            setState(20);
        } else if (key == this.backKey) {
            messageIndex = 0;
            images[47] = null;
            System.gc();
            setState(11);
        }
        this.repaint();
    }

    /**
     * Creates an image from a resource path and returns null instead of throwing when that fails.
     */
    private static Image loadImage(String path) {
        try {
            return Image.createImage(path);
        } catch (Exception exception) {
            return null;
        }
    }

    private void drawSceneSelect(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        if (this.images[47] == null) {
            this.images[47] = loadImage("/image/47_" + sceneIndex + ".png");
        }
        g.drawImage(this.images[47], this.screenWidth / 2 - this.offsetX, -this.offsetY + 20, this.centerAnchor);
        g.setColor(0xFFFFFF);
        g.drawString("选择场景", this.screenWidth / 2 - this.offsetX, (-this.offsetY + 15) + 30, this.centerAnchor);
        if (this.images[9] == null) {
            this.images[9] = loadImage("/image/9.png");
        }
        // The arrows flank the 118-pixel preview: the left one at (176 - 118) / 2 - 10 = 19 and
        // the right one at 29 + 10 + 118 = 157, both at y 113.
        drawClippedImage(g, (this.screenWidth - 118) / 2 - 10, 113, this.images[9], 0, 0, 5, 9);
        drawClippedImage(g, ((this.screenWidth - 118) / 2 + 10) + 118, 113, this.images[9], 6, 0, 5, 9);
        g.setColor(0xFFFFFF);
    }

    /**
     * This resets per-game state. Every array holds 11 entries, indexed 0..10. pinFrames and
     * pinLeans start at 4, not 0. clearedCount, currentPlayer and the skins are left as they are.
     */
    private void resetGameState() {
        modeIndex = 0;
        messageIndex = 0;
        phase = 0;
        confirmStep = 0;
        rollInFrame = 0;
        slideOffset = 0;
        throwStage = 0;
        meterState = 0;
        barTicks = 0;
        barLevel = 0;
        inputStage = 0;
        for (int i = 0; i < 11; i++) {
            pinsDown[i] = 0;
            sweptPins[i] = 0;
            fullRackHits[i] = 0;
            leftoverHits[i] = 0;
            pinOffsetX[i] = 0;
            flagsB[i] = 0;
            pinOffsetY[i] = 0;
            pinTravel[i] = 0;
            pinFrames[i] = 4;
            pinLeans[i] = 4;
        }
        fallStage = 0;
        needRedraw = 0;
        player1Frame = 0;
        player2Frame = 0;
        for (int i = 0; i < 11; i++) {
            player1Roll1[i] = 0;
            player1Roll2[i] = 0;
            player1Roll3[i] = 0;
            player1FramePins[i] = 0;
            player1RunningTotal[i] = 0;
            player1Score[i] = 0;
            player1Strike[i] = 0;
            player1Spare[i] = 0;
            laneStateI[i] = 0;
            player2Roll1[i] = 0;
            player2Roll2[i] = 0;
            player2Roll3[i] = 0;
            player2FramePins[i] = 0;
            player2RunningTotal[i] = 0;
            player2Score[i] = 0;
            player2Strike[i] = 0;
            player2Spare[i] = 0;
            pinPosI[i] = 0;
        }
        // The bowler starts at column 88, the middle of the 48 to 136 range; lastFrameRoll 1
        // prepares frame 9's first roll.
        ballX = 88;
        pocketHit = 0;
        lastFrameRoll = 1;
    }

    private void handleGameKey(int key) {
        // Saved so the image swap at the end runs only when this key changed the turn.
        playerBeforeKey = currentPlayer;
        if (mapKey(key) == LEFT) {
            // Input counts only when gameMode is not 2 or the active player is humanPlayer.
            // ballX moves in steps of 8 and stays within 48..136 while aiming.
            if (((gameMode != 2) || (currentPlayer == humanPlayer)) && ((phase == 3) && (confirmStep != 1)) && ((throwStage == 0) && (ballX > 48))) {
                // Each press moves 8 pixels; from 88, five LEFT presses reach the 48 limit.
                ballX -= 8;
            }
            this.repaint();
        } else if (mapKey(key) == RIGHT) {
            if (((gameMode != 2) || (currentPlayer == humanPlayer)) && ((phase == 3) && (confirmStep != 1)) && ((throwStage == 0) && (ballX < 136))) {
                ballX += 8;
            }
            this.repaint();
        } else if (mapKey(key) == FIRE) {
            // confirmStep steps through the shot. At 0 with throwPose 1, the bar starts and it
            // becomes 1. At 1 with meterState 1, it becomes 2. At 2 with meterState 2, it returns
            // to 0 and phase becomes 4. Value 5 ends the frame.
            switch (confirmStep) {
                case 0:
                    if (((gameMode != 2) || (currentPlayer == humanPlayer))) {
                        if (phase == 3) {
                            if (throwPose == 1) {
                                throwStage = 1;
                                barTicks = 0;
                                barLevel = 0;
                                pathIndex = 0;
                                aimCurve = 0;
                                confirmStep = 1;
                                // The aim swing starts at a random point 1 to 8, so its first
                                // position cannot be predicted.
                                aimSwing = Math.abs(this.random.nextInt()) % 8 + 1;
                                inputStage = 1;
                            }
                        } else if (((phase != 4) && (phase != 41)) && ((phase != 5) && (phase != 6))) {
                            // Outside aiming and phases 4, 41, 5 and 6, the press jumps confirmStep
                            // straight to 10.
                            confirmStep = 10;
                        }
                    }
                    break;
                case 1:
                    if (((gameMode != 2) || (currentPlayer == humanPlayer)) && ((phase == 3) && (inputStage == 1) && (meterState == 1))) {
                        confirmStep = 2;
                        barTicks = 0;
                        throwStage = 2;
                        inputStage = 2;
                    }
                    break;
                case 2:
                    if (((gameMode != 2) || (currentPlayer == humanPlayer)) && ((phase == 3) && (meterState == 2))) {
                        confirmStep = 0;
                        throwStage = 0;
                        phase = 4;
                        inputStage = 0;
                    }
                break;
                case 5:
                    int pin;
                    // pin jumps past 100 as soon as a pin is still standing
                    for (pin = 1; pin < 11; pin++) {
                        if (pinsDown[pin] == 0) {
                            pin = 100;
                        }
                    }
                    // pin ends at 11 only when pins 1..10 are all down. Pin 0 is never
                    // checked.
                    if (pin < 100) {
                        clearedCount++;
                    }
                    // pin then runs over every slot again. This clears only the round arrays; the per-game
                    // arrays reset by resetGameState are kept.
                    for ( pin = 0; pin < 11; pin++) {
                        pinsDown[pin] = 0;
                        sweptPins[pin] = 0;
                        fullRackHits[pin] = 0;
                        leftoverHits[pin] = 0;
                        pinOffsetX[pin] = 0;
                        flagsB[pin] = 0;
                        pinOffsetY[pin] = 0;
                        pinTravel[pin] = 0;
                        pinFrames[pin] = 4;
                        pinLeans[pin] = 4;
                    }
                    // Mode 0 has one player. Round counters stop at 9, and lastFrameRoll 4 ends the
                    // game.
                    if (gameMode == 0) {
                        // Single player: until frame 9 is finished the next frame starts with a
                        // re-rack in phase 100. After frame 9 its total is saved as a high score
                        // with the player's skin, and screen 107 shows the bonus.
                        if (lastFrameRoll != 4) {
                            if (currentPlayer == 0) {
                                if (player1Frame < 9) {
                                    player1Frame++;
                                }
                            } else if (player2Frame < 9) {
                                player2Frame++;
                            }
                            confirmStep = 0;
                            phase = 100;
                        } else {
                            playMusic(1);
                            if (currentPlayer == 0) {
                                saveHighScore(player1Score[9],(byte) firstSkin);
                            } else {
                                saveHighScore(player2Score[9],(byte) secondSkin);
                            }
                            setState(107);
                        }
                    } else if ((gameMode == 1) || (gameMode == 2)) {
                        // Two players alternate after each frame, with messageIndex set alongside
                        // currentPlayer. In frame 9 player 0 finishes first, then player 1 bowls
                        // frame 9 with lastFrameRoll back at 1. After that the higher frame-9
                        // total is saved, a tie going to player 0.
                        if (lastFrameRoll != 4) {
                            if (currentPlayer == 0) {
                                if (player1Frame < 9) {
                                    player1Frame++;
                                    messageIndex = 1;
                                    currentPlayer = 1;
                                }
                            } else if (player2Frame < 9) {
                                player2Frame++;
                                messageIndex = 0;
                                currentPlayer = 0;
                            }
                            confirmStep = 0;
                            phase = 100;
                        } else if (currentPlayer == 0) {
                            messageIndex = secondSkin;
                            currentPlayer = 1;
                            lastFrameRoll = 1;
                            confirmStep = 0;
                            phase = 100;
                        } else {
                            playMusic(1);
                            if (player1Score[9] >= player2Score[9]) {
                                saveHighScore(player1Score[9],(byte) firstSkin);
                            } else {
                                saveHighScore(player2Score[9],(byte) secondSkin);
                            }
                            setState(107);
                        }
                    }
                    break;
            }
        } else if (key == keyFire) {
            setState(16);
        }
        // when the active player changed, swap in that player's character images
        try {
            // playerBeforeKey holds the player from entry. If the turn did not change, the loaded
            // character images are kept.
            if (playerBeforeKey == currentPlayer) {
                return;
            }
            // reactionSlotA, reactionSlotB, throwSlotA and throwSlotB hold image slot numbers. The old
            // player's four slots are released before the new set is loaded.
            this.images[reactionSlotA] = null;
            this.images[reactionSlotB] = null;
            this.images[throwSlotA] = null;
            this.images[throwSlotB] = null;
            System.gc();
            // Each skin owns four slots: 0 uses 31, 32, 35, 36; 1 uses 33, 34, 37, 38; 2 uses 39,
            // 40, 43, 44; 3 uses 41, 42, 45, 46. Reaction slots feed the result screens and throw
            // slots the throw poses.
            if (currentPlayer == 0) {
                switch (firstSkin) {
                    case 0:
                        reactionSlotA = 31;
                        reactionSlotB = 32;
                        throwSlotA = 35;
                        throwSlotB = 36;
                        break;
                    case 1:
                        reactionSlotA = 33;
                        reactionSlotB = 34;
                        throwSlotA = 37;
                        throwSlotB = 38;
                        break;
                    case 2:
                        reactionSlotA = 39;
                        reactionSlotB = 40;
                        throwSlotA = 43;
                        throwSlotB = 44;
                        break;
                    case 3:
                        reactionSlotA =41;
                        reactionSlotB = 42;
                        throwSlotA = 45;
                        throwSlotB = 46;
                        break;
                }
                if (this.images[reactionSlotA] == null) {
                    this.images[reactionSlotA] = Image.createImage("/image/" + reactionSlotA + ".png");
                }
                if (this.images[reactionSlotB] == null) {
                    this.images[reactionSlotB] = Image.createImage("/image/" + reactionSlotB + ".png");
                }
                if (this.images[throwSlotA] == null) {
                    this.images[throwSlotA] = Image.createImage("/image/" + throwSlotA + ".png");
                }
                if (this.images[throwSlotB] == null) {
                    this.images[throwSlotB] = Image.createImage("/image/" + throwSlotB + ".png");
                }
                return;
            }
            // Player 1 uses secondSkin as its skin, with the same slot table as firstSkin.
            switch (this.secondSkin) {
                case 0:
                    reactionSlotA = 31;
                    reactionSlotB = 32;
                    throwSlotA = 35;
                    throwSlotB = 36;
                    break;
                case 1:
                    reactionSlotA = 33;
                    reactionSlotB = 34;
                    throwSlotA = 37;
                    throwSlotB = 38;
                    break;
                case 2:
                    reactionSlotA = 39;
                    reactionSlotB = 40;
                    throwSlotA = 43;
                    throwSlotB = 44;
                    break;
                case 3:
                    reactionSlotA = 41;
                    reactionSlotB = 42;
                    throwSlotA = 45;
                    throwSlotB = 46;
                    break;
            }
            if (this.images[reactionSlotA] == null) {
                this.images[reactionSlotA] = Image.createImage("/image/" + reactionSlotA + ".png");
            }
            if (this.images[reactionSlotB] == null) {
                this.images[reactionSlotB] = Image.createImage("/image/" + reactionSlotB + ".png");
            }
            if (this.images[throwSlotA] == null) {
                this.images[throwSlotA] = Image.createImage("/image/" + throwSlotA + ".png");
            }
            if (this.images[throwSlotB] == null) {
                this.images[throwSlotB] = Image.createImage("/image/" + throwSlotB + ".png");
            }
        } catch (Exception exception) {
        }
    }


    /**
     * Advances the in-game phase by one step per paint. The usual order is 100 (re-rack), 1 and 2
     * (label slides), 3 (position, aim, power), 4 (path), 40 (throw), 41 (roll), then 5, 6 or 55
     * (pins fall), and either 11, 12, 13 back to 2 for another roll, or 15, 16, 7, 8, 9 for
     * scoring. FIRE on the score screen runs handleGameKey case 5.
     */
    private void drawScreen(Graphics graphics) {
        // Phase 3 redraws only the band from y 60 to 90 of the background; every other state
        // repaints all of it.
        if (phase == 41) {
            drawBackground(graphics);
        } else if (phase != 3) {
            drawBackground(graphics);
        } else if (background != null) {
            graphics.setClip(0, 60, 128, 30);
            graphics.drawImage(background, -offsetX, -offsetY, anchor);
            // Restores the full 128x128 clip so later drawing in phase 3 is not confined to the
            // band.
            graphics.setClip(0, 0, 128, 128);
        }
        int knockedPins = 0;
        switch (phase) {
            case 0:
                // Nothing beyond the background is drawn this tick; start-up runs in phase 100 on
                // the next tick.
                phase = 100;
                System.gc();
                return;
            case 1:
                // Each lane step first restores the 41-by-26 background patch at (67, 19) behind
                // the rack and label, then draws on top of it.
                drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                drawFullPinMap(graphics);
                // skipOnConfirm returning 1 ends the tick before the slide moves, so slideOffset
                // holds still while it does.
                if (skipOnConfirm(graphics, 3) == 1) {
                    return;
                }
                drawPullLabel(graphics, slideOffset);
                slideOffset += 2;
                // slideOffset climbs 0, 2, ..., 12, and the switch happens at 12 after six ticks;
                // phase 2 then runs it back down.
                if (slideOffset > 10) {
                    // At the switch the rack is redrawn under the label's last position before
                    // phase 2 takes over.
                    drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                    drawPinRack(graphics);
                    drawPullLabel(graphics, slideOffset);
                    phase = 2;
                    return;
                }
                break;
            case 2:
                drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                drawPinRack(graphics);
                if (skipOnConfirm(graphics, 3) == 1) {
                    return;
                }
                // Every tick of phase 2 puts the bowler back at column 88, so positioning in phase
                // 3 always starts there.
                ballX = 88;
                slideOffset -= 2;
                drawPullLabel(graphics, slideOffset);
                // Once the label is back within 2 pixels of rest the rack is redrawn clean and
                // aiming begins.
                if (slideOffset < 2) {
                    drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                    drawPinRack(graphics);
                    slideOffset = 0;
                    if (gameMode == 2) {
                        // computer picks a random aiming column
                        aiTargetX = 8 * ((Math.abs(random.nextInt()) % 129 + 24) / 8) + 4;
                    }
                    phase = 3;
                    // After a strike or second roll rollInFrame is 2; coming through here resets
                    // it to 0 for the new frame and ends the tick right after the rack is redrawn.
                    if (rollInFrame == 2) {
                        rollInFrame = 0;
                        return;
                    }
                }
                break;
            case 3:
                if (throwStage == 0) {
                    // computer's turn: move toward its target
                    if (gameMode == 2 && currentPlayer != humanPlayer) {
                        // The computer walks 8 pixels per tick toward aiTargetX. ballX stays on
                        // the grid through 88 while targets end in 4, so they never match exactly;
                        // walking stops on the first step that reaches or passes the target, for
                        // example 88, 80, 72, 64, 56 toward 60.
                        if (ballX < aiTargetX) {
                            ballX += 8;
                            if (ballX >= aiTargetX) {
                                throwStage = 1;
                                barTicks = 0;
                                barLevel = 0;
                            }
                        } else if (ballX == aiTargetX) {
                            throwStage = 1;
                            barTicks = 0;
                            barLevel = 0;
                        } else if (ballX > aiTargetX) {
                            ballX -= 8;
                            if (ballX <= aiTargetX) {
                                throwStage = 1;
                                barTicks = 0;
                                barLevel = 0;
                            }
                        }
                    }
                    // Restores the lower 112 pixels of the scene, then draws the ball and the
                    // bowler's standing pose.
                    drawClippedImage(graphics, 0, screenHeight - 112, background, 0, screenHeight - 112, screenWidth, 112);
                    drawBallFrame(graphics, 0, 35, ballX, 145);
                    switch (currentPlayer == 0 ? firstSkin : secondSkin) {
                        case 0:
                            // Drawn 20 pixels higher than the same pose in phase 40.
                            drawClippedImage(graphics, ballX - 36, screenHeight - 108 - 20, images[35], 0, 0, 55, 108);
                            break;
                        case 1:
                            drawClippedImage(graphics, ballX - 36, screenHeight - 108 - 20, images[37], 0, 0, 55, 108);
                            break;
                        case 2:
                            drawClippedImage(graphics, ballX - 36, screenHeight - 108 - 20, images[43], 0, 0, 55, 108);
                            break;
                        case 3:
                            drawClippedImage(graphics, ballX - 36, screenHeight - 108 - 20, images[45], 0, 0, 55, 108);
                            break;
                        default:
                            break;
                    }
                    // Resets the throw animation to its first pose for phase 40.
                    throwPose = 1;
                    return;
                }
                if (throwStage == 1) {
                    // inputStage 2 skips the aiming redraw and inputStage 0 skips the gauge for
                    // this tick.
                    if (inputStage == 2) {
                        return;
                    }
                    drawAiming(graphics, true);
                    return;
                }
                if (throwStage == 2) {
                    if (inputStage == 0) {
                        return;
                    }
                    drawPowerGauge(graphics);
                    return;
                }
                break;
            case 4:
                // The path is computed once as phase 3 ends, and the throw animation starts on the
                // next tick.
                computeBallPath();
                phase = 40;
                return;
            case 5:
                // Each tick advances the pin fall one of six steps; after the sixth the first roll
                // is counted.
                drawPinsFalling(graphics);
                fallStage++;
                // At most three hit sounds per roll; hitSoundCount is zeroed on every tick of
                // phase 41.
                if (pinsMoving == 1 && hitSoundCount < 3) {
                    hitSoundCount++;
                    playMusic(3);
                }
                if (fallStage >= 6) {
                    fallStage = 0;
                    if (currentPlayer == 0) {
                        recordPlayer1Roll1();
                    } else {
                        recordPlayer2Roll1();
                    }
                    for (int pin = 0; pin <= 10; pin++) {
                        pinOffsetX[pin] = 0;
                        flagsB[pin] = 0;
                        pinOffsetY[pin] = 0;
                        pinTravel[pin] = 0;
                        pinFrames[pin] = 4;
                        pinLeans[pin] = 4;
                    }
                    // Makes phase 11 or 15 repaint the background once on entry.
                    needRedraw = 1;
                    // A strike skips the second roll and goes to the scoring sequence; otherwise
                    // the leftover pins are shown for the second roll.
                    if (currentPlayer == 0) {
                        if (player1Strike[player1Frame] == 1) {
                            rollInFrame = 2;
                            phase = 15;
                            return;
                        }
                        phase = 11;
                        return;
                    }
                    if (player2Strike[player2Frame] == 1) {
                        rollInFrame = 2;
                        phase = 15;
                        return;
                    }
                    phase = 11;
                    return;
                }
                break;
            case 6:
                drawPinsFalling(graphics);
                fallStage++;
                if (pinsMoving == 1 && hitSoundCount < 3) {
                    hitSoundCount++;
                    playMusic(3);
                }
                // After the second roll's fall the roll is counted and the frame always moves on
                // to scoring.
                if (fallStage >= 6) {
                    fallStage = 0;
                    if (currentPlayer == 0) {
                        recordPlayer1Roll2();
                    } else {
                        recordPlayer2Roll2();
                    }
                    for (int pin = 0; pin <= 10; pin++) {
                        pinOffsetX[pin] = 0;
                        flagsB[pin] = 0;
                        pinOffsetY[pin] = 0;
                        pinTravel[pin] = 0;
                        pinFrames[pin] = 4;
                        pinLeans[pin] = 4;
                    }
                    needRedraw = 1;
                    rollInFrame = 2;
                    phase = 15;
                    return;
                }
                break;
            case 7:
                drawBackground(graphics);
                // reactionFrame starts at 0 so the result screens begin with their first image.
                reactionFrame = 0;
                if (gameMode == 0) {
                    // Single player keeps one board at offset 0; phase 8 reuses these scores and
                    // this offset without recalculating.
                    setBoardOffset(0);
                    if (currentPlayer == 0) {
                        computePlayer1Scores();
                    } else {
                        computePlayer2Scores();
                    }
                    drawSingleBoard(graphics);
                } else if (gameMode == 1 || gameMode == 2) {
                    computePlayer1Scores();
                    computePlayer2Scores();
                    drawDoubleBoard(graphics);
                    if (humanPlayer == 0) {
                        if (currentPlayer == 0) {
                            setBoardOffset(0);
                            drawPlayer1Board(graphics);
                            setBoardOffset(73);
                            // The other player's counter already points at a frame not yet bowled,
                            // so it is lowered by one for the draw and restored after.
                            player2Frame--;
                            drawPlayer2Board(graphics);
                            player2Frame++;
                        } else {
                            setBoardOffset(0);
                            // In frame 9 the counters stop advancing, so the other board is drawn
                            // without the step back when both counters are already final.
                            if (player1Frame == 9 && (player2Frame == 0 || player2Frame == 9)) {
                                drawPlayer1Board(graphics);
                            } else {
                                player1Frame--;
                                drawPlayer1Board(graphics);
                                player1Frame++;
                            }
                            setBoardOffset(73);
                            drawPlayer2Board(graphics);
                        }
                    } else if (currentPlayer == 1) {
                        setBoardOffset(0);
                        drawPlayer2Board(graphics);
                        setBoardOffset(73);
                        player1Frame--;
                        drawPlayer1Board(graphics);
                        player1Frame++;
                    } else {
                        setBoardOffset(0);
                        if (player2Frame == 9 && (player1Frame == 0 || player1Frame == 9)) {
                            drawPlayer2Board(graphics);
                        } else {
                            player2Frame--;
                            drawPlayer2Board(graphics);
                            player2Frame++;
                        }
                        setBoardOffset(73);
                        drawPlayer1Board(graphics);
                    }
                }
                phase = 8;
                return;
            case 8:
                // The board keeps redrawing while the game waits; two-player games also show each
                // player's portrait "/image/24_<skin>.png" beside their panel, shared when both
                // chose the same skin.
                if (gameMode == 0) {
                    if (currentPlayer == 0) {
                        drawPlayer1Board(graphics);
                    } else {
                        drawPlayer2Board(graphics);
                    }
                    drawSingleBoard(graphics);
                } else if (gameMode == 1 || gameMode == 2) {
                    computePlayer1Scores();
                    computePlayer2Scores();
                    drawDoubleBoard(graphics);
                    if (humanPlayer == 0) {
                        if (currentPlayer == 0) {
                            setBoardOffset(0);
                            drawPlayer1Board(graphics);
                            setBoardOffset(73);
                            player2Frame--;
                            drawPlayer2Board(graphics);
                            player2Frame++;
                        } else {
                            setBoardOffset(0);
                            if (player1Frame == 9 && (player2Frame == 0 || player2Frame == 9)) {
                                drawPlayer1Board(graphics);
                            } else {
                                player1Frame--;
                                drawPlayer1Board(graphics);
                                player1Frame++;
                            }
                            setBoardOffset(73);
                            drawPlayer2Board(graphics);
                        }
                        if (firstIconImage == null) {
                            firstIconImage = loadImage(new StringBuffer("/image/24_").append(firstSkin).append(".png").toString());
                        }
                        if (firstSkin == secondSkin) {
                            secondIconImage = firstIconImage;
                        }
                        if (secondIconImage == null) {
                            secondIconImage = loadImage(new StringBuffer("/image/24_").append(secondSkin).append(".png").toString());
                        }
                        graphics.drawImage(firstIconImage, 7 - offsetX, -offsetY + 47, anchor);
                        graphics.drawImage(secondIconImage, 7 - offsetX, -offsetY + 120, anchor);
                    } else {
                        if (currentPlayer == 1) {
                            setBoardOffset(0);
                            drawPlayer2Board(graphics);
                            setBoardOffset(73);
                            player1Frame--;
                            drawPlayer1Board(graphics);
                            player1Frame++;
                        } else {
                            setBoardOffset(0);
                            if (player2Frame == 9 && (player1Frame == 0 || player1Frame == 9)) {
                                drawPlayer2Board(graphics);
                            } else {
                                player2Frame--;
                                drawPlayer2Board(graphics);
                                player2Frame++;
                            }
                            setBoardOffset(73);
                            drawPlayer1Board(graphics);
                        }
                        if (firstIconImage == null) {
                            firstIconImage = loadImage(new StringBuffer("/image/24_").append(firstSkin).append(".png").toString());
                        }
                        if (firstSkin == secondSkin) {
                            secondIconImage = firstIconImage;
                        }
                        if (secondIconImage == null) {
                            secondIconImage = loadImage(new StringBuffer("/image/24_").append(secondSkin).append(".png").toString());
                        }
                        graphics.drawImage(firstIconImage, 7 - offsetX, -offsetY + 47, anchor);
                        graphics.drawImage(secondIconImage, 7 - offsetX, -offsetY + 120, anchor);
                    }
                }
                animFrame++;
                // animFrame cycles 0, 1, 2.
                animFrame %= 3;
                if (currentPlayer == 0) {
                    // && binds tighter than ||, so this advances on a strike, a spare, or a frame
                    // with both rolls zero. Otherwise phase stays 8.
                    if (player1Strike[player1Frame] == 1 || player1Spare[player1Frame] == 1 || player1Roll1[player1Frame] == 0 && player1Roll2[player1Frame] == 0) {
                        soundPlayed = 0;
                        phase = 9;
                        // Portraits are dropped on leaving the board so they can be collected;
                        // phase 8 reloads them on its next visit.
                        firstIconImage = null;
                        secondIconImage = null;
                        System.gc();
                    }
                } else if (player2Strike[player2Frame] == 1 || player2Spare[player2Frame] == 1 || player2Roll1[player2Frame] == 0 && player2Roll2[player2Frame] == 0) {
                    soundPlayed = 0;
                    phase = 9;
                    firstIconImage = null;
                    secondIconImage = null;
                    System.gc();
                }
                // confirmStep 5 makes the next FIRE run the end-of-frame logic in handleGameKey.
                confirmStep = 5;
                return;
            case 9:
                if (currentPlayer == 0) {
                    // soundPlayed was cleared when phase 9 was entered, so the strike or spare
                    // sound plays once. If playMusic throws, the flag stays 0 and the next tick
                    // tries again.
                    if ((player1Strike[player1Frame] == 1 || player1Spare[player1Frame] == 1) && soundPlayed == 0) {
                        try {
                            playMusic(2);
                            soundPlayed = 1;
                        } catch (Exception e) {}
                    }
                } else if ((player2Strike[player2Frame] == 1 || player2Spare[player2Frame] == 1) && soundPlayed == 0) {
                    try {
                        playMusic(2);
                        soundPlayed = 1;
                    } catch (Exception e) {}
                }
                // Result screen for the frame just finished; it returns after drawing player one's
                // result.
                if (currentPlayer == 0) {
                    drawPlayer1Result(graphics);
                    return;
                }
                drawPlayer2Result(graphics);
                break;
            case 11:
                // Phase 11 shows the pins left after the first roll while the label slides down,
                // then phases 12 and 13 bob it before the second roll.
                if (needRedraw == 1) {
                    drawBackground(graphics);
                    needRedraw = 0;
                }
                drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                drawPinRack(graphics);
                if (skipOnConfirm(graphics, 3) == 1) {
                    return;
                }
                drawPullLabel(graphics, slideOffset);
                slideOffset += 2;
                // Here the offset tops out at 8 (0, 2, 4, 6, then 8). Phases 12 and 13 move it to
                // 6 and back to 8, and phase 2 slides it to 0 before the next roll.
                if (slideOffset > 6) {
                    drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                    drawPinRack(graphics);
                    drawPullLabel(graphics, slideOffset);
                    phase = 12;
                    return;
                }
                break;
            case 12:
                drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                drawPinRack(graphics);
                if (skipOnConfirm(graphics, 3) == 1) {
                    return;
                }
                slideOffset -= 2;
                drawPullLabel(graphics, slideOffset);
                phase = 13;
                return;
            case 13:
                drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                drawPinRack(graphics);
                if (skipOnConfirm(graphics, 3) == 1) {
                    return;
                }
                slideOffset += 2;
                drawPullLabel(graphics, slideOffset);
                phase = 2;
                return;
            case 15:
                // Phase 15 slides the label down past 10 and phase 16 back up, then scoring starts
                // at phase 7.
                if (needRedraw == 1) {
                    drawBackground(graphics);
                    needRedraw = 0;
                }
                if (rollInFrame == 2) {
                    rollInFrame = 0;
                }
                drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                drawPinRack(graphics);
                if (skipOnConfirm(graphics, 7) == 1) {
                    return;
                }
                drawPullLabel(graphics, slideOffset);
                slideOffset += 2;
                if (slideOffset > 10) {
                    drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                    drawPinRack(graphics);
                    drawPullLabel(graphics, slideOffset);
                    phase = 16;
                    return;
                }
                break;
            case 16:
                drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                if (skipOnConfirm(graphics, 7) == 1) {
                    return;
                }
                slideOffset -= 2;
                drawPullLabel(graphics, slideOffset);
                if (slideOffset < 2) {
                    drawClippedImage(graphics, 67, 19, background, 67, 19, 41, 26);
                    drawPinRack(graphics);
                    slideOffset = 0;
                    phase = 7;
                    return;
                }
                break;
            case 40:
                // throwing animation, one frame per tick
                drawClippedImage(graphics, 0, screenHeight - 112, background, 0, screenHeight - 112, screenWidth, 112);
                // Poses 1 and 2 are cuts of the first throw image (columns 0 to 54 and 65 to 128)
                // and poses 3 and 4 cuts of the second; pose 1 also draws the ball in hand.
                switch (throwPose) {
                    case 1:
                        drawBallFrame(graphics, 0, 35, ballX, 145);
                        switch (currentPlayer == 0 ? firstSkin : secondSkin) {
                            case 0:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[35], 0, 0, 55, 108);
                                break;
                            case 1:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[37], 0, 0, 55, 108);
                                break;
                            case 2:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[43], 0, 0, 55, 108);
                                break;
                            case 3:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[45], 0, 0, 55, 108);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (currentPlayer == 0 ? firstSkin : secondSkin) {
                            case 0:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[35], 65, 0, 64, 108);
                                break;
                            case 1:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[37], 65, 0, 64, 108);
                                break;
                            case 2:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[43], 65, 0, 64, 108);
                                break;
                            case 3:
                                drawClippedImage(graphics, ballX - 36, screenHeight - 108, images[45], 65, 0, 64, 108);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (currentPlayer == 0 ? firstSkin : secondSkin) {
                            case 0:
                                drawClippedImage(graphics, ballX - 46, screenHeight - 108, images[36], 0, 0, 74, 108);
                                break;
                            case 1:
                                drawClippedImage(graphics, ballX - 46, screenHeight - 108, images[38], 0, 0, 74, 108);
                                break;
                            case 2:
                                drawClippedImage(graphics, ballX - 46, screenHeight - 108, images[44], 0, 0, 74, 108);
                                break;
                            case 3:
                                drawClippedImage(graphics, ballX - 46, screenHeight - 108, images[46], 0, 0, 74, 108);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        switch (currentPlayer == 0 ? firstSkin : secondSkin) {
                            case 0:
                                drawClippedImage(graphics, ballX - 42, screenHeight - 108, images[36], 74, 0, 71, 108);
                                break;
                            case 1:
                                drawClippedImage(graphics, ballX - 42, screenHeight - 108, images[38], 74, 0, 71, 108);
                                break;
                            case 2:
                                drawClippedImage(graphics, ballX - 42, screenHeight - 108, images[44], 74, 0, 71, 108);
                                break;
                            case 3:
                                drawClippedImage(graphics, ballX - 42, screenHeight - 108, images[46], 74, 0, 71, 108);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                // Four poses, one per tick; at 5 the ball starts rolling in phase 41. Any value
                // above 4 shows the last pose.
                throwPose++;
                if (throwPose == 5) {
                    phase = 41;
                    return;
                }
                break;
            case 41:
                // The rolling ball is drawn over the rack and pin map while the bowler holds the
                // release pose; pathIndex drops by one point per tick toward the pins.
                drawPinRack(graphics);
                drawRollingBall(graphics);
                drawStandingPinMap(graphics);
                switch (currentPlayer == 0 ? firstSkin : secondSkin) {
                    case 0:
                        drawClippedImage(graphics, ballX - 42, screenHeight - 108, images[36], 74, 0, 71, 108);
                        break;
                    case 1:
                        drawClippedImage(graphics, ballX - 42, screenHeight - 108, images[38], 74, 0, 71, 108);
                        break;
                    case 2:
                        drawClippedImage(graphics, ballX - 42, screenHeight - 108, images[44], 74, 0, 71, 108);
                        break;
                    case 3:
                        drawClippedImage(graphics, ballX - 42, screenHeight - 108, images[46], 74, 0, 71, 108);
                        break;
                    default:
                        break;
                }
                // ball has reached the pins
                if (aimPoints[pathIndex][1] <= 40) {
                    // Frames 0 to 8 go to phases 5 and 6. Frame index 9 is the last frame and uses
                    // phase 55 for every roll.
                    if (rollInFrame == 0) {
                        rollInFrame = 1;
                        if (currentPlayer == 0) {
                            if (player1Frame < 9) {
                                phase = 5;
                            } else {
                                phase = 55;
                            }
                        } else if (player2Frame < 9) {
                            phase = 5;
                        } else {
                            phase = 55;
                        }
                    } else if (rollInFrame == 1) {
                        // With rollInFrame already 2, neither branch runs and phase stays 41.
                        // That is why phases 2 and 15 clear it to 0 first.
                        rollInFrame = 2;
                        if (currentPlayer == 0) {
                            if (player1Frame < 9) {
                                phase = 6;
                            } else {
                                phase = 55;
                            }
                        } else if (player2Frame < 9) {
                            phase = 6;
                        } else {
                            phase = 55;
                        }
                    }
                    // Clearing fallStage and pinsMoving makes the fall phase start its six steps
                    // from the beginning.
                    pinsMoving = 0;
                    fallStage = 0;
                }
                // Clearing this on every rolling tick lets each new roll play up to three hit
                // sounds.
                hitSoundCount = 0;
                pathIndex--;
                return;
            case 55:
                // last frame, up to three rolls
                drawPinsFalling(graphics);
                fallStage++;
                if (pinsMoving == 1 && hitSoundCount < 3) {
                    hitSoundCount++;
                    playMusic(3);
                }
                // After six steps the pins marked down are counted and stored for the roll named
                // by lastFrameRoll.
                if (fallStage >= 6) {
                    fallStage = 0;
                    // Only pins 1 to 10 are counted; slot 0 of pinsDown is ignored here.
                    for (int pin = 10; pin >= 1; pin--) {
                        if (pinsDown[pin] > 0) {
                            knockedPins++;
                        }
                    }
                    if (currentPlayer == 0) {
                        if (lastFrameRoll == 1) {
                            player1Roll1[player1Frame] = knockedPins;
                        } else if (lastFrameRoll == 2) {
                            player1Roll2[player1Frame] = knockedPins;
                        } else if (lastFrameRoll == 12) {
                            // Rolls 12 and 13 are shots at a rack still standing from the previous
                            // roll, so pinsDown counts both rolls together. Subtracting leaves
                            // this roll alone: 7 down first and 9 down now stores 2.
                            player1Roll2[player1Frame] = knockedPins - player1Roll1[player1Frame];
                        } else if (lastFrameRoll == 3) {
                            player1Roll3[player1Frame] = knockedPins;
                        } else if (lastFrameRoll == 13) {
                            player1Roll3[player1Frame] = knockedPins - player1Roll2[player1Frame];
                        }
                    } else if (lastFrameRoll == 1) {
                        player2Roll1[player2Frame] = knockedPins;
                    } else if (lastFrameRoll == 2) {
                        player2Roll2[player2Frame] = knockedPins;
                    } else if (lastFrameRoll == 12) {
                        player2Roll2[player2Frame] = knockedPins - player2Roll1[player2Frame];
                    } else if (lastFrameRoll == 3) {
                        player2Roll3[player2Frame] = knockedPins;
                    } else if (lastFrameRoll == 13) {
                        player2Roll3[player2Frame] = knockedPins - player2Roll2[player2Frame];
                    }
                    for (int pin = 0; pin <= 10; pin++) {
                        pinOffsetX[pin] = 0;
                        flagsB[pin] = 0;
                        pinOffsetY[pin] = 0;
                        pinTravel[pin] = 0;
                        pinFrames[pin] = 4;
                        pinLeans[pin] = 4;
                    }
                    needRedraw = 1;
                    if (currentPlayer == 0) {
                        // A strike on a full rack gives another full rack (2, then 3). A miss
                        // gives a shot at the leftover pins (12 or 13). A spare on roll two gives
                        // a third roll on a full rack (3). Anything else sets 4, meaning no roll
                        // is left. Only the leftover-pin shots go to phase 11; every other outcome
                        // goes through phase 15.
                        switch (lastFrameRoll) {
                            case 1:
                                if (player1Roll1[player1Frame] == 10) {
                                    player1Strike[player1Frame] = 1;
                                    lastFrameRoll = 2;
                                    rollInFrame = 2;
                                    phase = 15;
                                    return;
                                }
                                lastFrameRoll = 12;
                                phase = 11;
                                return;
                            case 2:
                                if (player1Roll2[player1Frame] == 10) {
                                    player1Strike[player1Frame] = 1;
                                    lastFrameRoll = 3;
                                    rollInFrame = 2;
                                    phase = 15;
                                    return;
                                }
                                player1Strike[player1Frame] = 0;
                                lastFrameRoll = 13;
                                phase = 11;
                                return;
                            case 3:
                                if (player1Roll3[player1Frame] == 10) {
                                    player1Strike[player1Frame] = 1;
                                } else {
                                    player1Strike[player1Frame] = 0;
                                    player1Spare[player1Frame] = 0;
                                }
                                lastFrameRoll = 4;
                                rollInFrame = 2;
                                phase = 15;
                                return;
                            case 12:
                                if (player1Roll1[player1Frame] + player1Roll2[player1Frame] == 10) {
                                    player1Spare[player1Frame] = 1;
                                    lastFrameRoll = 3;
                                    rollInFrame = 2;
                                    phase = 15;
                                    return;
                                }
                                player1Spare[player1Frame] = 0;
                                lastFrameRoll = 4;
                                rollInFrame = 2;
                                phase = 15;
                                break;
                            case 13:
                                if (player1Roll2[player1Frame] + player1Roll3[player1Frame] == 10) {
                                    player1Spare[player1Frame] = 1;
                                } else {
                                    player1Spare[player1Frame] = 0;
                                }
                                lastFrameRoll = 4;
                                rollInFrame = 2;
                                phase = 15;
                                return;
                            default:
                                break;
                        }
                        return;
                    }
                    switch (lastFrameRoll) {
                        case 1:
                            if (player2Roll1[player2Frame] == 10) {
                                player2Strike[player2Frame] = 1;
                                lastFrameRoll = 2;
                                rollInFrame = 2;
                                phase = 15;
                                return;
                            }
                            lastFrameRoll = 12;
                            phase = 11;
                            return;
                        case 2:
                            if (player2Roll2[player2Frame] == 10) {
                                player2Strike[player2Frame] = 1;
                                lastFrameRoll = 3;
                                rollInFrame = 2;
                                phase = 15;
                                return;
                            }
                            player2Strike[player2Frame] = 0;
                            lastFrameRoll = 13;
                            phase = 11;
                            return;
                        case 3:
                            if (player2Roll3[player2Frame] == 10) {
                                player2Strike[player2Frame] = 1;
                            } else {
                                player2Strike[player2Frame] = 0;
                                player2Spare[player2Frame] = 0;
                            }
                            lastFrameRoll = 4;
                            rollInFrame = 2;
                            phase = 15;
                            return;
                        case 12:
                            if (player2Roll1[player2Frame] + player2Roll2[player2Frame] == 10) {
                                player2Spare[player2Frame] = 1;
                                lastFrameRoll = 3;
                                rollInFrame = 2;
                                phase = 15;
                                return;
                            }
                            player2Spare[player2Frame] = 0;
                            lastFrameRoll = 4;
                            rollInFrame = 2;
                            phase = 15;
                            break;
                        case 13:
                            if (player2Roll2[player2Frame] + player2Roll3[player2Frame] == 10) {
                                player2Spare[player2Frame] = 1;
                            } else {
                                player2Spare[player2Frame] = 0;
                            }
                            lastFrameRoll = 4;
                            rollInFrame = 2;
                            phase = 15;
                            return;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 100:
                // Starting a frame: the digit strips are dropped, the full scene is redrawn with
                // the full pin map, and aim marker image 16 is loaded if missing.
                images[25] = null;
                images[55] = null;
                System.gc();
                drawBackground(graphics);
                try {
                    if (images[16] == null) {
                        images[16] = loadImage("/image/16.png");
                    }
                } catch (Exception e) {
                    // Even when loading image 16 throws, the phase still moves on to 1.
                    phase = 1;
                    System.gc();
                }
                System.gc();
                drawFullPinMap(graphics);
                phase = 1;
                return;
            default:
                break;
        }
    }


	/**
	 * Copies the whole offscreen scene to the screen; nothing is drawn until loader stage 5 has
	 * built it.
	 */
	private void drawBackground(Graphics g) {
		if(background!=null){
			drawClippedImage(g, 0, 0, background, 0,0,  screenWidth, screenHeight);
		}
	}
	
	/**
	 * Draws the pin-map frame (image 7) and all ten map pins (image 8), from pin 10 down to 1 so
	 * front pins overlap back ones. With offsetX 24 the head pin lands at x 146 - 24 - 14 = 108.
	 */
	private void drawFullPinMap(Graphics g){
		try{
			g.drawImage(images[7], (128 - offsetX) - 7 - 7 , -offsetY + 20, anchor);
			for(int i =10 ;i>=1 ; i--){			
				g.drawImage(images[8], (pinMapX[i] - offsetX) -  7 - 7 , -offsetY + pinMapY[i] + 10, anchor);
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * The same map, but only pins whose pinsDown entry is still 0.
	 */
	private void drawStandingPinMap(Graphics g){
		try{
			g.drawImage(images[7], (128 - offsetX) - 7 - 7, -offsetY + 20, anchor);
			for(int i =10 ;i>=1 ; i--){
				if(pinsDown[i]==0){
					g.drawImage(images[8], (pinMapX[i] - offsetX) -  7 - 7 , -offsetY + pinMapY[i] + 10, anchor);
				}
			}
		}catch(Exception e){
		}
	}
	
	/**
	 * Draws the small rack and the pin map for the current phase; any drawing error is swallowed.
	 */
	private void drawPinRack(Graphics g){
		try{
			boolean anyPinDown = false;
			for(int i =10 ;i>=1 ; i--){
				if(pinsDown[i]>0){
					anyPinDown = true;
				}
			}

			// free another image before loading this one on low-memory devices
			if(images[5]==null){
				// images[10] is not reloaded here, so it stays null until something else loads
				// it.
				images[10]=null;
				System.gc();
				System.gc();
				images[5] = loadImage("/image/5.png");
			}
			
			// pinsDown is read at indices 1..10, so it needs at least 11 entries; index 0 is never
			// read. With no pin down, the whole-rack image is drawn.
			if(anyPinDown==false){
				g.drawImage(images[5],(screenWidth/2)-offsetX , -offsetY+22 , centerAnchor);
				drawFullPinMap(g);
				return;
			}
			
			// Phase 1 shows the full rack even while pins are still marked down, since the label
			// is sweeping.
			if(phase == 1){
				g.drawImage(images[5],(screenWidth/2)-offsetX , -offsetY+22 , centerAnchor);
				drawFullPinMap(g);
				return;
			}
			
			// While rollInFrame is 0 or 2 these stages draw the whole-rack image. Otherwise they
			// draw one image per empty slot.
			if(phase == 2 || phase == 3 || phase == 4 || phase == 41 || phase == 11){
				if( rollInFrame==0||  rollInFrame==2){
					g.drawImage(images[5],(screenWidth/2)-offsetX , -offsetY+22 , centerAnchor);
					drawFullPinMap(g);
					return;
				}
				for(int i =10 ;i>=1 ; i--){
					if(pinsDown[i]==0){
						g.drawImage(images[4], (rackPinX[i] - offsetX) , -offsetY + rackPinY[i], anchor);
					}
				}
				drawStandingPinMap(g);
				return;
			}
			
			if(phase == 12){
				for(int i =10 ;i>=1 ; i--){
					if(pinsDown[i]==0){
						g.drawImage(images[4], (rackPinX[i] - offsetX) , -offsetY + rackPinY[i] - 2, anchor);
					}
				}
				drawStandingPinMap(g);
				return;
			}
						
			if(phase == 13 || phase == 15){
				for(int i =10 ;i>=1 ; i--){
					if(pinsDown[i]==0){
						g.drawImage(images[4], (rackPinX[i] - offsetX), -offsetY + rackPinY[i], anchor);
					}
				}
				drawStandingPinMap(g);
				return;
			}
			
			if(phase == 16){
				drawStandingPinMap(g);
				return;
			}
		}catch(Exception e){
		}		
	}

	// Ends the current phase once its timer reaches 10 and switches to the given stage.
	private int skipOnConfirm(Graphics g, int nextPhase){
		if(gameMode==2){
			// This is recomputed on every call while gameMode is 2, not only when the phase
			// ends. A remainder of 0..128 plus 24 gives 24..152. Snapping down to a multiple of 8
			// and adding 4 gives 28..156, e.g. 37 → 61 → 56 → 60.
			aiTargetX = 8 * ((Math.abs(random.nextInt())%129 + 24) / 8) + 4;
		}
		if(confirmStep==10){
			if(phase != 1 && phase != 2){
				if(phase == 12 || phase == 13){
					// Phase 15 is set only so drawPinRack takes its phase 15 branch. The assignment of
					// nextPhase below overwrites it straight after.
					phase = 15;
					drawPinRack(g);
				}
			}else{
				drawPinRack(g);
				if(rollInFrame==2){
					rollInFrame=0;
				}
			}
			// Returns 1 only on the call that ends the phase. Both timers restart at 0 for
			// nextPhase.
			confirmStep=0;
			slideOffset=0;
			phase = nextPhase;
			return 1;
		}
		return 0;
	}

	/**
	 * Draws image 6 centred, slideY pixels below y 17; errors such as a missing image are ignored.
	 */
	private void drawPullLabel(Graphics g , int slideY){
		try{
			g.drawImage(images[6], (screenWidth/2) - offsetX, -offsetY + 17 + slideY, centerAnchor);
		}catch(Exception e){
		}
	}
	
	/**
	 * Draws the aim indicator above the bowler and, when animate is true, moves the swing one step
	 * toward 8 or 0, reversing at the ends. It sets meterState 1 so FIRE can confirm the aim, and
	 * ends by mapping the swing to aimCurve.
	 */
	private void drawAiming(Graphics g, boolean animate){
		try{
			int offset = 17;
			// swing the aim back and forth between 0 and 8
			if(animate){
				if(direction==0){
					aimSwing++;
				}else{
					aimSwing--;
				}
				if(aimSwing<0){
					aimSwing=0;
				}else if(aimSwing>8){
					aimSwing=8;
				}
				if(aimSwing==0){
					direction=0;
				}else if(aimSwing==8){
					direction=1;
				}
			}
			meterState=1;
			// The frame shifts near the lane edges: 20 pixels left of the column at 160, 15 at 16,
			// and 17 elsewhere.
			if(ballX==160){
				offset=20;
			}
			if(ballX==16){
				offset=15;
			}
			g.drawImage(images[15] , (ballX - offset) - offsetX, -65 - offsetY  + 165 + 12, anchor);
			// The marker rides an arc over the frame: x offsets 3 to 25 and y offsets 14 to 17 as
			// the swing goes from 0 to 8.
			switch(aimSwing){
			case 0:
				g.drawImage(images[16], (ballX - offset) + 3 - offsetX, -65 - offsetY  + 165 + 12 + 14, anchor);
				direction =0;
				break;
			case 1:
				g.drawImage(images[16], (ballX - offset) + 3 - offsetX, -65 - offsetY  + 165 + 12 + 14, anchor);
				break;
			case 2:
				g.drawImage(images[16], (ballX - offset) + 6 - offsetX, -65 - offsetY  + 165 + 12 + 15, anchor);
				break;
			case 3:
				g.drawImage(images[16], (ballX - offset) + 10 - offsetX, -65 - offsetY  + 165 + 12 + 17, anchor);
				break;
			case 4:
				g.drawImage(images[16], (ballX - offset) + 14 - offsetX, -65 - offsetY  + 165 + 12 + 17, anchor);
				break;
			case 5:
				g.drawImage(images[16], (ballX - offset) + 14 - offsetX, -65 - offsetY  + 165 + 12 + 17, anchor);
				break;
			case 6:
				g.drawImage(images[16], (ballX - offset) + 18 - offsetX, -65 - offsetY  + 165 + 12 + 17, anchor);
				break;
			case 7:
				g.drawImage(images[16], (ballX - offset) + 22 - offsetX, -65 - offsetY  + 165 + 12 + 15, anchor);
				break;
			case 8:
				g.drawImage(images[16], (ballX - offset) + 25 - offsetX, -65 - offsetY  + 165 + 12 + 14, anchor);
				break;
			case 9:
				g.drawImage(images[16] , (ballX - offset) + 25 - offsetX, -offsetY  + 165 + 12 + 14, anchor);
				direction =1;
				break;
			default:
				break;
			}
			
			// computer's turn: pick a target aim from the launcher column and the pins still standing
			if(((gameMode==2) &&(currentPlayer!=humanPlayer)) ){
				// The computer re-picks its target every sixth tick, then leaves aiming as soon as
				// the swing lands on it.
				tickCounter++;
				if(tickCounter>5){
					tickCounter=0;
					// With rollInFrame 0 the target depends only on the column: 7..9 at column 16
					// down to 0..2 at column 160. Columns other than multiples of 8 from 16 to 160
					// leave the target unchanged.
					if(rollInFrame==0){
						if(ballX==16){
							aiTargetAim=Math.abs(random.nextInt())%3 + 7;
						}else if(ballX==24){
							aiTargetAim=Math.abs(random.nextInt())%2 + 7;						
						}else if(ballX==32||ballX==40){
							aiTargetAim=7;
						}else if(ballX==48||ballX==56){
							aiTargetAim=Math.abs(random.nextInt())%2 + 6;
						}else if(ballX==64){
							aiTargetAim=6;	
						}else if(ballX==72){
							aiTargetAim=Math.abs(random.nextInt())%3 + 4;
						}else if(ballX==80||ballX==88||ballX==96){
							aiTargetAim=Math.abs(random.nextInt())%2+ 4;												
						}else if(ballX==104){
							aiTargetAim=Math.abs(random.nextInt())%3 + 3;
						}else if(ballX==112){
							aiTargetAim=3;
						}else if(ballX==120||ballX==128){
							aiTargetAim=Math.abs(random.nextInt())%2+ 2;
						}else if(ballX==136||ballX==144){
							aiTargetAim=2;
						}else if(ballX==152){
							aiTargetAim=Math.abs(random.nextInt())%2+1;
						}else if(ballX==160){
							aiTargetAim=Math.abs(random.nextInt())%3;						
						}
					}else{
						// Otherwise the target depends on which pins still have a nonzero pinsDown
						// entry. Branches that assign nothing keep the previous target.
						if(ballX==16){
							if(pinsDown[1]!=0&&pinsDown[3]!=0&&pinsDown[5]!=0&&pinsDown[6]!=0&&pinsDown[9]!=0){
								if(pinsDown[2]!=0&&pinsDown[4]!=0&&pinsDown[8]!=0){
									if(pinsDown[7]==0){
										aiTargetAim=Math.abs(random.nextInt())%3 + 4;
									}else{
										if(pinsDown[10]==0){
											aiTargetAim=Math.abs(random.nextInt())%2+8;					
										}
									}							
								}else{
									aiTargetAim=Math.abs(random.nextInt())%2 + 6;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 7;
							}
						}else if(ballX==24){
							if(pinsDown[1]!=0&&pinsDown[3]!=0&&pinsDown[5]!=0&&pinsDown[6]!=0&&pinsDown[9]!=0){
								if(pinsDown[2]!=0&&pinsDown[8]!=0){
									if(pinsDown[4]==0){
										aiTargetAim=Math.abs(random.nextInt())%3 + 5;
									}else{
										if(pinsDown[7]==0){
											aiTargetAim=Math.abs(random.nextInt())%3 + 4;
										}else{
											if(pinsDown[10]==0){
												aiTargetAim=Math.abs(random.nextInt())%2+7;
											}
										}
									}
								}else{
									aiTargetAim=Math.abs(random.nextInt())%2 + 6;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 7;
							}
						}else if(ballX==32||ballX==40){
							if(pinsDown[7]==0){							
								aiTargetAim=Math.abs(random.nextInt())%2 + 4;
							}else if(pinsDown[4]==0){
								aiTargetAim=Math.abs(random.nextInt())%2 + 5;
							}else{
								if(pinsDown[1]!=0&&pinsDown[2]!=0&&pinsDown[5]!=0&&pinsDown[8]!=0){
									if(pinsDown[3]!=0&&pinsDown[6]!=0&&pinsDown[9]!=0){
										if(pinsDown[10]==0){
											aiTargetAim=7;
										}
									}else{
										aiTargetAim=Math.abs(random.nextInt())%2 + 7;
									}
								}else{
									aiTargetAim=Math.abs(random.nextInt())%2 + 6;
								}
							}
						}else if(ballX==48||ballX==56){
							if(pinsDown[1]!=0&&pinsDown[3]!=0&&pinsDown[5]!=0&&pinsDown[6]!=0&&pinsDown[9]!=0){
								if(pinsDown[2]!=0&&pinsDown[4]!=0&&pinsDown[7]!=0&&pinsDown[8]!=0){
									if(pinsDown[10]==0){
										aiTargetAim=7;
									}
								}else{
									aiTargetAim=Math.abs(random.nextInt())%2 + 4;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 6;
							}
						}else if(ballX==64||ballX==72){
							if(pinsDown[1]!=0&&pinsDown[2]!=0&&pinsDown[4]!=0&&pinsDown[5]!=0&&pinsDown[7]!=0&&pinsDown[8]!=0){
								if(pinsDown[3]!=0&&pinsDown[9]!=0){
									if(pinsDown[6]==0||pinsDown[10]==0){
										aiTargetAim=Math.abs(random.nextInt())%2 + 6;
									}
								}else{
									aiTargetAim=6;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 4;
							}
						}else if(ballX==80){
							if(pinsDown[1]!=0&&pinsDown[2]!=0&&pinsDown[3]!=0&&pinsDown[4]!=0&&pinsDown[5]!=0&&pinsDown[8]!=0&&pinsDown[9]!=0){
								if(pinsDown[6]!=0&&pinsDown[10]!=0){
									if(pinsDown[7]==0){
										aiTargetAim=Math.abs(random.nextInt())%3 + 3;
									}
								}else{
									aiTargetAim=6;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 4;
							}	
						}else if(ballX==88){
							if(pinsDown[1]!=0&&pinsDown[2]!=0&&pinsDown[3]!=0&&pinsDown[4]!=0&&pinsDown[5]!=0&&pinsDown[8]!=0&&pinsDown[9]!=0){
								if(pinsDown[6]!=0&&pinsDown[10]!=0){
									if(pinsDown[7]==0){
										aiTargetAim=3;
									}
								}else{
									aiTargetAim=6;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 4;
							}
						}else if(ballX==96){
							if(pinsDown[1]!=0&&pinsDown[2]!=0&&pinsDown[3]!=0&&pinsDown[5]!=0&&pinsDown[6]!=0&&pinsDown[8]!=0&&pinsDown[9]!=0){
								if(pinsDown[4]!=0&&pinsDown[7]!=0){
									if(pinsDown[10]==0){
										aiTargetAim=Math.abs(random.nextInt())%3 + 4;
									}
								}else{
									aiTargetAim=3;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 4;
							}
						}else if(ballX==104||ballX==112){
							if(pinsDown[1]!=0&&pinsDown[3]!=0&&pinsDown[5]!=0&&pinsDown[6]!=0&&pinsDown[9]!=0&&pinsDown[10]!=0){
								if(pinsDown[2]!=0&&pinsDown[8]!=0){
									if(pinsDown[4]==0||pinsDown[7]==0){
										aiTargetAim=Math.abs(random.nextInt())%2 + 2;
									}
								}else{
									aiTargetAim=3;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 4;
							}
						}else if(ballX==120||ballX==128){
							if(pinsDown[1]!=0&&pinsDown[2]!=0&&pinsDown[4]!=0&&pinsDown[5]!=0&&pinsDown[8]!=0){
								if(pinsDown[3]!=0&&pinsDown[6]!=0&&pinsDown[9]!=0&&pinsDown[10]!=0){
									if(pinsDown[7]==0){
										aiTargetAim=2;
									}
								}else{
									aiTargetAim=Math.abs(random.nextInt())%2 + 4;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 2;
							}
						}else if(ballX==136||ballX==144){
							if(pinsDown[1]!=0&&pinsDown[3]!=0&&pinsDown[5]!=0&&pinsDown[9]!=0){
								if(pinsDown[2]!=0&&pinsDown[4]!=0&&pinsDown[8]!=0){
									if(pinsDown[6]==0){
										aiTargetAim=Math.abs(random.nextInt())%2 + 3;
									}else{
										if(pinsDown[7]==0){
											aiTargetAim=2;
										}else{
											if(pinsDown[10]==0){
												aiTargetAim=Math.abs(random.nextInt())%2 + 4;
											}										
										}
									}
								}else{
									aiTargetAim=Math.abs(random.nextInt())%2 + 1;
								}
							}else{
								aiTargetAim=Math.abs(random.nextInt())%2 + 2;
							}
						}else if(ballX==152){
							if(pinsDown[1]!=0&&pinsDown[5]!=0){
								if(pinsDown[2]!=0&&pinsDown[4]!=0&&pinsDown[8]!=0){
									if(pinsDown[3]!=0&&pinsDown[9]!=0){
										if(pinsDown[6]==0){
											aiTargetAim=Math.abs(random.nextInt())%3 + 2;
										}else if(pinsDown[7]==0){
											aiTargetAim=Math.abs(random.nextInt())%2 + 1;
										}else if(pinsDown[10]==0){
											aiTargetAim=Math.abs(random.nextInt())%3 + 3;
										}
									}else{
										aiTargetAim=Math.abs(random.nextInt())%2 + 2;
									}
								}else{
									aiTargetAim=Math.abs(random.nextInt())%2 + 1;
								}
							}else{
								aiTargetAim=2;
							}
						}else if(ballX==160){
							if(pinsDown[1]!=0&&pinsDown[5]!=0){
								if(pinsDown[2]!=0&&pinsDown[4]!=0&&pinsDown[8]!=0){
									if(pinsDown[3]!=0&&pinsDown[6]!=0&&pinsDown[9]!=0){
										if(pinsDown[7]==0){
											aiTargetAim=Math.abs(random.nextInt())%2;
										}else if(pinsDown[10]==0){
											aiTargetAim=Math.abs(random.nextInt())%3 + 3;
										}
									}else{
										aiTargetAim=Math.abs(random.nextInt())%2 + 2;
									}
								}else{
									aiTargetAim=Math.abs(random.nextInt())%2 + 1;
								}
							}else{
								aiTargetAim=2;
							}
						}
					}
				}
				// target aim reached: start charging the shot
				if(aimSwing==aiTargetAim){
					tickCounter=0;
					barTicks=0;
					throwStage=2;
					inputStage=2;
					aiPowerTicks=Math.abs(random.nextInt())%22 + 3;
				}
			}
			
			// The step is symmetric around 4.5: aim 0 and 1 give 3, down to 8 and 9 giving -3. Any
			// other value leaves aimCurve unchanged.
			if(aimSwing==0){
				aimCurve=3;
				return;
			}
			if(aimSwing==1){
				aimCurve=3;
				return;
			}
			if(aimSwing==2){
				aimCurve=2;
				return;
			}
			if(aimSwing==3){
				aimCurve=1;
				return;
			}
			if(aimSwing==4){
				aimCurve=0;
				return;
			}
			if(aimSwing==5){
				aimCurve=0;
				return;
			}
			if(aimSwing==6){
				aimCurve=-1;
				return;
			}
			if(aimSwing==7){
				aimCurve=-2;
				return;
			}
			if(aimSwing==8){
				aimCurve=-3;
				return;
			}
			if(aimSwing!=9){
				return;
			}
			aimCurve=-3;
		}catch(Exception e){
		}	
	}

	/**
	 * Draws the power gauge beside the bowler and moves the bar one step. The gauge sits 21 pixels
	 * right of the column, or on the left (-40, and -43 at 160) for columns from 120. meterState 2
	 * lets FIRE confirm power.
	 */
	private void drawPowerGauge(Graphics g){
		try{
			int offset = 21;
			meterState=2;
			if(ballX>=120){
				offset = -40;
				if(ballX==160){
					offset = -43;
				}
			}
			if(images[17]==null){
				images[17] = loadImage("/image/17.png");
			}
			g.drawImage(images[17] , ballX + offset - offsetX, -65 - offsetY  + 165 - 21, anchor);
			// the bar rises for 15 frames, then falls back to empty
			if(barTicks!=15){
				g.setColor(0, 255, 0);
				// The bar is 4 pixels per level, rising from the gauge bottom: level 5 gives a
				// 20-pixel bar starting 37 pixels below the gauge top.
				g.fillRect(ballX + offset + 11 - offsetX, -65 - offsetY + 165 - 21 + (57 - barLevel * 4), 8, barLevel * 4);
				barTicks++;
				barLevel++;
			}else{
				// After 15 rising steps the bar falls one level per tick; at 0 barTicks resets and
				// it rises again.
				barLevel--;
				g.setColor(0, 255, 0);
				g.fillRect(ballX + offset + 11 - offsetX, -65 - offsetY + 165 - 21 + (57 - barLevel * 4), 8, barLevel * 4);
				if(barLevel==0){
					barTicks=0;
				}
			}
			if(gameMode==2 && currentPlayer!=humanPlayer){
				tickCounter++;
				// tickCounter was reset to 0 when charging began. This equality is hit after
				// aiPowerTicks gauge frames.
				if(tickCounter==aiPowerTicks){
					tickCounter=0;
					throwStage=0;
					inputStage=0;
					phase=4;
				}
			}
			// The current level picks the path length: levels 1 to 4 give 16 points, 5 to 8 give
			// 15, 9 to 12 give 14, 13 and 14 give 13, and 0 or 15 give 14. A shorter path reaches
			// the pins in fewer ticks.
			if(barLevel==1||barLevel==2){
				pathIndex=16;
				return;
			}
			if(barLevel==3||barLevel==4){
				pathIndex=16;
				return;
			}
			if(barLevel==5||barLevel==6){
				pathIndex=15;
				return;
			}
			if(barLevel==7||barLevel==8){
				pathIndex=15;
				return;
			}
			if(barLevel==9||barLevel==10){
				pathIndex=14;
				return;
			}
			if(barLevel==11||barLevel==12){
				pathIndex=14;
				return;
			}
			if(barLevel==13||barLevel==14){
				pathIndex=13;
				return;
			}
			pathIndex=14;
		}catch(Exception e){
		}
	}


    // Computes the aim trajectory points and the resulting marker position.
    private void computeBallPath() {
        // pathIndex must be positive, since every interpolation divides by it. maxX, minX, arcY
        // and aimPoints need at least pathIndex + 1 entries. Index 0 is the far end of the path,
        // and index pathIndex is the ball at (ballX, 165) before clamping.
        int entryX = 0;
        int endAimX = 0;
        int startX = this.ballX;
        int startY = 165;
        int endAimY = 0;
        if (this.aimCurve == 0) {
            // A straight shot ends at mid-screen, pathIndex pixels above the top edge.
            endAimX = this.screenWidth / 2;
            endAimY = -this.pathIndex;
        } else if (this.aimCurve > 0) {
            // Only ballX on the 8-pixel grid from 88 to 160, or below 88, picks a target. Any
            // other value leaves endAimX at 0. A positive aimCurve aims toward the left side.
            if (this.ballX == 160) {
                endAimX = 28;
            } else if (this.ballX == 152) {
                endAimX = 30;
            } else if (this.ballX == 144) {
                endAimX = 32;
            } else if (this.ballX == 136) {
                endAimX = 34;
            } else if (this.ballX == 128) {
                endAimX = 36;
            } else if (this.ballX == 120) {
                endAimX = 38;
            } else if (this.ballX == 112) {
                endAimX = 40;
            } else if (this.ballX == 104) {
                endAimX = 42;
            } else if (this.ballX == 96) {
                endAimX = 48;
            } else if (this.ballX == 88) {
                endAimX = 54;
            } else if (this.ballX < 88) {
                endAimX = 20;
            }
            // The far-end height grows 7 pixels per aimCurve step, and short paths subtract up
            // to 15. Example: aimCurve 3 with pathIndex 8 gives 21 - 15 = 6.
            if (this.pathIndex <= 8) {
                endAimY = this.aimCurve * 7 - 15;
            } else if (9 <= this.pathIndex && this.pathIndex <= 10) {
                endAimY = this.aimCurve * 7 - 10;
            } else if (11 <= this.pathIndex && this.pathIndex <= 12) {
                endAimY = this.aimCurve * 7 - 5;
            } else if (13 <= this.pathIndex) {
                endAimY = this.aimCurve * 7;
            }
        } else if (this.aimCurve < 0) {
            // This mirrors the positive case: right-side targets for ballX from 16 to 88, and 156
            // for anything beyond 88.
            if (this.ballX == 16) {
                endAimX = 148;
            } else if (this.ballX == 24) {
                endAimX = 146;
            } else if (this.ballX == 32) {
                endAimX = 144;
            } else if (this.ballX == 40) {
                endAimX = 142;
            } else if (this.ballX == 48) {
                endAimX = 140;
            } else if (this.ballX == 56) {
                endAimX = 138;
            } else if (this.ballX == 64) {
                endAimX = 136;
            } else if (this.ballX == 72) {
                endAimX = 134;
            } else if (this.ballX == 80) {
                endAimX = 128;
            } else if (this.ballX == 88) {
                endAimX = 122;
            } else if (this.ballX > 88) {
                endAimX = 156;
            }
            if (this.pathIndex <= 8) {
                endAimY = -this.aimCurve * 7 - 15;
            } else if (9 <= this.pathIndex && this.pathIndex <= 10) {
                endAimY = -this.aimCurve * 7 - 10;
            } else if (11 <= this.pathIndex && this.pathIndex <= 12) {
                endAimY = -this.aimCurve * 7 - 5;
            } else if (13 <= this.pathIndex) {
                endAimY = -this.aimCurve * 7;
            }
        }
        if (this.aimCurve == 0) {
            // For example ballX 88 with pathIndex 16 runs from (88, -16) at point 0 to (88, 165)
            // at point 16, about 11 pixels per point.
            for (int i = 0; i <= this.pathIndex; ++i) {
                // Straight shots use straight limits: 92 and 84 at point 0, widening to 160 and 16
                // at point pathIndex.
                this.maxX[i] = 92 + 68 * i / this.pathIndex;
                this.minX[i] = 84 + -68 * i / this.pathIndex;
            }
            for (int i = 0; i <= this.pathIndex; ++i) {
                this.aimPoints[i][0] = endAimX + (startX - endAimX) * i / this.pathIndex;
                this.aimPoints[i][1] = endAimY + (startY - endAimY) * i / this.pathIndex;
                if (this.aimPoints[i][0] > this.maxX[i]) {
                    this.aimPoints[i][0] = this.maxX[i];
                } else if (this.aimPoints[i][0] < this.minX[i]) {
                    this.aimPoints[i][0] = this.minX[i];
                }
                // Later points overwrite entryX, so it keeps the last point still at or above row
                // 45. A ball starting within 24 pixels of either edge shifts that x 4 pixels
                // toward the middle.
                if (this.aimPoints[i][1] <= 45) {
                    if (startX <= 24) {
                        entryX = this.aimPoints[i][0] + 4;
                    } else if (24 < startX && startX < 152) {
                        entryX = this.aimPoints[i][0];
                    } else if (152 <= startX) {
                        entryX = this.aimPoints[i][0] - 4;
                    }
                }
            }
        } else {
            int span = startY - endAimY;
            for (int i = 0; i <= this.pathIndex; ++i) {
                // The curve eases in quadratically. y runs from endAimY at point 0 to 165 at point
                // pathIndex, changing slowest near the far end. With endAimY 14 and pathIndex 14,
                // point 7 lands at 14 + 151 * 49 / 196 = 51.
                this.arcY[i] = endAimY + span * i * i / (this.pathIndex * this.pathIndex);
                // The lane limits narrow toward the far end: at arcY 165 they are 177 * 81 / 177 +
                // 90 = 171 and 5, and at arcY -12 they close to 90 and 86.
                this.maxX[i] = (this.arcY[i] + 12) * 81 / 177 + 90;
                this.minX[i] = (this.arcY[i] + 12) * -81 / 177 + 86;
            }
            for (int i = 0; i <= this.pathIndex; ++i) {
                if (endAimX <= startX) {
                    this.aimPoints[i][0] = endAimX + (startX - endAimX) * i / this.pathIndex;
                } else if (endAimX > startX) {
                    // Both branches interpolate x linearly from endAimX at point 0 to startX at
                    // point pathIndex; only y is eased.
                    this.aimPoints[i][0] = endAimX - (endAimX - startX) * i / this.pathIndex;
                }
                this.aimPoints[i][1] = endAimY + span * i * i / (this.pathIndex * this.pathIndex);
                if (this.aimPoints[i][0] > this.maxX[i]) {
                    this.aimPoints[i][0] = this.maxX[i];
                    this.aimPoints[i][1] = this.arcY[i];
                } else if (this.aimPoints[i][0] < this.minX[i]) {
                    this.aimPoints[i][0] = this.minX[i];
                    this.aimPoints[i][1] = this.arcY[i];
                }
                if (this.aimPoints[i][1] <= 45) {
                    if (112 < startX) {
                        entryX = this.aimPoints[i][0];
                    }
                    if (88 < startX && startX <= 112) {
                        entryX = this.aimPoints[i][0] + 4;
                    } else if (startX == 88) {
                        entryX = this.aimPoints[i][0];
                    } else if (64 <= startX && startX < 88) {
                        entryX = this.aimPoints[i][0] - 4;
                    } else if (startX < 72) {
                        entryX = this.aimPoints[i][0];
                    }
                }
            }
        }
        // entryX is the x of the last path point at or above row 45. Worked values: entryX 88 gives
        // (3960 - 2916) / 12 = 87. entryX 71 gives 23, so gutterSide becomes 1. entryX 106 gives 154,
        // so gutterSide becomes 2. Any entryX from 72 to 105 leaves gutterSide at 0. When no point
        // reaches row 45, entryX stays 0 and deckBallX is -243, which also gives 1.
        this.deckBallX = (45 * entryX - 2916) / 12;
        this.gutterSide = 0;
        if (this.deckBallX < 25) {
            this.gutterSide = 1;
        } else if (this.deckBallX > 150) {
            this.gutterSide = 2;
        }
    }

    private void drawRollingBall(Graphics g) {
        int frame = 0;
        int size = 0;
        // The frame and tile size come from the height of point pathIndex; points nearer the top
        // use smaller frames. A y of 15 or less matches no band, so frame 0 is drawn with size 0.
        if (164 < this.aimPoints[this.pathIndex][1]) {
            frame = 0;
            size = 35;
        } else if (133 < this.aimPoints[this.pathIndex][1] && this.aimPoints[this.pathIndex][1] <= 164) {
            frame = 1;
            size = 31;
        } else if (106 < this.aimPoints[this.pathIndex][1] && this.aimPoints[this.pathIndex][1] <= 133) {
            frame = 2;
            size = 27;
        } else if (83 < this.aimPoints[this.pathIndex][1] && this.aimPoints[this.pathIndex][1] <= 106) {
            frame = 4;
            size = 20;
        } else if (63 < this.aimPoints[this.pathIndex][1] && this.aimPoints[this.pathIndex][1] <= 83) {
            frame = 6;
            size = 16;
        } else if (45 < this.aimPoints[this.pathIndex][1] && this.aimPoints[this.pathIndex][1] <= 63) {
            frame = 8;
            size = 12;
        } else if (29 < this.aimPoints[this.pathIndex][1] && this.aimPoints[this.pathIndex][1] <= 45) {
            frame = 9;
            size = 10;
        } else if (15 < this.aimPoints[this.pathIndex][1] && this.aimPoints[this.pathIndex][1] <= 29) {
            frame = 9;
            size = 10;
        }
        // This reads aimPoints[pathIndex + 1], so the array needs pathIndex + 2 rows. A background
        // strip 35 pixels high, the largest tile size, is repainted at that row before the tile is
        // drawn. Nothing is drawn when that y is 0 or less.
        if (this.aimPoints[this.pathIndex + 1][1] > 0) {
            drawClippedImage(g, 0, this.aimPoints[this.pathIndex + 1][1], this.background, 0, this.aimPoints[this.pathIndex + 1][1], this.screenWidth, 35);
            this.drawBallFrame(g, frame, size, this.aimPoints[this.pathIndex][0], this.aimPoints[this.pathIndex][1]);
        }
    }

    /**
     * frame is the frame index (0 to 10) into the strip, size the side of the square tile, centerX the
     * tile's center x and top its top y. Both strips load on first use and are shared when
     * firstBallIndex equals secondBallIndex. A thrown error skips this draw, and a field still null is loaded
     * again on the next call.
     */
    private void drawBallFrame(Graphics g, int frame, int size, int centerX, int top) {
        try {
            if (this.firstBallImage == null) {
                this.firstBallImage = loadImage("/image/23" + this.firstBallIndex + ".png");
            }
            if (this.secondBallImage == null) {
                if (this.firstBallIndex == this.secondBallIndex) {
                    this.secondBallImage = this.firstBallImage;
                } else {
                    this.secondBallImage = loadImage("/image/23" + this.secondBallIndex + ".png");
                }
            }
            // Left edges of the 11 frames in the ball strip; frames shrink toward the right, so
            // frame 4 starts at 120 and is drawn 20 pixels square.
            int[] frameLeft = new int[]{0, 36, 68, 96, 120, 141, 160, 177, 192, 205, 216};
            // currentPlayer 0 draws from firstBallImage; any other value uses secondBallImage.
            if (this.currentPlayer == 0) {
                drawClippedImage(g, centerX - size / 2, top, this.firstBallImage, frameLeft[frame], 0, size, size);
            } else {
                drawClippedImage(g, centerX - size / 2, top, this.secondBallImage, frameLeft[frame], 0, size, size);
            }
        }
        catch (Exception exception) {
            // drawing errors are ignored
        }
    }

    /**
     * sizeStep 1 to 3 selects ever smaller frames; other values draw nothing.
     */
    private void drawBallAtPins(Graphics g, int x, int y, int sizeStep) {
        // Pin-deck ball sizes: 27, 23 and 20 pixels using strip frames 2 to 4.
        switch (sizeStep) {
            case 1: {
                this.drawBallFrame(g, 2, 27, x, y);
                break;
            }
            case 2: {
                this.drawBallFrame(g, 3, 23, x, y);
                break;
            }
            case 3: {
                this.drawBallFrame(g, 4, 20, x, y);
            }
        }
    }

    private void drawPins(Graphics g) {
        try {
            // images[5] is released and the collector called before loading, so both images are
            // not held at once. If images[10] is still null afterwards, the pins are not drawn.
            if (this.images[10] == null) {
                this.images[5] = null;
                System.gc();
                System.gc();
                this.images[10] = loadImage("/image/10.png");
            }
            if (this.images[10] == null) {
                return;
            }
            // Nine pin poses in image 10: pose 4 is the narrow 14-by-48 cut, poses 0 and 8 the
            // flat 48-by-14 cuts, and poses in between widen step by step, mirrored around 4.
            int[] frameLeft = new int[]{0, 48, 94, 131, 155, 169, 193, 230, 276, 155, 155};
            int[][] frameSize = new int[][]{{48, 14}, {46, 24}, {37, 37}, {24, 46}, {14, 48}, {24, 46}, {37, 37}, {46, 24}, {48, 14}, {14, 48}, {14, 48}};
            int index = 10;
            // Frames 1 to 10 are clamped in place to 0 to 8, so table entries 9 and 10 are never
            // reached through pinFrames. pinFrames[0] is left unchanged.
            while (index >= 1) {
                if (this.pinFrames[index] < 0) {
                    this.pinFrames[index] = 0;
                } else if (this.pinFrames[index] > 8) {
                    this.pinFrames[index] = 8;
                }
                --index;
            }
            switch (this.gutterSide) {
                case 1: 
                case 2: {
                    // A gutter ball crosses the deck diagonally from the side it left: from x -9
                    // or 185, 8 pixels inward and 8 up per step from y 59, so step 2 on the left
                    // is (7, 43). It is drawn larger at steps 0 to 2.
                    int markerX = this.gutterSide == 1 ? -9 + this.fallStage * 8 : 185 - this.fallStage * 8;
                    int markerY = 59 - this.fallStage * 8;
                    int markerStep = this.fallStage < 3 ? 1 : 2;
                    this.drawBallAtPins(g, markerX, markerY, markerStep);
                    // In the first roll every pin is drawn, since a gutter ball touches none.
                    if (this.rollInFrame == 1) {
                        int i = 10;
                        while (i >= 1) {
                            drawClippedImage(g, BlockGameCanvas.largePinX[i] + this.pinOffsetX[i], BlockGameCanvas.largePinY[i] + this.pinOffsetY[i], this.images[10], frameLeft[this.pinFrames[i]], 0, frameSize[this.pinFrames[i]][0], frameSize[this.pinFrames[i]][1]);
                            --i;
                        }
                        break;
                    }
                    // rollInFrame 2 hides items whose sweptPins entry is set. Any rollInFrame other
                    // than 1 or 2 draws no items here.
                    if (this.rollInFrame == 2) {
                        int i = 10;
                        while (i >= 1) {
                            if (this.sweptPins[i] == 0) {
                                drawClippedImage(g, BlockGameCanvas.largePinX[i] + this.pinOffsetX[i], BlockGameCanvas.largePinY[i] + this.pinOffsetY[i], this.images[10], frameLeft[this.pinFrames[i]], 0, frameSize[this.pinFrames[i]][0], frameSize[this.pinFrames[i]][1]);
                            }
                            --i;
                        }
                    }
                    break;
                }
                default: {
                    // A ball among the pins: at steps 0 and 1 it is drawn over all pins, at 2 and
                    // 3 between the back pins 4 to 10 and the front three, at 4 behind all pins,
                    // and from 5 only pins are drawn.
                    if (this.rollInFrame == 1) {
                        switch (this.fallStage) {
                            case 0: 
                            case 1: {
                                int i = 10;
                                while (i >= 1) {
                                    drawClippedImage(g, BlockGameCanvas.largePinX[i] + this.pinOffsetX[i], BlockGameCanvas.largePinY[i] + this.pinOffsetY[i], this.images[10], frameLeft[this.pinFrames[i]], 0, frameSize[this.pinFrames[i]][0], frameSize[this.pinFrames[i]][1]);
                                    --i;
                                }
                                this.drawBallAtPins(g, this.deckBallX, 59 - this.fallStage * 8, 1);
                                break;
                            }
                            case 2: 
                            case 3: {
                                int i = 10;
                                while (i >= 4) {
                                    drawClippedImage(g, BlockGameCanvas.largePinX[i] + this.pinOffsetX[i], BlockGameCanvas.largePinY[i] + this.pinOffsetY[i], this.images[10], frameLeft[this.pinFrames[i]], 0, frameSize[this.pinFrames[i]][0], frameSize[this.pinFrames[i]][1]);
                                    --i;
                                }
                                this.drawBallAtPins(g, this.deckBallX, 59 - this.fallStage * 8, 2);
                                i = 3;
                                while (i >= 1) {
                                    drawClippedImage(g, BlockGameCanvas.largePinX[i] + this.pinOffsetX[i], BlockGameCanvas.largePinY[i] + this.pinOffsetY[i], this.images[10], frameLeft[this.pinFrames[i]], 0, frameSize[this.pinFrames[i]][0], frameSize[this.pinFrames[i]][1]);
                                    --i;
                                }
                                break;
                            }
                            case 4: {
                                this.drawBallAtPins(g, this.deckBallX, 59 - this.fallStage * 8, 3);
                                int i = 10;
                                while (i >= 1) {
                                    drawClippedImage(g, BlockGameCanvas.largePinX[i] + this.pinOffsetX[i], BlockGameCanvas.largePinY[i] + this.pinOffsetY[i], this.images[10], frameLeft[this.pinFrames[i]], 0, frameSize[this.pinFrames[i]][0], frameSize[this.pinFrames[i]][1]);
                                    --i;
                                }
                                break;
                            }
                            default: {
                                int i = 10;
                                while (i >= 1) {
                                    drawClippedImage(g, BlockGameCanvas.largePinX[i] + this.pinOffsetX[i], BlockGameCanvas.largePinY[i] + this.pinOffsetY[i], this.images[10], frameLeft[this.pinFrames[i]], 0, frameSize[this.pinFrames[i]][0], frameSize[this.pinFrames[i]][1]);
                                    --i;
                                }
                            }
                        }
                        break;
                    }
                    if (this.rollInFrame == 2) {
                        int i = 10;
                        while (i >= 1) {
                            if (this.sweptPins[i] == 0) {
                                drawClippedImage(g, BlockGameCanvas.largePinX[i] + this.pinOffsetX[i], BlockGameCanvas.largePinY[i] + this.pinOffsetY[i], this.images[10], frameLeft[this.pinFrames[i]], 0, frameSize[this.pinFrames[i]][0], frameSize[this.pinFrames[i]][1]);
                            }
                            --i;
                        }
                        // In the second roll the ball is drawn after the pins, one size smaller
                        // from step 3.
                        int markerX = this.deckBallX;
                        int markerY = 59 - this.fallStage * 8;
                        int markerStep = this.fallStage < 3 ? 1 : 2;
                        this.drawBallAtPins(g, markerX, markerY, markerStep);
                    }
                }
            }
        }
        catch (Exception e) {
            // drawing errors are ignored
        }
    }

    /**
     * Each mark stores its own index, so a non-zero entry means set. rollInFrame 1 writes
     * fullRackHits and other values write leftoverHits, except pin 5, which always writes
     * fullRackHits. Entries are only set here, never cleared, so repeated calls only add marks. The
     * sign of driftX picks the side, and travel against carryLimit, 10 or 15 decides how many more pins
     * are reached.
     */
    private void markPinsHitBy(int pin, int driftX, int travel) {
        if (pin == 1) {
            if (this.rollInFrame == 1) {
                if (driftX > 0) {
                    this.fullRackHits[3] = 3;
                } else {
                    this.fullRackHits[2] = 2;
                }
            } else if (driftX > 0) {
                this.leftoverHits[3] = 3;
                if (travel > 15) {
                    this.leftoverHits[6] = 6;
                }
            } else {
                this.leftoverHits[2] = 2;
                if (travel > 15) {
                    this.leftoverHits[4] = 4;
                }
            }
        } else if (pin == 2) {
            // After a pocket hit carryLimit is 0, and since pinTravel never rises above 0, travel
            // <= carryLimit then holds for every moving pin.
            if (this.rollInFrame == 1) {
                if (travel <= this.carryLimit) {
                    if (driftX > 0) {
                        this.fullRackHits[3] = 3;
                        this.fullRackHits[5] = 5;
                    } else {
                        this.fullRackHits[4] = 4;
                    }
                } else if (driftX > 0) {
                    this.fullRackHits[3] = 3;
                }
            } else if (travel <= this.carryLimit) {
                if (driftX > 0) {
                    this.leftoverHits[3] = 3;
                    this.leftoverHits[5] = 5;
                    if (10 < travel && travel <= 15) {
                        if (driftX > 10) {
                            this.leftoverHits[6] = 6;
                        }
                    } else if (travel > 15) {
                        if (driftX > 10) {
                            this.leftoverHits[9] = 9;
                        }
                        if (driftX > 15) {
                            this.leftoverHits[10] = 10;
                        }
                    }
                } else {
                    this.leftoverHits[4] = 4;
                    if (travel > 15) {
                        this.leftoverHits[7] = 7;
                    }
                }
            } else if (driftX > 0) {
                this.leftoverHits[3] = 3;
            }
        } else if (pin == 3) {
            if (this.rollInFrame == 1) {
                if (travel <= this.carryLimit) {
                    if (driftX >= 0) {
                        this.fullRackHits[6] = 6;
                    } else {
                        this.fullRackHits[2] = 2;
                        this.fullRackHits[5] = 5;
                    }
                } else if (driftX < 0) {
                    this.fullRackHits[2] = 2;
                }
            } else if (travel <= this.carryLimit) {
                if (driftX >= 0) {
                    this.leftoverHits[6] = 6;
                    if (travel > 15) {
                        this.leftoverHits[10] = 10;
                    }
                } else {
                    this.leftoverHits[2] = 2;
                    this.leftoverHits[5] = 5;
                    if (10 < travel && travel <= 15) {
                        if (driftX < -10) {
                            this.leftoverHits[4] = 4;
                        }
                    } else if (travel > 15) {
                        if (driftX < -10) {
                            this.leftoverHits[8] = 8;
                        }
                        if (driftX < -15) {
                            this.leftoverHits[7] = 7;
                        }
                    }
                }
            } else if (driftX < 0) {
                this.leftoverHits[2] = 2;
            }
        } else if (pin == 4) {
            if (this.rollInFrame == 1) {
                if (travel <= this.carryLimit) {
                    if (driftX > 0) {
                        this.fullRackHits[8] = 8;
                    } else {
                        this.fullRackHits[7] = 7;
                    }
                } else if (driftX > 5) {
                    this.fullRackHits[8] = 8;
                    this.fullRackHits[5] = 5;
                }
            } else if (travel <= this.carryLimit) {
                if (driftX > 0) {
                    this.leftoverHits[8] = 8;
                    if (travel > 10) {
                        if (driftX > 10) {
                            this.leftoverHits[9] = 9;
                        }
                        if (driftX > 15) {
                            this.leftoverHits[10] = 10;
                        }
                    }
                } else {
                    this.leftoverHits[7] = 7;
                }
            } else if (driftX > 5) {
                this.leftoverHits[8] = 8;
                this.leftoverHits[5] = 5;
            }
        } else if (pin == 5) {
            // Pin 5 writes fullRackHits whatever the roll, so its knock-ons reach pinsDown only
            // through the first roll's applyPinHits.
            if (driftX > 0) {
                this.fullRackHits[9] = 9;
                if (driftX > 5) {
                    this.fullRackHits[6] = 6;
                }
            } else {
                this.fullRackHits[8] = 8;
                if (driftX < -5) {
                    this.fullRackHits[4] = 4;
                }
            }
        } else if (pin == 6) {
            if (this.rollInFrame == 1) {
                if (travel < this.carryLimit) {
                    if (driftX >= 0) {
                        this.fullRackHits[10] = 10;
                    } else {
                        this.fullRackHits[9] = 9;
                    }
                } else if (driftX < -5) {
                    this.fullRackHits[5] = 5;
                    this.fullRackHits[9] = 9;
                }
            } else if (travel < this.carryLimit) {
                if (driftX >= 0) {
                    this.leftoverHits[10] = 10;
                } else {
                    this.leftoverHits[9] = 9;
                    if (travel > 10) {
                        if (driftX < -10) {
                            this.leftoverHits[8] = 8;
                        }
                        if (driftX < -15) {
                            this.leftoverHits[7] = 7;
                        }
                    }
                }
            } else if (driftX < -5) {
                this.leftoverHits[5] = 5;
                this.leftoverHits[9] = 9;
            }
        } else if (pin == 7) {
            // Back-row pins knock a neighbour only when drifting more than 7 pixels toward it: pin
            // 7 can reach only 8, and pin 10 only 9.
            if (this.rollInFrame == 1) {
                if (driftX > 7) {
                    this.fullRackHits[8] = 8;
                }
            } else if (driftX > 7) {
                this.leftoverHits[8] = 8;
            }
        } else if (pin == 8) {
            if (this.rollInFrame == 1) {
                if (driftX > 7) {
                    this.fullRackHits[9] = 9;
                } else if (driftX < -7) {
                    this.fullRackHits[7] = 7;
                }
            } else if (driftX > 7) {
                this.leftoverHits[9] = 9;
            } else if (driftX < -7) {
                this.leftoverHits[7] = 7;
            }
        } else if (pin == 9) {
            if (this.rollInFrame == 1) {
                if (driftX > 7) {
                    this.fullRackHits[10] = 10;
                } else if (driftX < -7) {
                    this.fullRackHits[8] = 8;
                }
            } else if (driftX > 7) {
                this.leftoverHits[10] = 10;
            } else if (driftX < -7) {
                this.leftoverHits[8] = 8;
            }
        } else if (pin == 10) {
            if (this.rollInFrame == 1) {
                if (driftX < -7) {
                    this.fullRackHits[9] = 9;
                }
            } else if (driftX < -7) {
                this.leftoverHits[9] = 9;
            }
        }
    }

    /**
     * The result range depends on pinLeans[pin] and on how far pinFrames[pin] is from the middle frame
     * 4; frames f and 8 - f give the same range. Example: kind 4 at frame 1 or 7 gives 19 to 24.
     * Combinations not listed, such as frame 4 or kind 0, return 0 without drawing a random
     * number.
     */
    private int randomOffset(int pin) {
        int step = 0;
        if (this.pinLeans[pin] == 4) {
            if (this.pinFrames[pin] == 3 || this.pinFrames[pin] == 5) {
                step = Math.abs(this.random.nextInt()) % 3;
            } else if (this.pinFrames[pin] == 2 || this.pinFrames[pin] == 6) {
                step = Math.abs(this.random.nextInt()) % 6 + 6;
            } else if (this.pinFrames[pin] == 1 || this.pinFrames[pin] == 7) {
                step = Math.abs(this.random.nextInt()) % 6 + 19;
            } else if (this.pinFrames[pin] == 0 || this.pinFrames[pin] == 8) {
                step = Math.abs(this.random.nextInt()) % 6 + 29;
            }
        } else if (this.pinLeans[pin] == 3 || this.pinLeans[pin] == 5) {
            if (this.pinFrames[pin] == 2 || this.pinFrames[pin] == 6) {
                step = Math.abs(this.random.nextInt()) % 6 + 4;
            } else if (this.pinFrames[pin] == 1 || this.pinFrames[pin] == 7) {
                step = Math.abs(this.random.nextInt()) % 6 + 17;
            } else if (this.pinFrames[pin] == 0 || this.pinFrames[pin] == 8) {
                step = Math.abs(this.random.nextInt()) % 6 + 27;
            }
        } else if (this.pinLeans[pin] == 2 || this.pinLeans[pin] == 6) {
            if (this.pinFrames[pin] == 1 || this.pinFrames[pin] == 7) {
                step = Math.abs(this.random.nextInt()) % 6 + 8;
            } else if (this.pinFrames[pin] == 0 || this.pinFrames[pin] == 8) {
                step = Math.abs(this.random.nextInt()) % 6 + 18;
            }
        } else if (this.pinLeans[pin] == 1 || this.pinLeans[pin] == 7) {
            if (this.pinFrames[pin] == 0 || this.pinFrames[pin] == 8) {
                step = Math.abs(this.random.nextInt()) % 6 + 5;
            }
        } else if (this.pinLeans[pin] == 0) {
            step = 0;
        }
        return step;
    }


    // Randomly advances the given falling pin, steering it by the ball's position at its stage.
    private void moveFallingPin(int pin) {
        // The step spreads sideSpread and travelSpread fall in 3..14.
        int sideSpread = Math.abs(random.nextInt()) % 12 + 3;
        int travelSpread = Math.abs(random.nextInt()) % 12 + 3;
        if (pocketHit == 1) {
            carryLimit = 0;
        } else {
            // carryLimit is 0 after a pocket hit, otherwise -1..-8.
            carryLimit = -(Math.abs(random.nextInt()) % 8 + 1);
        }
        if (player1Frame > 2) {
            // If player 1's two previous frames were both strikes, the spread narrows to 2..12 and the
            // carryLimit widens to -1..-10. The guard keeps both indexes at 1 or above.
            if (player1Strike[player1Frame - 2] == 1 && player1Strike[player1Frame - 1] == 1) {
                sideSpread = Math.abs(random.nextInt()) % 11 + 2;
                travelSpread = Math.abs(random.nextInt()) % 11 + 2;
                carryLimit = -(Math.abs(random.nextInt()) % 10 + 1);
            }
        }
        // Slot 1 reads stage 0's position, slots 2-3 stage 1's, 4-6 stage 2's and 7-10 stage 3's.
        // Any other pin keeps the current deckBallX.
        if (pin == 1) {
            deckBallX = stageX0;
        } else if (2 <= pin && pin <= 3) {
            deckBallX = stageX1;
        } else if (4 <= pin && pin <= 6) {
            deckBallX = stageX2;
        } else if (7 <= pin && pin <= 10) {
            deckBallX = stageX3;
        }
        // The side of largePinX[pin] + 7 the position lies on sets the drift. Left of it, pinOffsetX
        // rises and kinds fall; otherwise pinOffsetX falls and kinds rise.
        if (deckBallX < largePinX[pin] + 7) {
            // Ball left of the pin centre: from a lean of 3 or 4 the new pose is 2 to 6, otherwise
            // 0 up to the last lean, so the pin keeps tipping one way; from lean 2 it becomes 0, 1
            // or 2.
            if (pinLeans[pin] == 4 || pinLeans[pin] == 3) {
                pinFrames[pin] = Math.abs(random.nextInt()) % 5 + 2;
                pinOffsetY[pin] = pinOffsetY[pin] + randomOffset(pin);
                // Drawing the same pose as the lean pushes the lean one step further, so the pin
                // still moves on.
                if (pinFrames[pin] == pinLeans[pin]) {
                    pinLeans[pin] = pinLeans[pin] - 1;
                } else {
                    pinLeans[pin] = pinFrames[pin];
                }
            } else {
                if (pinLeans[pin] == 0) {
                    pinFrames[pin] = 0;
                } else {
                    pinFrames[pin] = Math.abs(random.nextInt()) % (pinLeans[pin] + 1);
                }
                pinOffsetY[pin] = pinOffsetY[pin] + randomOffset(pin);
                pinLeans[pin] = pinFrames[pin];
            }
            pinOffsetX[pin] = pinOffsetX[pin] + (Math.abs(random.nextInt()) % sideSpread);
        } else {
            // Mirror case for a ball at or right of the centre: poses 4 to 6 from a lean of 4 or
            // 5, otherwise from the last lean up to 8, while the pin shifts left.
            if (pinLeans[pin] == 4 || pinLeans[pin] == 5) {
                pinFrames[pin] = Math.abs(random.nextInt()) % 3 + 4;
                pinOffsetY[pin] = pinOffsetY[pin] + randomOffset(pin);
                if (pinFrames[pin] == pinLeans[pin]) {
                    pinLeans[pin] = pinLeans[pin] + 1;
                } else {
                    pinLeans[pin] = pinFrames[pin];
                }
            } else {
                if (pinLeans[pin] == 8) {
                    pinFrames[pin] = 8;
                } else {
                    pinFrames[pin] = Math.abs(random.nextInt()) % (9 - pinLeans[pin]) + pinLeans[pin];
                }
                pinOffsetY[pin] = pinOffsetY[pin] + randomOffset(pin);
                pinLeans[pin] = pinFrames[pin];
            }
            pinOffsetX[pin] = pinOffsetX[pin] - (Math.abs(random.nextInt()) % sideSpread);
        }
        // pinTravel only ever decreases, by 0 to travelSpread - 1 per move.
        pinTravel[pin] = pinTravel[pin] - (Math.abs(random.nextInt()) % travelSpread);

        markPinsHitBy(pin, pinOffsetX[pin], pinTravel[pin]);
    }

    /**
     * Moves every pin marked in pinsDown by one random step and then draws the deck. In the first
     * roll all marked pins move; in later rolls pins swept in the first roll stay put.
     */
    private void updateFallingPins(Graphics g) {
        pinsMoving = 0;
        for (int index = 0; index <= 10; index++) {
            if (rollInFrame == 1) {
                if (pinsDown[index] != 0) {
                    // pinsDown holds the slot number to move, not the loop index.
                    moveFallingPin(pinsDown[index]);
                    pinsMoving = 1;
                    if (fallStage == 5) {
                        // At the last fall step the first roll's fallen pins are recorded in
                        // sweptPins so later rolls leave them lying.
                        sweptPins[index] = index;
                    }

                }
            } else {
                // Outside the bonus step, slots already marked in sweptPins stay still.
                if (sweptPins[index] == 0) {
                    if (pinsDown[index] > 0) {
                        moveFallingPin(pinsDown[index]);
                        pinsMoving = 1;
                    }
                }
            }
        }
        drawPins(g);
    }

    // Moves the position by the arrow offset and flags leaving the stage's bounds.
    private int advanceBallX() {
        // Each fall step shifts the ball by the curve, 2 pixels per unit up to 6 for 3 and -3;
        // positive curves move it left, so aimCurve 2 moves it 4 pixels per step, 12 over steps 1
        // to 3.
        if (aimCurve == 4) {
            deckBallX = deckBallX - 7;
        } else if (aimCurve == 3) {
            deckBallX = deckBallX - 6;
        } else if (aimCurve == 2) {
            deckBallX = deckBallX - 4;
        } else if (aimCurve == 1) {
            deckBallX = deckBallX - 2;
        } else if (aimCurve == 0) {
            deckBallX = deckBallX - 0;
        } else if (aimCurve == -1) {
            deckBallX = deckBallX + 2;
        } else if (aimCurve == -2) {
            deckBallX = deckBallX + 4;
        } else if (aimCurve == -3) {
            deckBallX = deckBallX + 6;
        } else if (aimCurve == -4) {
            deckBallX = deckBallX + 8;
        }
        // gutterSide is set to 1 past the left bound and 2 past the right, and is never reset
        // here. Stage 5 has no bounds.
        if (fallStage == 0) {
            if (deckBallX < -13) {
                gutterSide = 1;
            } else if (deckBallX > 188) {
                gutterSide = 2;
            }
        } else if (fallStage == 1) {
            if (deckBallX < 5) {
                gutterSide = 1;
            } else if (deckBallX > 178) {
                gutterSide = 2;
            }
        } else if (fallStage == 2) {
            if (deckBallX < 11) {
                gutterSide = 1;
            } else if (deckBallX > 170) {
                gutterSide = 2;
            }

        } else if (fallStage == 3) {
            if (deckBallX < 18) {
                gutterSide = 1;
            } else if (deckBallX > 156) {
                gutterSide = 2;
            }
        } else if (fallStage == 4) {
            if (deckBallX < 25) {
                gutterSide = 1;
            } else if (deckBallX > 150) {
                gutterSide = 2;
            }
        }
        return deckBallX;
    }

    /**
     * Folds the knock-on marks into pinsDown, from fullRackHits in the first roll and leftoverHits
     * otherwise; marks only add pins, they never stand one back up.
     */
    private void applyPinHits() {
        if (rollInFrame == 1) {
            for (int index = 0; index <= 10; index++) {
                if (fullRackHits[index] != 0) {
                    pinsDown[index] = fullRackHits[index];
                }
            }
        } else {
            for (int index = 0; index <= 10; index++) {
                if (leftoverHits[index] != 0) {
                    pinsDown[index] = leftoverHits[index];
                }
            }
        }
    }

    private void drawPinsFalling(Graphics g) {
        int rowBallX;

        // The background is drawn first so the pins drawn by updateFallingPins land on top.
        g.drawImage(pinDeckImage, -offsetX, -offsetY, anchor);
        switch (fallStage) {
            case 0:
                // Stage 0 uses the position as is, without advanceBallX.
                rowBallX = deckBallX;
                // stageX0 keeps the entry x, which moveFallingPin uses to steer pin 1.
                stageX0 = deckBallX;
                applyPinHits();
                // The head pin falls when the ball enters at x 67 to 106; entries 74 to 80 or 95
                // to 101 count as pocket hits. For example deckBallX 87 knocks pin 1 without a
                // pocket hit.
                if (67 <= rowBallX && rowBallX <= 106) {
                    pinsDown[1] = 1;
                    // pocketHit only changes inside 67..106. Outside that range it keeps its last
                    // value.
                    if (74 <= rowBallX && rowBallX < 81 || 95 <= rowBallX && rowBallX < 102) {
                        pocketHit = 1;
                    } else {
                        pocketHit = 0;
                    }
                }
                updateFallingPins(g);
                break;
            case 1:
                rowBallX = advanceBallX();
                stageX1 = rowBallX;
                applyPinHits();
                // Second row: 52 to 81 hits pin 2, 82 to 91 both, and 92 to 121 pin 3, so
                // deckBallX 87 takes both.
                if (52 <= rowBallX && rowBallX < 82) {
                    pinsDown[2] = 2;
                } else if (82 <= rowBallX && rowBallX < 92) {
                    pinsDown[2] = 2;
                    pinsDown[3] = 3;
                } else if (92 <= rowBallX && rowBallX < 122) {
                    pinsDown[3] = 3;
                }

                updateFallingPins(g);
                break;
            case 2:
                rowBallX = advanceBallX();
                stageX2 = rowBallX;
                applyPinHits();
                // Third row: five bands of widths 30, 10, 20, 10 and 30 across x 37 to 136, the
                // narrow ones taking two pins.
                if (37 <= rowBallX && rowBallX < 67) {
                    pinsDown[4] = 4;
                } else if (67 <= rowBallX && rowBallX < 77) {
                    pinsDown[4] = 4;
                    pinsDown[5] = 5;
                } else if (77 <= rowBallX && rowBallX < 97) {
                    pinsDown[5] = 5;
                } else if (97 <= rowBallX && rowBallX < 107) {
                    pinsDown[5] = 5;
                    pinsDown[6] = 6;
                } else if (107 <= rowBallX && rowBallX < 137) {
                    pinsDown[6] = 6;
                }

                updateFallingPins(g);
                break;
            case 3:
                rowBallX = advanceBallX();
                stageX3 = rowBallX;
                applyPinHits();
                // Back row: seven bands across x 25 to 149, three of them 6-pixel overlaps where
                // adjacent pins fall together.
                if (25 <= rowBallX && rowBallX < 54) {
                    pinsDown[7] = 7;
                } else if (54 <= rowBallX && rowBallX < 60) {
                    pinsDown[7] = 7;
                    pinsDown[8] = 8;
                } else if (60 <= rowBallX && rowBallX < 84) {
                    pinsDown[8] = 8;
                } else if (84 <= rowBallX && rowBallX < 90) {
                    pinsDown[8] = 8;
                    pinsDown[9] = 9;
                } else if (90 <= rowBallX && rowBallX < 114) {
                    pinsDown[9] = 9;
                } else if (114 <= rowBallX && rowBallX < 120) {
                    pinsDown[9] = 9;
                    pinsDown[10] = 10;
                } else if (120 <= rowBallX && rowBallX < 150) {
                    pinsDown[10] = 10;
                }
                // This second applyPinHits runs after the range checks, so in stage 3 any nonzero
                // hit entry overrides the slot just set from the position.
                applyPinHits();
                updateFallingPins(g);
                break;
            // Steps 4 and 5 only move the ball and keep animating pins already down; no row bands
            // are checked and applyPinHits is not called.
            case 4:
            case 5:
                advanceBallX();
                updateFallingPins(g);
                break;
            default:
                break;
        }
    }

    /**
     * Counts pins 1 to 10 marked down and stores the count as the first roll; ten marks a strike.
     */
    private void recordPlayer1Roll1() {
        int knockedPins = 0;
        for (int pin = 10; pin >= 1; pin--) {
            if (pinsDown[pin] > 0) {
                knockedPins = knockedPins + 1;
            }
        }
        if (knockedPins == 10) {
            player1Strike[player1Frame] = 1;
        }
        player1Roll1[player1Frame] = knockedPins;
    }

    private void recordPlayer2Roll1() {
        int knockedPins = 0;
        for (int pin = 10; pin >= 1; pin--) {
            if (pinsDown[pin] > 0) {
                knockedPins = knockedPins + 1;
            }
        }
        if (knockedPins == 10) {
            player2Strike[player2Frame] = 1;
        }
        player2Roll1[player2Frame] = knockedPins;
    }

    /**
     * pinsDown still holds the first roll's pins, so the count here is the frame total; ten marks
     * a spare.
     */
    private void recordPlayer1Roll2() {
        int knockedPins = 0;
        for (int pin = 10; pin >= 1; pin--) {
            if (pinsDown[pin] > 0) {
                knockedPins = knockedPins + 1;
            }
        }

        if (knockedPins == 10) {
            player1Spare[player1Frame] = 1;
        }
        // This is the change since recordPlayer1Roll1 for the same frame, so recordPlayer1Roll1 must run first; for
        // example, 7 filled before and 10 now gives 3.
        player1Roll2[player1Frame] = knockedPins - player1Roll1[player1Frame];
    }

    private void recordPlayer2Roll2() {
        int knockedPins = 0;
        for (int pin = 10; pin >= 1; pin--) {
            if (pinsDown[pin] > 0) {
                knockedPins = knockedPins + 1;
            }
        }
        if (knockedPins == 10) {
            player2Spare[player2Frame] = 1;
        }
        // This is the change since recordPlayer2Roll1 for the same frame, so that call must come first.
        player2Roll2[player2Frame] = knockedPins - player2Roll1[player2Frame];
    }

    /**
     * Draws the single-player grid: a 137-by-50 box with two rows of five frames 25 pixels wide,
     * each with a small first-roll box. The first row's last frame has one small box at 143, the
     * second row's two at 130 and 143 for frame 9's three counts. offsetY is raised by 20 and
     * restored.
     */
    private void drawSingleBoard(Graphics g) {
        int savedOffsetY = offsetY;
        offsetY = offsetY + 20;
        g.setColor(0xffffff);
        g.drawRect(18 - offsetX, -offsetY + 71, 137, 50);
        for (int column = 0; column < 4; column = column + 1) {
            g.drawLine(18 + column * 25 + 25 - offsetX, -offsetY + 71, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 71 + 50);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 71, 18 + column * 25 + 12 - offsetX, -offsetY + 71 + 13);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 71 + 25, 18 + column * 25 + 12 - offsetX,
                    -offsetY + 71 + 38);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 71 + 13, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 71 + 13);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 71 + 38, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 71 + 38);
        }
        g.drawLine(18 - offsetX, -offsetY + 71 + 25, 155 - offsetX, -offsetY + 71 + 25);
        g.drawLine(143 - offsetX, -offsetY + 71, 143 - offsetX, -offsetY + 71 + 13);
        g.drawLine(130 - offsetX, -offsetY + 71 + 25, 130 - offsetX, -offsetY + 71 + 38);
        g.drawLine(143 - offsetX, -offsetY + 71 + 25, 143 - offsetX, -offsetY + 71 + 38);
        g.drawLine(143 - offsetX, -offsetY + 71 + 13, 155 - offsetX, -offsetY + 71 + 13);
        g.drawLine(130 - offsetX, -offsetY + 71 + 38, 155 - offsetX, -offsetY + 71 + 38);
        offsetY = savedOffsetY;
    }

    /**
     * The same grid drawn twice, the second box 73 pixels lower (50 + 23), which matches
     * setBoardOffset(73).
     */
    private void drawDoubleBoard(Graphics g) {
        int savedOffsetY = offsetY;
        offsetY = offsetY + 20;
        g.setColor(0xffffff);
        g.drawRect(18 - offsetX, -offsetY + 71, 137, 50);
        g.drawRect(18 - offsetX, -offsetY + 50 + 71 + 23, 137, 50);
        for (int column = 0; column < 4; column = column + 1) {
            g.drawLine(18 + column * 25 + 25 - offsetX, -offsetY + 71, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 71 + 50);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 71, 18 + column * 25 + 12 - offsetX, -offsetY + 71 + 13);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 71 + 25, 18 + column * 25 + 12 - offsetX,
                    -offsetY + 71 + 38);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 71 + 13, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 71 + 13);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 71 + 38, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 71 + 38);

            g.drawLine(18 + column * 25 + 25 - offsetX, -offsetY + 50 + 71 + 23, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 50 + 71 + 23 + 50);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 50 + 71 + 23, 18 + column * 25 + 12 - offsetX,
                    -offsetY + 50 + 71 + 23 + 13);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 50 + 71 + 23 + 25, 18 + column * 25 + 12 - offsetX,
                    -offsetY + 50 + 71 + 23 + 38);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 50 + 71 + 23 + 13, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 50 + 71 + 23 + 13);
            g.drawLine(18 + column * 25 + 12 - offsetX, -offsetY + 50 + 71 + 23 + 38, 18 + column * 25 + 25 - offsetX,
                    -offsetY + 50 + 71 + 23 + 38);
        }
        g.drawLine(18 - offsetX, -offsetY + 71 + 25, 155 - offsetX, -offsetY + 71 + 25);
        g.drawLine(18 - offsetX, -offsetY + 50 + 71 + 23 + 25, 155 - offsetX, -offsetY + 50 + 71 + 23 + 25);
        g.drawLine(143 - offsetX, -offsetY + 71, 143 - offsetX, -offsetY + 71 + 13);
        g.drawLine(130 - offsetX, -offsetY + 71 + 25, 130 - offsetX, -offsetY + 71 + 38);
        g.drawLine(143 - offsetX, -offsetY + 71 + 25, 143 - offsetX, -offsetY + 71 + 38);
        g.drawLine(143 - offsetX, -offsetY + 71 + 13, 155 - offsetX, -offsetY + 71 + 13);
        g.drawLine(130 - offsetX, -offsetY + 71 + 38, 155 - offsetX, -offsetY + 71 + 38);

        g.drawLine(143 - offsetX, -offsetY + 50 + 71 + 23, 143 - offsetX, -offsetY + 50 + 71 + 23 + 13);
        g.drawLine(130 - offsetX, -offsetY + 50 + 71 + 23 + 25, 130 - offsetX, -offsetY + 50 + 71 + 23 + 38);
        g.drawLine(143 - offsetX, -offsetY + 50 + 71 + 23 + 25, 143 - offsetX, -offsetY + 50 + 71 + 23 + 38);
        g.drawLine(143 - offsetX, -offsetY + 50 + 71 + 23 + 13, 155 - offsetX, -offsetY + 50 + 71 + 23 + 13);
        g.drawLine(130 - offsetX, -offsetY + 50 + 71 + 23 + 38, 155 - offsetX, -offsetY + 50 + 71 + 23 + 38);
        offsetY = savedOffsetY;
    }

    /**
     * Moves the shared box tables to one panel: roll boxes to 75 and 100 plus extraY, totals to 87
     * and 112 plus extraY. setBoardOffset(73) puts them at 148, 173, 160 and 185.
     */
    private static void setBoardOffset(int extraY) {
        for (int i = 0; i < 5; i++) {
            firstRollBoxes[i][1] = 75 + extraY;
            secondRollBoxes[i][1] = 75 + extraY;
        }
        for (int i = 5; i < 10; i++) {
            firstRollBoxes[i][1] = 100 + extraY;
            secondRollBoxes[i][1] = 100 + extraY;
        }
        thirdRollBox[0][1] = 100 + extraY;
        for (int i = 0; i < 5; i++) {
            totalBoxes[i][1] = 87 + extraY;
        }
        for (int i = 5; i < 10; i++) {
            totalBoxes[i][1] = 112 + extraY;
        }
    }


    /**
     * Draws the first panel's values and totals for frames 0..player1Frame. Frame 9 is drawn after
     * the loop because it has a third slot at thirdRollBox.
     */
    private void drawPlayer1Board(final Graphics graphics) {
        int i = 0;
        int digitImage = 0;
        int savedOffsetY = offsetY;
        offsetY += 20;

        // The digit strip is image 55 when sceneIndex is 0 or 3, and image 25 otherwise. Glyph n
        // is 6x7 pixels at source x = n * 6.
        digitImage = (sceneIndex != 0 && sceneIndex != 3) ? 25 : 55;
        if (images[digitImage] == null) {
            images[5] = null;
            images[10] = null;
            System.gc();
            System.gc();
            System.gc();

            images[digitImage] = loadImage("/image/" + digitImage + ".png");
        }
        // a zero count is drawn with the glyph at offset 60
        for (i = 0; i <= player1Frame; ++i) {
            // Frame 9 has its own layout below. The loop still runs its total logic so that
            // frames 7 and 8 get drawn.
            if (i == 9) {
            } else {
                // A strike shows marker image 13 in the second box and nothing in the first; a
                // spare shows the first count and marker image 14.
                if (player1Strike[i] == 1) {
                    graphics.drawImage(images[13], secondRollBoxes[i][0] - 3 - offsetX, -offsetY + secondRollBoxes[i][1] - 3, anchor);
                } else {
                    if (player1Spare[i] == 1) {
                        if (player1Roll1[i] == 0) {
                            drawClippedImage(graphics, firstRollBoxes[i][0], firstRollBoxes[i][1], images[digitImage], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, firstRollBoxes[i][0], firstRollBoxes[i][1], images[digitImage], player1Roll1[i] * 6, 0, 6, 7);
                        }
                        graphics.drawImage(images[14], secondRollBoxes[i][0] - 3 - offsetX, -offsetY + secondRollBoxes[i][1] - 3, anchor);

                    } else {
                        if (player1Roll1[i] == 0) {
                            drawClippedImage(graphics, firstRollBoxes[i][0], firstRollBoxes[i][1], images[digitImage], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, firstRollBoxes[i][0], firstRollBoxes[i][1], images[digitImage], player1Roll1[i] * 6, 0, 6, 7);
                        }

                        if (player1Roll2[i] == 0) {
                            drawClippedImage(graphics, secondRollBoxes[i][0], secondRollBoxes[i][1], images[digitImage], 10 * 6, 0, 6, 7);
                        } else {

                            drawClippedImage(graphics, secondRollBoxes[i][0], secondRollBoxes[i][1], images[digitImage], player1Roll2[i] * 6, 0, 6, 7);
                        }
                    }
                }
            }
            // A total is shown only once its follow-up values exist. A plain frame shows at once.
            // A frame with player1Spare set shows when the next frame is reached. A frame with
            // player1Strike set shows after two later values, which means two frames later if the
            // next one is also flagged.
            if (player1Strike[i] == 0 && player1Spare[i] == 0) {
                if (i == 0) {
                    // computePlayer1Scores never writes player1Score[0] for frame 0, so a plain
                    // frame 0 gets its total here.
                    player1Score[i] = player1RunningTotal[i];
                }
                drawFrameTotal(graphics, i, player1Score[i]);

                if (i > 0) {
                    if (player1Strike[i - 1] == 1 || player1Spare[i - 1] == 1) {
                        drawFrameTotal(graphics, i - 1, player1Score[i - 1]);
                        if (i > 1) {
                            if (player1Strike[i - 1] == 1) {
                                if (player1Strike[i - 2] == 1) {
                                    drawFrameTotal(graphics, i - 2, player1Score[i - 2]);
                                }
                            }
                        }
                    }
                }
            } else {
                if (player1Spare[i] == 1) {
                    if (i > 0) {
                        if (player1Spare[i - 1] == 1 || player1Strike[i - 1] == 1) {
                            if (player1Strike[i - 1] == 1) {
                                drawFrameTotal(graphics, i - 1, player1Score[i - 1]);
                                if (i > 1) {
                                    if (player1Strike[i - 1] == 1) {
                                        if (player1Strike[i - 2] == 1) {
                                            drawFrameTotal(graphics, i - 2, player1Score[i - 2]);
                                        }
                                    }
                                }
                            } else {
                                drawFrameTotal(graphics, i - 1, player1Score[i - 1]);
                                if (i > 1) {
                                    if (player1Strike[i - 1] == 1) {
                                        if (player1Strike[i - 2] == 1) {
                                            drawFrameTotal(graphics, i - 2, player1Score[i - 2]);
                                        }
                                    }
                                }

                            }

                        }
                    }
                } else {
                    if (player1Strike[i] == 1) {
                        if (i > 0) {
                            if (player1Spare[i - 1] == 1) {
                                drawFrameTotal(graphics, i - 1, player1Score[i - 1]);
                            }
                        }
                        if (i > 1) {
                            if (player1Strike[i - 1] == 1) {
                                if (player1Strike[i - 2] == 1) {
                                    drawFrameTotal(graphics, i - 2, player1Score[i - 2]);
                                }
                            }
                        }
                    }
                }
            }
        }
        // In two-player modes frame 9's extra boxes are drawn separately, placed by which panel
        // this player occupies.
        if (player1Frame == 9) {
            if (gameMode == 1 || gameMode == 2) {
                int boardTop;
                // The box's top edge is 146 - 75 + 25 = 96 when this panel has focus (humanPlayer
                // 0), and 146 - 2 + 25 = 169 otherwise, both before subtracting offsetY.
                boardTop = (humanPlayer == 0) ? 146 - 75 : 146 - 2;
                graphics.setColor(0xffffff);
                graphics.drawRect(118 - offsetX, -offsetY + boardTop + 25, 37, 25);
                graphics.drawLine(130 - offsetX, -offsetY + boardTop + 25, 130 - offsetX, -offsetY + boardTop + 38);
                graphics.drawLine(143 - offsetX, -offsetY + boardTop + 25, 143 - offsetX, -offsetY + boardTop + 38);
                graphics.drawLine(130 - offsetX, -offsetY + boardTop + 38, 155 - offsetX, -offsetY + boardTop + 38);
            }
            // Frame 9 with a first value of 10 shows markers instead of digits. The later slots
            // are filled according to what follows that 10.
            if (player1Roll1[9] == 10) {
                graphics.drawImage(images[13], firstRollBoxes[9][0] - 3 - offsetX, -offsetY + firstRollBoxes[9][1] - 3, anchor);

                if (player1Roll2[9] == 10) {

                    graphics.drawImage(images[13], secondRollBoxes[9][0] - 3 - offsetX, -offsetY + secondRollBoxes[9][1] - 3, anchor);
                    if (player1Roll3[9] == 10) {
                        graphics.drawImage(images[13], thirdRollBox[0][0] - 3 - offsetX, -offsetY + thirdRollBox[0][1] - 3, anchor);
                    } else {
                        // With lastFrameRoll 3 the third slot stays empty even when the first two
                        // values are known.
                        if (lastFrameRoll == 3) {
                        } else {
                            if (player1Roll3[9] == 0) {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], 10 * 6, 0, 6, 7);
                            } else {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], player1Roll3[9] * 6, 0, 6, 7);
                            }
                        }

                    }

                } else {
                    // If the second value after a first 10 is not 10, the second and third slots
                    // are drawn only when lastFrameRoll is 4.
                    if (lastFrameRoll == 4) {
                        if (player1Roll2[9] == 0) {
                            drawClippedImage(graphics, secondRollBoxes[9][0], secondRollBoxes[9][1], images[digitImage], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, secondRollBoxes[9][0], secondRollBoxes[9][1], images[digitImage], player1Roll2[9] * 6, 0, 6, 7);
                        }


                        if (player1Roll2[9] + player1Roll3[9] == 10) {
                            graphics.drawImage(images[14], thirdRollBox[0][0] - 3 - offsetX, -offsetY + thirdRollBox[0][1] - 3, anchor);
                        } else {
                            if (player1Roll3[9] == 0) {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], 10 * 6, 0, 6, 7);
                            } else {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], player1Roll3[9] * 6, 0, 6, 7);
                            }


                        }
                    }


                }
            } else {
                if (player1Roll1[9] == 0) {
                    drawClippedImage(graphics, firstRollBoxes[9][0], firstRollBoxes[9][1], images[digitImage], 10 * 6, 0, 6, 7);
                } else {
                    drawClippedImage(graphics, firstRollBoxes[9][0], firstRollBoxes[9][1], images[digitImage], player1Roll1[9] * 6, 0, 6, 7);
                }

                if (player1Roll1[9] + player1Roll2[9] == 10) {
                    graphics.drawImage(images[14], secondRollBoxes[9][0] - 3 - offsetX, -offsetY + secondRollBoxes[9][1] - 3, anchor);
                    if (player1Roll3[9] == 10) {
                        graphics.drawImage(images[13], thirdRollBox[0][0] - 3 - offsetX, -offsetY + thirdRollBox[0][1] - 3, anchor);
                    } else {
                        if (lastFrameRoll == 3) {
                        } else {


                            if (player1Roll3[9] == 0) {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], 10 * 6, 0, 6, 7);

                            } else {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], player1Roll3[9] * 6, 0, 6, 7);

                            }
                        }

                    }
                } else {
                    if (player1Roll2[9] == 0) {
                        drawClippedImage(graphics, secondRollBoxes[9][0], secondRollBoxes[9][1], images[digitImage], 10 * 6, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, secondRollBoxes[9][0], secondRollBoxes[9][1], images[digitImage], player1Roll2[9] * 6, 0, 6, 7);
                    }

                }
            }


            // Frame 9's total is shown only at lastFrameRoll 4.
            if (lastFrameRoll == 4) {
                drawFrameTotal(graphics, 9, player1Score[9]);
            }
        }

        offsetY = savedOffsetY;
    }

    /**
     * Draws value right-aligned around totalBoxes[frame], using one, two or three digits. Values
     * must lie in 0..999. From 1000 up the hundreds glyph index would pass 9, and a negative value
     * gives a negative source x. Zero draws glyph 0 here, unlike the per-value slots.
     */
    private void drawFrameTotal(final Graphics graphics, final int frame, final int value) {

        final int digitImage = (sceneIndex != 0 && sceneIndex != 3) ? 25 : 55;
        if (images[digitImage] == null) {
            images[5] = null;
            images[10] = null;
            System.gc();
            System.gc();
            System.gc();
            images[digitImage] = loadImage("/image/" + digitImage + ".png");
        }
        // For example 147 draws glyphs 1, 4 and 7 at x - 6, x and x + 6, and 25 draws 2 at x - 4
        // and 5 at x + 3.
        if (value < 10) {
            drawClippedImage(graphics, totalBoxes[frame][0], totalBoxes[frame][1], images[digitImage], value * 6, 0, 6, 7);
        } else if (10 <= value && value < 100) {
            drawClippedImage(graphics, totalBoxes[frame][0] - 4, totalBoxes[frame][1], images[digitImage], value / 10 * 6, 0, 6, 7);
            drawClippedImage(graphics, totalBoxes[frame][0] + 3, totalBoxes[frame][1], images[digitImage], value % 10 * 6, 0, 6, 7);
        } else if (100 <= value) {
            drawClippedImage(graphics, totalBoxes[frame][0] - 6, totalBoxes[frame][1], images[digitImage], value / 100 * 6, 0, 6, 7);
            drawClippedImage(graphics, totalBoxes[frame][0], totalBoxes[frame][1], images[digitImage], value % 100 / 10 * 6, 0, 6, 7);
            drawClippedImage(graphics, totalBoxes[frame][0] + 6, totalBoxes[frame][1], images[digitImage], value % 10 * 6, 0, 6, 7);
        }
    }

    /**
     * Mirror of drawPlayer1Board for the second panel. It uses player2Frame, player2Strike and player2Spare as the
     * flags, player2Roll1/2/3 as the values, and player2RunningTotal/player2Score as the running and shown
     * totals.
     */
    private void drawPlayer2Board(final Graphics graphics) {
        int i = 0;
        int digitImage = 0;
        int savedOffsetY = offsetY;
        offsetY += 20;
        digitImage = (sceneIndex != 0 && sceneIndex != 3) ? 25 : 55;
        if (images[digitImage] == null) {
            images[5] = null;
            images[10] = null;
            System.gc();
            System.gc();
            System.gc();

            images[digitImage] = loadImage("/image/" + digitImage + ".png");
        }
        for (i = 0; i <= player2Frame; ++i) {
            if (i == 9) {
            } else {
                if (player2Strike[i] == 1) {
                    graphics.drawImage(images[13], secondRollBoxes[i][0] - 3 - offsetX, -offsetY + secondRollBoxes[i][1] - 3, anchor);
                } else {
                    if (player2Spare[i] == 1) {
                        if (player2Roll1[i] == 0) {
                            drawClippedImage(graphics, firstRollBoxes[i][0], firstRollBoxes[i][1], images[digitImage], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, firstRollBoxes[i][0], firstRollBoxes[i][1], images[digitImage], player2Roll1[i] * 6, 0, 6, 7);
                        }
                        graphics.drawImage(images[14], secondRollBoxes[i][0] - 3 - offsetX, -offsetY + secondRollBoxes[i][1] - 3, anchor);

                    } else {
                        if (player2Roll1[i] == 0) {
                            drawClippedImage(graphics, firstRollBoxes[i][0], firstRollBoxes[i][1], images[digitImage], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, firstRollBoxes[i][0], firstRollBoxes[i][1], images[digitImage], player2Roll1[i] * 6, 0, 6, 7);
                        }

                        if (player2Roll2[i] == 0) {
                            drawClippedImage(graphics, secondRollBoxes[i][0], secondRollBoxes[i][1], images[digitImage], 10 * 6, 0, 6, 7);
                        } else {

                            drawClippedImage(graphics, secondRollBoxes[i][0], secondRollBoxes[i][1], images[digitImage], player2Roll2[i] * 6, 0, 6, 7);
                        }
                    }
                }
            }
            if (player2Strike[i] == 0 && player2Spare[i] == 0) {
                if (i == 0) {
                    // Frame 0's shown total is taken straight from its running total.
                    player2Score[i] = player2RunningTotal[i];
                }
                drawFrameTotal(graphics, i, player2Score[i]);

                if (i > 0) {
                    if (player2Strike[i - 1] == 1 || player2Spare[i - 1] == 1) {
                        drawFrameTotal(graphics, i - 1, player2Score[i - 1]);
                        if (i > 1) {
                            if (player2Strike[i - 1] == 1) {
                                if (player2Strike[i - 2] == 1) {
                                    drawFrameTotal(graphics, i - 2, player2Score[i - 2]);
                                }
                            }
                        }
                    }
                }
            } else {
                if (player2Spare[i] == 1) {
                    if (i > 0) {
                        if (player2Spare[i - 1] == 1 || player2Strike[i - 1] == 1) {
                            if (player2Strike[i - 1] == 1) {
                                drawFrameTotal(graphics, i - 1, player2Score[i - 1]);
                                if (i > 1) {
                                    if (player2Strike[i - 1] == 1) {
                                        if (player2Strike[i - 2] == 1) {
                                            drawFrameTotal(graphics, i - 2, player2Score[i - 2]);
                                        }
                                    }
                                }
                            } else {
                                drawFrameTotal(graphics, i - 1, player2Score[i - 1]);
                                if (i > 1) {
                                    if (player2Strike[i - 1] == 1) {
                                        if (player2Strike[i - 2] == 1) {
                                            drawFrameTotal(graphics, i - 2, player2Score[i - 2]);
                                        }
                                    }
                                }

                            }

                        }
                    }
                } else {
                    if (player2Strike[i] == 1) {
                        if (i > 0) {
                            if (player2Spare[i - 1] == 1) {
                                drawFrameTotal(graphics, i - 1, player2Score[i - 1]);
                            }
                        }
                        if (i > 1) {
                            if (player2Strike[i - 1] == 1) {
                                if (player2Strike[i - 2] == 1) {
                                    drawFrameTotal(graphics, i - 2, player2Score[i - 2]);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (player2Frame == 9) {
            if (gameMode == 1 || gameMode == 2) {
                int boardTop;
                // The box is raised here when humanPlayer is 1, which is the opposite test to the
                // first panel.
                boardTop = (humanPlayer == 1) ? 146 - 75 : 146 - 2;
                graphics.setColor(0xffffff);
                graphics.drawRect(118 - offsetX, -offsetY + boardTop + 25, 37, 25);
                graphics.drawLine(130 - offsetX, -offsetY + boardTop + 25, 130 - offsetX, -offsetY + boardTop + 38);
                graphics.drawLine(143 - offsetX, -offsetY + boardTop + 25, 143 - offsetX, -offsetY + boardTop + 38);
                graphics.drawLine(130 - offsetX, -offsetY + boardTop + 38, 155 - offsetX, -offsetY + boardTop + 38);
            }
            if (player2Roll1[9] == 10) {
                graphics.drawImage(images[13], firstRollBoxes[9][0] - 3 - offsetX, -offsetY + firstRollBoxes[9][1] - 3, anchor);

                if (player2Roll2[9] == 10) {

                    graphics.drawImage(images[13], secondRollBoxes[9][0] - 3 - offsetX, -offsetY + secondRollBoxes[9][1] - 3, anchor);
                    if (player2Roll3[9] == 10) {
                        graphics.drawImage(images[13], thirdRollBox[0][0] - 3 - offsetX, -offsetY + thirdRollBox[0][1] - 3, anchor);
                    } else {
                        // As in the first panel, lastFrameRoll 3 leaves the third slot empty.
                        if (lastFrameRoll == 3) {
                        } else {
                            if (player2Roll3[9] == 0) {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], 10 * 6, 0, 6, 7);
                            } else {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], player2Roll3[9] * 6, 0, 6, 7);
                            }
                        }

                    }

                } else {
                    // The second and third slots after a first 10 are drawn only at lastFrameRoll 4.
                    if (lastFrameRoll == 4) {
                        if (player2Roll2[9] == 0) {
                            drawClippedImage(graphics, secondRollBoxes[9][0], secondRollBoxes[9][1], images[digitImage], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, secondRollBoxes[9][0], secondRollBoxes[9][1], images[digitImage], player2Roll2[9] * 6, 0, 6, 7);
                        }


                        if (player2Roll2[9] + player2Roll3[9] == 10) {
                            graphics.drawImage(images[14], thirdRollBox[0][0] - 3 - offsetX, -offsetY + thirdRollBox[0][1] - 3, anchor);
                        } else {
                            if (player2Roll3[9] == 0) {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], 10 * 6, 0, 6, 7);
                            } else {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], player2Roll3[9] * 6, 0, 6, 7);
                            }


                        }
                    }


                }
            } else {
                if (player2Roll1[9] == 0) {
                    drawClippedImage(graphics, firstRollBoxes[9][0], firstRollBoxes[9][1], images[digitImage], 10 * 6, 0, 6, 7);
                } else {
                    drawClippedImage(graphics, firstRollBoxes[9][0], firstRollBoxes[9][1], images[digitImage], player2Roll1[9] * 6, 0, 6, 7);
                }

                if (player2Roll1[9] + player2Roll2[9] == 10) {
                    graphics.drawImage(images[14], secondRollBoxes[9][0] - 3 - offsetX, -offsetY + secondRollBoxes[9][1] - 3, anchor);
                    if (player2Roll3[9] == 10) {
                        graphics.drawImage(images[13], thirdRollBox[0][0] - 3 - offsetX, -offsetY + thirdRollBox[0][1] - 3, anchor);
                    } else {
                        if (lastFrameRoll == 3) {
                        } else {


                            if (player2Roll3[9] == 0) {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], 10 * 6, 0, 6, 7);

                            } else {
                                drawClippedImage(graphics, thirdRollBox[0][0], thirdRollBox[0][1], images[digitImage], player2Roll3[9] * 6, 0, 6, 7);

                            }
                        }

                    }
                } else {
                    if (player2Roll2[9] == 0) {
                        drawClippedImage(graphics, secondRollBoxes[9][0], secondRollBoxes[9][1], images[digitImage], 10 * 6, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, secondRollBoxes[9][0], secondRollBoxes[9][1], images[digitImage], player2Roll2[9] * 6, 0, 6, 7);
                    }

                }
            }


            // The total for frame 9 appears only at lastFrameRoll 4.
            if (lastFrameRoll == 4) {
                drawFrameTotal(graphics, 9, player2Score[9]);
            }
        }

        offsetY = savedOffsetY;
    }

    /**
     * 计算位置
     */
    private void computePlayer1Scores() {
        // All totals up to player1Frame are rebuilt from scratch on every call. player1FramePins is a
        // frame's own sum, player1RunningTotal is the running total through it, and player1Score is the
        // total shown for it. Within one step, player1Score[i-2] has to be settled before
        // player1RunningTotal[i-1] is rebuilt from it, and player1Score[i-1] before player1RunningTotal[i].
        for (int i = 0; i <= player1Frame; ++i) {
            // In frames 0 to 8 the sum uses only the first two counts; after a strike the second
            // count stays 0, so the sum is 10.
            player1FramePins[i] = player1Roll1[i] + player1Roll2[i];
            if (i == 0) {
                // Frame 0's own flags are ignored here. Its bonus is added when frames 1 and 2
                // are processed.
                player1RunningTotal[i] = player1FramePins[i];
            } else if (1 <= i && i <= 8) {
                // A frame with player1Strike set gets no player1Score of its own yet. It is
                // revised by the next one or two frames.
                if (player1Strike[i] == 1) {
                    if (player1Strike[i - 1] == 1) {
                        if (i >= 2) {
                            if (player1Strike[i - 2] == 1) {
                                // Three flagged frames of 10 each: at i = 1, player1Score[0] = 10
                                // + 10 = 20 and player1RunningTotal[1] = 30. At i = 2 this gives
                                // player1Score[0] = 10 + 10 + 10 = 30, player1RunningTotal[1] = 40,
                                // player1Score[1] = 50 and player1RunningTotal[2] = 60.
                                player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1] + player1FramePins[i];
                            } else if (player1Spare[i - 2] == 1) {
                                player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1];
                            }
                            // When frame i-2 has neither flag, player1Score[i-2] keeps its
                            // earlier value, and player1RunningTotal[i-1] is rebuilt on top of it.
                            player1RunningTotal[i - 1] = player1Score[i - 2] + player1FramePins[i - 1];
                        }
                        player1Score[i - 1] = player1RunningTotal[i - 1] + player1FramePins[i];
                        player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                    } else if (player1Spare[i - 1] == 1) {
                        if (i >= 2) {
                            if (player1Strike[i - 2] == 1) {
                                player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1];
                            } else if (player1Spare[i - 2] == 1) {
                                // A player1Spare frame at i-2 takes only the first value of frame
                                // i-1 as its bonus.
                                player1Score[i - 2] = player1RunningTotal[i - 2] + player1Roll1[i - 1];
                            }
                            player1RunningTotal[i - 1] = player1Score[i - 2] + player1FramePins[i - 1];
                        }
                        player1Score[i - 1] = player1RunningTotal[i - 1] + player1FramePins[i];
                        player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                    } else {
                        player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                    }
                } else {
                    if (player1Spare[i] == 1) {
                        if (player1Strike[i - 1] == 1) {
                            if (i >= 2) {
                                if (player1Strike[i - 2] == 1) {
                                    player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1] + player1Roll1[i];
                                } else if (player1Spare[i - 2] == 1) {
                                    player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1];
                                }
                                player1RunningTotal[i - 1] = player1Score[i - 2] + player1FramePins[i - 1];
                            }
                            player1Score[i - 1] = player1RunningTotal[i - 1] + player1FramePins[i];
                            player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                        } else if (player1Spare[i - 1] == 1) {
                            if (i >= 2) {
                                if (player1Strike[i - 2] == 1) {
                                    player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1];
                                } else if (player1Spare[i - 2] == 1) {
                                    player1Score[i - 2] = player1RunningTotal[i - 2] + player1Roll1[i - 1];
                                }
                                player1RunningTotal[i - 1] = player1Score[i - 2] + player1FramePins[i - 1];
                            }
                            // A spare followed by another spare takes only the current frame's
                            // first count as its bonus.
                            player1Score[i - 1] = player1RunningTotal[i - 1] + player1Roll1[i];
                            player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                        } else {
                            player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                        }
                    } else {
                        if (player1Strike[i - 1] == 1) {
                            if (i >= 2) {
                                if (player1Strike[i - 2] == 1) {
                                    player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1] + player1Roll1[i];
                                } else if (player1Spare[i - 2] == 1) {
                                    player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1];
                                }
                                player1RunningTotal[i - 1] = player1Score[i - 2] + player1FramePins[i - 1];
                            }
                            player1Score[i - 1] = player1RunningTotal[i - 1] + player1FramePins[i];
                            player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                        } else if (player1Spare[i - 1] == 1) {
                            if (i >= 2) {
                                if (player1Strike[i - 2] == 1) {
                                    player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1];
                                } else if (player1Spare[i - 2] == 1) {
                                    player1Score[i - 2] = player1RunningTotal[i - 2] + player1Roll1[i - 1];
                                }
                                player1RunningTotal[i - 1] = player1Score[i - 2] + player1FramePins[i - 1];
                            }
                            // For example, frame 0 is 7,3 with player1Spare set and frame 1 is
                            // 4,2. Then player1Score[0] = 10 + 4 = 14, player1RunningTotal[1] = 14 + 6 = 20
                            // and player1Score[1] = 20.
                            player1Score[i - 1] = player1RunningTotal[i - 1] + player1Roll1[i];
                            player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                        } else {
                            player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                        }
                        // only a frame with neither flag is finished right away
                        player1Score[i] = player1RunningTotal[i];
                    }
                }
            } else if (i == 9) {
                // Frame 9's own sum includes its third value. Frame 9 has no follow-up, so its
                // total is final at once.
                player1FramePins[i] = player1Roll1[i] + player1Roll2[i] + player1Roll3[i];
                // Frame 9 reads frames 8 and 7 without an i >= 2 guard, which holds since i is 9
                // here.
                if (player1Strike[i - 1] == 1) {
                    if (player1Strike[i - 2] == 1) {
                        // Frame 8 flagged with player1Strike takes both of frame 9's first two
                        // values. A flagged frame 7 also takes frame 9's first value.
                        player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1] + player1Roll1[i];
                    } else if (player1Spare[i - 2] == 1) {
                        player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1];
                    }
                    player1RunningTotal[i - 1] = player1Score[i - 2] + player1FramePins[i - 1];
                    player1Score[i - 1] = player1RunningTotal[i - 1] + player1Roll1[i] + player1Roll2[i];
                } else if (player1Spare[i - 1] == 1) {
                    if (player1Strike[i - 2] == 1) {
                        player1Score[i - 2] = player1RunningTotal[i - 2] + player1FramePins[i - 1];
                    } else if (player1Spare[i - 2] == 1) {
                        player1Score[i - 2] = player1RunningTotal[i - 2] + player1Roll1[i - 1];
                    }
                    player1RunningTotal[i - 1] = player1Score[i - 2] + player1FramePins[i - 1];
                    // Frame 8 flagged with player1Spare takes only frame 9's first value.
                    player1Score[i - 1] = player1RunningTotal[i - 1] + player1Roll1[i];
                }
                // When frame 8 has neither flag, player1Score[8] is the value set in the 1..8
                // branch, so frame 9 builds on that.
                player1RunningTotal[i] = player1Score[i - 1] + player1FramePins[i];
                player1Score[i] = player1RunningTotal[i];
            }
        }
    }

    
   /**
    * Rebuilds the running totals for frames 0 through player2Frame. player2FramePins holds a frame's own total and
    * player2RunningTotal the running total up to that frame. player2Score is the running total once later frames
    * have been added for a flagged frame. The arrays need at least 10 entries, and frames above 9 only
    * get player2FramePins.
    */
   private void computePlayer2Scores() {
        int i = 0;
        // 对每一行块进行布局计算
       do {
            // The loop ends only through this return, once every frame up to player2Frame is done.
            if (i > player2Frame) {
               return;
            }
           // Example: rolls 3 and 4 give player2FramePins 7, and on frame 0 player2RunningTotal is also 7.
           player2FramePins[i] = player2Roll1[i] + player2Roll2[i];
           if (i == 0)
               player2RunningTotal[i] = player2FramePins[i];
            else {
               if (1 <= i && i <= 8) {
                   // When a frame is flagged in player2Strike or player2Spare, the totals of up to two
                   // earlier frames are recomputed here, because a flagged frame's total takes values
                   // from the frames after it. player2RunningTotal of the previous frame is rebuilt from the
                   // corrected player2Score before this frame uses it.
                   if ((this.player2Strike[i]) == 1) {
                        if ((this.player2Strike[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.player2Strike[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1] + player2FramePins[i];
                               else if ((this.player2Spare[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1];
                                player2RunningTotal[i - 1] = player2Score[i - 2] + player2FramePins[i - 1];
                            }
                            player2Score[i - 1] = player2RunningTotal[i - 1] + player2FramePins[i];
                        } else if ((this.player2Spare[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.player2Strike[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1];
                                else if ((this.player2Spare[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2Roll1[i - 1];
                                player2RunningTotal[i - 1] = player2Score[i - 2] + player2FramePins[i - 1];
                            }
                            player2Score[i - 1] = player2RunningTotal[i - 1] + player2FramePins[i];
                        }
                        player2RunningTotal[i] = player2Score[i - 1] + player2FramePins[i];
                   } else if ((this.player2Spare[i]) == 1) {
                        if ((this.player2Strike[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.player2Strike[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1] + player2Roll1[i];
                               else if ((this.player2Spare[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1];
                                player2RunningTotal[i - 1] = player2Score[i - 2] + player2FramePins[i - 1];
                            }
                            player2Score[i - 1] = player2RunningTotal[i - 1] + player2FramePins[i];
                        } else if ((this.player2Spare[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.player2Strike[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1];
                                else if ((this.player2Spare[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2Roll1[i - 1];
                                player2RunningTotal[i - 1] = player2Score[i - 2] + player2FramePins[i - 1];
                            }
                            player2Score[i - 1] = player2RunningTotal[i - 1] + player2Roll1[i];
                        }
                        player2RunningTotal[i] = player2Score[i - 1] + player2FramePins[i];
                   } else {
                       if ((this.player2Strike[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.player2Strike[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1] + player2Roll1[i];
                               else if ((this.player2Spare[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1];
                                player2RunningTotal[i - 1] = player2Score[i - 2] + player2FramePins[i - 1];
                            }
                            player2Score[i - 1] = player2RunningTotal[i - 1] + player2FramePins[i];
                        } else if ((this.player2Spare[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.player2Strike[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1];
                                else if ((this.player2Spare[i - 2]) == 1)
                                   player2Score[i - 2] = player2RunningTotal[i - 2] + player2Roll1[i - 1];
                                player2RunningTotal[i - 1] = player2Score[i - 2] + player2FramePins[i - 1];
                            }
                            player2Score[i - 1] = player2RunningTotal[i - 1] + player2Roll1[i];
                        }
                        // Example: with player2Score of the previous frame at 9 and player2FramePins at 5,
                        // player2RunningTotal and player2Score of this frame both become 14.
                        player2RunningTotal[i] = player2Score[i - 1] + player2FramePins[i];
                        // Only an unflagged frame sets its own player2Score at once; a flagged frame's
                        // player2Score is filled in while the next frames are processed.
                        player2Score[i] = player2RunningTotal[i];
                   } 
                } else if (i == 9) {
                   // 第 9 行额外计入 player2Roll3
                    player2FramePins[i] = player2Roll1[i] + player2Roll2[i] + player2Roll3[i];
                   if ((this.player2Strike[i - 1]) == 1) {
                       if ((this.player2Strike[i - 2]) == 1)
                           player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1] + player2Roll1[i];
                        else if ((this.player2Spare[i - 2]) == 1)
                           player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1];
                        player2RunningTotal[i - 1] = player2Score[i - 2] + player2FramePins[i - 1];
                        // Here the previous frame takes both of frame 9's first two rolls.
                        player2Score[i - 1] = player2RunningTotal[i - 1] + player2Roll1[i] + player2Roll2[i];
                    } else if ((this.player2Spare[i - 1]) == 1) {
                       if ((this.player2Strike[i - 2]) == 1)
                           player2Score[i - 2] = player2RunningTotal[i - 2] + player2FramePins[i - 1];
                        else if ((this.player2Spare[i - 2]) == 1)
                           player2Score[i - 2] = player2RunningTotal[i - 2] + player2Roll1[i - 1];
                        player2RunningTotal[i - 1] = player2Score[i - 2] + player2FramePins[i - 1];
                        player2Score[i - 1] = player2RunningTotal[i - 1] + player2Roll1[i];
                    }
                    player2RunningTotal[i] = player2Score[i - 1] + player2FramePins[i];
                    player2Score[i] = player2RunningTotal[i];
               }
            }
           i++;
       } while (true);
   }

     /**
      * Draws only when the current frame is flagged in player1Strike or player1Spare, or both its
      * rolls are 0; otherwise nothing is painted. The skin images picked below are not
      * loaded here, so with gameMode 0 they must already have been loaded by stage 10 of
      * loadImagesByPhase for the same firstSkin.
      */
     private void drawPlayer1Result(Graphics graphics) {
       if (this.player1Strike[player1Frame] == 1 || player1Spare[player1Frame] == 1
               || player1Roll1[player1Frame] == 0 && player1Roll2[player1Frame] == 0) {
           if (gameMode == 0) {
                drawBackground(graphics);
                drawSingleBoard(graphics);
                this.setBoardOffset(0);
                drawPlayer1Board(graphics);
            } else if (gameMode == 1 || gameMode == 2) {
                drawDoubleBoard(graphics);
                // With the double panel, humanPlayer decides which panel is drawn after
                // setBoardOffset(0) and which after setBoardOffset(73). setBoardOffset must be called with the
                // matching value right before each panel is drawn.
                if (this.reactionFrame == 0) {
                   if (this.humanPlayer == 0) {
                       this.setBoardOffset(0);
                       drawPlayer1Board(graphics);
                   } else {
                       this.setBoardOffset(73);
                       drawPlayer1Board(graphics);
                    }
                }
                if (this.humanPlayer == 0) {
                   this.setBoardOffset(73);
                   // The second panel is drawn for the previous frame, so player2Frame is stepped back and
                   // restored before it is read again below.
                   player2Frame--;
                   drawPlayer2Board(graphics);
                   player2Frame++;
                    if (firstIconImage == null) {
                       this.firstIconImage = loadImage("/image/24_" + this.firstSkin + ".png");
                   }
                   if (this.firstSkin == this.secondSkin) {
                       secondIconImage = firstIconImage;
                    }
                   if (secondIconImage == null) {
                       this.secondIconImage = loadImage("/image/24_" + this.secondSkin + ".png");
                   }
                   graphics.drawImage(this.firstIconImage, 7 - offsetX, -offsetY + 47, anchor);
                   graphics.drawImage(secondIconImage, 7 - offsetX, -offsetY + 120, anchor);
                   
               } else {
                   this.setBoardOffset(0);
                    // On player 2's frame 9, with player 1's frame at 0 or 9, the second panel is drawn for the
                    // current frame instead of the previous one.
                    if (player2Frame == 9 && (player1Frame == 0 || player1Frame == 9)) {
                        drawPlayer2Board(graphics);
                    } else {
                        player2Frame--;
                        drawPlayer2Board(graphics);
                        player2Frame++;
                    }
                   if (this.firstIconImage == null) {
                       this.firstIconImage = loadImage("/image/24_" + this.firstSkin + ".png");
                   }
                   if (this.firstSkin == this.secondSkin) {
                       this.secondIconImage = firstIconImage;
                   }
                   if (this.secondIconImage == null) {
                       this.secondIconImage = loadImage("/image/24_" + this.secondSkin + ".png");
                   }
                   graphics.drawImage(firstIconImage, 7 - offsetX, -offsetY + 47, anchor);
                   graphics.drawImage(secondIconImage, 7 - offsetX, -offsetY + 120, anchor);
               }
           }
           // Reaction image slots for firstSkin: 31 and 32, 33 and 34, 39 and 40, or 41 and 42.
           int slotA = 0;
           int slotB = 0;
           switch (this.firstSkin) {
               case 0:
                   slotA = 31;
                   slotB = 32;
                   break;
               case 1:
                   slotA = 33;
                   slotB = 34;
                   break;
               case 2:
                   slotA = 39;
                   slotB = 40;
                   break;
               case 3:
                   slotA = 41;
                   slotB = 42;
                   break;
               default:
                   break;
           }
           // A strike label is drawn at y 15 without the offsetY shift; two cuts of the first
           // reaction image alternate, 10 pixels higher than the spare ones.
           if (this.player1Strike[player1Frame] == 1) {
                   graphics.setColor(255, 0, 0);
                   graphics.drawString("全中", screenWidth / 2 - offsetX, 15, centerAnchor);
                   // The two frames cut different regions out of the same image and are drawn only
                   // when gameMode is 0.
                   if(this.reactionFrame == 0) {
                       if (gameMode == 0) {
                           drawClippedImage(graphics, 56, 115-bottomOffset-10, images[slotA], 0, 0,
                                               59,  images[slotA].getHeight());
                       }
                   } else {
                       if (this.reactionFrame == 1) {
                           if (gameMode == 0) {
                               drawClippedImage(graphics, 54, 115-bottomOffset-10, images[slotA], 59, 0,
                                       78,  images[slotA].getHeight());
                           }
                       }
                   }
                   // reactionFrame alternates between 0 and 1, so each call shows one of two frames.
                   // The method returns after the first frame and continues only when the counter
                   // wraps back to 0.
                   reactionFrame++;
                   if (this.reactionFrame == 2) {
                       reactionFrame = 0;
                   }else return;
               }else if (player1Spare[player1Frame] == 1) {
                       graphics.setColor(255,0,0);
                       graphics.drawString("补中", screenWidth / 2 - offsetX, 15, centerAnchor);
                       if (reactionFrame == 0 ) {
                           if (gameMode == 0) {
                               drawClippedImage(graphics, 55, 115-bottomOffset, images[slotA], 0, 0,
                                       59,  images[slotA].getHeight());
                           }
                       } else if (reactionFrame == 1) {
                           if (gameMode == 0 ) {
                               drawClippedImage(graphics, 54, 115-bottomOffset, images[slotB], 0, 0,
                                       57,  images[slotB].getHeight());
                           }
                       }
                       reactionFrame++;
                       if (reactionFrame == 2) {
                           reactionFrame = 0;
                       }else return;
               } else if (player1Roll1[player1Frame] == 0 && player1Roll2[player1Frame] == 0) {
                   // Two zero counts alternate two cuts of the second reaction image, from x 57
                   // and x 109 of its strip.
                   if (reactionFrame == 0) {
                       if (gameMode == 0) {
                           drawClippedImage(graphics, 55, 115-bottomOffset, images[slotB], 57, 0,
                                   45,  images[slotB].getHeight());
                       }
                   } else if (reactionFrame == 1) {
                       if (gameMode == 0) {
                          drawClippedImage(graphics, 58, 115-bottomOffset, images[slotB], 109, 0,
                                   44,  images[slotB].getHeight());
                       }
                   }
                   reactionFrame++;
                    if (reactionFrame == 2 ) {
                        reactionFrame = 0;
                    }
                }
            }
        }
   /**
    * Mirror of drawPlayer1Result for player 2, keyed by player2Frame and secondSkin instead of
    * player1Frame and firstSkin. Unlike that method, it loads its two skin images on demand, since
    * secondSkin may name a skin that stage 10 did not load.
    */
   private void drawPlayer2Result(Graphics graphics) {
       if (this.player2Strike[player2Frame] == 1 || player2Spare[player2Frame] == 1
               || player2Roll1[player2Frame] == 0 && player2Roll2[player2Frame] == 0) {
           if (gameMode == 0) {
                drawBackground(graphics);
                drawSingleBoard(graphics);
                this.setBoardOffset(0);
                drawPlayer2Board(graphics);
            } else if (gameMode == 1 || gameMode == 2) {
                drawDoubleBoard(graphics);
                if (this.reactionFrame == 0) {
                   if (this.humanPlayer == 0) {
                       this.setBoardOffset(73);
                       drawPlayer2Board(graphics);
                   } else {
                       this.setBoardOffset(0);
                       drawPlayer2Board(graphics);
                    }
                }
                if (this.humanPlayer == 0) {
                   this.setBoardOffset(0);
                   // At player 1's frame 9, on player 2's frames 0 and 9, the first panel is drawn for the current frame;
                   // otherwise player1Frame is stepped back for the draw and then restored.
                   if (player1Frame == 9 && player2Frame == 0)
                       drawPlayer1Board(graphics);
                   else if (player1Frame == 9 && player2Frame == 9)
                       drawPlayer1Board(graphics);
                   else {
                       player1Frame--;
                       drawPlayer1Board(graphics);
                       player1Frame++;
                    }
                    if (firstIconImage == null) {
                       this.firstIconImage = loadImage("/image/24_" + this.firstSkin + ".png");
                   }
                   if (this.firstSkin == this.secondSkin) {
                       secondIconImage = firstIconImage;
                    }
                   if (secondIconImage == null) {
                       this.secondIconImage = loadImage("/image/24_" + this.secondSkin + ".png");
                   }
                   graphics.drawImage(this.firstIconImage, 7 - offsetX, -offsetY + 47, anchor);
                   graphics.drawImage(secondIconImage, 7 - offsetX, -offsetY + 120, anchor);
                   } else {
                       this.setBoardOffset(73);
                       player1Frame--;
                       drawPlayer1Board(graphics);
                       player1Frame++;
                    if (firstIconImage == null) {
                       this.firstIconImage = loadImage("/image/24_" + this.firstSkin + ".png");
                   }
                   if (this.firstSkin == this.secondSkin) {
                       this.secondIconImage = firstIconImage;
                   }
                   if (secondIconImage == null) {
                       this.secondIconImage = loadImage("/image/24_" + this.secondSkin + ".png");
                   }
                   graphics.drawImage(firstIconImage, 7 - offsetX, -offsetY + 47, anchor);
                   graphics.drawImage(secondIconImage, 7 - offsetX, -offsetY + 120, anchor);

               }
           }
           int slotA = 0;
           int slotB = 0;
           switch (this.secondSkin) {
               case 0:
                   slotA = 31;
                   slotB = 32;
                   break;
               case 1:
                   slotA = 33;
                   slotB = 34;
                   break;
               case 2:
                   slotA = 39;
                   slotB = 40;
                   break;
               case 3:
                   slotA = 41;
                   slotB = 42;
                   break;
               default:
                   break;
           }
           // The second player's reaction images are loaded here on demand before use.
           if (images[slotA] == null) {
                images[slotA] = loadImage("/image/" + slotA + ".png");
            }
           if (images[slotB] == null) {
                images[slotB] = loadImage("/image/" + slotB + ".png");
            }
           if (this.player2Strike[player2Frame] == 1) {
                   graphics.setColor(255, 0, 0);
                   graphics.drawString("全中", screenWidth / 2 - offsetX, -offsetY + 20 - 20, centerAnchor);
                   if(this.reactionFrame == 0) {
                       if (gameMode == 0) {
                           drawClippedImage(graphics, 56, 115-bottomOffset-10, images[slotA], 0, 0,
                                               59,  images[slotA].getHeight());
                       }
                   } else {
                       if (this.reactionFrame == 1) {
                           if (gameMode == 0) {
                               drawClippedImage(graphics, 54, 115-bottomOffset-10, images[slotA], 59, 0,
                                       78,  images[slotA].getHeight());
                           }
                       }
                   }
                   reactionFrame++;
                   if (this.reactionFrame == 2) {
                       reactionFrame = 0;
                   }else return;
               } else if (player2Spare[player2Frame] == 1) {
                       graphics.setColor(255,0,0);
                       graphics.drawString("补中", screenWidth / 2 - offsetX, -offsetY + 20 - 20, centerAnchor);
                       if (reactionFrame == 0 ) {
                           if (gameMode == 0) {
                               drawClippedImage(graphics, 55, 115-bottomOffset, images[slotA], 0, 0,
                                       59,  images[slotA].getHeight());
                           }
                       } else if (reactionFrame == 1) {
                           if (gameMode == 0 ) {
                               drawClippedImage(graphics, 54, 115-bottomOffset, images[slotB], 0, 0,
                                       57,  images[slotB].getHeight());
                           }
                       }
                       reactionFrame++;
                       if (reactionFrame == 2) {
                           reactionFrame = 0;
                       }else return;
               } else if (player2Roll1[player2Frame] == 0 && player2Roll2[player2Frame] == 0) {
                   if (reactionFrame == 0 ) {
                       if (gameMode == 0 ) {
                           drawClippedImage(graphics, 55, 115-bottomOffset, images[slotB], 57, 0,
                                   45,  images[slotB].getHeight());
                       }
                   } else if (reactionFrame == 1){
                       if (gameMode == 0) {
                          drawClippedImage(graphics, 58, 115-bottomOffset, images[slotB], 109, 0,
                                   44,  images[slotB].getHeight());
                       }
                   }
                   reactionFrame++;
                    if (reactionFrame == 2) {
                        reactionFrame = 0;
                    }
                }
            }
        }

     /**
      * Drops preview slot 48 between repeated collection requests; errors are ignored.
      */
     private void releaseMemory() {
        try {
           System.gc();
           System.gc();
           System.gc();
           System.gc();
           images[48] = null;
           System.gc();
           System.gc();
           System.gc();
           System.gc();
           System.gc();
           System.gc();
           System.gc();
           return;
        } catch (Exception exception) {
           return;
       }
    }

   // 每次调用推进一个加载阶段
   private void loadImagesByPhase() {
        // idleTimer is 0 on entering state 20 and rises by one per paint. Only steps 1, 5, 10, 15,
        // 20, 25, 28, 30 and 48 do work, spreading loading across paints while the bar fills; step
        // 30 jumps to 45, so step 48 follows three paints later.
        ++idleTimer;
        try {
            switch (idleTimer) {
            case 1: {
                // Step 1 drops menu images, portraits and old ball strips, then loads aim frame 15
                // and the ball strips for the chosen scene.
                this.firstIconImage = null;
                this.secondIconImage = null;
                if (this.images[52] != null) {
                    this.images[52] = null;
                }
                if (this.images[2] != null) {
                    this.images[2] = null;
                }
                if (this.images[48] != null) {
                    this.images[48] = null;
                }
                if (this.images[29] != null) {
                    this.images[29] = null;
                }
                if (this.images[50] != null) {
                    this.images[50] = null;
                }
                if (this.images[49] != null) {
                    this.images[49] = null;
                }
                if (this.images[51] != null) {
                    this.images[51] = null;
                }
                if (this.images[53] != null) {
                    this.images[53] = null;
                }
                if (this.images[54] != null) {
                    this.images[54] = null;
                }
                this.images[9] = null;
                this.images[25] = null;
                this.images[55] = null;
                this.firstBallImage = null;
                this.secondBallImage = null;
                System.gc();
                System.gc();
                if (this.images[15] == null) {
                    this.images[15] = loadImage("/image/15.png");
                }
                if (this.firstBallImage == null) {
                    // The index is appended straight after "23" with no separator, so firstBallIndex 1
                    // loads "/image/231.png".
                    this.firstBallImage = loadImage("/image/23" + this.firstBallIndex + ".png");
                }
                if (this.secondBallImage == null) {
                    if (this.firstBallIndex == this.secondBallIndex) {
                        this.secondBallImage = this.firstBallImage;
                    } else {
                        this.secondBallImage = loadImage("/image/23" + secondBallIndex + ".png");
                    }
                }
                System.gc();
                System.gc();
                break;
            }
            case 5: {
               System.gc();
                // Step 5 builds the offscreen scene and pin deck. The source images are drawn at
                // (offsetX, offsetY) because every later copy subtracts those offsets, so they
                // line up on screen; the sources are released right after.
                this.background = Image.createImage(this.screenWidth, this.screenHeight);
                final Graphics backgroundGraphics = this.background.getGraphics();
                if (this.images[48] != null) {
                    this.images[48] = null;
                }
                System.gc();
                System.gc();
                if (this.images[47] == null) {
                    this.images[47] = Image.createImage("/image/47_" + sceneIndex + ".png");
                }
                backgroundGraphics.drawImage(this.images[47], this.offsetX, this.offsetY, anchor);
                this.images[47] = null;
                System.gc();
                this.pinDeckImage = Image.createImage(this.screenWidth, 75);
                final Graphics pinDeckGraphics = this.pinDeckImage.getGraphics();
                if (this.images[28] == null) {
                    this.images[28] = Image.createImage("/image/28_" + sceneIndex + ".png");
                }
                pinDeckGraphics.drawImage(this.images[28], this.offsetX, this.offsetY, anchor);
                this.images[28] = null;
                System.gc();
                break;
            }
            case 10: {
                // Step 10 picks firstSkin's slots and loads its reaction images; step 15 loads its
                // throw images. Player two's images load later in handleGameKey or
                // drawPlayer2Result.
                switch (this.firstSkin) {
                case 0: {
                    this.reactionSlotA = 31;
                    this.reactionSlotB = 32;
                    this.throwSlotA = 35;
                    this.throwSlotB = 36;
                    break;
                }
                case 1: {
                    this.reactionSlotA = 33;
                    this.reactionSlotB = 34;
                    this.throwSlotA = 37;
                    this.throwSlotB = 38;
                    break;
                }
                case 2: {
                    this.reactionSlotA = 39;
                    this.reactionSlotB = 40;
                    this.throwSlotA = 43;
                    this.throwSlotB = 44;
                    break;
                }
                case 3: {
                    this.reactionSlotA = 41;
                    this.reactionSlotB = 42;
                    this.throwSlotA = 45;
                    this.throwSlotB = 46;
                    break;
                }
                }
                System.gc();
                if (this.images[this.reactionSlotA] == null) {
                    this.images[this.reactionSlotA] = Image.createImage("/image/" + this.reactionSlotA + ".png");
                }
                System.gc();
                if (this.images[this.reactionSlotB] == null) {
                    this.images[this.reactionSlotB] = Image.createImage("/image/" + this.reactionSlotB + ".png");
                }
                System.gc();
                break;
            }
            case 15: {
                System.gc();
                if (this.images[this.throwSlotA] == null) {
                    this.images[this.throwSlotA] = Image.createImage("/image/" + this.throwSlotA + ".png");
                }
                System.gc();
                if (this.images[this.throwSlotB] == null) {
                    this.images[this.throwSlotB] = Image.createImage("/image/" + this.throwSlotB + ".png");
                }
                break;
            }
            case 20: {
                // Step 20 loads images 4, 6, 7 and 8 (rack pin, label, map frame and map pin);
                // image 5 waits for step 28.
                for (int i = 4; i < 9; ++i) {
                    if (i != 5 && this.images[i] == null) {
                        System.gc();
                        this.images[i] = Image.createImage("/image/" + i + ".png");
                        System.gc();
                    }
                }
                break;
            }
            case 25: {
                // Step 25 loads images 13 to 16: the two score markers, the aim frame and the aim
                // marker.
                for (int j = 13; j < 17; ++j) {
                    if (this.images[j] == null) {
                        System.gc();
                        this.images[j] = Image.createImage("/image/" + j + ".png");
                        System.gc();
                    }
                }
                break;
            }
            case 28: {
                if (this.images[5] == null) {
                    this.images[5] = Image.createImage("/image/5.png");
                }
                break;
            }
            case 30: {
                // Step 30 loads the pin strip and then skips ahead to 45.
                if (this.images[10] == null) {
                    this.images[10] = Image.createImage("/image/10.png");
                }
                idleTimer = 45;
                break;
            }
            case 48: {
                // Step 48 spends one credit, saves the count and starts play; idleTimer 50 keeps
                // the bar full on the last loader paint.
                --this.coins;
                if (this.coins < 0) {
                    this.coins = 0;
                }
                this.writeTryTimes(this.coins);
                this.setState(13);
                idleTimer = 50;
                System.gc();
                break;
            }
            default: {
                break;
            }
            }
        }
        catch (Exception ex) {
            // A failure from step 28 onward abandons the game: scene and character images are
            // dropped and the title is shown. Earlier failures are ignored and loading continues
            // with the next step.
            System.gc();
            if (idleTimer >= 28) {
                for (int j = 31; j <= 47; ++j) {
                    if (this.images[j] != null) {
                        this.images[j] = null;
                        System.gc();
                    }
                }
                this.sceneIndex = 0;
                this.images[23] = null;
                this.images[10] = null;
                this.images[11] = null;
                System.gc();
                this.firstIconImage = (this.secondIconImage = null);
                System.gc();
                System.gc();
                this.background = null;
                this.pinDeckImage = null;
                this.bufferImageB = null;
                this.releaseAllImages();
                this.setState(4);
            }
        }
        System.gc();
    }

    /**
     * Clears images 4 through 25 except 19 to 22, which stay loaded. It also clears 28, 31 to 47,
     * 55 and both background layers; images[48] is cleared by releaseMemory.
     */
    private void releaseAllImages() {
        for (int i = 4; i <= 25; ++i) {
            if (i != 19 && i != 20 && i != 21 && i != 22 && this.images[i] != null) {
                this.images[i] = null;
                System.gc();
            }
        }
        if (this.images[28] != null) {
            this.images[28] = null;
        }
        for (int j = 31; j <= 47; ++j) {
            if (this.images[j] != null) {
                this.images[j] = null;
            }
        }
        if (this.images[55] != null) {
            this.images[55] = null;
        }
        this.background = null;
        this.pinDeckImage = null;
        System.gc();
        System.gc();
        this.releaseMemory();
    }
    
    /**
     * Static entry that sends the fee request on the caller's thread, outside the sendSms worker.
     */
    public static void stepGame(BlockGameCanvas canvas) {
       canvas.sendFeeRequest();
    }
}
