package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

// This file is part 2 of 10 of the BlockGameCanvas class. It holds the key handling,
// the main loop, painting of the screens, sound playback and record storage.
// Members used here but declared in other parts:
//   public static final String[] introText
//   private void exitViaWebsite()
//   private void exitApp()
//   private void releaseImages2()
//   private void setState(int state)
//   private void setFeeCode(String code)
//   private void writeTryTimes(int value)
//   private void freeMemory2()
//   private void loadImagesByPhase()
//   private boolean openScores()
//   private void closeStore(RecordStore store)
//   private static Image loadImage(String path)
//   private void updateInput(int key)
//   private void handleMainKey(int key)
//   private void handleScrollKey(int key)
//   private void handleConfirmKey(int key)
//   private void handleOptionsKey(int key)
//   private void handleCancelKey(int key)
//   private void handleSetupKey(int key)
//   private void handleModeKey(int key)
//   private void handleKey(int key)
//   private void handleAboutKey(int key)
//   private void handleSelectionKey(int key)
//   private void resetScores(int key)
//   private void drawScreen(Graphics graphics)
//   private void drawBackground(Graphics graphics)
//   private void drawScene(Graphics graphics)
//   private void drawTile(Graphics graphics, int x, int y, int w, int h)
//   private void drawPointer(Graphics graphics, boolean flag)
//   private void drawMenuLines(Graphics graphics, String[] lines)
//   private void paintScrollingText(Graphics graphics, String[] lines, int offset)
//   private void paintMainMenu(Graphics graphics)
//   private void paintHighScores(Graphics graphics)
//   private void paintOptions(Graphics graphics)
//   private void paintModeMenu(Graphics graphics)
//   private void drawFooterText(Graphics graphics)
//   private void drawCharacterPanel(Graphics graphics)
//   private void drawOverlay(Graphics graphics)
//   private void drawSceneSelect(Graphics graphics)
//   private void paintSubMenu(Graphics graphics)
//   private void drawLoadingBarAlt(Graphics graphics)
//   private void paintClearConfirm(Graphics graphics)
public final class BlockGameCanvas extends GameCanvas
        implements Runnable, PlayerListener {

    public GameController gameController;

    private int keyLatch = 0;

    public boolean running = true;
    public String price;
    private static final String[] dialogText = {"更多精彩游戏", "请访问星河", "网:wap.", "xinghe.example", "WEB访问:www.", "xinghe.example"};
    private String[] messageLines = null;
    private String[] hintLines;
    public int coins = 0;
    public int blinkTimer = 0;
    public int stage2 = 1;
    public int lastState;
    public int clearedCount = 0;
    public int multiplier = 1;
    public int[] unlocked;
    public String footerText;
    public String musicPath;
    public String message;
    public String footerText2;
    public boolean paused;
    public int blinkCounter;
    public boolean blinkOn;

    public int tick;
    public int hintLevel;
    public Image background;
    public static final String[] contactLines = {"客服电话:", "", "010-55501234", "", "非常感谢您的", "", "使用"};
    public int screenWidth;
    public int screenHeight;
    public Font font;
    public Font labelFont;
    public int anchor;
    public int centerAnchor;
    public int centerAnchor2;
    public int backKey;
    public int keyFire;


    private static int idleTimer;

    public int screen;
    public int previousState;

    public int keyState;
    private int introOffset;
    public int offsetX;
    public int offsetY;

    private Image[] images;
    private Image ballImage;
    private Image bufferImageB;
    private Image bufferImageC;
    private Image bannerImage;
    private Player audioPlayer;
    public int currentSound;

    public RecordStore recordStore;
    public int[] highScores;
    public byte[] saveBuffer;



    private int messageIndex;
    private int currentPlayer;
    private int firstSkin;
    private int missTimer;
    private int phase;
    private int bonusTimer;
    private int aimState;


    private int[] frameScores;
    private int curColumn;
    private int[] cardsA;
    private int[] cardsB;
    private int[] fullRowFlags;
    private int[] drawColumn;
    private int curRow;
    private int[] blockHeightA;
    private int[] blockHeightB;
    private int[] leftFlagsB;
    private int[] drawRow;
    private int ballX2;
    private int aimFlag;
    public byte shotType;

    public final void keyPressed(int i) {
        if (screen == 101) {
            // Fire or the 5 key leaves through exitViaWebsite, and the back key quits. A
            // RuntimeException from either is printed and the key is dropped.
            if (i == keyFire || mapKey(i) == 8) {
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
        } else if (screen == 104) {
            if (i == backKey) {
                setState(11);
                return;
            } else if (mapKey(i) == 8 || i == keyFire) {
                // stage2 records which screen asked for the purchase. A value of 1 comes from
                // character selection (state 11) and a value of 2 from the mode menu (state 10).
                // Both the back key and the result handling return there.
                setFeeCode("0001");
                messageLines = new String[]{"正在发送短信."};
                stage2 = 1;
                setState(106);
                return;
            }
        } else if (screen == 105) {
            if (i == backKey) {
                setState(10);
                return;
            } else if (mapKey(i) == 8 || i == keyFire) {
                setFeeCode("0002");
                stage2 = 2;
                messageLines = new String[]{"正在发送短信."};
                setState(106);
                return;
            }
        } else if (screen == 106) {
            if (i == backKey) {
                if (stage2 == 1) {
                    setState(11);
                    return;
                } else if (stage2 == 2) {
                    setState(10);
                    return;
                }
            }
        } else if (screen == 107) {
            // Every key press on this screen counts. The 33rd press, or the back key, moves on to
            // state 7 and remembers this screen in lastState.
            blinkTimer++;
            if (blinkTimer > 32 || i == backKey) {
                blinkTimer = 0;
                lastState = screen;
                setState(7);
                return;
            }
        } else if (screen == 13) {
            updateInput(i);
            return;
        } else if (screen == 4) {
            releaseImages2();
            return;
        } else if (screen == 5) {
            handleMainKey(i);
            return;
        } else if (screen == 6) {
            handleScrollKey(i);
            return;
        } else if (screen == 7) {
            handleConfirmKey(i);
            return;
        } else if (screen == 8) {
            // The record is written before the key is handled, so the stored shotType is the value
            // from before this key press.
            saveRecords();
            handleOptionsKey(i);
            return;
        } else if (screen == 9) {
            handleCancelKey(i);
            return;
        } else if (screen == 10) {
            handleSetupKey(i);
            return;
        } else if (screen == 11) {
            handleModeKey(i);
            return;
        } else if (screen == 12) {
            handleKey(i);
            return;
        } else if (screen == 15) {
            handleAboutKey(i);
            return;
        } else if (screen == 16) {
            handleSelectionKey(i);
            return;
        } else if (screen == 1) {
            setState(2);
            return;
        } else if (screen == 2) {
            setState(3);
            return;
        } else if (screen == 18) {
            resetScores(i);
            return;
        }
    }

    public final void keyRepeated(int i) {
        // Repeats are ignored during play so a held key acts only once. Elsewhere a repeat acts as
        // another press, for example to scroll menus.
        if (screen != 13) {
            keyPressed(i);
        }
    }

    public final void keyReleased(int i) {
        // A release after keyState 1 marks the key as released (2). Any other release clears the
        // key state.
        if (keyState == 1) {
            keyState = 2;
        } else {
            keyState = 0;
        }
    }

    public final void run() {
        while (true) {

            // In game state 13 the loop sleeps after repainting. Every other state except 3 and 20
            // repaints first, at 100 ms, or 150 ms in state 11.
            if (screen == 13) {
                repaint();
                pause(100);
                // These phases run at half the frame rate, about 200 ms per frame.
                if (phase == 5 || phase == 6 || phase == 55) {
                    pause(100);
                    continue;
                }
                // In phases 8 and 9, player 0 is tested through the column arrays and the other
                // player through the row arrays. Matching cells get an extra 200 ms wait.
                if (phase == 8 || phase == 9) {
                    if (currentPlayer == 0) {
                        if (fullRowFlags[curColumn] != 1 && drawColumn[curColumn] != 1 && (cardsA[curColumn] != 0 || cardsB[curColumn] != 0)) {
                            continue;
                        }
                        pause(200);
                        continue;
                    }
                    if (leftFlagsB[curRow] == 1 || drawRow[curRow] == 1 || blockHeightA[curRow] == 0 && blockHeightB[curRow] == 0) {
                        pause(200);
                        continue;
                    }
                }
                continue;
            }
            if (screen == 20) {
                pause(20);
                repaint();
                continue;
            }
            if (screen == 0) {
                // There is no pause here. Each paint adds screenWidth to introOffset, so a
                // 176-wide screen passes its threshold of 148 after one painted frame.
                if (introOffset < screenWidth / 2 + 60) {
                    repaint();
                    continue;
                }
                setState(1);
                continue;
            }
            if (screen == 1) {
                setState(2);
                continue;
            }
            if (screen == 2) {
                setState(3);
                continue;
            }
            if (screen == 3) {
                pause(50);
                repaint();
                // The loading screen advances one step every 50 ms. Records are loaded once the
                // steps finish, then the title state 4 follows.
                if (loadAssets(idleTimer)) {
                    loadRecords();
                    setState(4);
                }
                continue;
            }
            if (screen == 11) {
                repaint();
                pause(150);
                continue;
            }
            repaint();
            pause(100);
            continue;
        }
    }

    private static void pause(int milliseconds) {
        // An interrupted sleep is ignored, so the loop keeps going.
        try {
            Thread.sleep(milliseconds);
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics graphics) {
        try {
            // State -1 is the start-up state. The first paint switches to the intro and draws
            // nothing this frame.
            if (screen == -1) {
                setState(0);
                return;
            }
            paintState(graphics);
            return;
        } catch (Exception e) {
            // Errors while painting are logged with the current state instead of being passed to
            // the platform.
            System.out.println(new StringBuffer("paint err:").append(e).append(",nState = ").append(screen).toString());
            return;
        }
    }

    private void paintState(Graphics graphics) {
        if (screen == 13) {
            try {
                drawScreen(graphics);
            } catch (Exception e) {
                // A failed game frame triggers garbage collection. The rest of the screen is still
                // drawn.
                System.gc();
                System.gc();
            }
            // When coming back from state 16 or 17, the full background and scene are redrawn
            // once. previousState is then set to 12 so later frames skip this.
            if (previousState == 16 || previousState == 17) {
                drawBackground(graphics);
                previousState = 12;
                if (bonusTimer != 5) {
                    drawScene(graphics);
                    if (phase == 3) {
                        drawClippedImage(graphics, 0, screenHeight - 112, background, 0, screenHeight - 112, screenWidth, 112);
                        drawTile(graphics, 0, 35, ballX2, 145);
                        // Player 0 uses firstSkin and the other player uses missTimer. Values
                        // outside 0 to 3 draw no figure.
                        switch (currentPlayer == 0 ? firstSkin : missTimer) {
                            case 0:
                                // The figure is 55 by 108 pixels. It is drawn 36 pixels left of
                                // ballX2 and rests on the bottom edge.
                                drawClippedImage(graphics, ballX2 - 36, screenHeight - 108, images[35], 0, 0, 55, 108);
                                break;
                            case 1:
                                drawClippedImage(graphics, ballX2 - 36, screenHeight - 108, images[37], 0, 0, 55, 108);
                                break;
                            case 2:
                                drawClippedImage(graphics, ballX2 - 36, screenHeight - 108, images[43], 0, 0, 55, 108);
                                break;
                            case 3:
                                drawClippedImage(graphics, ballX2 - 36, screenHeight - 108, images[45], 0, 0, 55, 108);
                                break;
                        }
                        aimFlag = 1;
                        if (aimState == 2) {
                            drawPointer(graphics, false);
                        }
                    }
                }
            }
            // This undoes any vertical translation left by the game drawing, so the soft key
            // labels are placed in screen coordinates.
            graphics.translate(0, -graphics.getTranslateY());
            offsetY = 20;
            drawSoftKeys(graphics, "选项", null);
            return;
        }

        if (screen == 5) {
            paused = false;
            paintMainMenu(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (screen == 101) {
            if (previousState == 5) {
                graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
            } else {
                drawBackground(graphics);
            }
            drawMenuLines(graphics, dialogText);
            drawSoftKeys(graphics, "选择", "关闭");
            return;
        }
        if (screen == 104) {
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
        if (screen == 105) {
            if (previousState == 5) {
            }
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, centerAnchor);
            drawMenuLines(graphics, messageLines);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (screen == 106) {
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
            if (keyLatch > 0) {
                if (keyLatch == 1) {
                    if (stage2 == 1) {
                        unlocked[messageIndex] = 1;
                        setState(11);
                    } else if (stage2 == 2) {
                        coins += 2;
                        writeTryTimes(coins);
                        setState(10);
                    }
                } else if (keyLatch > 0) {
                    if (stage2 == 1) {
                        messageLines = new String[]{"购买失败,按", "左键返回人物", "选择界面。"};
                    } else if (stage2 == 2) {
                        messageLines = new String[]{"购买失败,按", "左键返回模式", "选择界面。"};
                    }
                }
                // The purchase result is consumed once. Without the reset, every repaint would
                // unlock again or add 2 more coins.
                keyLatch = 0;
            }
            drawSoftKeys(graphics, null, "返回");
            return;
        }


        if (screen == 107) {
            drawScreen(graphics);
            drawMenuLines(graphics, messageLines);
            drawSoftKeys(graphics, null, "返回");
            return;
        }
        if (screen == 6) {
            paintScrollingText(graphics, introText, -500);
            drawSoftKeys(graphics, null, "返回");
            return;
        }
        if (screen == 7) {
            paintHighScores(graphics);
            drawSoftKeys(graphics, null, "返回");
            return;
        }
        if (screen == 8) {
            paintOptions(graphics);
            drawSoftKeys(graphics, "变更", "返回");
            return;
        }
        if (screen == 9) {
            paintScrollingText(graphics, contactLines, -260);
            drawSoftKeys(graphics, null, "返回");
            return;
        }
        if (screen == 10) {
            paintModeMenu(graphics);
            drawFooterText(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (screen == 11) {
            drawCharacterPanel(graphics);
            drawOverlay(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (screen == 12) {
            drawSceneSelect(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (screen == 16) {
            paused = true;
            paintSubMenu(graphics);
            drawSoftKeys(graphics, "选择", "返回");
            return;
        }
        if (screen == 3) {
            fillScreen(graphics, 16777215);
            drawDialogImage(graphics, bannerImage);
            drawLoadingBar(graphics);
            return;
        }
        if (screen == 4) {
            if (bufferImageC != null) {
                bufferImageC = null;
            }
            if (bannerImage != null) {
                bannerImage = null;
            }
            System.gc();
            // These images are loaded lazily, each after garbage collection, so they are read only
            // once and only while the title screen shows.
            if (images[52] == null) {
                System.gc();
                System.gc();
                images[52] = loadImage("/image/52.png");
            }
            if (images[2] == null) {
                System.gc();
                System.gc();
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
            // The footer text toggles every third frame, so it shows for 3 frames and hides for 3.
            if (blinkCounter % 3 == 0) {
                blinkOn = !blinkOn;
            }
            if (blinkOn) {
                graphics.drawString(footerText2, screenWidth / 2 - offsetX, -offsetY + screenHeight - 20 - 80, centerAnchor);
            }
            blinkCounter++;
            return;
        }
        if (screen == 15) {
            fillScreen(graphics, 9231100);
            drawLoadingBarAlt(graphics);
            drawSoftKeys(graphics, "关闭", "重试");
            return;
        }
        if (screen == 1 || screen == 2) {
            return;
        }
        if (screen == 0) {
            try {
                if (bannerImage == null) {
                    bannerImage = Image.createImage("/image/sammy.png");
                }
            } catch (Exception e) {
            }
            // run() compares this offset against screenWidth / 2 + 60 to decide when the intro
            // ends.
            introOffset += screenWidth;
            graphics.setClip(0, 0, screenWidth, screenHeight);
            return;
        }
        if (screen == 18) {
            paintClearConfirm(graphics);
            return;
        }
        if (screen == 20) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            drawLoadingBar(graphics);
            // In state 20 each painted frame loads the next batch of images, while run() repaints
            // every 20 ms.
            loadImagesByPhase();
            return;
        }
    }

    private void logTime() {
        System.currentTimeMillis();
    }

    private int mapKey(int key) {
        // Digit keys 5, 2, 8, 6 and 4 become the Canvas game actions FIRE, UP, DOWN, RIGHT and
        // LEFT. The soft keys are returned unchanged rather than passed to getGameAction.
        if (key == 53) {
            return 8;
        }
        if (key == 50) {
            return 1;
        }
        if (key == 56) {
            return 6;
        }
        if (key == 54) {
            return 5;
        }
        if (key == 52) {
            return 2;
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

    private void drawClippedImage(Graphics graphics, int x, int y, Image image, int sx, int sy, int w, int h) {
        // Clipping to w by h and shifting the image by sx and sy draws only that region of the
        // source image. The clip is then widened to screenWidth + 50.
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

    private void drawImageCentered(Graphics graphics, Image image, int dx, int dy) {
        if (image != null) {
            graphics.drawImage(image, screenWidth / 2 + dx - offsetX, -offsetY + (screenHeight - image.getHeight()) / 2 - 25 + dy, centerAnchor);
        }
    }

    // Lines in the text are separated by '&'; only lines inside the screen are drawn
    private void drawWrappedText(Graphics graphics, String text, int x, int y, int anchorFlags, int lineHeight) {
        int start = 0;
        int idx = 0;
        do {
            idx = text.indexOf("&", start);
            if (y >= 0 && y < screenHeight) {
                // The length runs to the next '&', or to the end for the last line. Lines outside
                // the screen still advance y, so "A&B" puts B one lineHeight below A even if A is
                // not drawn.
                graphics.drawSubstring(text, start, idx == -1 ? text.length() - start : idx - start, x, y, anchorFlags);
            }
            start = idx + 1;
            y += lineHeight;
        } while (idx != -1);
    }

    private void drawBorderBox(Graphics graphics, int y, int height, int outerColor, int midColor, int innerColor) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setColor(outerColor);
        // Three overlapping fills offset by 2, 3 and 4 pixels form a shadow, a border and an inner
        // area. The box's top lies at y - height + 10 plus that offset.
        graphics.fillRect(4, y - height + 4 + 10, screenWidth - 5, height - 5);
        graphics.setColor(midColor);
        graphics.fillRect(2, y - height + 2 + 10, screenWidth - 5, height - 5);
        graphics.setColor(innerColor);
        graphics.fillRect(3, y - height + 3 + 10, screenWidth - 7, height - 7);
    }

    private void drawLabeledPanel(Graphics graphics, int y, int height, String text, int unused,
                                  int outerColor, int midColor, int innerColor, int textColor) {
        drawBorderBox(graphics, y, height, outerColor, midColor, innerColor);
        graphics.setColor(textColor);
        graphics.setFont(labelFont);
        drawWrappedText(graphics, text, 10, y - height + 7 + 10, anchor, labelFont.getHeight());
    }

    private void drawSoftKeys(Graphics graphics, String leftText, String rightText) {
        graphics.setClip(0, 0, screenWidth, screenHeight + 1);
        graphics.setColor(16711680);
        graphics.setFont(font);
        if (leftText != null) {
            // The first label is drawn right-aligned near the right edge (TOP | RIGHT = 24). The
            // second is drawn left-aligned at x 22 (TOP | LEFT = 20). Both sit 70 pixels plus a
            // font height and 14 pixels above the bottom.
            try {
                graphics.drawString(leftText, screenWidth - 22 - 2 - offsetX, -offsetY + screenHeight - 70 - font.getHeight() - 2 - 12, 24);
            } catch (Exception e) {
            }
        }
        if (rightText != null) {
            try {
                graphics.drawString(rightText, 22 - offsetX, -offsetY + screenHeight - 70 - font.getHeight() - 2 - 12, 20);
            } catch (Exception e) {
            }
        }
    }

    private boolean loadAssets(int step) {
        try {
            // Memory is released on every call below step 56. Steps 56 to 59 only count. True
            // comes at step 60, without incrementing, so the loading screen stays until idleTimer
            // reaches 60.
            if (step < 56) {
                if (ballImage != null) {
                    ballImage = null;
                }
                if (bufferImageB != null) {
                    bufferImageB = null;
                }
                freeMemory2();
            } else if (step >= 60) {
                return true;
            }
        } catch (Exception e) {
        }
        idleTimer++;
        return false;
    }

    public final void playerUpdate(Player player, String event, Object eventData) {
        // When a tune reaches its end, the player is closed and released instead of being kept.
        if (event.equals("endOfMedia")) {
            stopMusic();
        }
    }

    private void playMusic(int soundId) {
        // Music plays only while shotType is 0. Asking for the sound already loaded restarts the
        // existing player instead of creating a new one.
        if (shotType == 0 && soundId >= 0) {
            try {
                if (currentSound != soundId) {
                    stopMusic();
                    audioPlayer = Manager.createPlayer(getClass().getResourceAsStream(new StringBuffer("/sound/").append(soundId).append(".mid").toString()), "audio/midi");
                    currentSound = soundId;
                }
                audioPlayer.start();
            } catch (Exception e) {
            }
        }
    }

    private void stopMusic() {
        try {
            if (audioPlayer == null) {
                return;
            }
            // Resetting currentSound makes the next playMusic create a new player, even for the
            // same sound id.
            currentSound = -1;
            audioPlayer.stop();
            audioPlayer.close();
            audioPlayer = null;
        } catch (Exception e) {
        }
    }

    private void drawLoadingBar(Graphics graphics) {
        if (screen != 3) {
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
        // The bar grows by 2 pixels per loading step. For example, idleTimer 20 gives barWidth 41
        // and a 40-pixel fill. From idleTimer 44 on, the fill stays at the 86-pixel interior of
        // the 87-pixel frame.
        if ((barWidth = idleTimer * 2 + 1) <= 87) {
            graphics.fillRect((screenWidth - 87) / 2 + 2 - offsetX, -offsetY + 120 - 12 - 30, barWidth - 1, 5);
        } else {
            graphics.fillRect((screenWidth - 87) / 2 + 2 - offsetX, -offsetY + 120 - 12 - 30, 86, 5);
        }
    }

    // Records 1 to 5 hold a big-endian score followed by one byte; record 6 holds shotType
    private boolean loadRecords() {
        byte[] record = null;
        highScores = new int[5];
        saveBuffer = new byte[5];
        if (openScores()) {
            try {
                for (int i = 0; i < 5; i++) {
                    record = recordStore.getRecord(i + 1);
                    // Records are big-endian, so bytes 0, 0, 1, 44 give 256 + 44 = 300. The '+'
                    // only joins the two low bytes, whose bits never overlap, so it equals an OR.
                    highScores[i] = (record[0] & 0xFF) << 24 | (record[1] & 0xFF) << 16 | ((record[2] & 0xFF) << 8) + (record[3] & 0xFF);
                    saveBuffer[i] = record[4];
                }
                shotType = recordStore.getRecord(6)[0];
            } catch (Exception e) {
                return false;
            }
        } else {
            // Reached only when openScores fails. If the store already exists, it is opened and
            // closed below without reading, and true is returned with all scores left at 0.
            try {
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
                    // A new store numbers its records from 1, so these five get ids 1 to 5. The
                    // getRecord(i + 1) calls above depend on that order.
                    for (int i = 0; i < 5; i++) {
                        recordStore.addRecord(record, 0, record.length);
                        saveBuffer[i] = -1;
                    }
                    // Record 6 keeps only the first byte of this buffer, so shotType starts as 0.
                    record[0] = 0;
                    shotType = 0;
                    recordStore.addRecord(record, 0, 1);
                    closeStore(recordStore);
                    return true;
                } catch (RecordStoreException e) {
                    return false;
                }
            } catch (RecordStoreException e) {
                return false;
            }
        }
        closeStore(recordStore);
        return true;
    }

    private boolean saveRecords() {
        byte[] data = new byte[1];
        data[0] = shotType;
        if (!openScores()) {
            return false;
        }
        try {
            // Only record 6 is rewritten. The high score records 1 to 5 are never touched here.
            recordStore.setRecord(6, data, 0, data.length);
        } catch (Exception e) {
            return false;
        }
        closeStore(recordStore);
        return true;

    }
}
