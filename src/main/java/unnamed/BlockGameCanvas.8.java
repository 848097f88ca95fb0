package unnamed;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {
    public GameMidlet midlet;
    public int scoreAnimState = 0;
    public int boardX;
    public int scrollY;
    public int cameraX;
    public int cameraY;
    public int menuIndex;
    public Image titleImage;
    public Image backgroundImage;
    /**
     * Two-character labels are padded with spaces to line up with the four-character ones.
     */
    public static final String[] mainMenuItems = {"  开 始", "积分上传", "  排 行","  帮 助", "  设 定", "  关 于", "  退 出"};
    public int anchor;
    private Random random;
    public int offsetX;
    public int offsetY;
    private int bonusStep;
    public static int[] baseX;
    private int arrowOffset;
    private int ballCountC;
    private int ballCountD;
    private int[] cellValues;
    private int[] clearMarks;
    private int[] frameScores;
    private int[] marksTwo;
    private int stage;
    private int[] flagsA;
    private int[] flagsC;
    private int[] flagsD;
    private int[] frames;
    private int[] cellKinds;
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
    private int dropMode;
    private int stageX0;
    private int stageX1;
    private int stageX2;
    private int stageX3;
    private int limit;
    private int changed;
    private static final int[][] pinPositions;
    private static final int[][] pinPositionsAlt;
    private static final int[][] bonusPosition;
    private static final int[][] hitPositions;

    // Randomly advances the sprite of the given slot, steering it by the stage position.
    private void moveSprite(int index) {
        int am = 0;
        int dem = 0;
        // The step spreads bm and dm fall in 3..14.
        int bm = Math.abs(random.nextInt()) % 12 + 3;
        int dm = Math.abs(random.nextInt()) % 12 + 3;
        if (dropMode == 1) {
            limit = 0;
        } else {
            // The limit is 0 in drop mode 1, otherwise -1..-8.
            limit = -(Math.abs(random.nextInt()) % 8 + 1);
        }
        if (curColumn > 2) {
            // If the two previous columns were both full, the spread narrows to 2..12 and the
            // limit widens to -1..-10. The guard keeps both indexes at 1 or above.
            if (fullRowFlags[curColumn - 2] == 1 && fullRowFlags[curColumn - 1] == 1) {
                bm = Math.abs(random.nextInt()) % 11 + 2;
                dm = Math.abs(random.nextInt()) % 11 + 2;
                limit = -(Math.abs(random.nextInt()) % 10 + 1);
            }
        }
        // Slot 1 reads stage 0's position, slots 2-3 stage 1's, 4-6 stage 2's and 7-10 stage 3's.
        // Any other index keeps the current ballCountC.
        if (index == 1) {
            ballCountC = stageX0;
        } else if (2 <= index && index <= 3) {
            ballCountC = stageX1;
        } else if (4 <= index && index <= 6) {
            ballCountC = stageX2;
        } else if (7 <= index && index <= 10) {
            ballCountC = stageX3;
        }
        // The side of baseX[index] + 7 the position lies on sets the drift. Left of it, flagsA
        // rises and kinds fall; otherwise flagsA falls and kinds rise.
        if (ballCountC < baseX[index] + 7) {
            if (cellKinds[index] == 4 || cellKinds[index] == 3) {
                frames[index] = Math.abs(random.nextInt()) % 5 + 2;
                flagsC[index] = flagsC[index] + randomOffset(index);
                // A roll equal to the current kind steps it down one instead, so kinds 3 and 4
                // always change.
                if (frames[index] == cellKinds[index]) {
                    cellKinds[index] = cellKinds[index] - 1;
                } else {
                    cellKinds[index] = frames[index];
                }
            } else {
                if (cellKinds[index] == 0) {
                    frames[index] = 0;
                } else {
                    // The new kind is drawn from 0 up to the current kind inclusive, so kinds only
                    // fall or hold on this side. Kind 0 is pinned to 0.
                    frames[index] = Math.abs(random.nextInt()) % (cellKinds[index] + 1) + 0;
                }
                flagsC[index] = flagsC[index] + randomOffset(index);
                cellKinds[index] = frames[index];
            }
            flagsA[index] = flagsA[index] + (Math.abs(random.nextInt()) % (bm - 0) + 0);
        } else {
            if (cellKinds[index] == 4 || cellKinds[index] == 5) {
                frames[index] = Math.abs(random.nextInt()) % 3 + 4;
                flagsC[index] = flagsC[index] + randomOffset(index);
                // A roll equal to the current kind steps it up one instead, so kinds 4 and 5
                // always change.
                if (frames[index] == cellKinds[index]) {
                    cellKinds[index] = cellKinds[index] + 1;
                } else {
                    cellKinds[index] = frames[index];
                }
            } else {
                if (cellKinds[index] == 8) {
                    frames[index] = 8;
                } else {
                    // The new kind is drawn from the current kind up to 8 inclusive, so kind 6
                    // gives 6, 7 or 8. Kinds must stay at 8 or below here, because 9 would make
                    // the divisor zero.
                    frames[index] = Math.abs(random.nextInt()) % (9 - cellKinds[index]) + cellKinds[index];
                }
                flagsC[index] = flagsC[index] + randomOffset(index);
                cellKinds[index] = frames[index];
            }
            flagsA[index] = flagsA[index] - (Math.abs(random.nextInt()) % (bm - 0) + 0);
        }
        // flagsD only ever decreases, by 0 to dm - 1 per move.
        flagsD[index] = flagsD[index] - (Math.abs(random.nextInt()) % (dm - 0) + 0);

        markCells(index, flagsA[index], flagsD[index]);
    }

    private void updateBlocks(Graphics g) {
        changed = 0;
        for (int index = 0; index <= 10; index++) {
            if (bonusStep == 1) {
                if (cellValues[index] != 0) {
                    // cellValues holds the slot number to move, not the loop index.
                    moveSprite(cellValues[index]);
                    changed = 1;
                    if (stage == 5) {
                        // Slot 0 records 0 here, so it never reads as cleared.
                        clearMarks[index] = index;
                    }

                }
            } else {
                // Outside the bonus step, slots already marked in clearMarks stay still.
                if (clearMarks[index] == 0) {
                    if (cellValues[index] > 0) {
                        moveSprite(cellValues[index]);
                        changed = 1;
                    }
                }
            }
        }
        drawBoard(g);
    }

    // Moves the position by the arrow offset and flags leaving the stage's bounds.
    private int updatePosition() {
        // The shift is not symmetric: +4 moves 7 left, -4 moves 8 right. Values outside -4..4
        // leave the position unchanged.
        if (arrowOffset == 4) {
            ballCountC = ballCountC - 7;
        } else if (arrowOffset == 3) {
            ballCountC = ballCountC - 6;
        } else if (arrowOffset == 2) {
            ballCountC = ballCountC - 4;
        } else if (arrowOffset == 1) {
            ballCountC = ballCountC - 2;
        } else if (arrowOffset == 0) {
            ballCountC = ballCountC - 0;
        } else if (arrowOffset == -1) {
            ballCountC = ballCountC + 2;
        } else if (arrowOffset == -2) {
            ballCountC = ballCountC + 4;
        } else if (arrowOffset == -3) {
            ballCountC = ballCountC + 6;
        } else if (arrowOffset == -4) {
            ballCountC = ballCountC + 8;
        }
        // ballCountD is set to 1 past the left bound and 2 past the right, and is never reset
        // here. Stage 5 has no bounds.
        if (stage == 0) {
            if (ballCountC < -13) {
                ballCountD = 1;
            } else if (ballCountC > 188) {
                ballCountD = 2;
            }
        } else if (stage == 1) {
            if (ballCountC < 5) {
                ballCountD = 1;
            } else if (ballCountC > 178) {
                ballCountD = 2;
            }
        } else if (stage == 2) {
            if (ballCountC < 11) {
                ballCountD = 1;
            } else if (ballCountC > 170) {
                ballCountD = 2;
            }

        } else if (stage == 3) {
            if (ballCountC < 18) {
                ballCountD = 1;
            } else if (ballCountC > 156) {
                ballCountD = 2;
            }
        } else if (stage == 4) {
            if (ballCountC < 25) {
                ballCountD = 1;
            } else if (ballCountC > 150) {
                ballCountD = 2;
            }
        }
        return ballCountC;
    }

    private void applyPreview() {
        if (bonusStep == 1) {
            for (int index = 0; index <= 10; index++) {
                // Only nonzero entries are copied, so zero never clears a slot.
                if (frameScores[index] != 0) {
                    cellValues[index] = frameScores[index];
                }
            }
        } else {
            for (int index = 0; index <= 10; index++) {
                if (marksTwo[index] != 0) {
                    cellValues[index] = marksTwo[index];
                }
            }
        }
    }

    private void paintStage(Graphics g) {
        int _ballCountC;

        // The background is drawn first so the blocks drawn by updateBlocks land on top.
        g.drawImage(backgroundImage, -offsetX, -offsetY+0, anchor);
        switch (stage) {
            case 0:
                // Stage 0 uses the position as is, without updatePosition.
                _ballCountC = ballCountC;
                stageX0 = ballCountC;
                applyPreview();
                if (67 <= _ballCountC && _ballCountC <= 106) {
                    cellValues[1] = 1;
                    // dropMode only changes inside 67..106. Outside that range it keeps its last
                    // value.
                    if (74 <= _ballCountC && _ballCountC < 81 || 95 <= _ballCountC && _ballCountC < 102) {
                        dropMode = 1;
                    } else {
                        dropMode = 0;
                    }
                }
                updateBlocks(g);
                break;
            case 1:
                _ballCountC = updatePosition();
                stageX1 = _ballCountC;
                applyPreview();
                if (52 <= _ballCountC && _ballCountC < 82) {
                    cellValues[2] = 2;
                } else if (82 <= _ballCountC && _ballCountC < 92) {
                    cellValues[2] = 2;
                    cellValues[3] = 3;
                } else if (92 <= _ballCountC && _ballCountC < 122) {
                    cellValues[3] = 3;
                }

                updateBlocks(g);
                break;
            case 2:
                _ballCountC = updatePosition();
                stageX2 = _ballCountC;
                applyPreview();
                if (37 <= _ballCountC && _ballCountC < 67) {
                    cellValues[4] = 4;
                } else if (67 <= _ballCountC && _ballCountC < 77) {
                    cellValues[4] = 4;
                    cellValues[5] = 5;
                } else if (77 <= _ballCountC && _ballCountC < 97) {
                    cellValues[5] = 5;
                } else if (97 <= _ballCountC && _ballCountC < 107) {
                    cellValues[5] = 5;
                    cellValues[6] = 6;
                } else if (107 <= _ballCountC && _ballCountC < 137) {
                    cellValues[6] = 6;
                }

                updateBlocks(g);
                break;
            case 3:
                _ballCountC = updatePosition();
                stageX3 = _ballCountC;
                applyPreview();
                if (25 <= _ballCountC && _ballCountC < 54) {
                    cellValues[7] = 7;
                } else if (54 <= _ballCountC && _ballCountC < 60) {
                    cellValues[7] = 7;
                    cellValues[8] = 8;
                } else if (60 <= _ballCountC && _ballCountC < 84) {
                    cellValues[8] = 8;
                } else if (84 <= _ballCountC && _ballCountC < 90) {
                    cellValues[8] = 8;
                    cellValues[9] = 9;
                } else if (90 <= _ballCountC && _ballCountC < 114) {
                    cellValues[9] = 9;
                } else if (114 <= _ballCountC && _ballCountC < 120) {
                    cellValues[9] = 9;
                    cellValues[10] = 10;
                } else if (120 <= _ballCountC && _ballCountC < 150) {
                    cellValues[10] = 10;
                }
                // This second applyPreview runs after the range checks, so in stage 3 any nonzero
                // preview entry overrides the slot just set from the position.
                applyPreview();
                updateBlocks(g);
                break;
            case 4:
            case 5:
                int _ballCountD = updatePosition();
                int _dropY = 0;
                updateBlocks(g);
                break;
            default:
                break;
        }
    }

    private void recordRow() {
        int count = 0;
        // Only slots 1..10 are counted. Slot 0 never adds, so 10 means every slot is filled.
        for (int index = 10; index >= 1; index--) {
            if (cellValues[index] > 0) {
                count = count + 1;
            }
        }
        if (count == 10) {
            fullRowFlags[curColumn] = 1;
        }
        cardsA[curColumn] = count;
    }

    private void recordNextRow() {
        int count = 0;
        for (int index = 10; index >= 1; index--) {
            if (cellValues[index] > 0) {
                count = count + 1;
            }
        }
        if (count == 10) {
            leftFlagsB[curRow] = 1;
        }
        blockHeightA[curRow] = count;
    }

    private void recordRowDelta() {
        int count = 0;
        for (int index = 10; index >= 1; index--) {
            if (cellValues[index] > 0) {
                count = count + 1;
            }
        }

        if (count == 10) {
            drawColumn[curColumn] = 1;
        }
        // This is the change since recordRow for the same column, so recordRow must run first; for
        // example, 7 filled before and 10 now gives 3.
        cardsB[curColumn] = count - cardsA[curColumn];
    }

    private void recordNextRowDelta() {
        int count = 0;
        for (int index = 10; index >= 1; index--) {
            if (cellValues[index] > 0) {
                count = count + 1;
            }
        }
        if (count == 10) {
            drawRow[curRow] = 1;
        }
        // This is the change since recordNextRow for the same row, so that call must come first.
        blockHeightB[curRow] = count - blockHeightA[curRow];
    }

    private void drawPanel(Graphics g) {
        int recvOffsetY = offsetY;
        // offsetY is shifted 20 down for drawing and restored at the end, because other drawing
        // reads the same field.
        offsetY = offsetY + 20;
        g.setColor(0xffffff);
        // The box is 137 by 50 at x 18. Columns are 25 wide, with half-width marks at 12 and row
        // marks at 13, 25 and 38.
        g.drawRect(18 - offsetX, -offsetY + 71, 137, 50);
        for (int index = 0; index < 4; index = index + 1) {
            g.drawLine(18 + index * 25 + 25 - offsetX, -offsetY + 71, 18 + index * 25 + 25 - offsetX,
                    -offsetY + 71 + 50);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 71, 18 + index * 25 + 12 - offsetX, -offsetY + 71 + 13);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 71 + 25, 18 + index * 25 + 12 - offsetX,
                    -offsetY + 71 + 38);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 71 + 13, 18 + index * 25 + 25 - offsetX,
                    -offsetY + 71 + 13);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 71 + 38, 18 + index * 25 + 25 - offsetX,
                    -offsetY + 71 + 38);
        }
        g.drawLine(18 - offsetX, -offsetY + 71 + 25, 155 - offsetX, -offsetY + 71 + 25);
        // The last column's marks sit at x 130 and 143, the same pattern as the loop would give
        // for a fifth column.
        g.drawLine(143 - offsetX, -offsetY + 71, 143 - offsetX, -offsetY + 71 + 13);
        g.drawLine(130 - offsetX, -offsetY + 71 + 25, 130 - offsetX, -offsetY + 71 + 38);
        g.drawLine(143 - offsetX, -offsetY + 71 + 25, 143 - offsetX, -offsetY + 71 + 38);
        g.drawLine(143 - offsetX, -offsetY + 71 + 13, 155 - offsetX, -offsetY + 71 + 13);
        g.drawLine(130 - offsetX, -offsetY + 71 + 38, 155 - offsetX, -offsetY + 71 + 38);
        offsetY = recvOffsetY;
    }

    private void drawDoublePanel(Graphics g) {
        int recvOffsetY = offsetY;
        offsetY = offsetY + 20;
        g.setColor(0xffffff);
        g.drawRect(18 - offsetX, -offsetY + 71, 137, 50);
        // The second box starts 73 below the first, which is its 50 height plus a 23 gap.
        g.drawRect(18 - offsetX, -offsetY + 50 + 71 + 23, 137, 50);
        for (int index = 0; index < 4; index = index + 1) {
            g.drawLine(18 + index * 25 + 25 - offsetX, -offsetY + 71, 18 + index * 25 + 25 - offsetX,
                    -offsetY + 71 + 50);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 71, 18 + index * 25 + 12 - offsetX, -offsetY + 71 + 13);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 71 + 25, 18 + index * 25 + 12 - offsetX,
                    -offsetY + 71 + 38);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 71 + 13, 18 + index * 25 + 25 - offsetX,
                    -offsetY + 71 + 13);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 71 + 38, 18 + index * 25 + 25 - offsetX,
                    -offsetY + 71 + 38);

            g.drawLine(18 + index * 25 + 25 - offsetX, -offsetY + 50 + 71 + 23, 18 + index * 25 + 25 - offsetX,
                    -offsetY + 50 + 71 + 23 + 50);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 50 + 71 + 23, 18 + index * 25 + 12 - offsetX,
                    -offsetY + 50 + 71 + 23 + 13);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 50 + 71 + 23 + 25, 18 + index * 25 + 12 - offsetX,
                    -offsetY + 50 + 71 + 23 + 38);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 50 + 71 + 23 + 13, 18 + index * 25 + 25 - offsetX,
                    -offsetY + 50 + 71 + 23 + 13);
            g.drawLine(18 + index * 25 + 12 - offsetX, -offsetY + 50 + 71 + 23 + 38, 18 + index * 25 + 25 - offsetX,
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
        offsetY = recvOffsetY;
    }

    /**
     * Only the y coordinates are written. For example, extraY 20 puts the first five pins at 95,
     * the next five at 120, and their hit rows 12 lower at 107 and 132.
     */
    private static void initTables(int extraY) {
        for (int i = 0; i < 5; i++) {
            pinPositions[i][1] = 75 + extraY;
            pinPositionsAlt[i][1] = 75 + extraY;
        }
        for (int i = 5; i < 10; i++) {
            pinPositions[i][1] = 100 + extraY;
            pinPositionsAlt[i][1] = 100 + extraY;
        }
        bonusPosition[0][1] = 100 + extraY;
        for (int i = 0; i < 5; i++) {
            hitPositions[i][1] = 87 + extraY;
        }
        for (int i = 5; i < 10; i++) {
            hitPositions[i][1] = 112 + extraY;
        }
    }

}
