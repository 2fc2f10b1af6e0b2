import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The full-screen canvas and game loop. It turns key events into the codes the screens read,
 * switches between the title menu (state 3), the map (state 4) and the screens the map hands over
 * to (8, 9), and holds the game's state, its saved game and its settings.
 */
final class GameMain extends Canvas implements Runnable {
    private static final int FRAME_MS = 80;
    /**
     * No mapped key is -99. Mapped keys are the game actions, the digits 48 to 57 and 99.
     */
    private static final int NO_KEY = -99;

    // 1 English, 2 French, 3 Spanish
    static int language = 1;
    static int soundOn = 1;
    static FarmTycoon midlet;

    // --- screen ---
    int screenWidth;
    int screenHeight;
    int centerX;
    int centerY;

    // --- helpers ---
    SpriteUtil util;
    SoundPlayer sound = new SoundPlayer();
    Runtime runtime = Runtime.getRuntime();
    LanguageStore languageStore;

    // --- states ---
    int state = 0;
    boolean stateChange = false;
    int nextState = 0;
    // the state being left
    int nextStateArg = 0;
    volatile boolean running = false;
    private MoreGamesMenu menu = null;
    private StableScreen stable = null;
    private StandInScreen standIn = null;
    /**
     * Made once and never cleared by switchState, so the stall panel lives through every change of
     * state.
     */
    private StandInScreen stallPanel = new StandInScreen(this, StandInScreen.STALL);

    // --- keys ---
    // the title menu's key: the mapped code of a new press, handled once, else -99
    int pressedKey = NO_KEY;
    boolean keyHeld = false;
    int heldKey = 0;
    // the map's key and its state: 1 pressed, 2 movement key held, 3 released, -99 none
    int keyCode = NO_KEY;
    int keyState = NO_KEY;
    private int lastKeyCode = NO_KEY;
    private int lastKeyState = NO_KEY;
    private Vector keyQueue = new Vector();

    // --- title ---
    boolean hasSave = false;
    int volume = 3;
    int selectedOption = 0;
    String[][] helpText = null;

    // --- map ---
    byte zone = 4;
    int playerX = 0;
    int playerY = 0;
    int playerOffsetX = 0;
    int playerOffsetY = 0;
    boolean moving = false;
    int moveStep = 0;
    boolean facingDown = false;

    int money = 0;
    int stamina = 100;
    int minuteTick = 0;
    int hour = 6;
    int day = 1;
    int year = 1;
    int season = 0;
    boolean isDaytime = true;
    boolean raceSeason = false;
    boolean raceDone = false;
    boolean recovering = false;
    int recoveryTicks = 0;

    // per horse: [0] type (-99 none), [1] condition and [5] its maximum, [3] and [11] its maximum,
    // [9] and [10] its parts, [12] and [13] penalties, [14] 1 inside the stable
    byte[][] horses = new byte[3][15];
    int selectedHorse = 0;
    int raceHorse = 0;
    int[] stallLevels = new int[3];
    int[] paddockLevels = new int[3];
    int[] facilityLevels = new int[2];
    int[][] feeders = new int[3][2];
    byte[][] partLayout = {{0, 0}};
    int[][] firstPartOffsets = {{0, 0}};
    int[][] secondPartOffsets = {{0, 0}};

    int[] inventory = new int[20];
    int[] shopStock = new int[15];
    boolean[] dailyFlags = new boolean[4];
    int sickleLevel = 1;
    int hammerLevel = 1;
    int[] toolUses = new int[3];
    // uses a tool needs at level n to reach level n + 1
    int[] levelThresholds = {0, 10, 20, 40, 80};

    int questType = 0;
    int questState = 0;
    int questReward = 0;

    int messageId = 0;
    boolean messageOpen = false;
    String messageText = "";

    boolean stallMenuOpen = false;
    int stallMenuMode = 0;
    int stallMenuCursor = 0;
    boolean stallMenuRedraw = false;

    // screens of the full game that these never open
    boolean menuOpen = false;
    boolean popupOpen = false;
    boolean cutsceneActive = false;

    private DataInputStream saveIn = null;
    private DataOutputStream saveOut = null;

    GameMain() {
        // Full-screen mode is set before getWidth and getHeight, so the sizes are those of the
        // whole screen.
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        centerX = screenWidth / 2;
        centerY = screenHeight / 2;
        util = new SpriteUtil(screenWidth, screenHeight);

        languageStore = new LanguageStore(this);
        language = languageStore.read();
        byte[] settings = readStore("settings");
        if (settings != null) {
            // The byte order (volume, option, sound) must match the one saveSettings writes.
            volume = settings[0];
            selectedOption = settings[1];
            soundOn = settings[2];
        } else {
            soundOn = 1;
        }
        sound.setVolume(volume);
        // A save counts as present whenever its store has a first record, whatever that record
        // holds.
        hasSave = readStore("save") != null;

        // The title menu is built by the loop thread on its first frame, not here.
        stateChange = true;
        nextState = 3;
    }

    void start() {
        running = true;
        new Thread(this).start();
    }

    public void run() {
        while (running) {
            long begin = System.currentTimeMillis();
            readKeys();
            if (stateChange) {
                switchState();
            }
            repaint();
            serviceRepaints();
            // Each frame lasts 80 ms. A frame whose work took 30 ms sleeps 50 ms, and one that
            // took longer still sleeps 5 ms.
            long wait = FRAME_MS - (System.currentTimeMillis() - begin);
            try {
                Thread.sleep(wait > 5 ? wait : 5);
            } catch (InterruptedException e) {
                running = false;
            }
        }
    }

    private void switchState() {
        // All three screens are dropped and collected before the new one is built, so two screens'
        // images are never held at once. Any state other than 3 or 4 gets a StandInScreen for that
        // state number.
        stateChange = false;
        state = nextState;
        menu = null;
        stable = null;
        standIn = null;
        runtime.gc();
        if (state == 3) {
            menu = new MoreGamesMenu(this);
        } else if (state == 4) {
            stable = new StableScreen(this);
        } else {
            standIn = new StandInScreen(this, state);
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (state == 3 && menu != null) {
            menu.paint(g);
        } else if (state == 4 && stable != null) {
            paintMap(g);
        } else if (standIn != null) {
            standIn.paint(g, pressedKey);
        }
        // a key reaches one frame only, however often the host paints
        pressedKey = keyCode = keyState = NO_KEY;
    }

    // While a message or the stall panel is up, its keys go to it and the map gets none.
    private void paintMap(Graphics g) {
        int key = NO_KEY;
        // This is read before the map paints, so a stall panel the map opens this frame does not
        // get the key that opened it.
        boolean stallOpen = stallMenuOpen;
        if (messageOpen || stallMenuOpen) {
            key = pressedKey;
            pressedKey = keyCode = keyState = NO_KEY;
            // FIRE (8), 5 (53) or CLR (99) closes the message.
            if (messageOpen && (key == 8 || key == 53 || key == 99)) {
                closeMessage();
            }
        }
        stable.paint(g);
        if (messageOpen) {
            drawMessage(g);
        }
        if (stallMenuOpen) {
            stallPanel.paint(g, stallOpen ? key : NO_KEY);
        }
    }

    // Closing the quest giver's request offers one of the three quests (dialogs 11 to 13), and
    // closing his reward message (64 to 66) opens the reward dialog (14).
    private void closeMessage() {
        messageOpen = false;
        if (messageId == 63) {
            stable.dialogOpen = true;
            // The offer is 11, 12 or 13, each equally likely.
            stable.dialogMode = (byte) util.random(11, 13);
        } else if (messageId >= 64 && messageId <= 66) {
            stable.dialogOpen = true;
            stable.dialogMode = 14;
        }
    }

    private void drawMessage(Graphics g) {
        int x = 8;
        // The box is 100 px tall, its top 150 px above the bottom. Its five lines are 15 px apart.
        int y = screenHeight - 150;
        int w = screenWidth - 16;
        SpriteUtil.drawBox(x, y, w, 100, 0x4F3819, g);
        SpriteUtil.drawBox(x + 2, y + 2, w - 4, 96, 0xF8D7B6, g);
        g.setColor(0x000000);
        g.setFont(util.font);
        String rest = messageText;
        for (int line = 0; line < 5 && rest.length() > 0; line++) {
            int end = rest.length();
            // The end of the line moves back to the previous space until the line fits in w - 16.
            // With no space before it, the end moves back one character at a time. Text beyond
            // five lines is not drawn.
            while (util.font.stringWidth(rest.substring(0, end)) > w - 16) {
                int space = rest.lastIndexOf(' ', end - 1);
                end = (space > 0) ? space : end - 1;
            }
            g.drawString(rest.substring(0, end), x + 8, y + 6 + line * 15, Graphics.TOP | Graphics.LEFT);
            // trim drops the space the line was broken at.
            rest = rest.substring(end).trim();
        }
        // Only Spanish has its own label. English and French both show "(OK)".
        g.drawString((language == 3) ? "(ACEPTAR)" : "(OK)", x + w - 8, y + 96, Graphics.BOTTOM | Graphics.RIGHT);
    }

    // --- keys ---

    protected void keyPressed(int code) {
        // Presses are queued because they arrive on the event thread between frames. readKeys
        // takes one a frame, so none is lost.
        keyQueue.addElement(new Integer(code));
        heldKey = code;
        keyHeld = true;
    }

    protected void keyReleased(int code) {
        // Releasing any key clears keyHeld, even while another key is still down.
        keyHeld = false;
    }

    // Arrows and fire become their game actions, digits stay, clear and the soft keys are CLR (99).
    private int mapKey(int code) {
        switch (code) {
            case -1: return UP;
            case -2: return DOWN;
            case -3: return LEFT;
            case -4: return RIGHT;
            case -5: return FIRE;
            case -6:
            case -7:
            case -8: return 99;
            default:
                if (code >= KEY_NUM0 && code <= KEY_NUM9) {
                    return code;
                }
                // Any other code goes through the handset's game-action mapping. 0 there means no
                // action, and the code gives -99.
                int action = getGameAction(code);
                return (action != 0) ? action : NO_KEY;
        }
    }

    private static boolean isMoveKey(int key) {
        return key == UP || key == DOWN || key == LEFT || key == RIGHT
                || key == KEY_NUM2 || key == KEY_NUM4 || key == KEY_NUM6 || key == KEY_NUM8;
    }

    // Each frame takes one new press; a held movement key goes on as state 2, and the frame after
    // a press that is not held on carries the release (3).
    private void readKeys() {
        // A burst of presses plays out over the following frames, one each.
        if (!keyQueue.isEmpty()) {
            pressedKey = mapKey(((Integer) keyQueue.elementAt(0)).intValue());
            keyQueue.removeElementAt(0);
            lastKeyCode = pressedKey;
            lastKeyState = 1;
        } else {
            pressedKey = NO_KEY;
            // For example, holding 2 gives state 1 on the first frame, 2 while held, then 3 with
            // code -99, then -99. A non-movement key goes to 3 on the next frame even while it is
            // still held.
            if ((lastKeyState == 1 || lastKeyState == 2) && keyHeld && isMoveKey(lastKeyCode)) {
                lastKeyState = 2;
            } else if (lastKeyState == 1 || lastKeyState == 2) {
                lastKeyState = 3;
                lastKeyCode = NO_KEY;
            } else {
                lastKeyState = NO_KEY;
                lastKeyCode = NO_KEY;
            }
        }
        // paint clears these after each frame. They are set again here from the last code and
        // state, so a held key shows again on the next frame.
        keyCode = lastKeyCode;
        keyState = lastKeyState;
    }

    // --- title ---

    public static void vibrate(int ms) {
        // Needs midlet, which startApp sets.
        Display.getDisplay(midlet).vibrate(ms);
    }

    public static void openExitMenu() {
        midlet.exit();
    }

    // The UTF-8 text file as pages of lines, one line of the file each.
    String[][] loadText(String path, int pages, int lines) {
        String[] fileLines = SpriteUtil.readLines(path);
        String[][] text = new String[pages][lines];
        for (int i = 0; i < pages * lines; i++) {
            text[i / lines][i % lines] = (i < fileLines.length) ? fileLines[i] : "";
        }
        return text;
    }

    // Draws page of text, a line every 15 + spacing px from centerY + top, at x = 10 + left.
    void drawHelpText(Graphics g, String[][] text, int top, int page, int left, int spacing) {
        g.setColor(0x000000);
        g.setFont(util.font);
        for (int i = 0; i < text[page].length; i++) {
            g.drawString(text[page][i], 10 + left, centerY + top + i * (15 + spacing), Graphics.TOP | Graphics.LEFT);
        }
    }

    void saveSettings() {
        // Each value must fit in a byte, and the order must match the one the constructor reads.
        writeStore("settings", new byte[]{(byte) volume, (byte) selectedOption, (byte) soundOn});
    }

    // A new game: home at (6, 6) on the first morning, with one horse out on the ranch.
    void startNewGame() {
        zone = 4;
        playerX = 6;
        playerY = 6;
        playerOffsetX = 0;
        playerOffsetY = 0;
        moving = false;
        moveStep = 0;
        minuteTick = 0;
        hour = 6;
        day = 1;
        year = 1;
        season = 0;
        isDaytime = true;
        raceSeason = false;
        raceDone = false;
        recovering = false;
        recoveryTicks = 0;
        stamina = 100;
        money = 3000;
        for (int i = 0; i < 3; i++) {
            horses[i] = new byte[15];
            // -99 marks an empty horse slot. Only slot 0 gets a horse.
            horses[i][0] = -99;
            stallLevels[i] = 0;
            paddockLevels[i] = 0;
            feeders[i][0] = 0;
            feeders[i][1] = 0;
            toolUses[i] = 0;
        }
        horses[0][0] = 0;
        horses[0][1] = 100;
        horses[0][3] = 100;
        horses[0][5] = 100;
        horses[0][9] = 1;
        horses[0][11] = 100;
        facilityLevels[0] = 0;
        facilityLevels[1] = 0;
        // keepGame writes each array by its length, so these lengths fix the layout of the save.
        inventory = new int[20];
        shopStock = new int[]{30, 30, 30, 15, 15, 15, 5, 5, 5, 3, 3, 3, 99, 1, 1};
        dailyFlags = new boolean[4];
        sickleLevel = 1;
        hammerLevel = 1;
        questType = 0;
        questState = 0;
        questReward = 0;
        messageOpen = false;
        stallMenuOpen = false;
    }

    // --- saved game ---

    boolean loadSavedGame() {
        byte[] data = readStore("save");
        if (data == null) {
            return false;
        }
        try {
            saveIn = new DataInputStream(new ByteArrayInputStream(data));
            // A save that is too short ends in an IOException and gives false. Values read before
            // the failure stay in the game.
            keepGame();
            return true;
        } catch (IOException e) {
            System.out.println("Load error : " + e);
            return false;
        } finally {
            // Cleared so a later keep does not read from this stream.
            saveIn = null;
        }
    }

    void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            saveOut = new DataOutputStream(bytes);
            keepGame();
            saveOut.flush();
            // The store is replaced only after the whole game was written without error.
            writeStore("save", bytes.toByteArray());
            hasSave = true;
        } catch (IOException e) {
            System.out.println("Save error : " + e);
        } finally {
            saveOut = null;
        }
    }

    // Writes every value of the game to saveOut or reads it back from saveIn, in one order.
    private void keepGame() throws IOException {
        zone = (byte) keep(zone);
        // The position is saved as whole tiles. For example, playerX 6 with offset 2 is saved as 8
        // and loads as playerX 8 with offset 0.
        int x = keep(playerX + playerOffsetX);
        int y = keep(playerY + playerOffsetY);
        if (saveIn != null) {
            playerX = x;
            playerY = y;
            playerOffsetX = 0;
            playerOffsetY = 0;
            moving = false;
            moveStep = 0;
        }
        minuteTick = keep(minuteTick);
        hour = keep(hour);
        day = keep(day);
        year = keep(year);
        season = keep(season);
        money = keep(money);
        stamina = keep(stamina);
        recoveryTicks = keep(recoveryTicks);
        isDaytime = keep(isDaytime ? 1 : 0) == 1;
        raceSeason = keep(raceSeason ? 1 : 0) == 1;
        raceDone = keep(raceDone ? 1 : 0) == 1;
        recovering = keep(recovering ? 1 : 0) == 1;
        facingDown = keep(facingDown ? 1 : 0) == 1;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 15; j++) {
                // Each horse byte is stored as an int, and the cast back keeps -99.
                horses[i][j] = (byte) keep(horses[i][j]);
            }
            keepAll(feeders[i]);
        }
        keepAll(stallLevels);
        keepAll(paddockLevels);
        keepAll(facilityLevels);
        keepAll(inventory);
        keepAll(shopStock);
        keepAll(toolUses);
        for (int i = 0; i < dailyFlags.length; i++) {
            dailyFlags[i] = keep(dailyFlags[i] ? 1 : 0) == 1;
        }
        sickleLevel = keep(sickleLevel);
        hammerLevel = keep(hammerLevel);
        questType = keep(questType);
        questState = keep(questState);
        questReward = keep(questReward);
    }

    private int keep(int value) throws IOException {
        // Exactly one of saveOut and saveIn must be set. saveOut is checked first, so it decides
        // the direction.
        if (saveOut != null) {
            saveOut.writeInt(value);
            return value;
        }
        return saveIn.readInt();
    }

    private void keepAll(int[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            values[i] = keep(values[i]);
        }
    }

    // --- record stores ---

    // The first record of the store, or null when there is none.
    static byte[] readStore(String name) {
        RecordStore store = null;
        try {
            // With false, no store is created. A missing store or a missing record 1 ends in the
            // catch and gives null.
            store = RecordStore.openRecordStore(name, false);
            return store.getRecord(1);
        } catch (Exception e) {
            return null;
        } finally {
            closeStore(store);
        }
    }

    // Replaces the store with one record holding data.
    static void writeStore(String name, byte[] data) {
        RecordStore store = null;
        try {
            // Deleting first makes the new record id 1 again, which is the only record readStore
            // reads.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // nothing stored yet
        }
        try {
            store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, 0, data.length);
        } catch (Exception e) {
            // The old store is already deleted here, so a failed write leaves none or an empty
            // one, and readStore then gives null.
            System.out.println("Store error : " + name + " " + e);
        } finally {
            closeStore(store);
        }
    }

    static void closeStore(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // already closed
        }
    }

    Image loadCharacterImage(byte id) {
        // For example, id 3 loads /CHR3.png.
        return ImageUtils.load("CHR" + id);
    }
}
