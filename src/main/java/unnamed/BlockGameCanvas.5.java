package unnamed;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Bowling game screen. paintState runs one step of a state machine per call, covering positioning,
 * the throw, falling pins and scoring over ten frames per player, with up to three rolls in the
 * last frame.
 */
public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {
    public GameApp app;
    public boolean enabled = true;
    public String captionText;
    public String promptText;
    public String hintText;
    public boolean menuShown;
    public int menuIndex;
    public boolean vibrationOn;
    public int soundVolume;
    public int optionIndex;
    public int pageIndex;
    public int settingIndex;
    public int helpLine;
    public Image backgroundImage;
    public Image titleImage;
    public static final String[] MAIN_MENU_ITEMS = {"  \u5f00 \u59cb", "\u79ef\u5206\u4e0a\u4f20", "  \u6392 \u884c",
            "  \u5e2e \u52a9", "  \u8bbe \u5b9a", "  \u5173 \u4e8e", "  \u9000 \u51fa"};
    public static final String[] SUB_MENU_ITEMS = {"\u6392 \u884c", "\u5e2e \u52a9", "\u8bbe \u5b9a", "\u5173 \u4e8e",
            "\u9000 \u51fa"};
    public static final String[] MODE_NAMES = {"\u5355\u4eba", "\u53cc\u4eba", "\u4e0e\u7535\u8111\u6bd4\u8d5b"};
    public int screenWidth;
    public int screenHeight;
    private Random random;
    public int viewX;
    public int viewY;
    private Image[] images;
    // 0: single player, 1: two players, 2: against the computer
    private int gameMode;
    private int currentPlayer;
    private int humanPlayer;
    private int player1Character;
    private int player2Character;
    public Image player1Portrait;
    public Image player2Portrait;
    private int blinkFrame;
    /**
     * Step of the state machine run by paintState. 0 and 100 are start-up, 1 and 2 the slide
     * before a throw, and 3 positioning and aiming. 4, 40 and 41 are the throw and roll, 5, 6 and
     * 55 the pins falling, and 11 to 13 the lead-in to a shot at leftover pins. 15 and 16 are the
     * end-of-frame slide, and 7 to 9 the score board.
     */
    private int state;
    private int idleTicks;
    /**
     * Rolls taken in the current frame. It becomes 1, then 2, as the ball reaches the pins; a
     * first-roll strike jumps straight to 2. It must be cleared to 0 before the next roll, or
     * state 41 never leaves.
     */
    private int rollPhase;
    private int slideOffset;
    private int aiTargetX;
    private int throwStage;
    private int aimCounter;
    private int powerCounter;
    private int ballStep;
    private int inputPhase;
    /**
     * Indexed 0 to 10, so this and the pin arrays below need at least 11 slots; the reset loops
     * write slot 0 too.
     */
    private int[] pinStates;
    private int pinFallTicks;
    private int[] pinMoveX;
    private int[] pinMoveY;
    private int[] pinVelX;
    private int[] pinVelY;
    private int[] pinFrame;
    private int[] pinShadowFrame;
    private int needsBackground;
    private int player1Frame;
    private int[] player1Roll1;
    private int[] player1Roll2;
    private int[] player1Roll3;
    private int[] player1Strike;
    private int[] player1Spare;
    private int player2Frame;
    private int[] player2Roll1;
    private int[] player2Roll2;
    private int[] player2Roll3;
    private int[] player2Strike;
    private int[] player2Spare;
    private int ballX;
    /**
     * Roll code for the last frame. 1 is the first roll, 2 and 3 are rolls at a full rack, 12 and
     * 13 are rolls at the pins left by the previous roll, and 4 means no roll is left.
     */
    private int rollType;
    private int scoreScroll;
    private int throwAnimFrame;
    private int pinHit;
    private int soundPlayed;
    private int hitSoundCount;
    /**
     * Rows are indexed by ballStep; column 1 is compared with 40 to tell when the ball reaches the
     * pins.
     */
    private int[][] ballPath;

    /**
     * Draws one tick and advances the state machine in the same call, so every call moves the game
     * on; two paints in one tick run two steps.
     */
    private void paintState(Graphics graphics) {
        // State 3 redraws only the band from y 60 to 90 of the background; every other state
        // repaints all of it.
        if (state == 41) {
            drawBackground(graphics);
        } else if (state != 3) {
            drawBackground(graphics);
        } else if (backgroundImage != null) {
            graphics.setClip(0, 60, 128, 30);
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4).
            graphics.drawImage(backgroundImage, 0 - viewX, 0 - viewY, 20);
            // Restores the full 128x128 clip so later drawing in state 3 is not confined to the
            // band.
            graphics.setClip(0, 0, 128, 128);
        }
        int i = 0;
        int knockedPins = 0;
        switch (state) {
            case 0:
                // Nothing beyond the background is drawn this tick; start-up runs in state 100 on
                // the next tick.
                state = 100;
                System.gc();
                return;
            case 1:
                drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                drawTitleBar(graphics);
                // drawDialog returning 1 ends the tick before the slide moves, so slideOffset
                // holds still while it does.
                if (drawDialog(graphics, 3) == 1) {
                    return;
                }
                drawSlide(graphics, slideOffset);
                slideOffset += 2;
                // slideOffset climbs 0, 2, ..., 12, and the switch happens at 12 after six ticks;
                // state 2 then runs it back down.
                if (slideOffset > 10) {
                    drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                    drawStatusBar(graphics);
                    drawSlide(graphics, slideOffset);
                    state = 2;
                    return;
                }
                break;
            case 2:
                drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                drawStatusBar(graphics);
                if (drawDialog(graphics, 3) == 1) {
                    return;
                }
                // Every tick of state 2 puts the bowler back at column 88, so positioning in state
                // 3 always starts there.
                ballX = 88;
                slideOffset -= 2;
                drawSlide(graphics, slideOffset);
                // From 12 the offset goes 10, 8, ..., 0; at 0 it is held there and positioning
                // begins.
                if (slideOffset < 2) {
                    drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                    drawStatusBar(graphics);
                    slideOffset = 0;
                    if (gameMode == 2) {
                        // computer picks a random aiming column
                        aiTargetX = 8 * ((Math.abs(random.nextInt()) % 129 + 24) / 8) + 4;
                    }
                    state = 3;
                    // Clears a finished frame's 2 so the next arrival at the pins counts as a
                    // first roll.
                    if (rollPhase == 2) {
                        rollPhase = 0;
                        return;
                    }
                }
                break;
            case 3:
                if (throwStage == 0) {
                    // computer's turn: move toward its target
                    if (gameMode == 2 && currentPlayer != humanPlayer) {
                        if (ballX < aiTargetX) {
                            ballX += 8;
                            if (ballX >= aiTargetX) {
                                throwStage = 1;
                                aimCounter = 0;
                                powerCounter = 0;
                            }
                        } else if (ballX == aiTargetX) {
                            throwStage = 1;
                            aimCounter = 0;
                            powerCounter = 0;
                        } else if (ballX > aiTargetX) {
                            ballX -= 8;
                            if (ballX <= aiTargetX) {
                                throwStage = 1;
                                aimCounter = 0;
                                powerCounter = 0;
                            }
                        }
                    }
                    drawImageRegion(graphics, 0, screenHeight - 112, backgroundImage, 0, screenHeight - 112, screenWidth, 112);
                    drawAimLine(graphics, 0, 35, ballX, 145);
                    // Characters 0 to 3 pick the sprite sheet; any other value draws no bowler.
                    switch (currentPlayer == 0 ? player1Character : player2Character) {
                        case 0:
                            // Drawn 20 pixels higher than the same pose in state 40.
                            drawImageRegion(graphics, ballX - 36, screenHeight - 108 - 20, images[35], 0, 0, 55, 108);
                            break;
                        case 1:
                            drawImageRegion(graphics, ballX - 36, screenHeight - 108 - 20, images[37], 0, 0, 55, 108);
                            break;
                        case 2:
                            drawImageRegion(graphics, ballX - 36, screenHeight - 108 - 20, images[43], 0, 0, 55, 108);
                            break;
                        case 3:
                            drawImageRegion(graphics, ballX - 36, screenHeight - 108 - 20, images[45], 0, 0, 55, 108);
                            break;
                        default:
                            break;
                    }
                    // Resets the throw animation to its first pose for state 40.
                    throwAnimFrame = 1;
                    return;
                }
                if (throwStage == 1) {
                    // inputPhase 2 skips the aiming redraw and inputPhase 0 skips the gauge for
                    // this tick.
                    if (inputPhase == 2) {
                        return;
                    }
                    drawAiming(graphics, true);
                    return;
                }
                if (throwStage == 2) {
                    if (inputPhase == 0) {
                        return;
                    }
                    drawPowerGauge(graphics);
                    return;
                }
                break;
            case 4:
                startThrow();
                state = 40;
                return;
            case 5:
                drawPinsFalling(graphics);
                pinFallTicks++;
                // At most three hit sounds per roll; hitSoundCount is zeroed on every tick of
                // state 41.
                if (pinHit == 1 && hitSoundCount < 3) {
                    hitSoundCount++;
                    playSound(3);
                }
                // Pins animate for six ticks before the roll is written to the score.
                if (pinFallTicks >= 6) {
                    pinFallTicks = 0;
                    if (currentPlayer == 0) {
                        recordPlayer1FirstRoll();
                    } else {
                        recordPlayer2FirstRoll();
                    }
                    // Pose frame 4 is the value every pin restarts from.
                    for (int pin = 0; pin <= 10; pin++) {
                        pinMoveX[pin] = 0;
                        pinMoveY[pin] = 0;
                        pinVelX[pin] = 0;
                        pinVelY[pin] = 0;
                        pinFrame[pin] = 4;
                        pinShadowFrame[pin] = 4;
                    }
                    // Makes state 11 or 15 repaint the background once on entry.
                    needsBackground = 1;
                    if (currentPlayer == 0) {
                        // A strike on the first roll skips the second roll and goes straight to
                        // the end-of-frame slide.
                        if (player1Strike[player1Frame] == 1) {
                            rollPhase = 2;
                            state = 15;
                            return;
                        }
                        state = 11;
                        return;
                    }
                    if (player2Strike[player2Frame] == 1) {
                        rollPhase = 2;
                        state = 15;
                        return;
                    }
                    state = 11;
                    return;
                }
                break;
            case 6:
                drawPinsFalling(graphics);
                pinFallTicks++;
                if (pinHit == 1 && hitSoundCount < 3) {
                    hitSoundCount++;
                    playSound(3);
                }
                if (pinFallTicks >= 6) {
                    pinFallTicks = 0;
                    if (currentPlayer == 0) {
                        recordPlayer1SecondRoll();
                    } else {
                        recordPlayer2SecondRoll();
                    }
                    for (int pin = 0; pin <= 10; pin++) {
                        pinMoveX[pin] = 0;
                        pinMoveY[pin] = 0;
                        pinVelX[pin] = 0;
                        pinVelY[pin] = 0;
                        pinFrame[pin] = 4;
                        pinShadowFrame[pin] = 4;
                    }
                    needsBackground = 1;
                    // After a second roll the frame always ends.
                    rollPhase = 2;
                    state = 15;
                    return;
                }
                break;
            case 7:
                drawBackground(graphics);
                scoreScroll = 0;
                if (gameMode == 0) {
                    // Single player keeps one board at offset 0; state 8 reuses these scores and
                    // this offset without recalculating.
                    setBoardOffset(0);
                    if (currentPlayer == 0) {
                        calcPlayer1Scores();
                    } else {
                        calcPlayer2Scores();
                    }
                    drawSingleBoard(graphics);
                } else if (gameMode == 1 || gameMode == 2) {
                    calcPlayer1Scores();
                    calcPlayer2Scores();
                    drawDoubleBoard(graphics);
                    // The human's board goes at offset 0 and the other at 73, whoever is bowling.
                    if (humanPlayer == 0) {
                        if (currentPlayer == 0) {
                            setBoardOffset(0);
                            drawPlayer1Board(graphics);
                            setBoardOffset(73);
                            // The frame counter is lowered only for this draw call and restored at
                            // once; the decrement and increment must stay paired or the game's
                            // frame index shifts.
                            player2Frame--;
                            drawPlayer2Board(graphics);
                            player2Frame++;
                        } else {
                            setBoardOffset(0);
                            // When this player is on frame 9 and the opponent on 0 or 9, the board
                            // is drawn with the real index instead of the lowered one.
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
                state = 8;
                return;
            case 8:
                if (gameMode == 0) {
                    if (currentPlayer == 0) {
                        drawPlayer1Board(graphics);
                    } else {
                        drawPlayer2Board(graphics);
                    }
                    drawSingleBoard(graphics);
                } else if (gameMode == 1 || gameMode == 2) {
                    calcPlayer1Scores();
                    calcPlayer2Scores();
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
                        // Portraits load lazily from /image/24_<character>.png. With equal
                        // characters, player 2 shares player 1's image, so it is loaded only once.
                        if (player1Portrait == null) {
                            player1Portrait = loadImage(new StringBuffer("/image/24_").append(player1Character).append(".png").toString());
                        }
                        if (player1Character == player2Character) {
                            player2Portrait = player1Portrait;
                        }
                        if (player2Portrait == null) {
                            player2Portrait = loadImage(new StringBuffer("/image/24_").append(player2Character).append(".png").toString());
                        }
                        // Portraits go at x 7, y 47 and y 120, shifted by the view offset.
                        graphics.drawImage(player1Portrait, 7 - viewX, -viewY + 47, 20);
                        graphics.drawImage(player2Portrait, 7 - viewX, -viewY + 120, 20);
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
                        if (player1Portrait == null) {
                            player1Portrait = loadImage(new StringBuffer("/image/24_").append(player1Character).append(".png").toString());
                        }
                        if (player1Character == player2Character) {
                            player2Portrait = player1Portrait;
                        }
                        if (player2Portrait == null) {
                            player2Portrait = loadImage(new StringBuffer("/image/24_").append(player2Character).append(".png").toString());
                        }
                        graphics.drawImage(player1Portrait, 7 - viewX, -viewY + 47, 20);
                        graphics.drawImage(player2Portrait, 7 - viewX, -viewY + 120, 20);
                    }
                }
                blinkFrame++;
                // blinkFrame cycles 0, 1, 2.
                blinkFrame %= 3;
                if (currentPlayer == 0) {
                    // && binds tighter than ||, so this advances on a strike, a spare, or a frame
                    // with both rolls zero. Otherwise the state stays 8.
                    if (player1Strike[player1Frame] == 1 || player1Spare[player1Frame] == 1 || player1Roll1[player1Frame] == 0 && player1Roll2[player1Frame] == 0) {
                        soundPlayed = 0;
                        state = 9;
                        // Portraits are dropped on leaving the board so they can be collected;
                        // state 8 reloads them on its next visit.
                        player1Portrait = null;
                        player2Portrait = null;
                        System.gc();
                    }
                } else if (player2Strike[player2Frame] == 1 || player2Spare[player2Frame] == 1 || player2Roll1[player2Frame] == 0 && player2Roll2[player2Frame] == 0) {
                    soundPlayed = 0;
                    state = 9;
                    player1Portrait = null;
                    player2Portrait = null;
                    System.gc();
                }
                idleTicks = 5;
                return;
            case 9:
                if (currentPlayer == 0) {
                    // soundPlayed was cleared when state 9 was entered, so the strike or spare
                    // sound plays once. If playSound throws, the flag stays 0 and the next tick
                    // tries again.
                    if ((player1Strike[player1Frame] == 1 || player1Spare[player1Frame] == 1) && soundPlayed == 0) {
                        try {
                            playSound(2);
                            soundPlayed = 1;
                        } catch (Exception e) {}
                    }
                } else if ((player2Strike[player2Frame] == 1 || player2Spare[player2Frame] == 1) && soundPlayed == 0) {
                    try {
                        playSound(2);
                        soundPlayed = 1;
                    } catch (Exception e) {}
                }
                if (currentPlayer == 0) {
                    drawPlayer1Result(graphics);
                    return;
                }
                drawPlayer2Result(graphics);
                break;
            case 11:
                if (needsBackground == 1) {
                    drawBackground(graphics);
                    needsBackground = 0;
                }
                drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                drawStatusBar(graphics);
                if (drawDialog(graphics, 3) == 1) {
                    return;
                }
                drawSlide(graphics, slideOffset);
                slideOffset += 2;
                // Here the offset tops out at 8 (0, 2, 4, 6, then 8). States 12 and 13 move it to
                // 6 and back to 8, and state 2 slides it to 0 before the next roll.
                if (slideOffset > 6) {
                    drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                    drawStatusBar(graphics);
                    drawSlide(graphics, slideOffset);
                    state = 12;
                    return;
                }
                break;
            case 12:
                drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                drawStatusBar(graphics);
                if (drawDialog(graphics, 3) == 1) {
                    return;
                }
                slideOffset -= 2;
                drawSlide(graphics, slideOffset);
                state = 13;
                return;
            case 13:
                drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                drawStatusBar(graphics);
                if (drawDialog(graphics, 3) == 1) {
                    return;
                }
                slideOffset += 2;
                drawSlide(graphics, slideOffset);
                state = 2;
                return;
            case 15:
                if (needsBackground == 1) {
                    drawBackground(graphics);
                    needsBackground = 0;
                }
                if (rollPhase == 2) {
                    rollPhase = 0;
                }
                drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                drawStatusBar(graphics);
                // Dialog code 7 here, where the throw slides use 3.
                if (drawDialog(graphics, 7) == 1) {
                    return;
                }
                drawSlide(graphics, slideOffset);
                slideOffset += 2;
                if (slideOffset > 10) {
                    drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                    drawStatusBar(graphics);
                    drawSlide(graphics, slideOffset);
                    state = 16;
                    return;
                }
                break;
            case 16:
                drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                if (drawDialog(graphics, 7) == 1) {
                    return;
                }
                slideOffset -= 2;
                drawSlide(graphics, slideOffset);
                if (slideOffset < 2) {
                    drawImageRegion(graphics, 67, 19, backgroundImage, 67, 19, 41, 26);
                    drawStatusBar(graphics);
                    slideOffset = 0;
                    // After the frame-end slide, the score board follows.
                    state = 7;
                    return;
                }
                break;
            case 40:
                // throwing animation, one frame per tick
                drawImageRegion(graphics, 0, screenHeight - 112, backgroundImage, 0, screenHeight - 112, screenWidth, 112);
                // Poses 1 and 2 come from sheets 35, 37, 43 and 45, and poses 3 and 4 from 36, 38,
                // 44 and 46, one sheet per character. Each pose has its own x shift of 36, 46 or
                // 42.
                switch (throwAnimFrame) {
                    case 1:
                        drawAimLine(graphics, 0, 35, ballX, 145);
                        switch (currentPlayer == 0 ? player1Character : player2Character) {
                            case 0:
                                drawImageRegion(graphics, ballX - 36, screenHeight - 108, images[35], 0, 0, 55, 108);
                                break;
                            case 1:
                                drawImageRegion(graphics, ballX - 36, screenHeight - 108, images[37], 0, 0, 55, 108);
                                break;
                            case 2:
                                drawImageRegion(graphics, ballX - 36, screenHeight - 108, images[43], 0, 0, 55, 108);
                                break;
                            case 3:
                                drawImageRegion(graphics, ballX - 36, screenHeight - 108, images[45], 0, 0, 55, 108);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (currentPlayer == 0 ? player1Character : player2Character) {
                            case 0:
                                drawImageRegion(graphics, ballX - 36, screenHeight - 108, images[35], 65, 0, 64, 108);
                                break;
                            case 1:
                                drawImageRegion(graphics, ballX - 36, screenHeight - 108, images[37], 65, 0, 64, 108);
                                break;
                            case 2:
                                drawImageRegion(graphics, ballX - 36, screenHeight - 108, images[43], 65, 0, 64, 108);
                                break;
                            case 3:
                                drawImageRegion(graphics, ballX - 36, screenHeight - 108, images[45], 65, 0, 64, 108);
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (currentPlayer == 0 ? player1Character : player2Character) {
                            case 0:
                                drawImageRegion(graphics, ballX - 46, screenHeight - 108, images[36], 0, 0, 74, 108);
                                break;
                            case 1:
                                drawImageRegion(graphics, ballX - 46, screenHeight - 108, images[38], 0, 0, 74, 108);
                                break;
                            case 2:
                                drawImageRegion(graphics, ballX - 46, screenHeight - 108, images[44], 0, 0, 74, 108);
                                break;
                            case 3:
                                drawImageRegion(graphics, ballX - 46, screenHeight - 108, images[46], 0, 0, 74, 108);
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        switch (currentPlayer == 0 ? player1Character : player2Character) {
                            case 0:
                                drawImageRegion(graphics, ballX - 42, screenHeight - 108, images[36], 74, 0, 71, 108);
                                break;
                            case 1:
                                drawImageRegion(graphics, ballX - 42, screenHeight - 108, images[38], 74, 0, 71, 108);
                                break;
                            case 2:
                                drawImageRegion(graphics, ballX - 42, screenHeight - 108, images[44], 74, 0, 71, 108);
                                break;
                            case 3:
                                drawImageRegion(graphics, ballX - 42, screenHeight - 108, images[46], 74, 0, 71, 108);
                                break;
                            default:
                                break;
                        }
                        break;
                }
                // Four poses, one per tick; at 5 the ball starts rolling in state 41. Any value
                // above 4 shows the last pose.
                throwAnimFrame++;
                if (throwAnimFrame == 5) {
                    state = 41;
                    return;
                }
                break;
            case 41:
                drawStatusBar(graphics);
                drawLane(graphics);
                drawPins(graphics);
                // Holds the last throw pose while the ball rolls.
                switch (currentPlayer == 0 ? player1Character : player2Character) {
                    case 0:
                        drawImageRegion(graphics, ballX - 42, screenHeight - 108, images[36], 74, 0, 71, 108);
                        break;
                    case 1:
                        drawImageRegion(graphics, ballX - 42, screenHeight - 108, images[38], 74, 0, 71, 108);
                        break;
                    case 2:
                        drawImageRegion(graphics, ballX - 42, screenHeight - 108, images[44], 74, 0, 71, 108);
                        break;
                    case 3:
                        drawImageRegion(graphics, ballX - 42, screenHeight - 108, images[46], 74, 0, 71, 108);
                        break;
                    default:
                        break;
                }
                // ball has reached the pins
                if (ballPath[ballStep][1] <= 40) {
                    // Frames 0 to 8 go to states 5 and 6. Frame index 9 is the last frame and uses
                    // state 55 for every roll.
                    if (rollPhase == 0) {
                        rollPhase = 1;
                        if (currentPlayer == 0) {
                            if (player1Frame < 9) {
                                state = 5;
                            } else {
                                state = 55;
                            }
                        } else if (player2Frame < 9) {
                            state = 5;
                        } else {
                            state = 55;
                        }
                    } else if (rollPhase == 1) {
                        // With rollPhase already 2, neither branch runs and the state stays 41.
                        // That is why states 2 and 15 clear it to 0 first.
                        rollPhase = 2;
                        if (currentPlayer == 0) {
                            if (player1Frame < 9) {
                                state = 6;
                            } else {
                                state = 55;
                            }
                        } else if (player2Frame < 9) {
                            state = 6;
                        } else {
                            state = 55;
                        }
                    }
                    pinHit = 0;
                    pinFallTicks = 0;
                }
                // Zeroed each rolling tick, so the fall state that follows can play up to three
                // hit sounds.
                hitSoundCount = 0;
                ballStep--;
                return;
            case 55:
                // last frame, up to three rolls
                drawPinsFalling(graphics);
                pinFallTicks++;
                if (pinHit == 1 && hitSoundCount < 3) {
                    hitSoundCount++;
                    playSound(3);
                }
                if (pinFallTicks >= 6) {
                    pinFallTicks = 0;
                    // Only pins 1 to 10 are counted; slot 0 of pinStates is ignored here.
                    for (int pin = 10; pin >= 1; pin--) {
                        if (pinStates[pin] > 0) {
                            knockedPins++;
                        }
                    }
                    if (currentPlayer == 0) {
                        if (rollType == 1) {
                            player1Roll1[player1Frame] = knockedPins;
                        } else if (rollType == 2) {
                            player1Roll2[player1Frame] = knockedPins;
                        } else if (rollType == 12) {
                            // Rolls 12 and 13 are shots at a rack still standing from the previous
                            // roll, so pinStates counts both rolls together. Subtracting leaves
                            // this roll alone: 7 down first and 9 down now stores 2.
                            player1Roll2[player1Frame] = knockedPins - player1Roll1[player1Frame];
                        } else if (rollType == 3) {
                            player1Roll3[player1Frame] = knockedPins;
                        } else if (rollType == 13) {
                            player1Roll3[player1Frame] = knockedPins - player1Roll2[player1Frame];
                        }
                    } else if (rollType == 1) {
                        player2Roll1[player2Frame] = knockedPins;
                    } else if (rollType == 2) {
                        player2Roll2[player2Frame] = knockedPins;
                    } else if (rollType == 12) {
                        player2Roll2[player2Frame] = knockedPins - player2Roll1[player2Frame];
                    } else if (rollType == 3) {
                        player2Roll3[player2Frame] = knockedPins;
                    } else if (rollType == 13) {
                        player2Roll3[player2Frame] = knockedPins - player2Roll2[player2Frame];
                    }
                    for (int pin = 0; pin <= 10; pin++) {
                        pinMoveX[pin] = 0;
                        pinMoveY[pin] = 0;
                        pinVelX[pin] = 0;
                        pinVelY[pin] = 0;
                        pinFrame[pin] = 4;
                        pinShadowFrame[pin] = 4;
                    }
                    needsBackground = 1;
                    if (currentPlayer == 0) {
                        // A strike on a full rack gives another full rack (2, then 3). A miss
                        // gives a shot at the leftover pins (12 or 13). A spare on roll two gives
                        // a third roll on a full rack (3). Anything else sets 4, meaning no roll
                        // is left. Only the leftover-pin shots go to state 11; every other outcome
                        // goes through state 15.
                        switch (rollType) {
                            case 1:
                                if (player1Roll1[player1Frame] == 10) {
                                    player1Strike[player1Frame] = 1;
                                    rollType = 2;
                                    rollPhase = 2;
                                    state = 15;
                                    return;
                                }
                                rollType = 12;
                                state = 11;
                                return;
                            case 2:
                                if (player1Roll2[player1Frame] == 10) {
                                    player1Strike[player1Frame] = 1;
                                    rollType = 3;
                                    rollPhase = 2;
                                    state = 15;
                                    return;
                                }
                                player1Strike[player1Frame] = 0;
                                rollType = 13;
                                state = 11;
                                return;
                            case 3:
                                // For the last frame the strike and spare flags are rewritten roll
                                // by roll, so they describe only the latest roll. A third roll
                                // short of 10 clears both.
                                if (player1Roll3[player1Frame] == 10) {
                                    player1Strike[player1Frame] = 1;
                                } else {
                                    player1Strike[player1Frame] = 0;
                                    player1Spare[player1Frame] = 0;
                                }
                                rollType = 4;
                                rollPhase = 2;
                                state = 15;
                                return;
                            case 12:
                                if (player1Roll1[player1Frame] + player1Roll2[player1Frame] == 10) {
                                    player1Spare[player1Frame] = 1;
                                    rollType = 3;
                                    rollPhase = 2;
                                    state = 15;
                                    return;
                                }
                                player1Spare[player1Frame] = 0;
                                rollType = 4;
                                rollPhase = 2;
                                state = 15;
                                break;
                            case 13:
                                if (player1Roll2[player1Frame] + player1Roll3[player1Frame] == 10) {
                                    player1Spare[player1Frame] = 1;
                                } else {
                                    player1Spare[player1Frame] = 0;
                                }
                                rollType = 4;
                                rollPhase = 2;
                                state = 15;
                                return;
                            default:
                                break;
                        }
                        return;
                    }
                    switch (rollType) {
                        case 1:
                            if (player2Roll1[player2Frame] == 10) {
                                player2Strike[player2Frame] = 1;
                                rollType = 2;
                                rollPhase = 2;
                                state = 15;
                                return;
                            }
                            rollType = 12;
                            state = 11;
                            return;
                        case 2:
                            if (player2Roll2[player2Frame] == 10) {
                                player2Strike[player2Frame] = 1;
                                rollType = 3;
                                rollPhase = 2;
                                state = 15;
                                return;
                            }
                            player2Strike[player2Frame] = 0;
                            rollType = 13;
                            state = 11;
                            return;
                        case 3:
                            if (player2Roll3[player2Frame] == 10) {
                                player2Strike[player2Frame] = 1;
                            } else {
                                player2Strike[player2Frame] = 0;
                                player2Spare[player2Frame] = 0;
                            }
                            rollType = 4;
                            rollPhase = 2;
                            state = 15;
                            return;
                        case 12:
                            if (player2Roll1[player2Frame] + player2Roll2[player2Frame] == 10) {
                                player2Spare[player2Frame] = 1;
                                rollType = 3;
                                rollPhase = 2;
                                state = 15;
                                return;
                            }
                            player2Spare[player2Frame] = 0;
                            rollType = 4;
                            rollPhase = 2;
                            state = 15;
                            break;
                        case 13:
                            if (player2Roll2[player2Frame] + player2Roll3[player2Frame] == 10) {
                                player2Spare[player2Frame] = 1;
                            } else {
                                player2Spare[player2Frame] = 0;
                            }
                            rollType = 4;
                            rollPhase = 2;
                            state = 15;
                            return;
                        default:
                            break;
                    }
                    return;
                }
                break;
            case 100:
                // Frees images 25 and 55 and runs the collector before image 16 is loaded.
                images[25] = null;
                images[55] = null;
                System.gc();
                drawBackground(graphics);
                try {
                    if (images[16] == null) {
                        images[16] = loadImage("/image/16.png");
                    }
                } catch (Exception e) {
                    // A failed load still reaches the title bar below and leaves the state at 1.
                    state = 1;
                    System.gc();
                }
                System.gc();
                drawTitleBar(graphics);
                state = 1;
                return;
            default:
                break;
        }
    }
}
