package unnamed;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {

    public GameController controller;
    public boolean running = true;
    public String stage;
    public int stage2 = 1;
    public int clearedCount = 0;
    public int[] unlocked;
    public String statusText;
    public int tick;
    public int hintLevel;
    public int cameraX;
    public int cameraY;
    public int scrollY;
    public int screenWidth; 
    public int screenHeight;
    public int centerAnchor; 
    public int backKey; 
    public int keyFire;
    private Random random;
    public int offsetX;
    public int offsetY;
    private Image[] images;
    private int aboutTimer; 
    private int cursorTick;
    private int messageIndex;
    private int currentPlayer;
    private int focusIndex;
    private boolean doublePending;
    private int firstSkin;
    private int missTimer;
    private int animFrame;
    private int bgIndex;
    private int bgNextIndex;
    private int cursorIndex;
    private int phase;
    private int bonusTimer; 
    private int bonusStep; 
    private int holdTicks;
    private int aimState;
    private int meterState;
    private int barTicks; 
    private int barLevel;
    private int animIndex;
    private int arrowOffset;
    private int ballCountA;
    private int ballCountB;
    private int[] cellValues;
    private int[] clearMarks;
    private int[] frameScores;
    private int[] marksTwo;
    private int needRedraw;
    private int[] flagsA;
    private int[] flagsB;
    private int[] flagsC;
    private int[] flagsD;
    private int[] frames;
    private int[] cellKinds;
    private int frameCursor;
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
    private int aimFlag;

    /**
     * Only the portrait for messageIndex stays loaded. The other three character sheets are
     * dropped each frame to keep memory low.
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
            // The name is drawn 170 pixels above the bottom edge.
            g.drawString("丽莎", this.screenWidth / 2 - this.offsetX, -this.offsetY + this.screenHeight - 30 - 140, this.centerAnchor);
            // animFrame cycles 0, 1, 2. Frames 0 and 1 show the 59-pixel strip at x 0, and frame 2
            // shows the strip starting at x 59. The first pose therefore holds for two ticks out
            // of three.
            if (animFrame < 2) {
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
            // A locked character shows its name but no portrait. Character 0 is always drawn.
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
        if (doublePending) {
            g.drawString("请选择玩家1", this.screenWidth / 2 - this.offsetX, -this.offsetY + 30, this.centerAnchor);
        }
    }

    /**
     * This is the scene picker. Codes 2 and 5 wrap cursorIndex within 0..3 and reload that scene's
     * preview. Fire or code 8 commits it to both background indices.
     */
    private void handleKey(int key) {
        if (mapKey(key) == 2) {
            cursorIndex--;
            if (cursorIndex < 0) {
                cursorIndex = 3;
            }
            images[48] = null;
            images[47] = loadImage("/image/47_" + cursorIndex + ".png");
        } else if (mapKey(key) == 5) {
            cursorIndex++;
            if (cursorIndex >3) {
                cursorIndex = 0;
            }
            images[48] = null;
            images[47] = loadImage("/image/47_" + cursorIndex + ".png");
        } else if ((key == keyFire) || (mapKey(key) == 8)) {
            bgIndex = cursorIndex;
            bgNextIndex = cursorIndex;
            images[47] = null;
            System.gc();
            setState(20);
        } else if (key == this.backKey) {
            messageIndex = 0;
            images[47] = null;
            System.gc();
            // Going back resets the character cursor to the first entry.
            setState(11);
        }
        this.repaint();
    }

    /**
     * Any failure, including a missing resource, returns null. Callers use null only as a cue to
     * load again later.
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
        // The preview is loaded lazily, so a failed or released image is retried on the next
        // paint.
        if (this.images[47] == null) {
            this.images[47] = loadImage("/image/47_" + cursorIndex + ".png");
        }
        g.drawImage(this.images[47], this.screenWidth / 2 - this.offsetX, -this.offsetY + 20, this.centerAnchor);
        g.setColor(0xFFFFFF);
        g.drawString("选择场景", this.screenWidth / 2 - this.offsetX, (-this.offsetY + 15) + 30, this.centerAnchor);
        if (this.images[9] == null) {
            this.images[9] = loadImage("/image/9.png");
        }
        // The arrows sit 10 pixels outside a 118-pixel-wide area. With a width of 176, the left
        // arrow is at x 19 and the right arrow at x 157.
        drawClippedImage(g, (this.screenWidth - 118) / 2 - 10, 113, this.images[9], 0, 0, 5, 9);
        drawClippedImage(g, ((this.screenWidth - 118) / 2 + 10) + 118, 113, this.images[9], 6, 0, 5, 9);
        g.setColor(0xFFFFFF);
    }

    /**
     * This resets per-game state. Every array holds 11 entries, indexed 0..10. frames and
     * cellKinds start at 4, not 0. clearedCount, currentPlayer and the skins are left as they are.
     */
    private void resetState() {
        cursorTick = 0;
        messageIndex = 0;
        phase = 0;
        bonusTimer = 0;
        bonusStep = 0;
        holdTicks = 0;
        aimState = 0;
        meterState = 0;
        barTicks = 0;
        barLevel = 0;
        ballCountB = 0;
        for (int i = 0; i < 11; i++) {
            cellValues[i] = 0;
            clearMarks[i] = 0;
            frameScores[i] = 0;
            marksTwo[i] = 0;
            flagsA[i] = 0;
            flagsB[i] = 0;
            flagsC[i] = 0;
            flagsD[i] = 0;
            frames[i] = 4;
            cellKinds[i] = 4;
        }
        needRedraw = 0;
        frameCursor = 0;
        curColumn = 0;
        curRow = 0;
        for (int i = 0; i < 11; i++) {
            cardsA[i] = 0;
            cardsB[i] = 0;
            cardWeights[i] = 0;
            cardTimers[i] = 0;
            cardPrices[i] = 0;
            endPositions[i] = 0;
            fullRowFlags[i] = 0;
            drawColumn[i] = 0;
            laneStateI[i] = 0;
            blockHeightA[i] = 0;
            blockHeightB[i] = 0;
            blockHeightC[i] = 0;
            blockSumA[i] = 0;
            blockSumB[i] = 0;
            blockSumC[i] = 0;
            leftFlagsB[i] = 0;
            drawRow[i] = 0;
            pinPosI[i] = 0;
        }
        // 88 sits on the 8-pixel grid from 48 (48 + 5*8). Five left presses reach 48, and six
        // right presses reach 136.
        ballX2 = 88;
        dropMode = 0;
        difficulty = 1;
    }

    private void updateInput(int key) {
        int flag = 0;
        scrollY = currentPlayer;
        if (mapKey(key) == 2) {
            // Input counts only when aboutTimer is not 2 or the active player is focusIndex.
            // ballX2 moves in steps of 8 and stays within 48..136 while aiming.
            if (((aboutTimer != 2) || (currentPlayer == focusIndex)) && ((phase == 3) && (bonusTimer != 1)) && ((aimState == 0) && (ballX2 > 48))) {
                ballX2 -= 8;
            }
            this.repaint();
        } else if (mapKey(key) == 5) {
            if (((aboutTimer != 2) || (currentPlayer == focusIndex)) && ((phase == 3) && (bonusTimer != 1)) && ((aimState == 0) && (ballX2 < 136))) {
                ballX2 += 8;
            }
            this.repaint();
        } else if (mapKey(key) == 8) {
            // bonusTimer steps through the shot. At 0 with aimFlag 1, the bar starts and it
            // becomes 1. At 1 with meterState 1, it becomes 2. At 2 with meterState 2, it returns
            // to 0 and phase becomes 4. Value 5 ends the frame.
            switch (bonusTimer) {
                case 0:
                    if (((aboutTimer != 2) || (currentPlayer == focusIndex))) {
                        if (phase == 3) {
                            if (aimFlag == 1) {
                                aimState = 1;
                                barTicks = 0;
                                barLevel = 0;
                                animIndex = 0;
                                arrowOffset = 0;
                                bonusTimer = 1;
                                // Math.abs of Integer.MIN_VALUE stays negative, but that value is
                                // divisible by 8, so the result is still 1. Every draw therefore
                                // lands in 1..8.
                                ballCountA = Math.abs(this.random.nextInt()) % 8 + 1;
                                ballCountB = 1;
                            }
                        } else if (((phase != 4) && (phase != 41)) && ((phase != 5) && (phase != 6))) {
                            // Outside aiming and phases 4, 41, 5 and 6, the press jumps bonusTimer
                            // straight to 10.
                            bonusTimer = 10;
                        }
                    }
                    break;
                case 1:
                    if (((aboutTimer != 2) || (currentPlayer == focusIndex)) && ((phase == 3) && (ballCountB == 1) && (meterState == 1))) {
                        bonusTimer = 2;
                        barTicks = 0;
                        aimState = 2;
                        ballCountB = 2;
                    }
                    break;
                case 2:
                    if (((aboutTimer != 2) || (currentPlayer == focusIndex)) && ((phase == 3) && (meterState == 2))) {
                        bonusTimer = 0;
                        aimState = 0;
                        phase = 4;
                        ballCountB = 0;
                    }
                break;
                case 5:
                    int count;
                    // count jumps past 100 as soon as a cell is still zero
                    for (count = 1; count < 11; count++) {
                        if (cellValues[count] == 0) {
                            count = 100;
                        }
                    }
                    // count ends at 11 only when cells 1..10 are all nonzero. Cell 0 is never
                    // checked.
                    if (count < 100) {
                        clearedCount++;
                    }
                    // count is reused as an index. This clears only the round arrays; the per-game
                    // arrays reset by resetState are kept.
                    for ( count = 0; count < 11; count++) {
                        cellValues[count] = 0;
                        clearMarks[count] = 0;
                        frameScores[count] = 0;
                        marksTwo[count] = 0;
                        flagsA[count] = 0;
                        flagsB[count] = 0;
                        flagsC[count] = 0;
                        flagsD[count] = 0;
                        frames[count] = 4;
                        cellKinds[count] = 4;
                    }
                    // Mode 0 has one player. Round counters stop at 9, and difficulty 4 ends the
                    // game.
                    if (aboutTimer == 0) {
                        if (difficulty != 4) {
                            if (currentPlayer == 0) {
                                if (curColumn < 9) {
                                    curColumn++;
                                }
                            } else if (curRow < 9) {
                                curRow++;
                            }
                            bonusTimer = 0;
                            phase = 100;
                        } else {
                            playMusic(1);
                            if (currentPlayer == 0) {
                                // The stored score is taken from entry 9, the last round.
                                insertHighScore(endPositions[9],(byte) firstSkin);
                            } else {
                                insertHighScore(blockSumC[9],(byte) missTimer);
                            }
                            setState(107);
                        }
                    } else if ((aboutTimer == 1) || (aboutTimer == 2)) {
                        if (difficulty != 4) {
                            if (currentPlayer == 0) {
                                if (curColumn < 9) {
                                    curColumn++;
                                    messageIndex = 1;
                                    currentPlayer = 1;
                                }
                            } else if (curRow < 9) {
                                curRow++;
                                messageIndex = 0;
                                currentPlayer = 0;
                            }
                            bonusTimer = 0;
                            phase = 100;
                        } else if (currentPlayer == 0) {
                            messageIndex = missTimer;
                            currentPlayer = 1;
                            difficulty = 1;
                            bonusTimer = 0;
                            phase = 100;
                        } else {
                            playMusic(1);
                            // A tie records player 0's score.
                            if (endPositions[9] >= blockSumC[9]) {
                                insertHighScore(endPositions[9],(byte) firstSkin);
                            } else {
                                insertHighScore(blockSumC[9],(byte) missTimer);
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
            // scrollY holds the player from entry. If the turn did not change, the loaded
            // character images are kept.
            if (scrollY == currentPlayer) {
                return;
            }
            // tick, hintLevel, cameraX and cameraY hold image slot numbers, not counters. The old
            // player's four slots are released before the new set is loaded.
            this.images[tick] = null;
            this.images[hintLevel] = null;
            this.images[cameraX] = null;
            this.images[cameraY] = null;
            System.gc();
            if (currentPlayer == 0) {
                switch (firstSkin) {
                    case 0:
                        tick = 31;
                        hintLevel = 32;
                        cameraX = 35;
                        cameraY = 36;
                        break;
                    case 1:
                        tick = 33;
                        hintLevel = 34;
                        cameraX = 37;
                        cameraY = 38;
                        break;
                    case 2:
                        tick = 39;
                        hintLevel = 40;
                        cameraX = 43;
                        cameraY = 44;
                        break;
                    case 3:
                        tick =41;
                        hintLevel = 42;
                        cameraX = 45;
                        cameraY = 46;
                        break;
                }
                if (this.images[tick] == null) {
                    // Image.createImage throws when a resource is missing. The catch below then
                    // leaves this slot and any later slots null.
                    this.images[tick] = Image.createImage("/image/" + tick + ".png");
                }
                if (this.images[hintLevel] == null) {
                    this.images[hintLevel] = Image.createImage("/image/" + hintLevel + ".png");
                }
                if (this.images[cameraX] == null) {
                    this.images[cameraX] = Image.createImage("/image/" + cameraX + ".png");
                }
                if (this.images[cameraY] == null) {
                    this.images[cameraY] = Image.createImage("/image/" + cameraY + ".png");
                }
                return;
            }
            // Player 1 uses missTimer as its skin, with the same slot table as firstSkin.
            switch (this.missTimer) {
                case 0:
                    tick = 31;
                    hintLevel = 32;
                    cameraX = 35;
                    cameraY = 36;
                    break;
                case 1:
                    tick = 33;
                    hintLevel = 34;
                    cameraX = 37;
                    cameraY = 38;
                    break;
                case 2:
                    tick = 39;
                    hintLevel = 40;
                    cameraX = 43;
                    cameraY = 44;
                    break;
                case 3:
                    tick = 41;
                    hintLevel = 42;
                    cameraX = 45;
                    cameraY = 46;
                    break;
            }
            if (this.images[tick] == null) {
                this.images[tick] = Image.createImage("/image/" + tick + ".png");
            }
            if (this.images[hintLevel] == null) {
                this.images[hintLevel] = Image.createImage("/image/" + hintLevel + ".png");
            }
            if (this.images[cameraX] == null) {
                this.images[cameraX] = Image.createImage("/image/" + cameraX + ".png");
            }
            if (this.images[cameraY] == null) {
                this.images[cameraY] = Image.createImage("/image/" + cameraY + ".png");
            }
        } catch (Exception exception) {
        }
    }
}
