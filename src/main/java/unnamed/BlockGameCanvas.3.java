package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class BlockGameCanvas extends GameCanvas implements Runnable, PlayerListener {
    public GameController gameController;
    private int promptLine = 0;
    public boolean running = true;
    public String price;
    private String[] messageLines = null;
    private String[] unlockMessageLines;
    public int playCredits = 0;
    public int promptFlag = 0;
    public int stage = 1;
    public int previousScreen;
    public int frameIndex = 0;
    public int characterNumber = 1;
    public int[] unlockedCharacters;
    public String caption;
    public String label;
    public String notice;
    public String subtitle;
    public boolean inGame;
    public int counter;
    public boolean paused;
    public int timer;
    public int anchorRight;

    // Main menu items
    public static final String[] MAIN_MENU_ITEMS = {"  \u5f00 \u59cb", "\u79ef\u5206\u4e0a\u4f20", "  \u6392 \u884c",
            "  \u5e2e \u52a9", "  \u8bbe \u5b9a", "  \u5173 \u4e8e", "  \u9000 \u51fa"};

    // Sub menu
    public static final String[] SUB_MENU_ITEMS = {"\u6392 \u884c", "\u5e2e \u52a9", "\u8bbe \u5b9a", "\u5173 \u4e8e",
            "\u9000 \u51fa"};

    // Game modes
    public static final String[] MODE_ITEMS = {"\u5355\u4eba", "\u53cc\u4eba", "\u4e0e\u7535\u8111\u6bd4\u8d5b"};

    public int screenWidth;
    public int screenHeight;
    public final int viewHeight;
    public Font font;
    public int anchorLeft;
    public int anchorCenter;
    public int backKey;
    public int okKey;
    public int displayMode;
    public int returnScreen;
    public int offsetX;
    public int offsetY;
    private Image[] images;
    public RecordStore recordStore;
    public int[] highScores;
    public byte[] scoreCharacters;
    public int lineCount;
    private int menuIndex;
    public Image leftArrow;
    public Image rightArrow;
    private int scrollLine;
    public int scrollY;
    public int settingsIndex;
    private int subMenuSelection;
    private int selectedMode;
    private int modeIndex;
    private int characterIndex;
    private int firstPlayerScore;
    private int secondPlayerScore;
    private boolean choosingFirst;
    private int firstCharacter;
    private int currentCharacter;
    private int takenCharacter;
    private int[] values;
    public byte soundOff;
    private int playerScore;

    // Inserts the score into the top-five table and writes the table back to the store.
    private boolean saveHighScore(int score, byte character) {
        // The table is kept in descending order, and the new score takes the first rank it
        // strictly beats, so a tie lands below the existing entry. A score that beats none of the
        // five returns false without opening the store.
        int inserted = 0;
        byte[] record = new byte[4];
        for (int rank = 0; rank < 5; rank++) {
            if (highScores[rank] < score) {
                // Shift from the bottom up so each entry is copied before it is overwritten; the
                // fifth entry falls off the table and its character code goes with it.
                for (int shift = 4; shift > rank; shift--) {
                    highScores[shift] = highScores[shift - 1];
                    scoreCharacters[shift] = scoreCharacters[shift - 1];
                }
                highScores[rank] = score;
                scoreCharacters[rank] = character;
                inserted = 1;
                break;
            }
        }
        if (inserted == 0) {
            return false;
        }
        RecordStore store;
        int rank;
        // The store is opened without creating it, so if it is missing the method returns false
        // while the in-memory table keeps the new entry.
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
            // written as 0, 0, 1, 44.
            record[0] = (byte) (0xff & highScores[rank] >>> 24);
            record[1] = (byte) (0xff & highScores[rank] >>> 16);
            record[2] = (byte) (0xff & highScores[rank] >>> 8);
            record[3] = (byte) (0xff & highScores[rank]);
            try {
                // Record IDs start at 1, so rank 0 is record 1 and rank 4 is record 5. setRecord
                // only overwrites, so these records must already exist.
                store.setRecord(rank + 1, record, 0, record.length);
                rank++;
            } catch (Exception e) {
                return false;
            }
        }
        closeStore(store);
        return true;
    }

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

    private void releaseAndShowMenu() {
        // Images 52 and 29 are dropped before the menu is shown so the memory can be reclaimed.
        images[52] = null;
        images[29] = null;
        System.gc();
        System.gc();
        setScreen(5);
        stopMusic();
    }

    private void handleMainMenuKey(int key) {
        // Game actions 2 and 5 are LEFT and RIGHT; the selection wraps over the seven main items,
        // 0..6.
        if (toGameAction(key) == 2) {
            if (menuIndex > 0) {
                menuIndex--;
            } else {
                menuIndex = 6;
            }
            repaint();
            return;
        }
        if (toGameAction(key) == 5) {
            if (menuIndex < 6) {
                menuIndex++;
            } else {
                menuIndex = 0;
            }
            repaint();
            return;
        }
        // Only the OK key or FIRE selects an item; the back key goes to screen 4, and all other
        // keys are ignored.
        if (key != okKey && toGameAction(key) != 8) {
            if (key == backKey) {
                setScreen(4);
            }
            return;
        }
        selectMenuItem(menuIndex);
    }

    private void paintMainMenu(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, anchorCenter);
        drawMenuPanel(graphics, null, screenWidth / 2, 68, 20, 1, menuIndex, 16777215, 1);
        // The arrow images are loaded once and cached in their fields.
        if (leftArrow == null) {
            System.gc();
            leftArrow = loadImage("/image/arhd1.png");
        }
        if (rightArrow == null) {
            System.gc();
            rightArrow = loadImage("/image/arhd5.png");
        }
        graphics.drawImage(leftArrow, 25, 65, 20);
        graphics.drawImage(rightArrow, 90, 65, 20);
        for (int index = 0; index < MAIN_MENU_ITEMS[index].length(); index++) {
            graphics.setColor(16777215);
            graphics.drawString(MAIN_MENU_ITEMS[menuIndex], 40, 62, 20);
        }
    }

    // Draws a framed panel of the given number of middle rows and, unless in display mode 5,
    // the menu items with the cursor image beside the selected one.
    private void drawMenuPanel(Graphics graphics, String[] items, int x, int y, int lineSpacing, int itemCount,
            int selected, int color, int rows) {
        // The top (53), middle (50), bottom (54) and cursor (51) images are loaded on first use
        // and kept in the shared array. Any exception drops the rest of the drawing without a
        // message, after whatever parts were already painted.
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
            int top = y;
            graphics.drawImage(images[53], x - offsetX, -offsetY + top, anchorCenter);
            int rowY = top + images[53].getHeight();
            for (int row = 0; row < rows; row++) {
                graphics.drawImage(images[50], x - offsetX, -offsetY + rowY, anchorCenter);
                rowY += images[50].getHeight();
            }
            graphics.drawImage(images[54], x - offsetX, -offsetY + rowY, anchorCenter);
            if (displayMode != 5) {
                for (int item = 0; item < itemCount; item++) {
                    if (item == selected) {
                        graphics.setColor(color);
                        // The cursor and text rows use y, which advances by lineSpacing for each
                        // item, so the cursor lines up with the selected row.
                        graphics.drawImage(images[51], x - offsetX - 2, -offsetY + y + 6 + images[53].getHeight() - 7,
                                anchorCenter);
                    } else {
                        graphics.setColor(color);
                    }
                    graphics.drawString(items[item], x - offsetX, -offsetY + y + 4 + images[53].getHeight() - 10,
                            anchorCenter);
                    y += lineSpacing;
                }
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void drawPanel(Graphics graphics, int x, int y, int rows) {
        try {
            // This panel sits 6 pixels higher than the one drawMenuPanel draws at the same y.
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
            graphics.drawImage(images[53], x - offsetX, -offsetY + top, anchorCenter);
            int rowY = top + images[53].getHeight();
            for (int row = 0; row < rows; row++) {
                graphics.drawImage(images[50], x - offsetX, -offsetY + rowY, anchorCenter);
                rowY += images[50].getHeight();
            }
            graphics.drawImage(images[54], x - offsetX, -offsetY + rowY, anchorCenter);
            return;
        } catch (Exception e) {
            return;
        }
    }

    private void handleScrollKey(int key) {
        // visibleLines is how many rows fit below a 20-pixel margin; for example, a viewHeight of
        // 208 and a 16-pixel font give 11. Scrolling down stops once the last line is visible, and
        // it never moves when lineCount is at most visibleLines.
        int visibleLines = (viewHeight - 20) / font.getHeight();
        if (toGameAction(key) == 1 && scrollLine > 0) {
            scrollLine--;
            repaint();
            return;
        }
        if (toGameAction(key) == 6 && scrollLine < lineCount - visibleLines) {
            scrollLine++;
            repaint();
            return;
        }
        if (key == backKey || toGameAction(key) == 8) {
            setScreen(17);
        }
    }

    // Scrolls the lines upwards inside the panel and restarts from the bottom once past the limit.
    private void paintScrollingText(Graphics graphics, String[] lines, int limit) {
        if (returnScreen == 5) {
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, anchorCenter);
        } else {
            paintGameBackground(graphics);
        }
        drawPanel(graphics, screenWidth / 2, 30, 4);
        graphics.setClip((screenWidth - images[53].getWidth()) / 2 + 10 - 20, 15, images[53].getWidth() - 20, 86);
        graphics.setColor(16777215);
        // Lines are spaced 20 pixels apart, and only those whose y falls within 30..170 are drawn.
        int y = this.scrollY;
        for (int line = 0; line < lines.length; line++) {
            if (y >= 30 && y <= 170) {
                graphics.drawString(lines[line], (screenWidth - images[53].getWidth()) / 2 + 14 - offsetX,
                        -offsetY + y - 5, anchorLeft);
            }
            y += 20;
        }
        // The text rises 2 pixels on every paint, so its speed follows the repaint rate. Once it
        // passes the limit it restarts near the bottom; a screenHeight of 208 restarts it at 188.
        this.scrollY -= 2;
        if (this.scrollY <= limit) {
            this.scrollY = screenHeight - 20;
        }
    }

    private void handleInfoKey(int key) {
        if (key == backKey || toGameAction(key) == 8) {
            // Returning from screen 107 resets the game and goes to screen 4; any other source
            // goes to screen 17. previousScreen is cleared so the next visit does not inherit it.
            if (previousScreen == 107) {
                resetGame();
                setScreen(4);
            } else {
                setScreen(17);
            }
            previousScreen = -1;
        }
    }

    private void paintClearConfirm(Graphics graphics) {
        if (!inGame) {
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, anchorCenter);
        } else {
            paintGameBackground(graphics);
        }
        graphics.setColor(16777215);
        graphics.drawString("\u662f\u5426\u8981\u6e05\u7a7a\u5b58\u6863?", screenWidth / 2 - offsetX,
                -offsetY + screenHeight / 2, anchorCenter);
        drawSoftKeys(graphics, "\u662f", "\u5426");
    }

    private void paintHighScores(Graphics graphics) {
        if (returnScreen == 5) {
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, anchorCenter);
        } else {
            paintGameBackground(graphics);
        }
        graphics.setFont(font);
        int y = 20;
        drawPanel(graphics, screenWidth / 2, 28, 4);
        for (int rank = 0; rank < 5; rank++) {
            String name = "";
            switch (scoreCharacters[rank]) {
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
            // Only positive scores are drawn, and y advances only for them, so empty ranks leave
            // no gap. A character code outside 0..3 draws the rank number without a name or score.
            if (highScores[rank] > 0) {
                graphics.setColor(16777215);
                if (images[53] == null) {
                    images[53] = loadImage("/image/53.png");
                }
                graphics.drawString(new StringBuffer(String.valueOf(rank + 1)).append(" . ").toString(),
                        40 - offsetX - 5, -offsetY + y + 2 + images[53].getHeight() - 2 - 5, anchorLeft);
                // This reference comparison works because both empty strings are the same interned
                // literal.
                if (name != "") {
                    graphics.drawString(name, 80 - offsetX - 20, -offsetY + y + 2 + images[53].getHeight() - 2 - 5,
                            anchorLeft);
                    graphics.drawString(new StringBuffer(String.valueOf(highScores[rank])).toString(),
                            135 - offsetX - 10, -offsetY + y + 2 + images[53].getHeight() - 2 - 5, anchorRight);
                }
                y += 20;
            }
        }
    }

    private void handleSettingsKey(int key) {
        if (toGameAction(key) == 1 && settingsIndex > 0) {
            settingsIndex--;
            repaint();
            return;
        }
        if (toGameAction(key) == 6 && settingsIndex < 1) {
            settingsIndex++;
            repaint();
            return;
        }
        if (key != okKey && toGameAction(key) != 8) {
            if (key == backKey) {
                setScreen(17);
            }
            return;
        }
        if (settingsIndex == 0) {
            // Turning sound off stops the music at once; turning it back on does not restart it.
            if (soundOff == 0) {
                stopMusic();
                soundOff = 1;
            } else {
                soundOff = 0;
            }
        } else if (settingsIndex == 1) {
            setScreen(18);
        }
        repaint();
    }

    private void paintSettings(Graphics graphics) {
        if (returnScreen == 5) {
            graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, anchorCenter);
        } else {
            paintGameBackground(graphics);
        }
        drawPanel(graphics, screenWidth / 2, 50, 2);
        if (settingsIndex == 0) {
            graphics.drawImage(images[51], screenWidth / 2 - offsetX, -offsetY + 20 + 6 + 20 + 16, anchorCenter);
        } else {
            graphics.drawImage(images[51], screenWidth / 2 - offsetX, -offsetY + 20 + 6 + 40 + 16, anchorCenter);
        }
        for (int item = 0; item < 2; item++) {
            graphics.setColor(16777215);
            if (item == 0) {
                if (soundOff == 0) {
                    graphics.drawString("\u58f0\u97f3  \u5f00", screenWidth / 2 - offsetX,
                            -offsetY + 20 + 4 + 20 + 16, anchorCenter);
                } else {
                    graphics.drawString("\u58f0\u97f3  \u5173", screenWidth / 2 - offsetX,
                            -offsetY + 20 + 4 + 20 + 16, anchorCenter);
                }
            } else {
                graphics.drawString("\u6e05\u7a7a\u5b58\u6863", screenWidth / 2 - offsetX,
                        -offsetY + 20 + 4 + 20 + 20 + 16, anchorCenter);
            }
        }
    }

    private void handleBackKey(int key) {
        if (key == backKey || toGameAction(key) == 8) {
            setScreen(17);
        }
    }

    private void handleSubMenuKey(int key) {
        if (toGameAction(key) == 1) {
            // The selection wraps over the five sub-menu rows, 0..4.
            if (subMenuSelection > 0) {
                subMenuSelection--;
            } else {
                subMenuSelection = 4;
            }
            repaint();
            return;
        }
        if (toGameAction(key) == 6) {
            if (subMenuSelection < 4) {
                subMenuSelection++;
            } else {
                subMenuSelection = 0;
            }
            repaint();
            return;
        }
        if (key != okKey && toGameAction(key) != 8) {
            if (key == backKey) {
                // Back leaves the in-game menu and drops the panel and cursor images so they can
                // be collected; the drawing methods reload them the next time they are needed.
                setScreen(13);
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
        returnScreen = 13;
        // SUB_MENU_ITEMS repeat MAIN_MENU_ITEMS from index 2 on, so adding 2 maps the sub-menu row
        // to the same action. Setting returnScreen to 13 makes the screens that follow paint the
        // game background instead of the title image.
        selectMenuItem(subMenuSelection + 2);
    }

    private void paintSubMenu(Graphics graphics) {
        paintGameBackground(graphics);
        drawMenuPanel(graphics, SUB_MENU_ITEMS, screenWidth / 2, 30, 20, 5, subMenuSelection, 16777215, 4);
    }

    private void handleQuitKey(int key) {
        if (key != okKey && toGameAction(key) != 8) {
            if (key == backKey) {
                setScreen(10);
            }
            return;
        }
        // Confirming ends the current game before the menu opens; back returns to screen 10.
        resetGame();
        setScreen(4);
    }

    // Overwrites the five score records and the sound setting with empty values.
    private void handleClearConfirmKey(int key) {
        if (key != okKey && toGameAction(key) != 8) {
            if (key == backKey) {
                setScreen(17);
            }
            return;
        }
        // The in-memory tables are replaced before the store is opened, so they are empty even if
        // the store cannot be opened.
        highScores = new int[5];
        scoreCharacters = new byte[5];
        try {
            recordStore = RecordStore.openRecordStore("Bowling", false);
        } catch (RecordStoreException e) {
            return;
        }
        // Any failure returns here without calling setScreen, so the confirmation screen stays up.
        try {
            // Each score record is written as four zero score bytes followed by -1. The -1 is also
            // put into scoreCharacters, so cleared ranks match no name in paintHighScores.
            byte[] record = new byte[5];
            record[0] = 0;
            record[1] = 0;
            record[2] = 0;
            record[3] = 0;
            record[4] = -1;
            for (int rank = 0; rank < 5; rank++) {
                recordStore.setRecord(rank + 1, record, 0, record.length);
                scoreCharacters[rank] = -1;
            }
            record[0] = 0;
            soundOff = 0;
            // Record 6 holds the sound setting, and only its first byte is written; 0 means sound
            // on, matching soundOff.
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
        setScreen(17);
    }

    private void paintScoreBanner(Graphics graphics) {
        drawTextBox(graphics, viewHeight, 50,
                new StringBuffer("\u9ad8\u5206\u699c: ").append(highScores[0]).append("&").append("\u60a8\u7684\u79ef\u5206")
                .append(": ").append(playerScore).toString(), 9231100, 12632256, 0, 16776960, 0);
    }

    private void handleModeKey(int key) {
        if (toGameAction(key) == 1) {
            // Up and down wrap over the three entries of MODE_ITEMS.
            modeIndex = modeIndex > 0 ? modeIndex - 1 : 2;
            repaint();
            return;
        }
        if (toGameAction(key) == 6) {
            modeIndex = modeIndex < 2 ? modeIndex + 1 : 0;
            repaint();
            return;
        }
        if (key != okKey && toGameAction(key) != 8) {
            // Key code 42 is the star key. The fourth message line is built around the current
            // price string.
            if (key == 42) {
                messageLines = new String[]{"\u6309\u786e\u8ba4\u952e\u53ef\u8d2d", "\u4e702\u6b21\u6e38\u620f\u673a",
                        "\u4f1a,\u672c\u6b21\u6536\u8d39",
                        new StringBuffer(String.valueOf(price)).append("\u5143\u4e0d\u4f1a\u4ea7").toString(),
                        "\u751f\u5176\u4ed6\u8d39\u7528\u3002"};
                setScreen(105);
                return;
            }
            if (key == backKey) {
                setScreen(5);
            }
            return;
        }
        // A mode is accepted only while playCredits is positive; without credits the key changes
        // nothing except clearing promptFlag.
        if (playCredits > 0) {
            selectedMode = modeIndex;
            promptFlag = 0;
            setScreen(11);
            return;
        }
        promptFlag = 0;
    }

    private void paintModeSelect(Graphics graphics) {
        graphics.setColor(16777215);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.drawImage(images[2], screenWidth / 2 - offsetX, 0, anchorCenter);
        drawMenuPanel(graphics, MODE_ITEMS, screenWidth / 2, 42, 20, 1, 1, 16777215, 0);
    }

    // Character selection; in two-player modes the character taken by the first player is skipped.
    private void handleCharacterKey(int key) {
        if (toGameAction(key) == 2) {
            if (characterIndex > 0) {
                characterIndex--;
            } else {
                characterIndex = 3;
            }
            // The taken character is skipped by exactly one further step in the same direction,
            // wrapping from 0 to 3.
            if (takenCharacter == characterIndex) {
                if (characterIndex > 0) {
                    characterIndex--;
                } else {
                    characterIndex = 3;
                }
                if (unlockedCharacters[characterIndex] == 0) {
                    promptFlag = 0;
                }
            }
            repaint();
            return;
        }
        if (toGameAction(key) == 5) {
            if (characterIndex < 3) {
                characterIndex++;
                if (unlockedCharacters[characterIndex] == 0) {
                    promptFlag = 0;
                }
            } else {
                characterIndex = 0;
            }
            if (takenCharacter == characterIndex) {
                if (characterIndex < 3) {
                    characterIndex++;
                } else {
                    characterIndex = 0;
                }
            }
            repaint();
            return;
        }
        // Key code 42 is the star key. On a locked character it opens screen 104 and fills the "%"
        // and "*" placeholders of the unlock message for that character.
        if (key == 42) {
            if (unlockedCharacters[characterIndex] == 0) {
                setScreen(104);
                promptLine = 0;
                if (characterIndex == 1) {
                    unlockMessageLines = replacePlaceholder(unlockMessageLines, "%", '\u4e8c');
                    unlockMessageLines = replacePlaceholder(unlockMessageLines, "*", '2');
                    return;
                }
                if (characterIndex == 2) {
                    unlockMessageLines = replacePlaceholder(unlockMessageLines, "%", '\u4e09');
                    unlockMessageLines = replacePlaceholder(unlockMessageLines, "*", '3');
                    return;
                }
                if (characterIndex == 3) {
                    unlockMessageLines = replacePlaceholder(unlockMessageLines, "%", '\u56db');
                    unlockMessageLines = replacePlaceholder(unlockMessageLines, "*", '3');
                    return;
                }
            }
        } else {
            if (key == okKey || toGameAction(key) == 8) {
                switch (modeIndex) {
                    case 0:
                        if (unlockedCharacters[characterIndex] == 1) {
                            firstPlayerScore = 0;
                            secondPlayerScore = 0;
                            // characterNumber counts from 1, while characterIndex counts from 0.
                            characterNumber = characterIndex + 1;
                            this.frameIndex = 0;
                            setScreen(12);
                            firstCharacter = characterIndex;
                            currentCharacter = characterIndex;
                            return;
                        }
                        promptFlag = 0;
                        return;
                    case 1:
                    case 2:
                        if (unlockedCharacters[characterIndex] == 0) {
                            promptFlag = 0;
                            return;
                        }
                        if (choosingFirst) {
                            firstPlayerScore = 0;
                            secondPlayerScore = 0;
                            choosingFirst = false;
                            // In the two-player modes the first confirmation records the first
                            // player's character and marks it as taken, so the navigation above
                            // steps over it for the second player.
                            firstCharacter = characterIndex;
                            takenCharacter = firstCharacter;
                            setScreen(11);
                            handleCharacterKey(key);
                            return;
                        }
                        // A takenCharacter of 5 lies outside the character range 0..3, so no
                        // character is skipped until the next first pick.
                        takenCharacter = 5;
                        choosingFirst = true;
                        currentCharacter = characterIndex;
                        characterNumber = characterIndex + 1;
                        this.frameIndex = 0;
                        setScreen(12);
                        break;
                    default:
                        break;
                }
                return;
            }
            if (key == backKey) {
                // Backing out clears any first-player pick, so the next visit starts with the
                // first player again.
                takenCharacter = 5;
                choosingFirst = true;
                setScreen(10);
            }
        }
    }
}
