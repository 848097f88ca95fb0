package unnamed;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Game screen that also runs as a thread and receives media player events.
 */
public final class BlockGameCanvas
extends GameCanvas
implements Runnable,
PlayerListener {
    public BlockGameApp midlet;
    public boolean running = true;
    public int clearedCount = 0;
    public int tick;
    public int hintLevel;
    public int cameraX;
    public Image background;
    public int screenWidth;
    private Random random;
    private Image[] images;
    private int currentPlayer;
    private int bgIndex;
    private int bgNextIndex;
    private int bonusStep;
    /**
     * These base positions are shared by all instances. Indices 1 to 10 are drawn, each shifted by
     * flagsA and flagsC.
     */
    public static int[] baseX;
    public static int[] baseY;
    private int animIndex;
    private int arrowOffset;
    private int ballCountC;
    private int ballCountD;
    private int[] clearMarks;
    private int[] frameScores;
    private int[] marksTwo;
    private int stage;
    private int[] flagsA;
    private int[] flagsC;
    private int[] frames;
    private int[] cellKinds;
    private int ballX2;
    private int limit;
    /**
     * Each row holds the x and y of one path point.
     */
    private int[][] aimPoints;
    private int[] maxX;
    private int[] minX;
    private int[] arcY;
    public Image bgImage;
    public Image bgImageNext;

    // Computes the aim trajectory points and the resulting marker position.
    private void layout() {
        // animIndex must be positive, since every interpolation divides by it. maxX, minX, arcY
        // and aimPoints need at least animIndex + 1 entries. Index 0 is the far end of the path,
        // and index animIndex is the ball at (ballX2, 165) before clamping.
        int newx = 0;
        int endAimX = 0;
        int oldx = this.ballX2;
        int oldy = 165;
        int aimy = 0;
        if (this.arrowOffset == 0) {
            // A straight shot ends at mid-screen, animIndex pixels above the top edge.
            endAimX = this.screenWidth / 2;
            aimy = -this.animIndex;
        } else if (this.arrowOffset > 0) {
            // Only ballX2 on the 8-pixel grid from 88 to 160, or below 88, picks a target. Any
            // other value leaves endAimX at 0. A positive arrowOffset aims toward the left side.
            if (this.ballX2 == 160) {
                endAimX = 28;
            } else if (this.ballX2 == 152) {
                endAimX = 30;
            } else if (this.ballX2 == 144) {
                endAimX = 32;
            } else if (this.ballX2 == 136) {
                endAimX = 34;
            } else if (this.ballX2 == 128) {
                endAimX = 36;
            } else if (this.ballX2 == 120) {
                endAimX = 38;
            } else if (this.ballX2 == 112) {
                endAimX = 40;
            } else if (this.ballX2 == 104) {
                endAimX = 42;
            } else if (this.ballX2 == 96) {
                endAimX = 48;
            } else if (this.ballX2 == 88) {
                endAimX = 54;
            } else if (this.ballX2 < 88) {
                endAimX = 20;
            }
            // The far-end height grows 7 pixels per arrowOffset step, and short paths subtract up
            // to 15. Example: arrowOffset 3 with animIndex 8 gives 21 - 15 = 6.
            if (this.animIndex <= 8) {
                aimy = this.arrowOffset * 7 - 15;
            } else if (9 <= this.animIndex && this.animIndex <= 10) {
                aimy = this.arrowOffset * 7 - 10;
            } else if (11 <= this.animIndex && this.animIndex <= 12) {
                aimy = this.arrowOffset * 7 - 5;
            } else if (13 <= this.animIndex) {
                aimy = this.arrowOffset * 7;
            }
        } else if (this.arrowOffset < 0) {
            // This mirrors the positive case: right-side targets for ballX2 from 16 to 88, and 156
            // for anything beyond 88.
            if (this.ballX2 == 16) {
                endAimX = 148;
            } else if (this.ballX2 == 24) {
                endAimX = 146;
            } else if (this.ballX2 == 32) {
                endAimX = 144;
            } else if (this.ballX2 == 40) {
                endAimX = 142;
            } else if (this.ballX2 == 48) {
                endAimX = 140;
            } else if (this.ballX2 == 56) {
                endAimX = 138;
            } else if (this.ballX2 == 64) {
                endAimX = 136;
            } else if (this.ballX2 == 72) {
                endAimX = 134;
            } else if (this.ballX2 == 80) {
                endAimX = 128;
            } else if (this.ballX2 == 88) {
                endAimX = 122;
            } else if (this.ballX2 > 88) {
                endAimX = 156;
            }
            if (this.animIndex <= 8) {
                aimy = -this.arrowOffset * 7 - 15;
            } else if (9 <= this.animIndex && this.animIndex <= 10) {
                aimy = -this.arrowOffset * 7 - 10;
            } else if (11 <= this.animIndex && this.animIndex <= 12) {
                aimy = -this.arrowOffset * 7 - 5;
            } else if (13 <= this.animIndex) {
                aimy = -this.arrowOffset * 7;
            }
        }
        if (this.arrowOffset == 0) {
            for (int i = 0; i <= this.animIndex; ++i) {
                // Straight shots use straight limits: 92 and 84 at point 0, widening to 160 and 16
                // at point animIndex.
                this.maxX[i] = 92 + 68 * i / this.animIndex;
                this.minX[i] = 84 + -68 * i / this.animIndex;
            }
            for (int i = 0; i <= this.animIndex; ++i) {
                this.aimPoints[i][0] = endAimX + (oldx - endAimX) * i / this.animIndex;
                this.aimPoints[i][1] = aimy + (oldy - aimy) * i / this.animIndex;
                if (this.aimPoints[i][0] > this.maxX[i]) {
                    this.aimPoints[i][0] = this.maxX[i];
                } else if (this.aimPoints[i][0] < this.minX[i]) {
                    this.aimPoints[i][0] = this.minX[i];
                }
                // Later points overwrite newx, so it keeps the last point still at or above row
                // 45. A ball starting within 24 pixels of either edge shifts that x 4 pixels
                // toward the middle.
                if (this.aimPoints[i][1] <= 45) {
                    if (oldx <= 24) {
                        newx = this.aimPoints[i][0] + 4;
                    } else if (24 < oldx && oldx < 152) {
                        newx = this.aimPoints[i][0];
                    } else if (152 <= oldx) {
                        newx = this.aimPoints[i][0] - 4;
                    }
                }
            }
        } else {
            int span = oldy - aimy;
            for (int i = 0; i <= this.animIndex; ++i) {
                // The curve eases in quadratically. y runs from aimy at point 0 to 165 at point
                // animIndex, changing slowest near the far end. With aimy 14 and animIndex 14,
                // point 7 lands at 14 + 151 * 49 / 196 = 51.
                this.arcY[i] = aimy + span * i * (i - 0) / (this.animIndex * (this.animIndex - 0));
                // The side limits widen linearly with y around x 88. At y -12 they are 86 and 90;
                // at y 165 they are 5 and 171. The negative term truncates toward zero.
                this.maxX[i] = (this.arcY[i] + 12) * 81 / 177 + 90;
                this.minX[i] = (this.arcY[i] + 12) * -81 / 177 + 86;
            }
            for (int i = 0; i <= this.animIndex; ++i) {
                if (endAimX <= oldx) {
                    this.aimPoints[i][0] = endAimX + (oldx - endAimX) * i / this.animIndex;
                } else if (endAimX > oldx) {
                    this.aimPoints[i][0] = endAimX - (endAimX - oldx) * i / this.animIndex;
                }
                this.aimPoints[i][1] = aimy + span * i * (i - 0) / (this.animIndex * (this.animIndex - 0));
                // When x hits a side limit, y is taken from the arc as well, so the point lies on
                // that limit's curve.
                if (this.aimPoints[i][0] > this.maxX[i]) {
                    this.aimPoints[i][0] = this.maxX[i];
                    this.aimPoints[i][1] = this.arcY[i];
                } else if (this.aimPoints[i][0] < this.minX[i]) {
                    this.aimPoints[i][0] = this.minX[i];
                    this.aimPoints[i][1] = this.arcY[i];
                }
                // The same rule applies on curved paths, with the shift chosen by the start
                // column. Columns 89 to 112 shift right and 64 to 87 shift left.
                if (this.aimPoints[i][1] <= 45) {
                    if (112 < oldx) {
                        newx = this.aimPoints[i][0];
                    }
                    if (88 < oldx && oldx <= 112) {
                        newx = this.aimPoints[i][0] + 4;
                    } else if (oldx == 88) {
                        newx = this.aimPoints[i][0];
                    } else if (64 <= oldx && oldx < 88) {
                        newx = this.aimPoints[i][0] - 4;
                    } else if (oldx < 72) {
                        newx = this.aimPoints[i][0];
                    }
                }
            }
        }
        // newx is the x of the last path point at or above row 45. Worked values: newx 88 gives
        // (3960 - 2916) / 12 = 87. newx 71 gives 23, so ballCountD becomes 1. newx 106 gives 154,
        // so ballCountD becomes 2. Any newx from 72 to 105 leaves ballCountD at 0. When no point
        // reaches row 45, newx stays 0 and ballCountC is -243, which also gives 1.
        this.ballCountC = (45 * newx - 2916) / 12;
        this.ballCountD = 0;
        if (this.ballCountC < 25) {
            this.ballCountD = 1;
        } else if (this.ballCountC > 150) {
            this.ballCountD = 2;
        }
    }

    private void drawPointer(Graphics g) {
        int ptp = 0;
        int ptpy = 0;
        // The frame and tile size come from the height of point animIndex; points nearer the top
        // use smaller frames. A y of 15 or less matches no band, so frame 0 is drawn with size 0.
        if (164 < this.aimPoints[this.animIndex][1]) {
            ptp = 0;
            ptpy = 35;
        } else if (133 < this.aimPoints[this.animIndex][1] && this.aimPoints[this.animIndex][1] <= 164) {
            ptp = 1;
            ptpy = 31;
        } else if (106 < this.aimPoints[this.animIndex][1] && this.aimPoints[this.animIndex][1] <= 133) {
            ptp = 2;
            ptpy = 27;
        } else if (83 < this.aimPoints[this.animIndex][1] && this.aimPoints[this.animIndex][1] <= 106) {
            ptp = 4;
            ptpy = 20;
        } else if (63 < this.aimPoints[this.animIndex][1] && this.aimPoints[this.animIndex][1] <= 83) {
            ptp = 6;
            ptpy = 16;
        } else if (45 < this.aimPoints[this.animIndex][1] && this.aimPoints[this.animIndex][1] <= 63) {
            ptp = 8;
            ptpy = 12;
        } else if (29 < this.aimPoints[this.animIndex][1] && this.aimPoints[this.animIndex][1] <= 45) {
            ptp = 9;
            ptpy = 10;
        } else if (15 < this.aimPoints[this.animIndex][1] && this.aimPoints[this.animIndex][1] <= 29) {
            ptp = 9;
            ptpy = 10;
        }
        // This reads aimPoints[animIndex + 1], so the array needs animIndex + 2 rows. A background
        // strip 35 pixels high, the largest tile size, is repainted at that row before the tile is
        // drawn. Nothing is drawn when that y is 0 or less.
        if (this.aimPoints[this.animIndex + 1][1] > 0) {
            drawClippedImage(g, 0, this.aimPoints[this.animIndex + 1][1], this.background, 0, this.aimPoints[this.animIndex + 1][1], this.screenWidth, 35);
            this.drawTile(g, ptp, ptpy, this.aimPoints[this.animIndex][0], this.aimPoints[this.animIndex][1]);
        }
    }

    /**
     * nGameY is the frame index (0 to 10) into the strip, w the square tile size, nGameX the
     * tile's center x and nGameY1 its top y. Both strips load on first use and are shared when
     * bgIndex equals bgNextIndex. A thrown error skips this draw, and a field still null is loaded
     * again on the next call.
     */
    private void drawTile(Graphics g, int nGameY, int w, int nGameX, int nGameY1) {
        try {
            if (this.bgImage == null) {
                this.bgImage = loadImage("/image/23" + this.bgIndex + ".png");
            }
            if (this.bgImageNext == null) {
                if (this.bgIndex == this.bgNextIndex) {
                    this.bgImageNext = this.bgImage;
                } else {
                    this.bgImageNext = loadImage("/image/23" + this.bgNextIndex + ".png");
                }
            }
            // These are the left edges of the frames in the strip. Each slot is one pixel wider
            // than the size drawn from it; frame 0 spans 36 pixels and is drawn 35 wide.
            int[] nTempx = new int[]{0, 36, 68, 96, 120, 141, 160, 177, 192, 205, 216};
            // currentPlayer 0 draws from bgImage; any other value uses bgImageNext.
            if (this.currentPlayer == 0) {
                drawClippedImage(g, nGameX - w / 2, nGameY1, this.bgImage, nTempx[nGameY], 0, w, w);
            } else {
                drawClippedImage(g, nGameX - w / 2, nGameY1, this.bgImageNext, nTempx[nGameY], 0, w, w);
            }
        }
        catch (Exception exception) {
            // drawing errors are ignored
        }
    }

    /**
     * nStep 1 to 3 selects ever smaller frames; other values draw nothing.
     */
    private void drawMarker(Graphics g, int nX, int y, int nStep) {
        switch (nStep) {
            case 1: {
                this.drawTile(g, 2, 27, nX, y);
                break;
            }
            case 2: {
                this.drawTile(g, 3, 23, nX, y);
                break;
            }
            case 3: {
                this.drawTile(g, 4, 20, nX, y);
            }
        }
    }

    private void drawBoard(Graphics g) {
        try {
            // images[5] is released and the collector called before loading, so both images are
            // not held at once. If images[10] is still null afterwards, the board is not drawn.
            if (this.images[10] == null) {
                this.images[5] = null;
                System.gc();
                System.gc();
                this.images[10] = loadImage("/image/10.png");
            }
            if (this.images[10] == null) {
                return;
            }
            // In the frame strip, each start is the previous start plus the previous width (0 + 48
            // = 48, 48 + 46 = 94). Frames 0 to 8 mirror around frame 4, with width and height
            // swapping.
            int[] FRAME_PX = new int[]{0, 48, 94, 131, 155, 169, 193, 230, 276, 155, 155};
            int[][] FRAME_SZ = new int[][]{{48, 14}, {46, 24}, {37, 37}, {24, 46}, {14, 48}, {24, 46}, {37, 37}, {46, 24}, {48, 14}, {14, 48}, {14, 48}};
            int index = 10;
            // Frames 1 to 10 are clamped in place to 0 to 8, so table entries 9 and 10 are never
            // reached through frames. frames[0] is left unchanged.
            while (index >= 1) {
                if (this.frames[index] < 0) {
                    this.frames[index] = 0;
                } else if (this.frames[index] > 8) {
                    this.frames[index] = 8;
                }
                --index;
            }
            switch (this.ballCountD) {
                case 1: 
                case 2: {
                    // The side marker moves 8 pixels inward and upward per stage. Stage 2 puts it
                    // at x 7 or 169, y 43.
                    int markerX = this.ballCountD == 1 ? -9 + this.stage * 8 : 185 - this.stage * 8;
                    int markerY = 59 - this.stage * 8;
                    int markerStep = this.stage < 3 ? 1 : 2;
                    this.drawMarker(g, markerX, markerY, markerStep);
                    if (this.bonusStep == 1) {
                        int i = 10;
                        // Items are painted from 10 down to 1, so lower numbers end up on top.
                        while (i >= 1) {
                            drawClippedImage(g, BlockGameCanvas.baseX[i] + this.flagsA[i], BlockGameCanvas.baseY[i] + this.flagsC[i], this.images[10], FRAME_PX[this.frames[i]], 0, FRAME_SZ[this.frames[i]][0], FRAME_SZ[this.frames[i]][1]);
                            --i;
                        }
                        break;
                    }
                    // bonusStep 2 hides items whose clearMarks entry is set. Any bonusStep other
                    // than 1 or 2 draws no items here.
                    if (this.bonusStep == 2) {
                        int i = 10;
                        while (i >= 1) {
                            if (this.clearMarks[i] == 0) {
                                drawClippedImage(g, BlockGameCanvas.baseX[i] + this.flagsA[i], BlockGameCanvas.baseY[i] + this.flagsC[i], this.images[10], FRAME_PX[this.frames[i]], 0, FRAME_SZ[this.frames[i]][0], FRAME_SZ[this.frames[i]][1]);
                            }
                            --i;
                        }
                    }
                    break;
                }
                default: {
                    if (this.bonusStep == 1) {
                        switch (this.stage) {
                            case 0: 
                            case 1: {
                                int i = 10;
                                while (i >= 1) {
                                    drawClippedImage(g, BlockGameCanvas.baseX[i] + this.flagsA[i], BlockGameCanvas.baseY[i] + this.flagsC[i], this.images[10], FRAME_PX[this.frames[i]], 0, FRAME_SZ[this.frames[i]][0], FRAME_SZ[this.frames[i]][1]);
                                    --i;
                                }
                                this.drawMarker(g, this.ballCountC, 59 - this.stage * 8, 1);
                                break;
                            }
                            // Stages 2 and 3 paint the marker between items 4 and 3, so items 1 to
                            // 3 cover it. Stage 4 paints it first, behind everything.
                            case 2: 
                            case 3: {
                                int i = 10;
                                while (i >= 4) {
                                    drawClippedImage(g, BlockGameCanvas.baseX[i] + this.flagsA[i], BlockGameCanvas.baseY[i] + this.flagsC[i], this.images[10], FRAME_PX[this.frames[i]], 0, FRAME_SZ[this.frames[i]][0], FRAME_SZ[this.frames[i]][1]);
                                    --i;
                                }
                                this.drawMarker(g, this.ballCountC, 59 - this.stage * 8, 2);
                                i = 3;
                                while (i >= 1) {
                                    drawClippedImage(g, BlockGameCanvas.baseX[i] + this.flagsA[i], BlockGameCanvas.baseY[i] + this.flagsC[i], this.images[10], FRAME_PX[this.frames[i]], 0, FRAME_SZ[this.frames[i]][0], FRAME_SZ[this.frames[i]][1]);
                                    --i;
                                }
                                break;
                            }
                            case 4: {
                                this.drawMarker(g, this.ballCountC, 59 - this.stage * 8, 3);
                                int i = 10;
                                while (i >= 1) {
                                    drawClippedImage(g, BlockGameCanvas.baseX[i] + this.flagsA[i], BlockGameCanvas.baseY[i] + this.flagsC[i], this.images[10], FRAME_PX[this.frames[i]], 0, FRAME_SZ[this.frames[i]][0], FRAME_SZ[this.frames[i]][1]);
                                    --i;
                                }
                                break;
                            }
                            default: {
                                int i = 10;
                                while (i >= 1) {
                                    drawClippedImage(g, BlockGameCanvas.baseX[i] + this.flagsA[i], BlockGameCanvas.baseY[i] + this.flagsC[i], this.images[10], FRAME_PX[this.frames[i]], 0, FRAME_SZ[this.frames[i]][0], FRAME_SZ[this.frames[i]][1]);
                                    --i;
                                }
                            }
                        }
                        break;
                    }
                    if (this.bonusStep == 2) {
                        int i = 10;
                        while (i >= 1) {
                            if (this.clearMarks[i] == 0) {
                                drawClippedImage(g, BlockGameCanvas.baseX[i] + this.flagsA[i], BlockGameCanvas.baseY[i] + this.flagsC[i], this.images[10], FRAME_PX[this.frames[i]], 0, FRAME_SZ[this.frames[i]][0], FRAME_SZ[this.frames[i]][1]);
                            }
                            --i;
                        }
                        int markerX = this.ballCountC;
                        int markerY = 59 - this.stage * 8;
                        int markerStep = this.stage < 3 ? 1 : 2;
                        this.drawMarker(g, markerX, markerY, markerStep);
                    }
                }
            }
        }
        catch (Exception e) {
            // drawing errors are ignored
        }
    }

    /**
     * Each mark stores its own index, so a non-zero entry means set. bonusStep 1 writes
     * frameScores and other values write marksTwo, except nCell 5, which always writes
     * frameScores. Entries are only set here, never cleared, so repeated calls only add marks. The
     * sign of nFrameY picks the side, and nDis against limit, 10 or 15 decides how many more cells
     * are reached.
     */
    private void markCells(int nCell, int nFrameY, int nDis) {
        if (nCell == 1) {
            if (this.bonusStep == 1) {
                if (nFrameY > 0) {
                    this.frameScores[3] = 3;
                } else {
                    this.frameScores[2] = 2;
                }
            } else if (nFrameY > 0) {
                this.marksTwo[3] = 3;
                if (nDis > 15) {
                    this.marksTwo[6] = 6;
                }
            } else {
                this.marksTwo[2] = 2;
                if (nDis > 15) {
                    this.marksTwo[4] = 4;
                }
            }
        } else if (nCell == 2) {
            if (this.bonusStep == 1) {
                if (nDis <= this.limit) {
                    if (nFrameY > 0) {
                        this.frameScores[3] = 3;
                        this.frameScores[5] = 5;
                    } else {
                        this.frameScores[4] = 4;
                    }
                } else if (nFrameY > 0) {
                    this.frameScores[3] = 3;
                }
            } else if (nDis <= this.limit) {
                if (nFrameY > 0) {
                    this.marksTwo[3] = 3;
                    this.marksTwo[5] = 5;
                    if (10 < nDis && nDis <= 15) {
                        if (nFrameY > 10) {
                            this.marksTwo[6] = 6;
                        }
                    } else if (nDis > 15) {
                        if (nFrameY > 10) {
                            this.marksTwo[9] = 9;
                        }
                        if (nFrameY > 15) {
                            this.marksTwo[10] = 10;
                        }
                    }
                } else {
                    this.marksTwo[4] = 4;
                    if (nDis > 15) {
                        this.marksTwo[7] = 7;
                    }
                }
            } else if (nFrameY > 0) {
                this.marksTwo[3] = 3;
            }
        } else if (nCell == 3) {
            if (this.bonusStep == 1) {
                if (nDis <= this.limit) {
                    if (nFrameY >= 0) {
                        this.frameScores[6] = 6;
                    } else {
                        this.frameScores[2] = 2;
                        this.frameScores[5] = 5;
                    }
                } else if (nFrameY < 0) {
                    this.frameScores[2] = 2;
                }
            } else if (nDis <= this.limit) {
                if (nFrameY >= 0) {
                    this.marksTwo[6] = 6;
                    if (nDis > 15) {
                        this.marksTwo[10] = 10;
                    }
                } else {
                    this.marksTwo[2] = 2;
                    this.marksTwo[5] = 5;
                    if (10 < nDis && nDis <= 15) {
                        if (nFrameY > 10) {
                            this.marksTwo[4] = 4;
                        }
                    } else if (nDis > 15) {
                        if (nFrameY > 10) {
                            this.marksTwo[8] = 8;
                        }
                        if (nFrameY > 15) {
                            this.marksTwo[7] = 7;
                        }
                    }
                }
            } else if (nFrameY < 0) {
                this.marksTwo[2] = 2;
            }
        } else if (nCell == 4) {
            if (this.bonusStep == 1) {
                if (nDis <= this.limit) {
                    if (nFrameY > 0) {
                        this.frameScores[8] = 8;
                    } else {
                        this.frameScores[7] = 7;
                    }
                } else if (nFrameY > 5) {
                    this.frameScores[8] = 8;
                    this.frameScores[5] = 5;
                }
            } else if (nDis <= this.limit) {
                if (nFrameY > 0) {
                    this.marksTwo[8] = 8;
                    if (nDis > 10) {
                        if (nFrameY > 10) {
                            this.marksTwo[9] = 9;
                        }
                        if (nFrameY > 15) {
                            this.marksTwo[10] = 10;
                        }
                    }
                } else {
                    this.marksTwo[7] = 7;
                }
            } else if (nFrameY > 5) {
                this.marksTwo[8] = 8;
                this.marksTwo[5] = 5;
            }
        } else if (nCell == 5) {
            if (nFrameY > 0) {
                this.frameScores[9] = 9;
                if (nFrameY > 5) {
                    this.frameScores[6] = 6;
                }
            } else {
                this.frameScores[8] = 8;
                if (nFrameY < -5) {
                    this.frameScores[4] = 4;
                }
            }
        } else if (nCell == 6) {
            if (this.bonusStep == 1) {
                if (nDis < this.limit) {
                    if (nFrameY >= 0) {
                        this.frameScores[10] = 10;
                    } else {
                        this.frameScores[9] = 9;
                    }
                } else if (nFrameY < -5) {
                    this.frameScores[5] = 5;
                    this.frameScores[9] = 9;
                }
            } else if (nDis < this.limit) {
                if (nFrameY >= 0) {
                    this.marksTwo[10] = 10;
                } else {
                    this.marksTwo[9] = 9;
                    if (nDis > 10) {
                        if (nFrameY > 10) {
                            this.marksTwo[8] = 8;
                        }
                        if (nFrameY > 15) {
                            this.marksTwo[7] = 7;
                        }
                    }
                }
            } else if (nFrameY < -5) {
                this.marksTwo[5] = 5;
                this.marksTwo[9] = 9;
            }
        } else if (nCell == 7) {
            if (this.bonusStep == 1) {
                if (nFrameY > 7) {
                    this.frameScores[8] = 8;
                }
            } else if (nFrameY > 7) {
                this.marksTwo[8] = 8;
            }
        } else if (nCell == 8) {
            if (this.bonusStep == 1) {
                if (nFrameY > 7) {
                    this.frameScores[9] = 9;
                } else if (nFrameY < -7) {
                    this.frameScores[7] = 7;
                }
            } else if (nFrameY > 7) {
                this.marksTwo[9] = 9;
            } else if (nFrameY < -7) {
                this.marksTwo[7] = 7;
            }
        } else if (nCell == 9) {
            if (this.bonusStep == 1) {
                if (nFrameY > 7) {
                    this.frameScores[10] = 10;
                } else if (nFrameY < -7) {
                    this.frameScores[8] = 8;
                }
            } else if (nFrameY > 7) {
                this.marksTwo[10] = 10;
            } else if (nFrameY < -7) {
                this.marksTwo[8] = 8;
            }
        } else if (nCell == 10) {
            if (this.bonusStep == 1) {
                if (nFrameY < -7) {
                    this.frameScores[9] = 9;
                }
            } else if (nFrameY < -7) {
                this.marksTwo[9] = 9;
            }
        }
    }

    /**
     * The result range depends on cellKinds[i] and on how far frames[i] is from the middle frame
     * 4; frames f and 8 - f give the same range. Example: kind 4 at frame 1 or 7 gives 19 to 24.
     * Combinations not listed, such as frame 4 or kind 0, return 0 without drawing a random
     * number.
     */
    private int randomOffset(int i) {
        int type = 0;
        if (this.cellKinds[i] == 4) {
            if (this.frames[i] == 3 || this.frames[i] == 5) {
                type = Math.abs(this.random.nextInt()) % 3;
            } else if (this.frames[i] == 2 || this.frames[i] == 6) {
                type = Math.abs(this.random.nextInt()) % 6 + 6;
            } else if (this.frames[i] == 1 || this.frames[i] == 7) {
                type = Math.abs(this.random.nextInt()) % 6 + 19;
            } else if (this.frames[i] == 0 || this.frames[i] == 8) {
                type = Math.abs(this.random.nextInt()) % 6 + 29;
            }
        } else if (this.cellKinds[i] == 3 || this.cellKinds[i] == 5) {
            if (this.frames[i] == 2 || this.frames[i] == 6) {
                type = Math.abs(this.random.nextInt()) % 6 + 4;
            } else if (this.frames[i] == 1 || this.frames[i] == 7) {
                type = Math.abs(this.random.nextInt()) % 6 + 17;
            } else if (this.frames[i] == 0 || this.frames[i] == 8) {
                type = Math.abs(this.random.nextInt()) % 6 + 27;
            }
        } else if (this.cellKinds[i] == 2 || this.cellKinds[i] == 6) {
            if (this.frames[i] == 1 || this.frames[i] == 7) {
                type = Math.abs(this.random.nextInt()) % 6 + 8;
            } else if (this.frames[i] == 0 || this.frames[i] == 8) {
                type = Math.abs(this.random.nextInt()) % 6 + 18;
            }
        } else if (this.cellKinds[i] == 1 || this.cellKinds[i] == 7) {
            if (this.frames[i] == 0 || this.frames[i] == 8) {
                type = Math.abs(this.random.nextInt()) % 6 + 5;
            }
        } else if (this.cellKinds[i] == 0) {
            type = 0;
        }
        return type;
    }
}
