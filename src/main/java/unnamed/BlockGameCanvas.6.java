package unnamed;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;

public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {
	public GameController controller;
	public boolean running = true;
	public int clearedCount = 0;
	public String message;
	public String footerText;
	public boolean paused;
	public int blinkTimer;
	public boolean blinkFlag;
	public Image background;
	public int screenWidth;
	public int screenHeight;
	public int anchor;
	public int centerAnchor;
	private Random random2;
	public int offsetX;
	public int offsetY;
	private Image[] images1;
	private int aboutTimerItem1;
	private int currentDice1;
	private int currentFocus1;
	private int stage;
	private int phaseTimer;
	private int gameBonusd;
	private int phaseTicks;
	public static int[] posX;
	public static int[] posY;
	public static int[] labelX;
	public static int[] labelY;
	private int aimColumn;
	private int tiritaKey3;
	private int releaseTick;
	private int launchState;
	private int launcherMode;
	private int gaugeTicks;
	private int gaugeLevel;
	private int gaugePower;
	private int angleStep;
	private int tiritaAnim;
	private int tiritaDice;
	private int launchFlag;
	private int[] rawDice;
	private int startColum2;
	private int tiritaStage2;

	private void drawBackground(Graphics g) {
		if(background!=null){
			drawClippedImage(g, 0, 0, background, 0,0,  screenWidth, screenHeight);
		}
	}
	
	private void drawNumbersFixed(Graphics g){
		try{
			// The two -7 terms shift the label 14 pixels left, putting the header label at x 114
			// minus offsetX.
			g.drawImage(images1[7], (128 - offsetX) - 7 - 7 , -offsetY + 20, anchor);
			// Labels are drawn from 10 down to 1, so lower-numbered labels land on top where they
			// overlap.
			for(int i =10 ;i>=1 ; i--){			
				g.drawImage(images1[8], (labelX[i] - offsetX) -  7 - 7 , -offsetY + labelY[i] + 10, anchor);
			}
		}catch(Exception e){
		}
	}
	
	private void drawNumbersEmpty(Graphics g){
		try{
			g.drawImage(images1[7], (128 - offsetX) - 7 - 7, -offsetY + 20, anchor);
			for(int i =10 ;i>=1 ; i--){
				if(rawDice[i]==0){
					g.drawImage(images1[8], (labelX[i] - offsetX) -  7 - 7 , -offsetY + labelY[i] + 10, anchor);
				}
			}
		}catch(Exception e){
		}
	}
	
	private void draw(Graphics g){
		// Any exception, such as a null image or a short array, silently ends drawing for this
		// frame. Stages not listed below draw nothing.
		try{
			boolean rawDiceSet = false;
			for(int i =10 ;i>=1 ; i--){
				if(rawDice[i]>0){
					rawDiceSet = true;
				}
			}

			// free another image before loading this one on low-memory devices
			if(images1[5]==null){
				// images1[10] is not reloaded here, so it stays null until something else loads
				// it.
				images1[10]=null;
				System.gc();
				System.gc();
				images1[5] = loadImage("/image/5.png");
			}
			
			// rawDice is read at indices 1..10, so it needs at least 11 entries; index 0 is never
			// read. With no die set, the whole-board image is drawn.
			if(rawDiceSet==false){
				g.drawImage(images1[5],(screenWidth/2)-offsetX , -offsetY+22 , centerAnchor);
				drawNumbersFixed(g);
				return;
			}
			
			if(stage == 1){
				g.drawImage(images1[5],(screenWidth/2)-offsetX , -offsetY+22 , centerAnchor);
				drawNumbersFixed(g);
				return;
			}
			
			// While gameBonusd is 0 or 2 these stages draw the whole-board image. Otherwise they
			// draw one image per empty slot.
			if(stage == 2 || stage == 3 || stage == 4 || stage == 41 || stage == 11){
				if( gameBonusd==0||  gameBonusd==2){
					g.drawImage(images1[5],(screenWidth/2)-offsetX , -offsetY+22 , centerAnchor);
					drawNumbersFixed(g);
					return;
				}
				for(int i =10 ;i>=1 ; i--){
					if(rawDice[i]==0){
						g.drawImage(images1[4], (posX[i] - offsetX) , -offsetY + posY[i], anchor);
					}
				}
				drawNumbersEmpty(g);
				return;
			}
			
			if(stage == 12){
				for(int i =10 ;i>=1 ; i--){
					if(rawDice[i]==0){
						// Stage 12 draws the empty-slot images 2 pixels higher than stages 13 and
						// 15.
						g.drawImage(images1[4], (posX[i] - offsetX) , -offsetY + posY[i] - 2, anchor);
					}
				}
				drawNumbersEmpty(g);
				return;
			}
						
			if(stage == 13 || stage == 15){
				for(int i =10 ;i>=1 ; i--){
					if(rawDice[i]==0){
						g.drawImage(images1[4], (posX[i] - offsetX), -offsetY + posY[i], anchor);
					}
				}
				drawNumbersEmpty(g);
				return;
			}
			
			if(stage == 16){
				drawNumbersEmpty(g);
				return;
			}
		}catch(Exception e){
		}		
	}

	// Ends the current phase once its timer reaches 10 and switches to the given stage.
	private int advancePhase(Graphics g, int nextStage){
		if(aboutTimerItem1==2){
			// This is recomputed on every call while aboutTimerItem1 is 2, not only when the phase
			// ends. A remainder of 0..128 plus 24 gives 24..152. Snapping down to a multiple of 8
			// and adding 4 gives 28..156, e.g. 37 → 61 → 56 → 60.
			aimColumn = 8 * ((Math.abs(random2.nextInt())%129 + 24) / 8) + 4;
		}
		if(phaseTimer==10){
			if(stage != 1 && stage != 2){
				if(stage == 12 || stage == 13){
					// Stage 15 is set only so draw() takes its stage 15 branch. The assignment of
					// nextStage below overwrites it straight after.
					stage = 15;
					draw(g);
				}
			}else{
				draw(g);
				if(gameBonusd==2){
					gameBonusd=0;
				}
			}
			// Returns 1 only on the call that ends the phase. Both timers restart at 0 for
			// nextStage.
			phaseTimer=0;
			phaseTicks=0;
			stage = nextStage;
			return 1;
		}
		return 0;
	}

	private void drawPullLabel(Graphics g , int offSet){
		try{
			g.drawImage(images1[6], (screenWidth/2) - offsetX, -offsetY + 17 + offSet, centerAnchor);
		}catch(Exception e){
		}
	}
	
	private void tiritada(Graphics g, boolean animate){
		try{
			int offset = 17;
			// swing the aim back and forth between 0 and 8
			if(animate){
				if(tiritaAnim==0){
					tiritaDice++;
				}else{
					tiritaDice--;
				}
				if(tiritaDice<0){
					tiritaDice=0;
				}else if(tiritaDice>8){
					tiritaDice=8;
				}
				if(tiritaDice==0){
					tiritaAnim=0;
				}else if(tiritaDice==8){
					tiritaAnim=1;
				}
			}
			launcherMode=1;
			// Only the end columns 160 and 16 shift the launcher by 20 and 15 instead of 17. Its y
			// is 112 minus offsetY (-65 + 165 + 12).
			if(startColum2==160){
				offset=20;
			}
			if(startColum2==16){
				offset=15;
			}
			g.drawImage(images1[15] , (startColum2 - offset) - offsetX, -65 - offsetY  + 165 + 12, anchor);
			switch(tiritaDice){
			case 0:
				g.drawImage(images1[16], (startColum2 - offset) + 3 - offsetX, -65 - offsetY  + 165 + 12 + 14, anchor);
				tiritaAnim =0;
				break;
			case 1:
				g.drawImage(images1[16], (startColum2 - offset) + 3 - offsetX, -65 - offsetY  + 165 + 12 + 14, anchor);
				break;
			case 2:
				g.drawImage(images1[16], (startColum2 - offset) + 6 - offsetX, -65 - offsetY  + 165 + 12 + 15, anchor);
				break;
			case 3:
				g.drawImage(images1[16], (startColum2 - offset) + 10 - offsetX, -65 - offsetY  + 165 + 12 + 17, anchor);
				break;
			case 4:
				g.drawImage(images1[16], (startColum2 - offset) + 14 - offsetX, -65 - offsetY  + 165 + 12 + 17, anchor);
				break;
			case 5:
				g.drawImage(images1[16], (startColum2 - offset) + 14 - offsetX, -65 - offsetY  + 165 + 12 + 17, anchor);
				break;
			case 6:
				g.drawImage(images1[16], (startColum2 - offset) + 18 - offsetX, -65 - offsetY  + 165 + 12 + 17, anchor);
				break;
			case 7:
				g.drawImage(images1[16], (startColum2 - offset) + 22 - offsetX, -65 - offsetY  + 165 + 12 + 15, anchor);
				break;
			case 8:
				g.drawImage(images1[16], (startColum2 - offset) + 25 - offsetX, -65 - offsetY  + 165 + 12 + 14, anchor);
				break;
			case 9:
				g.drawImage(images1[16] , (startColum2 - offset) + 25 - offsetX, -offsetY  + 165 + 12 + 14, anchor);
				tiritaAnim =1;
				break;
			default:
				break;
			}
			
			// computer's turn: pick a target aim from the launcher column and the dice still on the board
			if(((aboutTimerItem1==2) &&(currentDice1!=currentFocus1)) ){
				tiritaStage2++;
				if(tiritaStage2>5){
					tiritaStage2=0;
					// With gameBonusd 0 the target depends only on the column: 7..9 at column 16
					// down to 0..2 at column 160. Columns other than multiples of 8 from 16 to 160
					// leave the target unchanged.
					if(gameBonusd==0){
						if(startColum2==16){
							tiritaKey3=Math.abs(random2.nextInt())%3 + 7;
						}else if(startColum2==24){
							tiritaKey3=Math.abs(random2.nextInt())%2 + 7;						
						}else if(startColum2==32||startColum2==40){
							tiritaKey3=7;
						}else if(startColum2==48||startColum2==56){
							tiritaKey3=Math.abs(random2.nextInt())%2 + 6;
						}else if(startColum2==64){
							tiritaKey3=6;	
						}else if(startColum2==72){
							tiritaKey3=Math.abs(random2.nextInt())%3 + 4;
						}else if(startColum2==80||startColum2==88||startColum2==96){
							tiritaKey3=Math.abs(random2.nextInt())%2+ 4;												
						}else if(startColum2==104){
							tiritaKey3=Math.abs(random2.nextInt())%3 + 3;
						}else if(startColum2==112){
							tiritaKey3=3;
						}else if(startColum2==120||startColum2==128){
							tiritaKey3=Math.abs(random2.nextInt())%2+ 2;
						}else if(startColum2==136||startColum2==144){
							tiritaKey3=2;
						}else if(startColum2==152){
							tiritaKey3=Math.abs(random2.nextInt())%2+1;
						}else if(startColum2==160){
							tiritaKey3=Math.abs(random2.nextInt())%3+0;						
						}
					}else{
						// Otherwise the target depends on which dice still have a nonzero rawDice
						// entry. Branches that assign nothing keep the previous target.
						if(startColum2==16){
							if(rawDice[1]!=0&&rawDice[3]!=0&&rawDice[5]!=0&&rawDice[6]!=0&&rawDice[9]!=0){
								if(rawDice[2]!=0&&rawDice[4]!=0&&rawDice[8]!=0){
									if(rawDice[7]==0){
										tiritaKey3=Math.abs(random2.nextInt())%3 + 4;
									}else{
										if(rawDice[10]==0){
											tiritaKey3=Math.abs(random2.nextInt())%2+8;					
										}
									}							
								}else{
									tiritaKey3=Math.abs(random2.nextInt())%2 + 6;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 7;
							}
						}else if(startColum2==24){
							if(rawDice[1]!=0&&rawDice[3]!=0&&rawDice[5]!=0&&rawDice[6]!=0&&rawDice[9]!=0){
								if(rawDice[2]!=0&&rawDice[8]!=0){
									if(rawDice[4]==0){
										tiritaKey3=Math.abs(random2.nextInt())%3 + 5;
									}else{
										if(rawDice[7]==0){
											tiritaKey3=Math.abs(random2.nextInt())%3 + 4;
										}else{
											if(rawDice[10]==0){
												tiritaKey3=Math.abs(random2.nextInt())%2+7;
											}
										}
									}
								}else{
									tiritaKey3=Math.abs(random2.nextInt())%2 + 6;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 7;
							}
						}else if(startColum2==32||startColum2==40){
							if(rawDice[7]==0){							
								tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
							}else if(rawDice[4]==0){
								tiritaKey3=Math.abs(random2.nextInt())%2 + 5;
							}else{
								if(rawDice[1]!=0&&rawDice[2]!=0&&rawDice[5]!=0&&rawDice[8]!=0){
									if(rawDice[3]!=0&&rawDice[6]!=0&&rawDice[9]!=0){
										if(rawDice[10]==0){
											tiritaKey3=7;
										}
									}else{
										tiritaKey3=Math.abs(random2.nextInt())%2 + 7;
									}
								}else{
									tiritaKey3=Math.abs(random2.nextInt())%2 + 6;
								}
							}
						}else if(startColum2==48||startColum2==56){
							if(rawDice[1]!=0&&rawDice[3]!=0&&rawDice[5]!=0&&rawDice[6]!=0&&rawDice[9]!=0){
								if(rawDice[2]!=0&&rawDice[4]!=0&&rawDice[7]!=0&&rawDice[8]!=0){
									if(rawDice[10]==0){
										tiritaKey3=7;
									}
								}else{
									tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 6;
							}
						}else if(startColum2==64||startColum2==72){
							if(rawDice[1]!=0&&rawDice[2]!=0&&rawDice[4]!=0&&rawDice[5]!=0&&rawDice[7]!=0&&rawDice[8]!=0){
								if(rawDice[3]!=0&&rawDice[9]!=0){
									if(rawDice[6]==0||rawDice[10]==0){
										tiritaKey3=Math.abs(random2.nextInt())%2 + 6;
									}
								}else{
									tiritaKey3=6;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
							}
						}else if(startColum2==80){
							if(rawDice[1]!=0&&rawDice[2]!=0&&rawDice[3]!=0&&rawDice[4]!=0&&rawDice[5]!=0&&rawDice[8]!=0&&rawDice[9]!=0){
								if(rawDice[6]!=0&&rawDice[10]!=0){
									if(rawDice[7]==0){
										tiritaKey3=Math.abs(random2.nextInt())%3 + 3;
									}
								}else{
									tiritaKey3=6;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
							}	
						}else if(startColum2==88){
							if(rawDice[1]!=0&&rawDice[2]!=0&&rawDice[3]!=0&&rawDice[4]!=0&&rawDice[5]!=0&&rawDice[8]!=0&&rawDice[9]!=0){
								if(rawDice[6]!=0&&rawDice[10]!=0){
									if(rawDice[7]==0){
										tiritaKey3=3;
									}
								}else{
									tiritaKey3=6;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
							}
						}else if(startColum2==96){
							if(rawDice[1]!=0&&rawDice[2]!=0&&rawDice[3]!=0&&rawDice[5]!=0&&rawDice[6]!=0&&rawDice[8]!=0&&rawDice[9]!=0){
								if(rawDice[4]!=0&&rawDice[7]!=0){
									if(rawDice[10]==0){
										tiritaKey3=Math.abs(random2.nextInt())%3 + 4;
									}
								}else{
									tiritaKey3=3;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
							}
						}else if(startColum2==104||startColum2==112){
							if(rawDice[1]!=0&&rawDice[3]!=0&&rawDice[5]!=0&&rawDice[6]!=0&&rawDice[9]!=0&&rawDice[10]!=0){
								if(rawDice[2]!=0&&rawDice[8]!=0){
									if(rawDice[4]==0||rawDice[7]==0){
										tiritaKey3=Math.abs(random2.nextInt())%2 + 2;
									}
								}else{
									tiritaKey3=3;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
							}
						}else if(startColum2==120||startColum2==128){
							if(rawDice[1]!=0&&rawDice[2]!=0&&rawDice[4]!=0&&rawDice[5]!=0&&rawDice[8]!=0){
								if(rawDice[3]!=0&&rawDice[6]!=0&&rawDice[9]!=0&&rawDice[10]!=0){
									if(rawDice[7]==0){
										tiritaKey3=2;
									}
								}else{
									tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 2;
							}
						}else if(startColum2==136||startColum2==144){
							if(rawDice[1]!=0&&rawDice[3]!=0&&rawDice[5]!=0&&rawDice[9]!=0){
								if(rawDice[2]!=0&&rawDice[4]!=0&&rawDice[8]!=0){
									if(rawDice[6]==0){
										tiritaKey3=Math.abs(random2.nextInt())%2 + 3;
									}else{
										if(rawDice[7]==0){
											tiritaKey3=2;
										}else{
											if(rawDice[10]==0){
												tiritaKey3=Math.abs(random2.nextInt())%2 + 4;
											}										
										}
									}
								}else{
									tiritaKey3=Math.abs(random2.nextInt())%2 + 1;
								}
							}else{
								tiritaKey3=Math.abs(random2.nextInt())%2 + 2;
							}
						}else if(startColum2==152){
							if(rawDice[1]!=0&&rawDice[5]!=0){
								if(rawDice[2]!=0&&rawDice[4]!=0&&rawDice[8]!=0){
									if(rawDice[3]!=0&&rawDice[9]!=0){
										if(rawDice[6]==0){
											tiritaKey3=Math.abs(random2.nextInt())%3 + 2;
										}else if(rawDice[7]==0){
											tiritaKey3=Math.abs(random2.nextInt())%2 + 1;
										}else if(rawDice[10]==0){
											tiritaKey3=Math.abs(random2.nextInt())%3 + 3;
										}
									}else{
										tiritaKey3=Math.abs(random2.nextInt())%2 + 2;
									}
								}else{
									tiritaKey3=Math.abs(random2.nextInt())%2 + 1;
								}
							}else{
								tiritaKey3=2;
							}
						}else if(startColum2==160){
							if(rawDice[1]!=0&&rawDice[5]!=0){
								if(rawDice[2]!=0&&rawDice[4]!=0&&rawDice[8]!=0){
									if(rawDice[3]!=0&&rawDice[6]!=0&&rawDice[9]!=0){
										if(rawDice[7]==0){
											tiritaKey3=Math.abs(random2.nextInt())%2+0;
										}else if(rawDice[10]==0){
											tiritaKey3=Math.abs(random2.nextInt())%3 + 3;
										}
									}else{
										tiritaKey3=Math.abs(random2.nextInt())%2 + 2;
									}
								}else{
									tiritaKey3=Math.abs(random2.nextInt())%2 + 1;
								}
							}else{
								tiritaKey3=2;
							}
						}
					}
				}
				// target aim reached: start charging the shot
				if(tiritaDice==tiritaKey3){
					tiritaStage2=0;
					gaugeTicks=0;
					launchState=2;
					launchFlag=2;
					releaseTick=Math.abs(random2.nextInt())%22 + 3;
				}
			}
			
			// The step is symmetric around 4.5: aim 0 and 1 give 3, down to 8 and 9 giving -3. Any
			// other value leaves angleStep unchanged.
			if(tiritaDice==0){
				angleStep=3;
				return;
			}
			if(tiritaDice==1){
				angleStep=3;
				return;
			}
			if(tiritaDice==2){
				angleStep=2;
				return;
			}
			if(tiritaDice==3){
				angleStep=1;
				return;
			}
			if(tiritaDice==4){
				angleStep=0;
				return;
			}
			if(tiritaDice==5){
				angleStep=0;
				return;
			}
			if(tiritaDice==6){
				angleStep=-1;
				return;
			}
			if(tiritaDice==7){
				angleStep=-2;
				return;
			}
			if(tiritaDice==8){
				angleStep=-3;
				return;
			}
			if(tiritaDice!=9){
				return;
			}
			angleStep=-3;
		}catch(Exception e){
		}	
	}

	private void drawPowerGauge(Graphics g){
		try{
			int offset = 21;
			launcherMode=2;
			// From column 120 up, the gauge sits 40 pixels left of the column (43 at column 160).
			// Smaller columns put it 21 pixels right.
			if(startColum2>=120){
				offset = -40;
				if(startColum2==160){
					offset = -43;
				}
			}
			if(images1[17]==null){
				images1[17] = loadImage("/image/17.png");
			}
			g.drawImage(images1[17] , startColum2 + offset - offsetX, -65 - offsetY  + 165 - 21, anchor);
			// the bar rises for 15 frames, then falls back to empty
			if(gaugeTicks!=15){
				g.setColor(0, 255, 0);
				// The bar's bottom stays at 136 minus offsetY (79 + 57). Each level adds 4 pixels
				// upward, e.g. level 10 gives a 40-pixel bar with its top at 96.
				g.fillRect(startColum2 + offset + 11 - offsetX, -65 - offsetY + 165 - 21 + (57 - gaugeLevel * 4), 8, 0 + gaugeLevel * 4);
				gaugeTicks++;
				gaugeLevel++;
			}else{
				gaugeLevel--;
				g.setColor(0, 255, 0);
				g.fillRect(startColum2 + offset + 11 - offsetX, -65 - offsetY + 165 - 21 + (57 - gaugeLevel * 4), 8, 0 + gaugeLevel * 4);
				if(gaugeLevel==0){
					gaugeTicks=0;
				}
			}
			if(aboutTimerItem1==2 && currentDice1!=currentFocus1){
				tiritaStage2++;
				// tiritaStage2 was reset to 0 when charging began. This equality is hit after
				// releaseTick gauge frames.
				if(tiritaStage2==releaseTick){
					tiritaStage2=0;
					launchState=0;
					launchFlag=0;
					stage=4;
				}
			}
			// This uses the level after this frame's update. Levels 1..4 give 16, 5..8 give 15,
			// 9..12 give 14 and 13..14 give 13. Level 0, or 15 and above, falls through to 14.
			if(gaugeLevel==1||gaugeLevel==2){
				gaugePower=16;
				return;
			}
			if(gaugeLevel==3||gaugeLevel==4){
				gaugePower=16;
				return;
			}
			if(gaugeLevel==5||gaugeLevel==6){
				gaugePower=15;
				return;
			}
			if(gaugeLevel==7||gaugeLevel==8){
				gaugePower=15;
				return;
			}
			if(gaugeLevel==9||gaugeLevel==10){
				gaugePower=14;
				return;
			}
			if(gaugeLevel==11||gaugeLevel==12){
				gaugePower=14;
				return;
			}
			if(gaugeLevel==13||gaugeLevel==14){
				gaugePower=13;
				return;
			}
			gaugePower=14;
		}catch(Exception e){
		}
	}
}
