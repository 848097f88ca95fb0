package unnamed;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

// Game canvas: block layout and drawing, staged image loading and release, and memory helpers.
public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {

    public GameState state;
    public boolean running = true;
    public String price;
    public int coins = 0;
    public int blinkTimer = 0;
    public int clearedCount = 0;
    public String message;

    public int tick;
    public int hintLevel;
    public int cameraX;
    public int cameraY;
    public int boardX;
    public int boardY;
    public Image background;
    public Image backgroundImage;

    public static final String[] mainMenuItems = { "  开 始", "积分上传", "  排 行", "  帮 助", "  设 定", "  关 于", "  退 出" };
    public static final String[] menuItems = { "排 行", "帮 助", "设 定", "关 于", "退 出" };
    public static final String[] modeItems = { "单人", "双人", "与电脑比赛" };
    public static final String[] contactLines = { "客服电话:", "", "010-55550100", "", "非常感谢您的", "", "使用" };

    public int screenWidth;
    public int screenHeight;
    public int centerAnchor;
    private static int idleTimer;
    public int offsetX;
    public int offsetY;
    /**
     * images[n] is loaded from "/image/n.png" in most places; for 28 and 47 the name adds "_" and
     * cursorIndex instead.
     */
    private Image[] images;
    private Image bufferImageB;
    private int aboutTimer;
    private int focusIndex;
    private int firstSkin;
    private int missTimer;
    public Image iconImage;
    public Image iconImageAlt;
    private int bgIndex;
    private int bgNextIndex;
    private int cursorIndex;
    private int curColumn;
    private int[] cardsA;
    private int[] cardsB;
    private int[] fullRowFlags2;
    private int[] drawColumn;
    private int curRow;
    private int[] blockHeightA;
    private int[] blockHeightB;
    private int[] blockHeightC;
    private int[] blockSumA;
    private int[] blockSumB;
    private int[] blockSumC;
   private int[] leftFlagsB;
    private int[] drawRow;
    private int animFrame2;

    public int bottomOffset;
    public Image bgImage;
    public Image bgImageNext;
    
   /**
    * Rebuilds the running totals for rows 0 through curRow. blockSumA holds a row's own total and
    * blockSumB the running total up to that row. blockSumC is the running total once later rows
    * have been added for a flagged row. The arrays need at least 10 entries, and rows above 9 only
    * get blockSumA.
    */
   private void layoutBlocks() {
        int i = 0;
        // 对每一行块进行布局计算
       do {
            if (i > curRow) {
               return;
            }
           // Example: heights 3 and 4 give blockSumA 7, and on row 0 blockSumB is also 7.
           blockSumA[i] = blockHeightA[i] + blockHeightB[i];
           if (i == 0)
               blockSumB[i] = 0 + blockSumA[i];
            else {
               if (1 <= i && i <= 8) {
                   // When a row is flagged in leftFlagsB or drawRow, the totals of up to two
                   // earlier rows are recomputed here, because a flagged row's total takes values
                   // from the rows after it. blockSumB of the previous row is rebuilt from the
                   // corrected blockSumC before this row uses it.
                   if ((this.leftFlagsB[i]) == 1) {
                        if ((this.leftFlagsB[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.leftFlagsB[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1] + blockSumA[i];
                               else if ((this.drawRow[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1];
                                blockSumB[i - 1] = blockSumC[i - 2] + blockSumA[i - 1];
                            }
                            blockSumC[i - 1] = blockSumB[i - 1] + blockSumA[i];
                        } else if ((this.drawRow[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.leftFlagsB[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1];
                                else if ((this.drawRow[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockHeightA[i - 1];
                                blockSumB[i - 1] = blockSumC[i - 2] + blockSumA[i - 1];
                            }
                            blockSumC[i - 1] = blockSumB[i - 1] + blockSumA[i];
                        }
                        blockSumB[i] = blockSumC[i - 1] + blockSumA[i];
                   } else if ((this.drawRow[i]) == 1) {
                        if ((this.leftFlagsB[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.leftFlagsB[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1] + blockHeightA[i];
                               else if ((this.drawColumn[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1];
                                blockSumB[i - 1] = blockSumC[i - 2] + blockSumA[i - 1];
                            }
                            blockSumC[i - 1] = blockSumB[i - 1] + blockSumA[i];
                        } else if ((this.drawRow[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.leftFlagsB[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1];
                                else if ((this.drawColumn[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockHeightA[i - 1];
                                blockSumB[i - 1] = blockSumC[i - 2] + blockSumA[i - 1];
                            }
                            blockSumC[i - 1] = blockSumB[i - 1] + blockHeightA[i];
                        }
                        blockSumB[i] = blockSumC[i - 1] + blockSumA[i];
                   } else {
                       if ((this.leftFlagsB[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.leftFlagsB[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1] + blockHeightA[i];
                               else if ((this.drawRow[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1];
                                blockSumB[i - 1] = blockSumC[i - 2] + blockSumA[i - 1];
                            }
                            blockSumC[i - 1] = blockSumB[i - 1] + blockSumA[i];
                        } else if ((this.drawRow[i - 1]) == 1) {
                            if (i >= 2) {
                               if ((this.leftFlagsB[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1];
                                else if ((this.drawRow[i - 2]) == 1)
                                   blockSumC[i - 2] = blockSumB[i - 2] + blockHeightA[i - 1];
                                blockSumB[i - 1] = blockSumC[i - 2] + blockSumA[i - 1];
                            }
                            blockSumC[i - 1] = blockSumB[i - 1] + blockHeightA[i];
                        }
                        // Example: with blockSumC of the previous row at 9 and blockSumA at 5,
                        // blockSumB and blockSumC of this row both become 14.
                        blockSumB[i] = blockSumC[i - 1] + blockSumA[i];
                        // Only an unflagged row sets its own blockSumC at once; a flagged row's
                        // blockSumC is filled in while the next rows are processed.
                        blockSumC[i] = blockSumB[i];
                   } 
                } else if (i == 9) {
                   // 第 9 行额外计入 blockHeightC
                    blockSumA[i] = blockHeightA[i] + blockHeightB[i] + blockHeightC[i];
                   if ((this.leftFlagsB[i - 1]) == 1) {
                       if ((this.leftFlagsB[i - 2]) == 1)
                           blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1] + blockHeightA[i];
                        else if ((this.drawRow[i - 2]) == 1)
                           blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1];
                        blockSumB[i - 1] = blockSumC[i - 2] + blockSumA[i - 1];
                        // Here the previous row takes both of row 9's first two heights.
                        blockSumC[i - 1] = blockSumB[i - 1] + blockHeightA[i] + blockHeightB[i];
                    } else if ((this.drawRow[i - 1]) == 1) {
                       if ((this.leftFlagsB[i - 2]) == 1)
                           blockSumC[i - 2] = blockSumB[i - 2] + blockSumA[i - 1];
                        else if ((this.drawRow[i - 2]) == 1)
                           blockSumC[i - 2] = blockSumB[i - 2] + blockHeightA[i - 1];
                        blockSumB[i - 1] = blockSumC[i - 2] + blockSumA[i - 1];
                        blockSumC[i - 1] = blockSumB[i - 1] + blockHeightA[i];
                    }
                    blockSumB[i] = blockSumC[i - 1] + blockSumA[i];
                    blockSumC[i] = blockSumB[i];
               }
            }
           i++;
       } while (true);
   }

     /**
      * Draws only when the current column is flagged in fullRowFlags2 or drawColumn, or both its
      * card counts are 0; otherwise nothing is painted. The skin images picked below are not
      * loaded here, so with aboutTimer 0 they must already have been loaded by stage 10 of
      * loadImagesByPhase for the same firstSkin.
      */
     private void drawCurrentBlock(Graphics graphics) {
       if (this.fullRowFlags2[curColumn] == 1 || drawColumn[curColumn] == 1
               || cardsA[curColumn] == 0 && cardsB[curColumn] == 0) {
           if (aboutTimer == 0) {
                drawBackground(graphics);
                drawPanel(graphics);
                this.initTables(0);
                drawFirstPanel(graphics);
            } else if (aboutTimer == 1 || aboutTimer == 2) {
                drawDoublePanel(graphics);
                // With the double panel, focusIndex decides which panel is drawn after
                // initTables(0) and which after initTables(73). initTables must be called with the
                // matching value right before each panel is drawn.
                if (this.animFrame2 == 0) {
                   if (this.focusIndex == 0) {
                       this.initTables(0);
                       drawFirstPanel(graphics);
                   } else {
                       this.initTables(73);
                       drawFirstPanel(graphics);
                    }
                }
                if (this.focusIndex == 0) {
                   this.initTables(73);
                   // The second panel is drawn for the previous row, so curRow is stepped back and
                   // restored before it is read again below.
                   curRow--;
                   drawSecondPanel(graphics);
                   curRow++;
                    // The icon is loaded once and kept. When both skins match, the second icon
                    // reuses the same Image instead of decoding the file again.
                    if (iconImage == null) {
                       this.iconImage = loadImage("/image/24_" + this.firstSkin + ".png");
                   }
                   if (this.firstSkin == this.missTimer) {
                       iconImageAlt = iconImage;
                    }
                   if (iconImageAlt == null) {
                       this.iconImageAlt = loadImage("/image/24_" + this.missTimer + ".png");
                   }
                   // Anchor 20 is Graphics.TOP | Graphics.LEFT.
                   graphics.drawImage(this.iconImage, 7 - offsetX, -offsetY + 47, 20);
                   graphics.drawImage(iconImageAlt, 7 - offsetX, -offsetY + 120, 20);
                   
               } else {
                   this.initTables(0);
                    // On row 9, with the column at 0 or 9, the second panel is drawn for the
                    // current row instead of the previous one.
                    if (curRow == 9 && (curColumn == 0 || curColumn == 9)) {
                        drawSecondPanel(graphics);
                    } else {
                        curRow--;
                        drawSecondPanel(graphics);
                        curRow++;
                    }
                   if (this.iconImage == null) {
                       this.iconImage = loadImage("/image/24_" + this.firstSkin + ".png");
                   }
                   if (this.firstSkin == this.missTimer) {
                       this.iconImageAlt = iconImage;
                   }
                   if (this.iconImageAlt == null) {
                       this.iconImageAlt = loadImage("/image/24_" + this.missTimer + ".png");
                   }
                   graphics.drawImage(iconImage, 7 - offsetX, -offsetY + 47, 20);
                   graphics.drawImage(iconImageAlt, 7 - offsetX, -offsetY + 120, 20);
               }
           }
           int i = 0;
           int j1 = 0;
           // Same index pairs that stage 10 of loadImagesByPhase loads. A firstSkin outside 0 to 3
           // leaves both indices at 0.
           switch (this.firstSkin) {
               case 0:
                   i = 31;
                   j1 = 32;
                   break;
               case 1:
                   i = 33;
                   j1 = 34;
                   break;
               case 2:
                   i = 39;
                   j1 = 40;
                   break;
               case 3:
                   i = 41;
                   j1 = 42;
                   break;
               default:
                   break;
           }
           if (this.fullRowFlags2[curColumn] == 1) {
                   graphics.setColor(255, 0, 0);
                   graphics.drawString("全中", screenWidth / 2 - offsetX, 15, centerAnchor);
                   // The two frames cut different regions out of the same image and are drawn only
                   // when aboutTimer is 0.
                   if(this.animFrame2 == 0) {
                       if (aboutTimer == 0) {
                           drawClippedImage(graphics, 56, 115-bottomOffset-10, images[i], 0, 0,
                                               59,  images[i].getHeight());
                       }
                   } else {
                       if (this.animFrame2 == 1) {
                           if (aboutTimer == 0) {
                               drawClippedImage(graphics, 54, 115-bottomOffset-10, images[i], 59, 0,
                                       78,  images[i].getHeight());
                           }
                       }
                   }
                   // animFrame2 alternates between 0 and 1, so each call shows one of two frames.
                   // The method returns after the first frame and continues only when the counter
                   // wraps back to 0.
                   animFrame2++;
                   if (this.animFrame2 == 2) {
                       animFrame2 = 0;
                   }else return;
               }else if (drawColumn[curColumn] == 1) {
                       graphics.setColor(255,0,0);
                       graphics.drawString("补中", screenWidth / 2 - offsetX, 15, centerAnchor);
                       if (animFrame2 == 0 ) {
                           if (aboutTimer == 0) {
                               drawClippedImage(graphics, 55, 115-bottomOffset, images[i], 0, 0,
                                       59,  images[i].getHeight());
                           }
                       } else if (animFrame2 == 1) {
                           if (aboutTimer == 0 ) {
                               drawClippedImage(graphics, 54, 115-bottomOffset, images[j1], 0, 0,
                                       57,  images[j1].getHeight());
                           }
                       }
                       animFrame2++;
                       if (animFrame2 == 2) {
                           animFrame2 = 0;
                       }else return;
               } else if (cardsA[curColumn] == 0 && cardsB[curColumn] == 0) {
                   if (animFrame2 == 0) {
                       if (aboutTimer == 0) {
                           drawClippedImage(graphics, 55, 115-bottomOffset, images[j1], 57, 0,
                                   45,  images[j1].getHeight());
                       }
                   } else if (animFrame2 == 1) {
                       if (aboutTimer == 0) {
                          drawClippedImage(graphics, 58, 115-bottomOffset, images[j1], 109, 0,
                                   44,  images[j1].getHeight());
                       }
                   }
                   animFrame2++;
                    if (animFrame2 == 2 ) {
                        animFrame2 = 0;
                    }
                }
            }
        }
   /**
    * Mirror of drawCurrentBlock for the row side, keyed by curRow and missTimer instead of
    * curColumn and firstSkin. Unlike that method, it loads its two skin images on demand, since
    * missTimer may name a skin that stage 10 did not load.
    */
   private void drawNextBlock(Graphics graphics) {
       if (this.leftFlagsB[curRow] == 1 || drawRow[curRow] == 1
               || blockHeightA[curRow] == 0 && blockHeightB[curRow] == 0) {
           if (aboutTimer == 0) {
                drawBackground(graphics);
                drawPanel(graphics);
                this.initTables(0);
                drawSecondPanel(graphics);
            } else if (aboutTimer == 1 || aboutTimer == 2) {
                drawDoublePanel(graphics);
                if (this.animFrame2 == 0) {
                   if (this.focusIndex == 0) {
                       this.initTables(73);
                       drawSecondPanel(graphics);
                   } else {
                       this.initTables(0);
                       drawSecondPanel(graphics);
                    }
                }
                if (this.focusIndex == 0) {
                   this.initTables(0);
                   // At column 9 on rows 0 and 9, the first panel is drawn for the current column;
                   // otherwise curColumn is stepped back for the draw and then restored.
                   if (curColumn == 9 && curRow == 0)
                       drawFirstPanel(graphics);
                   else if (curColumn == 9 && curRow == 9)
                       drawFirstPanel(graphics);
                   else {
                       curColumn--;
                       drawFirstPanel(graphics);
                       curColumn++;
                    }
                    if (iconImage == null) {
                       this.iconImage = loadImage("/image/24_" + this.firstSkin + ".png");
                   }
                   if (this.firstSkin == this.missTimer) {
                       iconImageAlt = iconImage;
                    }
                   if (iconImageAlt == null) {
                       this.iconImageAlt = loadImage("/image/24_" + this.missTimer + ".png");
                   }
                   graphics.drawImage(this.iconImage, 7 - offsetX, -offsetY + 47, 20);
                   graphics.drawImage(iconImageAlt, 7 - offsetX, -offsetY + 120, 20);
                   } else {
                       this.initTables(73);
                       curColumn--;
                       drawFirstPanel(graphics);
                       curColumn++;
                    if (iconImage == null) {
                       this.iconImage = loadImage("/image/24_" + this.firstSkin + ".png");
                   }
                   if (this.firstSkin == this.missTimer) {
                       this.iconImageAlt = iconImage;
                   }
                   if (iconImageAlt == null) {
                       this.iconImageAlt = loadImage("/image/24_" + this.missTimer + ".png");
                   }
                   graphics.drawImage(iconImage, 7 - offsetX, -offsetY + 47, 20);
                   graphics.drawImage(iconImageAlt, 7 - offsetX, -offsetY + 120, 20);

               }
           }
           int j1 = 0;
           int k1 = 0;
           switch (this.missTimer) {
               case 0:
                   j1 = 31;
                   k1 = 32;
                   break;
               case 1:
                   j1 = 33;
                   k1 = 34;
                   break;
               case 2:
                   j1 = 39;
                   k1 = 40;
                   break;
               case 3:
                   j1 = 41;
                   k1 = 42;
                   break;
               default:
                   break;
           }
           if (images[j1] == null) {
                images[j1] = loadImage("/image/" + j1 + ".png");
            }
           if (images[k1] == null) {
                images[k1] = loadImage("/image/" + k1 + ".png");
            }
           if (this.leftFlagsB[curRow] == 1) {
                   graphics.setColor(255, 0, 0);
                   // The y here works out to -offsetY.
                   graphics.drawString("全中", screenWidth / 2 - offsetX, -offsetY + 20 - 20, centerAnchor);
                   if(this.animFrame2 == 0) {
                       if (aboutTimer == 0) {
                           drawClippedImage(graphics, 56, 115-bottomOffset-10, images[j1], 0, 0,
                                               59,  images[j1].getHeight());
                       }
                   } else {
                       if (this.animFrame2 == 1) {
                           if (aboutTimer == 0) {
                               drawClippedImage(graphics, 54, 115-bottomOffset-10, images[j1], 59, 0,
                                       78,  images[j1].getHeight());
                           }
                       }
                   }
                   animFrame2++;
                   if (this.animFrame2 == 2) {
                       animFrame2 = 0;
                   }else return;
               } else if (drawRow[curRow] == 1) {
                       graphics.setColor(255,0,0);
                       graphics.drawString("补中", screenWidth / 2 - offsetX, -offsetY + 20 - 20, centerAnchor);
                       if (animFrame2 == 0 ) {
                           if (aboutTimer == 0) {
                               drawClippedImage(graphics, 55, 115-bottomOffset, images[j1], 0, 0,
                                       59,  images[j1].getHeight());
                           }
                       } else if (animFrame2 == 1) {
                           if (aboutTimer == 0 ) {
                               drawClippedImage(graphics, 54, 115-bottomOffset, images[k1], 0, 0,
                                       57,  images[k1].getHeight());
                           }
                       }
                       animFrame2++;
                       if (animFrame2 == 2) {
                           animFrame2 = 0;
                       }else return;
               } else if (blockHeightA[curRow] == 0 && blockHeightB[curRow] == 0) {
                   if (animFrame2 == 0 ) {
                       if (aboutTimer == 0 ) {
                           drawClippedImage(graphics, 55, 115-bottomOffset, images[k1], 57, 0,
                                   45,  images[k1].getHeight());
                       }
                   } else if (animFrame2 == 1){
                       if (aboutTimer == 0) {
                          drawClippedImage(graphics, 58, 115-bottomOffset, images[k1], 109, 0,
                                   44,  images[k1].getHeight());
                       }
                   }
                   animFrame2++;
                    if (animFrame2 == 2) {
                        animFrame2 = 0;
                    }
                }
            }
        }

     /**
      * Drops images[48] between batches of System.gc calls, which are only requests to the VM. Any
      * Exception is swallowed.
      */
     private void freeMemory2() {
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
        // idleTimer is static, so the stage counter is shared by every canvas and keeps counting
        // across calls. Only counts 1, 5, 10, 15, 20, 25, 28, 30 and 48 do work, so loading is
        // spread over many calls with plain collection passes in between.
        ++idleTimer;
        try {
            switch (idleTimer) {
            case 1: {
                // Stage 1 first drops menu and icon images so that the game images loaded below
                // have room.
                this.iconImage = null;
                this.iconImageAlt = null;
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
                this.bgImage = null;
                this.bgImageNext = null;
                System.gc();
                System.gc();
                if (this.images[15] == null) {
                    this.images[15] = loadImage("/image/15.png");
                }
                if (this.bgImage == null) {
                    // The index is appended straight after "23" with no separator, so bgIndex 1
                    // loads "/image/231.png".
                    this.bgImage = loadImage("/image/23" + this.bgIndex + ".png");
                }
                if (this.bgImageNext == null) {
                    if (this.bgIndex == this.bgNextIndex) {
                        // Equal indices share one Image object instead of decoding the same file
                        // twice.
                        this.bgImageNext = this.bgImage;
                    } else {
                        this.bgImageNext = loadImage("/image/23" + bgNextIndex + ".png");
                    }
                }
                System.gc();
                System.gc();
                break;
            }
            case 5: {
               System.gc();
                // Each source image is drawn once into an offscreen image and dropped right after.
                // Only the composite layers stay in memory between stages.
                this.background = Image.createImage(this.screenWidth, this.screenHeight);
                final Graphics graphics = this.background.getGraphics();
                if (this.images[48] != null) {
                    this.images[48] = null;
                }
                System.gc();
                System.gc();
                if (this.images[47] == null) {
                    this.images[47] = Image.createImage("/image/47_" + cursorIndex + ".png");
                }
                graphics.drawImage(this.images[47], 0 + this.offsetX, 0 + this.offsetY, 20);
                this.images[47] = null;
                System.gc();
                // This strip is as wide as the screen and 75 pixels high, whatever the screen
                // height.
                this.backgroundImage = Image.createImage(this.screenWidth, 75);
                final Graphics graphics2 = this.backgroundImage.getGraphics();
                if (this.images[28] == null) {
                    this.images[28] = Image.createImage("/image/28_" + cursorIndex + ".png");
                }
                graphics2.drawImage(this.images[28], 0 + this.offsetX, 0 + this.offsetY, 20);
                this.images[28] = null;
                System.gc();
                break;
            }
            case 10: {
                // The four skins map to the image index groups (31, 32, 35, 36), (33, 34, 37, 38),
                // (39, 40, 43, 44) and (41, 42, 45, 46). Any other firstSkin keeps the indices
                // left from earlier calls. In this method these four fields serve only as image
                // indices.
                switch (this.firstSkin) {
                case 0: {
                    this.tick = 31;
                    this.hintLevel = 32;
                    this.cameraX = 35;
                    this.cameraY = 36;
                    break;
                }
                case 1: {
                    this.tick = 33;
                    this.hintLevel = 34;
                    this.cameraX = 37;
                    this.cameraY = 38;
                    break;
                }
                case 2: {
                    this.tick = 39;
                    this.hintLevel = 40;
                    this.cameraX = 43;
                    this.cameraY = 44;
                    break;
                }
                case 3: {
                    this.tick = 41;
                    this.hintLevel = 42;
                    this.cameraX = 45;
                    this.cameraY = 46;
                    break;
                }
                }
                System.gc();
                if (this.images[this.tick] == null) {
                    this.images[this.tick] = Image.createImage("/image/" + this.tick + ".png");
                }
                System.gc();
                if (this.images[this.hintLevel] == null) {
                    this.images[this.hintLevel] = Image.createImage("/image/" + this.hintLevel + ".png");
                }
                System.gc();
                break;
            }
            case 15: {
                System.gc();
                if (this.images[this.cameraX] == null) {
                    this.images[this.cameraX] = Image.createImage("/image/" + this.cameraX + ".png");
                }
                System.gc();
                if (this.images[this.cameraY] == null) {
                    this.images[this.cameraY] = Image.createImage("/image/" + this.cameraY + ".png");
                }
                break;
            }
            case 20: {
                // Index 5 is skipped here and loaded alone at stage 28, so this stage loads 4, 6,
                // 7 and 8.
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
                // Loads images 13 through 16.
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
                if (this.images[10] == null) {
                    this.images[10] = Image.createImage("/image/10.png");
                }
                // Jumping to 45 makes the next three calls count 46, 47 and 48, so the coin stage
                // runs on the third call after stage 30.
                idleTimer = 45;
                break;
            }
            case 48: {
                // Coins never go below zero, so with 0 coins the value written is still 0.
                --this.coins;
                if (this.coins < 0) {
                    this.coins = 0;
                }
                this.writeTryTimes(this.coins);
                this.setState(13);
                // Setting 50 moves past every stage, so later calls only collect garbage until the
                // counter is changed from outside this method.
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
            System.gc();
            // Failures before stage 28 are swallowed, and the next call simply goes on to the next
            // stage. From stage 28 on, every skin image and both background layers are dropped and
            // the state switches to 4.
            if (idleTimer >= 28) {
                for (int j = 31; j <= 47; ++j) {
                    if (this.images[j] != null) {
                        this.images[j] = null;
                        System.gc();
                    }
                }
                this.cursorIndex = 0;
                this.images[23] = null;
                this.images[10] = null;
                this.images[11] = null;
                System.gc();
                this.iconImage = (this.iconImageAlt = null);
                System.gc();
                System.gc();
                this.background = null;
                this.backgroundImage = null;
                this.bufferImageB = null;
                this.releaseAllImages();
                this.setState(4);
            }
        }
        System.gc();
    }

    /**
     * Clears images 4 through 25 except 19 to 22, which stay loaded. It also clears 28, 31 to 47,
     * 55 and both background layers; images[48] is cleared by freeMemory2.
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
        for (int j2 = 31; j2 <= 47; ++j2) {
            if (this.images[j2] != null) {
                this.images[j2] = null;
            }
        }
        if (this.images[55] != null) {
            this.images[55] = null;
        }
        this.background = null;
        this.backgroundImage = null;
        System.gc();
        System.gc();
        this.freeMemory2();
    }
    
    /**
     * Static entry that only forwards to sendFeeRequest.
     */
    public static void stepGame(BlockGameCanvas canvas) {
       canvas.sendFeeRequest();
    }
}
