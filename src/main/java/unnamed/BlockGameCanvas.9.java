package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

/**
 * Canvas that draws two ten-column score panels, each column holding up to two values (three in
 * column 9), plus the totals derived from them.
 */
public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {

    public GameState state;

    public boolean running = true;

    public int clearedCount = 0;

    public Image background;
    public Image backgroundImage;

    // Main menu strings
    public static final String[] menuItems = {"\u6392 \u884c", "\u5e2e \u52a9", "\u8bbe \u5b9a", "\u5173 \u4e8e",
            "\u9000 \u51fa"};

    private Image[] images;

    private int cursorIndex;

    private int aboutTimer;

    public int anchor;
    private int focusIndex;
    public int offsetX;

    public int offsetY;

    private int curColumn;
    private int[] cardsA;
    private int[] cardsB;
    private int[] cardWeights;
    private int[] cardTimers;
    private int[] cardPrices;
    private int[] endPositions;

    /**
     * Per-column 0/1 flag. A 1 means only the marker images[13] is drawn and the total waits for
     * the next two values.
     */
    private int[] fullRowFlags;
    /**
     * Per-column 0/1 flag. A 1 means the first value is drawn and then the marker images[14], and
     * the total waits for one more value.
     */
    private int[] drawColumn;
    private int curRow;

    private int[] blockHeightA;
    private int[] blockHeightB;
    private int[] blockHeightC;
    private int[] blockSumB;
    private int[] blockSumC;
    private int[] leftFlagsB;

    private int[] drawRow;
    private int difficulty;

    private static final int[][] pinPositions;
    private static final int[][] pinPositionsAlt;
    private static final int[][] bonusPosition;
    private static final int[][] hitPositions;

    /**
     * Draws the first panel's values and totals for columns 0..curColumn. Column 9 is drawn after
     * the loop because it has a third slot at bonusPosition.
     */
    private void drawFirstPanel(final Graphics graphics) {
        int i = 0;
        int k = 0;
        // offsetY is raised by 20 while drawing and restored at the end. Callers must see it
        // unchanged, and every y below is taken against the raised value.
        int t = offsetY;
        offsetY += 20;
        int m = 0;

        // The digit strip is image 55 when cursorIndex is 0 or 3, and image 25 otherwise. Glyph n
        // is 6x7 pixels at source x = n * 6.
        k = (cursorIndex != 0 && cursorIndex != 3) ? 25 : 55;
        // Before a strip is loaded, images 5 and 10 are dropped so their memory can be reclaimed.
        // They have to be loaded again wherever they are used next.
        if (images[k] == null) {
            images[5] = null;
            images[10] = null;
            System.gc();
            System.gc();
            System.gc();

            images[k] = loadImage("/image/" + k + ".png");
        }
        // a zero count is drawn with the glyph at offset 60
        for (i = 0; i <= curColumn; ++i) {
            // Column 9 has its own layout below. The loop still runs its total logic so that
            // columns 7 and 8 get drawn.
            if (i == 9) {
            } else {
                if (fullRowFlags[i] == 1) {
                    graphics.drawImage(images[13], pinPositionsAlt[i][0] - 3 - offsetX, -offsetY + pinPositionsAlt[i][1] - 3, anchor);
                } else {
                    if (drawColumn[i] == 1) {
                        if (cardsA[i] == 0) {
                            drawClippedImage(graphics, pinPositions[i][0], pinPositions[i][1], images[k], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, pinPositions[i][0], pinPositions[i][1], images[k], cardsA[i] * 6, 0, 6, 7);
                        }
                        graphics.drawImage(images[14], pinPositionsAlt[i][0] - 3 - offsetX, -offsetY + pinPositionsAlt[i][1] - 3, anchor);

                    } else {
                        if (cardsA[i] == 0) {
                            drawClippedImage(graphics, pinPositions[i][0], pinPositions[i][1], images[k], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, pinPositions[i][0], pinPositions[i][1], images[k], cardsA[i] * 6, 0, 6, 7);
                        }

                        if (cardsB[i] == 0) {
                            drawClippedImage(graphics, pinPositionsAlt[i][0], pinPositionsAlt[i][1], images[k], 10 * 6, 0, 6, 7);
                        } else {

                            drawClippedImage(graphics, pinPositionsAlt[i][0], pinPositionsAlt[i][1], images[k], cardsB[i] * 6, 0, 6, 7);
                        }
                    }
                }
            }
            // A total is shown only once its follow-up values exist. A plain column shows at once.
            // A column with drawColumn set shows when the next column is reached. A column with
            // fullRowFlags set shows after two later values, which means two columns later if the
            // next one is also flagged.
            if (fullRowFlags[i] == 0 && drawColumn[i] == 0) {
                if (i == 0) {
                    // computePositions never writes endPositions[0] for column 0, so a plain
                    // column 0 gets its total here.
                    endPositions[i] = cardPrices[i];
                }
                drawNumber(graphics, i, endPositions[i]);

                if (i > 0) {
                    if (fullRowFlags[i - 1] == 1 || drawColumn[i - 1] == 1) {
                        drawNumber(graphics, i - 1, endPositions[i - 1]);
                        if (i > 1) {
                            if (fullRowFlags[i - 1] == 1) {
                                if (fullRowFlags[i - 2] == 1) {
                                    drawNumber(graphics, i - 2, endPositions[i - 2]);
                                }
                            }
                        }
                    }
                }
            } else {
                if (drawColumn[i] == 1) {
                    if (i > 0) {
                        if (drawColumn[i - 1] == 1 || fullRowFlags[i - 1] == 1) {
                            if (fullRowFlags[i - 1] == 1) {
                                drawNumber(graphics, i - 1, endPositions[i - 1]);
                                if (i > 1) {
                                    if (fullRowFlags[i - 1] == 1) {
                                        if (fullRowFlags[i - 2] == 1) {
                                            drawNumber(graphics, i - 2, endPositions[i - 2]);
                                        }
                                    }
                                }
                            } else {
                                drawNumber(graphics, i - 1, endPositions[i - 1]);
                                if (i > 1) {
                                    if (fullRowFlags[i - 1] == 1) {
                                        if (fullRowFlags[i - 2] == 1) {
                                            drawNumber(graphics, i - 2, endPositions[i - 2]);
                                        }
                                    }
                                }

                            }

                        }
                    }
                } else {
                    if (fullRowFlags[i] == 1) {
                        if (i > 0) {
                            if (drawColumn[i - 1] == 1) {
                                drawNumber(graphics, i - 1, endPositions[i - 1]);
                            }
                        }
                        if (i > 1) {
                            if (fullRowFlags[i - 1] == 1) {
                                if (fullRowFlags[i - 2] == 1) {
                                    drawNumber(graphics, i - 2, endPositions[i - 2]);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (curColumn == 9) {
            if (aboutTimer == 1 || aboutTimer == 2) {
                int height;
                // The box's top edge is 146 - 75 + 25 = 96 when this panel has focus (focusIndex
                // 0), and 146 - 2 + 25 = 169 otherwise, both before subtracting offsetY.
                height = (focusIndex == 0) ? 146 - 75 : 146 - 2;
                graphics.setColor(0xffffff);
                graphics.drawRect(118 - offsetX, -offsetY + height + 25, 37, 25);
                graphics.drawLine(130 - offsetX, -offsetY + height + 25, 130 - offsetX, -offsetY + height + 38);
                graphics.drawLine(143 - offsetX, -offsetY + height + 25, 143 - offsetX, -offsetY + height + 38);
                graphics.drawLine(130 - offsetX, -offsetY + height + 38, 155 - offsetX, -offsetY + height + 38);
            }
            // Column 9 with a first value of 10 shows markers instead of digits. The later slots
            // are filled according to what follows that 10.
            if (cardsA[9] == 10) {
                graphics.drawImage(images[13], pinPositions[9][0] - 3 - offsetX, -offsetY + pinPositions[9][1] - 3, anchor);

                if (cardsB[9] == 10) {

                    graphics.drawImage(images[13], pinPositionsAlt[9][0] - 3 - offsetX, -offsetY + pinPositionsAlt[9][1] - 3, anchor);
                    if (cardWeights[9] == 10) {
                        graphics.drawImage(images[13], bonusPosition[0][0] - 3 - offsetX, -offsetY + bonusPosition[0][1] - 3, anchor);
                    } else {
                        // With difficulty 3 the third slot stays empty even when the first two
                        // values are known.
                        if (difficulty == 3) {
                        } else {
                            if (cardWeights[9] == 0) {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], 10 * 6, 0, 6, 7);
                            } else {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], cardWeights[9] * 6, 0, 6, 7);
                            }
                        }

                    }

                } else {
                    // If the second value after a first 10 is not 10, the second and third slots
                    // are drawn only when difficulty is 4.
                    if (difficulty == 4) {
                        if (cardsB[9] == 0) {
                            drawClippedImage(graphics, pinPositionsAlt[9][0], pinPositionsAlt[9][1], images[k], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, pinPositionsAlt[9][0], pinPositionsAlt[9][1], images[k], cardsB[9] * 6, 0, 6, 7);
                        }


                        // Second and third values summing to 10 show the images[14] marker instead
                        // of a digit.
                        if (cardsB[9] + cardWeights[9] == 10) {
                            graphics.drawImage(images[14], bonusPosition[0][0] - 3 - offsetX, -offsetY + bonusPosition[0][1] - 3, anchor);
                        } else {
                            if (cardWeights[9] == 0) {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], 10 * 6, 0, 6, 7);
                            } else {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], cardWeights[9] * 6, 0, 6, 7);
                            }


                        }
                    }


                }
            } else {
                if (cardsA[9] == 0) {
                    drawClippedImage(graphics, pinPositions[9][0], pinPositions[9][1], images[k], 10 * 6, 0, 6, 7);
                } else {
                    drawClippedImage(graphics, pinPositions[9][0], pinPositions[9][1], images[k], cardsA[9] * 6, 0, 6, 7);
                }

                // The first two values summing to 10 earn the third slot. Otherwise only the
                // second value is drawn and the third slot stays empty.
                if (cardsA[9] + cardsB[9] == 10) {
                    graphics.drawImage(images[14], pinPositionsAlt[9][0] - 3 - offsetX, -offsetY + pinPositionsAlt[9][1] - 3, anchor);
                    if (cardWeights[9] == 10) {
                        graphics.drawImage(images[13], bonusPosition[0][0] - 3 - offsetX, -offsetY + bonusPosition[0][1] - 3, anchor);
                    } else {
                        if (difficulty == 3) {
                        } else {


                            if (cardWeights[9] == 0) {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], 10 * 6, 0, 6, 7);

                            } else {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], cardWeights[9] * 6, 0, 6, 7);

                            }
                        }

                    }
                } else {
                    if (cardsB[9] == 0) {
                        drawClippedImage(graphics, pinPositionsAlt[9][0], pinPositionsAlt[9][1], images[k], 10 * 6, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, pinPositionsAlt[9][0], pinPositionsAlt[9][1], images[k], cardsB[9] * 6, 0, 6, 7);
                    }

                }
            }


            // Column 9's total is shown only at difficulty 4.
            if (difficulty == 4) {
                drawNumber(graphics, 9, endPositions[9]);
            }
        }

        offsetY = t;
    }

    /**
     * Draws value right-aligned around hitPositions[index], using one, two or three digits. Values
     * must lie in 0..999. From 1000 up the hundreds glyph index would pass 9, and a negative value
     * gives a negative source x. Zero draws glyph 0 here, unlike the per-value slots.
     */
    private void drawNumber(final Graphics graphics, final int index, final int value) {

        final int k = (cursorIndex != 0 && cursorIndex != 3) ? 25 : 55;
        if (images[k] == null) {
            images[5] = null;
            images[10] = null;
            System.gc();
            System.gc();
            System.gc();
            images[k] = loadImage("/image/" + k + ".png");
        }
        if (value < 10) {
            drawClippedImage(graphics, hitPositions[index][0], hitPositions[index][1], images[k], value * 6, 0, 6, 7);
        } else if (10 <= value && value < 100) {
            drawClippedImage(graphics, hitPositions[index][0] - 4, hitPositions[index][1], images[k], value / 10 * 6, 0, 6, 7);
            drawClippedImage(graphics, hitPositions[index][0] + 3, hitPositions[index][1], images[k], value % 10 * 6, 0, 6, 7);
        } else if (100 <= value) {
            drawClippedImage(graphics, hitPositions[index][0] - 6, hitPositions[index][1], images[k], value / 100 * 6, 0, 6, 7);
            drawClippedImage(graphics, hitPositions[index][0], hitPositions[index][1], images[k], value % 100 / 10 * 6, 0, 6, 7);
            drawClippedImage(graphics, hitPositions[index][0] + 6, hitPositions[index][1], images[k], value % 10 * 6, 0, 6, 7);
        }
    }

    /**
     * Mirror of drawFirstPanel for the second panel. It uses curRow, leftFlagsB and drawRow as the
     * flags, blockHeightA/B/C as the values, and blockSumB/blockSumC as the running and shown
     * totals.
     */
    private void drawSecondPanel(final Graphics graphics) {
        int i = 0;
        int k = 0;
        int t = offsetY;
        offsetY += 20;
        int m = 0;
        k = (cursorIndex != 0 && cursorIndex != 3) ? 25 : 55;
        if (images[k] == null) {
            images[5] = null;
            images[10] = null;
            System.gc();
            System.gc();
            System.gc();

            images[k] = loadImage("/image/" + k + ".png");
        }
        for (i = 0; i <= curRow; ++i) {
            if (i == 9) {
            } else {
                if (leftFlagsB[i] == 1) {
                    graphics.drawImage(images[13], pinPositionsAlt[i][0] - 3 - offsetX, -offsetY + pinPositionsAlt[i][1] - 3, anchor);
                } else {
                    if (drawRow[i] == 1) {
                        if (blockHeightA[i] == 0) {
                            drawClippedImage(graphics, pinPositions[i][0], pinPositions[i][1], images[k], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, pinPositions[i][0], pinPositions[i][1], images[k], blockHeightA[i] * 6, 0, 6, 7);
                        }
                        graphics.drawImage(images[14], pinPositionsAlt[i][0] - 3 - offsetX, -offsetY + pinPositionsAlt[i][1] - 3, anchor);

                    } else {
                        if (blockHeightA[i] == 0) {
                            drawClippedImage(graphics, pinPositions[i][0], pinPositions[i][1], images[k], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, pinPositions[i][0], pinPositions[i][1], images[k], blockHeightA[i] * 6, 0, 6, 7);
                        }

                        if (blockHeightB[i] == 0) {
                            drawClippedImage(graphics, pinPositionsAlt[i][0], pinPositionsAlt[i][1], images[k], 10 * 6, 0, 6, 7);
                        } else {

                            drawClippedImage(graphics, pinPositionsAlt[i][0], pinPositionsAlt[i][1], images[k], blockHeightB[i] * 6, 0, 6, 7);
                        }
                    }
                }
            }
            if (leftFlagsB[i] == 0 && drawRow[i] == 0) {
                if (i == 0) {
                    // Column 0's shown total is taken straight from its running total.
                    blockSumC[i] = blockSumB[i];
                }
                drawNumber(graphics, i, blockSumC[i]);

                if (i > 0) {
                    if (leftFlagsB[i - 1] == 1 || drawRow[i - 1] == 1) {
                        drawNumber(graphics, i - 1, blockSumC[i - 1]);
                        if (i > 1) {
                            if (leftFlagsB[i - 1] == 1) {
                                if (leftFlagsB[i - 2] == 1) {
                                    drawNumber(graphics, i - 2, blockSumC[i - 2]);
                                }
                            }
                        }
                    }
                }
            } else {
                if (drawRow[i] == 1) {
                    if (i > 0) {
                        if (drawRow[i - 1] == 1 || leftFlagsB[i - 1] == 1) {
                            if (leftFlagsB[i - 1] == 1) {
                                drawNumber(graphics, i - 1, blockSumC[i - 1]);
                                if (i > 1) {
                                    if (leftFlagsB[i - 1] == 1) {
                                        if (leftFlagsB[i - 2] == 1) {
                                            drawNumber(graphics, i - 2, blockSumC[i - 2]);
                                        }
                                    }
                                }
                            } else {
                                drawNumber(graphics, i - 1, blockSumC[i - 1]);
                                if (i > 1) {
                                    if (leftFlagsB[i - 1] == 1) {
                                        if (leftFlagsB[i - 2] == 1) {
                                            drawNumber(graphics, i - 2, blockSumC[i - 2]);
                                        }
                                    }
                                }

                            }

                        }
                    }
                } else {
                    if (leftFlagsB[i] == 1) {
                        if (i > 0) {
                            if (drawRow[i - 1] == 1) {
                                drawNumber(graphics, i - 1, blockSumC[i - 1]);
                            }
                        }
                        if (i > 1) {
                            if (leftFlagsB[i - 1] == 1) {
                                if (leftFlagsB[i - 2] == 1) {
                                    drawNumber(graphics, i - 2, blockSumC[i - 2]);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (curRow == 9) {
            if (aboutTimer == 1 || aboutTimer == 2) {
                int height;
                // The box is raised here when focusIndex is 1, which is the opposite test to the
                // first panel.
                height = (focusIndex == 1) ? 146 - 75 : 146 - 2;
                graphics.setColor(0xffffff);
                graphics.drawRect(118 - offsetX, -offsetY + height + 25, 37, 25);
                graphics.drawLine(130 - offsetX, -offsetY + height + 25, 130 - offsetX, -offsetY + height + 38);
                graphics.drawLine(143 - offsetX, -offsetY + height + 25, 143 - offsetX, -offsetY + height + 38);
                graphics.drawLine(130 - offsetX, -offsetY + height + 38, 155 - offsetX, -offsetY + height + 38);
            }
            if (blockHeightA[9] == 10) {
                graphics.drawImage(images[13], pinPositions[9][0] - 3 - offsetX, -offsetY + pinPositions[9][1] - 3, anchor);

                if (blockHeightB[9] == 10) {

                    graphics.drawImage(images[13], pinPositionsAlt[9][0] - 3 - offsetX, -offsetY + pinPositionsAlt[9][1] - 3, anchor);
                    if (blockHeightC[9] == 10) {
                        graphics.drawImage(images[13], bonusPosition[0][0] - 3 - offsetX, -offsetY + bonusPosition[0][1] - 3, anchor);
                    } else {
                        // As in the first panel, difficulty 3 leaves the third slot empty.
                        if (difficulty == 3) {
                        } else {
                            if (blockHeightC[9] == 0) {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], 10 * 6, 0, 6, 7);
                            } else {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], blockHeightC[9] * 6, 0, 6, 7);
                            }
                        }

                    }

                } else {
                    // The second and third slots after a first 10 are drawn only at difficulty 4.
                    if (difficulty == 4) {
                        if (blockHeightB[9] == 0) {
                            drawClippedImage(graphics, pinPositionsAlt[9][0], pinPositionsAlt[9][1], images[k], 10 * 6, 0, 6, 7);
                        } else {
                            drawClippedImage(graphics, pinPositionsAlt[9][0], pinPositionsAlt[9][1], images[k], blockHeightB[9] * 6, 0, 6, 7);
                        }


                        if (blockHeightB[9] + blockHeightC[9] == 10) {
                            graphics.drawImage(images[14], bonusPosition[0][0] - 3 - offsetX, -offsetY + bonusPosition[0][1] - 3, anchor);
                        } else {
                            if (blockHeightC[9] == 0) {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], 10 * 6, 0, 6, 7);
                            } else {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], blockHeightC[9] * 6, 0, 6, 7);
                            }


                        }
                    }


                }
            } else {
                if (blockHeightA[9] == 0) {
                    drawClippedImage(graphics, pinPositions[9][0], pinPositions[9][1], images[k], 10 * 6, 0, 6, 7);
                } else {
                    drawClippedImage(graphics, pinPositions[9][0], pinPositions[9][1], images[k], blockHeightA[9] * 6, 0, 6, 7);
                }

                // A second slot completing 10 earns the third slot. Otherwise the third slot is
                // not drawn.
                if (blockHeightA[9] + blockHeightB[9] == 10) {
                    graphics.drawImage(images[14], pinPositionsAlt[9][0] - 3 - offsetX, -offsetY + pinPositionsAlt[9][1] - 3, anchor);
                    if (blockHeightC[9] == 10) {
                        graphics.drawImage(images[13], bonusPosition[0][0] - 3 - offsetX, -offsetY + bonusPosition[0][1] - 3, anchor);
                    } else {
                        if (difficulty == 3) {
                        } else {


                            if (blockHeightC[9] == 0) {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], 10 * 6, 0, 6, 7);

                            } else {
                                drawClippedImage(graphics, bonusPosition[0][0], bonusPosition[0][1], images[k], blockHeightC[9] * 6, 0, 6, 7);

                            }
                        }

                    }
                } else {
                    if (blockHeightB[9] == 0) {
                        drawClippedImage(graphics, pinPositionsAlt[9][0], pinPositionsAlt[9][1], images[k], 10 * 6, 0, 6, 7);
                    } else {
                        drawClippedImage(graphics, pinPositionsAlt[9][0], pinPositionsAlt[9][1], images[k], blockHeightB[9] * 6, 0, 6, 7);
                    }

                }
            }


            // The total for column 9 appears only at difficulty 4.
            if (difficulty == 4) {
                drawNumber(graphics, 9, blockSumC[9]);
            }
        }

        offsetY = t;
    }

    /**
     * 计算位置
     */
    private void computePositions() {
        // All totals up to curColumn are rebuilt from scratch on every call. cardTimers is a
        // column's own sum, cardPrices is the running total through it, and endPositions is the
        // total shown for it. Within one step, endPositions[i-2] has to be settled before
        // cardPrices[i-1] is rebuilt from it, and endPositions[i-1] before cardPrices[i].
        for (int i = 0; i <= curColumn; ++i) {
            cardTimers[i] = cardsA[i] + cardsB[i];
            if (i == 0) {
                // Column 0's own flags are ignored here. Its bonus is added when columns 1 and 2
                // are processed.
                cardPrices[i] = 0 + cardTimers[i];
            } else if (1 <= i && i <= 8) {
                // A column with fullRowFlags set gets no endPositions of its own yet. It is
                // revised by the next one or two columns.
                if (fullRowFlags[i] == 1) {
                    if (fullRowFlags[i - 1] == 1) {
                        if (i >= 2) {
                            if (fullRowFlags[i - 2] == 1) {
                                // Three flagged columns of 10 each: at i = 1, endPositions[0] = 10
                                // + 10 = 20 and cardPrices[1] = 30. At i = 2 this gives
                                // endPositions[0] = 10 + 10 + 10 = 30, cardPrices[1] = 40,
                                // endPositions[1] = 50 and cardPrices[2] = 60.
                                endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1] + cardTimers[i];
                            } else if (drawColumn[i - 2] == 1) {
                                endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1];
                            }
                            // When column i-2 has neither flag, endPositions[i-2] keeps its
                            // earlier value, and cardPrices[i-1] is rebuilt on top of it.
                            cardPrices[i - 1] = endPositions[i - 2] + cardTimers[i - 1];
                        }
                        endPositions[i - 1] = cardPrices[i - 1] + cardTimers[i];
                        cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                    } else if (drawColumn[i - 1] == 1) {
                        if (i >= 2) {
                            if (fullRowFlags[i - 2] == 1) {
                                endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1];
                            } else if (drawColumn[i - 2] == 1) {
                                // A drawColumn column at i-2 takes only the first value of column
                                // i-1 as its bonus.
                                endPositions[i - 2] = cardPrices[i - 2] + cardsA[i - 1];
                            }
                            cardPrices[i - 1] = endPositions[i - 2] + cardTimers[i - 1];
                        }
                        endPositions[i - 1] = cardPrices[i - 1] + cardTimers[i];
                        cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                    } else {
                        cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                    }
                } else {
                    if (drawColumn[i] == 1) {
                        if (fullRowFlags[i - 1] == 1) {
                            if (i >= 2) {
                                if (fullRowFlags[i - 2] == 1) {
                                    endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1] + cardsA[i];
                                } else if (drawColumn[i - 2] == 1) {
                                    endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1];
                                }
                                cardPrices[i - 1] = endPositions[i - 2] + cardTimers[i - 1];
                            }
                            endPositions[i - 1] = cardPrices[i - 1] + cardTimers[i];
                            cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                        } else if (drawColumn[i - 1] == 1) {
                            if (i >= 2) {
                                if (fullRowFlags[i - 2] == 1) {
                                    endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1];
                                } else if (drawColumn[i - 2] == 1) {
                                    endPositions[i - 2] = cardPrices[i - 2] + cardsA[i - 1];
                                }
                                cardPrices[i - 1] = endPositions[i - 2] + cardTimers[i - 1];
                            }
                            endPositions[i - 1] = cardPrices[i - 1] + cardsA[i];
                            cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                        } else {
                            cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                        }
                    } else {
                        if (fullRowFlags[i - 1] == 1) {
                            if (i >= 2) {
                                if (fullRowFlags[i - 2] == 1) {
                                    endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1] + cardsA[i];
                                } else if (drawColumn[i - 2] == 1) {
                                    endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1];
                                }
                                cardPrices[i - 1] = endPositions[i - 2] + cardTimers[i - 1];
                            }
                            endPositions[i - 1] = cardPrices[i - 1] + cardTimers[i];
                            cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                        } else if (drawColumn[i - 1] == 1) {
                            if (i >= 2) {
                                if (fullRowFlags[i - 2] == 1) {
                                    endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1];
                                } else if (drawColumn[i - 2] == 1) {
                                    endPositions[i - 2] = cardPrices[i - 2] + cardsA[i - 1];
                                }
                                cardPrices[i - 1] = endPositions[i - 2] + cardTimers[i - 1];
                            }
                            // For example, column 0 is 7,3 with drawColumn set and column 1 is
                            // 4,2. Then endPositions[0] = 10 + 4 = 14, cardPrices[1] = 14 + 6 = 20
                            // and endPositions[1] = 20.
                            endPositions[i - 1] = cardPrices[i - 1] + cardsA[i];
                            cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                        } else {
                            cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                        }
                        // only a column with neither flag is finished right away
                        endPositions[i] = cardPrices[i];
                    }
                }
            } else if (i == 9) {
                // Column 9's own sum includes its third value. Column 9 has no follow-up, so its
                // total is final at once.
                cardTimers[i] = cardsA[i] + cardsB[i] + cardWeights[i];
                if (fullRowFlags[i - 1] == 1) {
                    if (fullRowFlags[i - 2] == 1) {
                        // Column 8 flagged with fullRowFlags takes both of column 9's first two
                        // values. A flagged column 7 also takes column 9's first value.
                        endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1] + cardsA[i];
                    } else if (drawColumn[i - 2] == 1) {
                        endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1];
                    }
                    cardPrices[i - 1] = endPositions[i - 2] + cardTimers[i - 1];
                    endPositions[i - 1] = cardPrices[i - 1] + cardsA[i] + cardsB[i];
                } else if (drawColumn[i - 1] == 1) {
                    if (fullRowFlags[i - 2] == 1) {
                        endPositions[i - 2] = cardPrices[i - 2] + cardTimers[i - 1];
                    } else if (drawColumn[i - 2] == 1) {
                        endPositions[i - 2] = cardPrices[i - 2] + cardsA[i - 1];
                    }
                    cardPrices[i - 1] = endPositions[i - 2] + cardTimers[i - 1];
                    // Column 8 flagged with drawColumn takes only column 9's first value.
                    endPositions[i - 1] = cardPrices[i - 1] + cardsA[i];
                }
                // When column 8 has neither flag, endPositions[8] is the value set in the 1..8
                // branch, so column 9 builds on that.
                cardPrices[i] = endPositions[i - 1] + cardTimers[i];
                endPositions[i] = cardPrices[i];
            }
        }
    }


}
