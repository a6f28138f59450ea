/*
 * Runs the game's main Canvas: a frame loop on the MIDlet thread latches keys, swaps scenes,
 * updates the current Screen and repaints at a fixed frame delay. Scene changes are queued through
 * nextScene and pendingSceneId, and are applied only while no covering transition or loading
 * screen is active, so a swap happens behind a full-screen wipe that paint advances step by step.
 * A second thread animates a loading screen whose progress chases Gfx.loadTarget until paint sees
 * 100. Save data lives in two slots of int, short, byte and string arrays that are serialised
 * through Gfx record storage. Key events from the event thread are merged into shared bit masks
 * under the class lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * 游戏主循环。
 *
 */
public class GameScreen extends Canvas implements Screen, Runnable {

    /**
     * 加载界面背景图片。
     */
    public static Image loadingImage;

    /**
     * 加载界面动画图片资源。
     */
    public static Image loadingSpinner;

    /**
     * 加载界面提示文字。
     */
    public static String loadingTips[];

    /**
     * 加载画面提示文字内容。
     */
    public static final String tipTable[][] = {
        {"靠近敌人后按5号键", "可使用刀攻击，刀", "攻击可一击杀敌！"},
        {"连续按两次方向键可", "翻滚一段距离，翻滚", "时可躲避一切攻击。"},
        {"游戏中有很多障碍物", "靠近后会自动蹲下，", "此时可抵挡攻击。"},
        {"抵住障碍物，按住方", "向键，可翻越障碍。"},
        {"游戏中的箱子可击破", "击破后掉落不同的补", "给物品"},
        {"调查可完成任务发", "现信息，获得武器。"},
        {"当携带多把武器时，", "可使用7号键快速切", "换武器。"}
    };

    /**
     * 当前游戏画面的 Graphics 。
     */
    public Graphics currentGraphics;

    /**
     * 画面宽度。
     */
    public static int screenWidth = 240;

    /**
     * 画面高度。
     */
    public static int screenHeight = 320;

    /**
     * 画面偏移X。
     */
    public static int offsetX = 0;

    /**
     * 画面偏移Y。
     */
    public static int offsetY = 0;

    /**
     * 画布宽度。
     */
    public static int canvasWidth;

    /**
     * 画布高度。
     */
    public static int canvasHeight;
    /**
     * Target length of one frame in milliseconds; update sleeps off the remainder, and every scene
     * switch resets it to 70.
     */
    public static int frameDelay = 70;
    /**
     * Checked at the top of each frame; once set, update releases audio and returns, after which
     * the MIDlet thread destroys the app.
     */
    public static boolean exitRequested = false;
    public static boolean paused = false;
    public static boolean loadDone = false;
    /**
     * 图片资源。
     */
    public static Image imageCache[] = new Image[136];
    /**
     * Per-slot field counts, indexed by save slot: slot 0 holds 1 int, 0 shorts, 4 bytes and 0
     * strings, and slot 1 holds 1 int, 8 shorts, 30 bytes and 0 strings. The caches are sized from
     * them and loadData and saveData walk them in this order, so changing a count changes the
     * record layout and older records stop parsing.
     */
    public static final byte intCount[] = {1, 1};
    public static final byte shortCount[] = {0, 8};
    public static final byte byteCount[] = {4, 30};
    public static final byte stringCount[] = {0, 0};
    /**
     * Slot 0 is reached through getInt and getByte, slot 1 through the getAlt and setAlt methods;
     * an index past the counts above throws ArrayIndexOutOfBoundsException.
     */
    private static int intCache[][] = {new int[intCount[0]], new int[intCount[1]]};
    public static short shortCache[][] = {new short[shortCount[0]], new short[shortCount[1]]};
    private static byte byteCache[][] = {new byte[byteCount[0]], new byte[byteCount[1]]};
    public static String stringCache[][] = {new String[stringCount[0]], new String[stringCount[1]]};
    /**
     * Bit masks built from keyToFlag: heldKeys tracks keys currently down, while pressedKeys and
     * releasedKeys collect edges since the last latch. The event thread writes them under the
     * GameScreen class lock.
     */
    public static int heldKeys = 0;
    public static int pressedKeys = 0;
    public static int releasedKeys = 0;
    private static boolean keyDelayA = false;
    private static int previousHeldKeys = 0;
    /**
     * Snapshot taken by latchInput at the start of a frame; wasPressed, wasHeld and wasActive read
     * only these, so game code sees input that stays fixed for the whole frame.
     */
    public static int previousPressedKeys = 0;
    private static int previousReleasedKeys = 0;
    private static boolean keyDelayB = false;
    public static GameScreen instance;
    /**
     * Current Screen being updated and painted; it is replaced only inside update, when nextScene
     * is non-negative.
     */
    private static Screen sceneObject = null;
    /**
     * Scene to build on the next unblocked frame, or -1 for none; starting at 1 makes the first
     * frame build LogoScreen.
     */
    private static int nextScene = 1;
    /**
     * Sub-scene id handed to the current Screen through startScene on the next unblocked frame,
     * with -1 meaning none. As an int field it starts at 0, so the first frame also calls
     * startScene.
     */
    private static int pendingSceneId;
    /**
     * sceneId is reset to -1 on each scene switch and then set from pendingSceneId;
     * previousSceneId keeps the id it replaced.
     */
    static int sceneId;
    static int previousSceneId;
    /**
     * Stays true until the first scene other than 1 is built, so initGame loads the save slots
     * only once per run.
     */
    public static boolean firstRun = true;
    /**
     * Number of paint steps each transition mode takes, indexed by transitionMode 0 to 6.
     */
    private static final byte modeMaxStep[] = {
        8, //方块缩放遮盖
        10, //上下拉动遮盖
        10, //左右拉动遮盖
        8, //渐变遮盖
        8, //圆形遮盖
        16, //纵向分条遮盖
        16 //横向分条遮盖
    };
    /**
     * 0 means no transition, 2 means covering the screen and 1 means uncovering it; paint moves 2
     * to 1 once the cover is complete and 1 to 0 once it is gone.
     */
    public static int transitionState = 0;
    /**
     * Selects the wipe drawn by paint and the entry of modeMaxStep; -1 turns transitions off in
     * setTransitionState.
     */
    public static int transitionMode = -2;
    /**
     * This is evaluated once, at class initialisation, while transitionMode is still -2. Only in
     * that case does setTransitionState choose a random transition.
     */
    private static boolean randomTransitionMode = (transitionMode == -2);
    /**
     * step runs from 0 to maxStep in increments of stepSpeed, one increment per paint, and sets
     * the size of every wipe.
     */
    private static byte maxStep;
    private static byte step;
    /**
     * Raising it shortens transitions: with maxStep 10 and stepSpeed 3 the steps are 0, 3, 6, 9,
     * then clamped to 10.
     */
    public static byte stepSpeed = 1;
    /**
     * ARGB colour of the wipe; the fade mode replaces its top byte with a computed alpha, and the
     * circle mode passes it to Graphics.setColor, which uses only the low 24 bits.
     */
    public static int transitionColor = 0xff4b4b4b;
    /**
     * True while the loading screen is shown; update then clears input and skips scene work, and
     * paint draws only the loading screen.
     */
    private static boolean loading = false;
    /**
     * Displayed progress, eased toward Gfx.loadTarget by run and never above it.
     */
    private static int loadingProgress = 0;
    /**
     * Current shake offsets and remaining count, advanced by updateShake.
     */
    public static int shakeX;
    public static int shakeY;
    public static int shakeLength;
    public static boolean isShaking;
    /**
     * Vertices of small arrows centred on the 240 by 320 defaults: x 112, 120 and 128, with y 305,
     * 320, 305 for the lower arrow and 15, 0, 15 for the upper one. They are computed once at
     * class initialisation and do not follow later size changes.
     */
    static final int arrowXs[] = {(screenWidth >> 1) - 8, screenWidth >> 1, (screenWidth >> 1) + 8};
    static final int downArrowYs[] = {screenHeight - 15, screenHeight, screenHeight - 15};
    static final int upArrowYs[] = {15, 0, 15};

    /**
     * 重置存档。
     *
     * @param slot 存档编号
     */
    public static void resetData(int slot) {
        // Every field of the slot is zeroed, strings set to empty, before the slot defaults are
        // written.
        for (int i = 0; i < intCount[slot]; i++) {
            intCache[slot][i] = 0;
        }
        for (int i = 0; i < shortCount[slot]; i++) {
            shortCache[slot][i] = 0;
        }
        for (int i = 0; i < byteCount[slot]; i++) {
            byteCache[slot][i] = 0;
        }
        for (int i = 0; i < stringCount[slot]; i++) {
            stringCache[slot][i] = "";
        }
        // Slot 0 then gets byte 0 = 2, byte 1 = 1 and byte 3 = 1, leaving byte 2, which shifts the
        // slot 1 record, at 0; slot 1 is written straight back to storage.
        switch (slot) {
            case 0:
                setByte(0, 2);
                setByte(1, 1);
                setByteAt(0, 3, 1);
                break;
            case 1:
                saveData(1);
                break;

        }
    }

    /**
     * 读取存档。
     * 1档的记录编号由 byte[2] 决定偏移。
     *
     * @param slot 存档编号
     * @return 是否读取成功
     */
    public static boolean loadData(int slot) {
        // Slot 1 is stored in a record shifted by Gfx.clamp(byte 2 of slot 0, 0, 0). Slot 0 must
        // therefore be loaded before slot 1 is read or written.
        int record = slot;
        if (slot == 1) {
            record = record + Gfx.clamp(getByte(2), 0, 0);
        }
        // A null result means no record was found, and the caches are left untouched.
        byte byteArray[] = Gfx.loadBytes(record);
        if (byteArray == null) {
            return false;
        } else {
            try {
                // Fields are read back in the exact order saveData writes them: all ints, then
                // shorts, bytes and UTF strings. A record shorter than the counts expect raises an
                // IOException such as EOFException and returns false; fields read before the
                // failure keep their new values, and initGame then resets the slot.
                DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(byteArray));

                for (int i = 0; i < intCount[slot]; i++) {
                    intCache[slot][i] = dataInputStream.readInt();
                }
                for (int i = 0; i < shortCount[slot]; i++) {
                    shortCache[slot][i] = dataInputStream.readShort();
                }
                for (int i = 0; i < byteCount[slot]; i++) {
                    byteCache[slot][i] = dataInputStream.readByte();
                }
                for (int i = 0; i < stringCount[slot]; i++) {
                    stringCache[slot][i] = dataInputStream.readUTF();
                }
                dataInputStream.close();

                return true;
            } catch (IOException ex) {
                return false;
            }
        }
    }

    /**
     * 保存游戏数据。
     *
     * @param slot 存档编号
     */
    public static void saveData(int slot) {
        int record = slot;
        if (slot == 1) {
            record = record + Gfx.clamp(getByte(2), 0, 0);
        }
        // The slot is serialised in memory first: slot 0 takes 4 + 4 = 8 bytes and slot 1 takes 4
        // + 8 × 2 + 30 = 50 bytes.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteStream);
        try {
            for (int i = 0; i < intCount[slot]; i++) {
                dataOutputStream.writeInt(intCache[slot][i]);
            }
            for (int i = 0; i < shortCount[slot]; i++) {
                dataOutputStream.writeShort(shortCache[slot][i]);
            }
            for (int i = 0; i < byteCount[slot]; i++) {
                dataOutputStream.writeByte(byteCache[slot][i]);
            }
            for (int i = 0; i < stringCount[slot]; i++) {
                dataOutputStream.writeUTF(stringCache[slot][i]);
            }
            dataOutputStream.close();
            byte recordBytes[] = byteStream.toByteArray();
            byteStream.close();

            // Reached only when serialisation completes; an IOException skips the store without
            // any report.
            Gfx.storeBytes(record, recordBytes);
        } catch (IOException ex) {
        }
    }

    /**
     * 设置存档中的byte数据。
     *
     * @param slot 存档编号
     * @param index 数据位置
     * @param value 数值
     */
    public static void setByteAt(int slot, int index, int value) {
        // The cast keeps the low 8 bits, so 200 is stored and read back as -56.
        byteCache[slot][index] = (byte) value;
    }

    /**
     * 从存档中取得INT章节。
     */
    public static int getInt(int index) {
        // Slot 0 holds a single int, so 0 is the only valid index.
        return intCache[0][index];
    }

    /**
     * 从存档中存储INT章节。
     */
    public static void setInt(int index, int value) {
        intCache[0][index] = value;
    }

    /**
     * 从存档中取得byte章节。
     */
    public static byte getByte(int index) {
        // Slot 0 bytes use indices 0 to 3.
        return byteCache[0][index];
    }

    /**
     * 从存档中存储byte章节。
     */
    public static void setByte(int index, int value) {
        // The value is cast to byte, keeping its low 8 bits.
        byteCache[0][index] = (byte) value;
    }

    /**
     * 从存档中取得Int(line 2) 章节。
     */
    public static int getAltInt(int index) {
        // Slot 1 also holds a single int.
        return intCache[1][index];
    }

    /**
     * 从存档中存储int(line 2) 章节。
     */
    public static void setAltInt(int index, int value) {
        intCache[1][index] = value;
    }

    /**
     * 从存档中取得short章节。
     */
    public static short getAltShort(int index) {
        // Slot 1 shorts use indices 0 to 7.
        return shortCache[1][index];
    }

    /**
     * 从存档中存储short章节。
     */
    public static void setAltShort(int index, int value) {
        // The cast keeps the low 16 bits, so 40000 reads back as -25536.
        shortCache[1][index] = (short) value;
    }

    /**
     * 从存档中取得byte(line 2)章节。
     */
    public static byte getAltByte(int index) {
        // Slot 1 bytes use indices 0 to 29.
        return byteCache[1][index];
    }

    /**
     * 从存档中存储byte(line 2)章节。
     */
    public static void setAltByte(int index, int value) {
        byteCache[1][index] = (byte) value;
    }

    /**
     * 将键码转换为按键标志位。
     *
     * @param keyCode 键码
     * @return 按键标志位
     */
    private static final int keyToFlag(int keyCode) {
        // Maps platform key codes to single bits of one int, with several raw codes sharing a bit;
        // for example -4 and 5 both give 32768. The digit, star and pound keys take the bits 1 to
        // 2048, and the other codes take higher bits.
        switch (keyCode) {
            case -50:
                return 4194304;
            case -31:
                return 67108864;
            case -30:
            case -9:
                return 33554432;
            case -23:
            case 23:
                return 8388608;
            case -22:
            case -7:
            case 22:
                return 131072;
            case -21:
            case -6:
            case 21:
                return 65536;
            case -20:
            case -5:
            case 20:
                return 262144;
            case -12:
                return 16777216;
            case -11:
                return 1048576;
            case -10:
            case 10:
                return 524288;
            case -8:
                // This value sets two bits, 67108864 and 2097152, so this code reports as two keys
                // at once.
                return 69206016;
            case -4:
            case 5:
                return 32768;
            case -3:
            case 2:
                return 16384;
            case -2:
            case 6:
                return 8192;
            case -1:
            case 1:
                return 4096;
            case Canvas.KEY_POUND:
                return 1024;
            case Canvas.KEY_STAR:
                return 2048;
            case Canvas.KEY_NUM0:
                return 1;
            case Canvas.KEY_NUM1:
                return 2;
            case Canvas.KEY_NUM2:
                return 4;
            case Canvas.KEY_NUM3:
                return 8;
            case Canvas.KEY_NUM4:
                return 16;
            case Canvas.KEY_NUM5:
                return 32;
            case Canvas.KEY_NUM6:
                return 64;
            case Canvas.KEY_NUM7:
                return 128;
            case Canvas.KEY_NUM8:
                return 256;
            case Canvas.KEY_NUM9:
                return 512;
            default:
                // Unknown codes give the sign bit, which no mapped key uses, but it still enters
                // the held and pressed masks.
                return Integer.MIN_VALUE;
        }
    }

    /**
     * 按索引检查按键是否在本帧被按下。
     *
     * @param key 按键索引，未知索引按标志位处理
     * @return 是否按下
     */
    public static final boolean wasKeyIndexPressed(int key) {
        // Indices 0 to 9 map to the digit bits, 10 to star and 11 to pound. 12, 13 and 14 each
        // combine two bits: 12 becomes 0x4010, the NUM4 bit 16 plus the bit 16384 that keyToFlag
        // gives -3 and 2, so either key satisfies it. Any other value passes through as a raw
        // mask.
        switch (key) {
            case 11:
                key = 1024;
                break;
            case 10:
                key = 2048;
                break;
            case 0:
                key = 1;
                break;
            case 1:
                key = 2;
                break;
            case 2:
                key = 4;
                break;
            case 3:
                key = 8;
                break;
            case 4:
                key = 16;
                break;
            case 5:
                key = 32;
                break;
            case 6:
                key = 64;
                break;
            case 7:
                key = 128;
                break;
            case 8:
                key = 256;
                break;
            case 14:
                key = 0x40020;
                break;
            case 9:
                key = 512;
                break;
            case 13:
                key = 32832;
                break;
            case 12:
                key = 0x4010;
                break;
        }
        // True when any bit of the mask was pressed at the last latch.
        return wasPressed(key);

    }

    /**
     * 按索引模拟按下按键，并立即锁存输入。
     *
     * @param key 按键索引，未知索引按标志位处理
     */
    public static synchronized final void pressKey(int key) {
        // Uses the same index table as wasKeyIndexPressed, so both tables must change together.
        switch (key) {
            case 11:
                key = 1024;
                break;
            case 10:
                key = 2048;
                break;
            case 0:
                key = 1;
                break;
            case 1:
                key = 2;
                break;
            case 2:
                key = 4;
                break;
            case 3:
                key = 8;
                break;
            case 4:
                key = 16;
                break;
            case 5:
                key = 32;
                break;
            case 6:
                key = 64;
                break;
            case 7:
                key = 128;
                break;
            case 8:
                key = 256;
                break;
            case 14:
                key = 0x40020;
                break;
            case 9:
                key = 512;
                break;
            case 13:
                key = 32832;
                break;
            case 12:
                key = 0x4010;
                break;
        }
        // The synthetic press is latched at once so wasPressed sees it immediately; this also
        // moves any real presses gathered since the last latch into the current frame.
        pressedKeys |= key;
        heldKeys |= key;
        latchInput();
    }

    /**
     * 键盘键按下状态。
     *
     * @param keyCode 键码
     */
    protected final void keyPressed(int keyCode) {
        int flag = keyToFlag(keyCode);
        // The event thread and the frame loop share these masks; this is the same lock that the
        // static synchronized latchInput and pressKey take.
        synchronized (GameScreen.class) {
            pressedKeys |= flag;
            heldKeys |= flag;
        }
    }

    /**
     * 键盘键松开键。
     *
     * @param keyCode 键码
     */
    protected final void keyReleased(int keyCode) {
        int flag = keyToFlag(keyCode);
        synchronized (GameScreen.class) {
            // Only the held bit is cleared and the pressed edge stays, so a key tapped and
            // released within one frame still shows in wasPressed.
            releasedKeys |= flag;
            heldKeys &= ~flag;
        }
    }

    /**
     * 触屏按下，空实现。
     *
     * @param x x坐标
     * @param y y坐标
     */
    protected final void pointerPressed(int x, int y) {
    }

    /**
     * 触屏松开，空实现。
     *
     * @param x x坐标
     * @param y y坐标
     */
    protected final void pointerReleased(int x, int y) {
    }

    /**
     * 触屏拖动，空实现。
     *
     * @param x x坐标
     * @param y y坐标
     */
    protected final void pointerDragged(int x, int y) {
    }

    /**
     * 锁存本帧的按键状态，并清空按下与松开的记录。
     */
    private static synchronized final void latchInput() {
        // Pressed and released edges are consumed here, so each press shows in wasPressed for one
        // latch only, while held state carries over.
        previousPressedKeys = pressedKeys;
        previousHeldKeys = heldKeys;
        previousReleasedKeys = releasedKeys;
        pressedKeys = 0;
        releasedKeys = 0;
    }

    /**
     * 清除所有按键状态。
     */
    public static final void clearInput() {
        // Drops both the current and the latched masks, so a key held through a pause or scene
        // load counts again only after it is pressed anew.
        previousReleasedKeys = previousPressedKeys = previousHeldKeys = 0;
        releasedKeys = pressedKeys = heldKeys = 0;
    }

    /**
     * 按键是否在本帧被按下。
     *
     * @param flag 按键标志位
     * @return 是否按下
     */
    public static final boolean wasPressed(int flag) {
        return (previousPressedKeys & flag) != 0;
    }

    /**
     * 按键是否处于按住状态。
     *
     * @param flag 按键标志位
     * @return 是否按住
     */
    public static final boolean wasHeld(int flag) {
        return (previousHeldKeys & flag) != 0;
    }

    /**
     * 按键是否被按下或处于按住状态。
     *
     * @param flag 按键标志位
     * @return 是否活跃
     */
    public static final boolean wasActive(int flag) {
        // True if the key was newly pressed or still held at the last latch.
        return ((previousPressedKeys | previousHeldKeys) & flag) != 0;
    }

    /**
     * 设置暂停状态，恢复时清除按键状态。
     *
     * @param pause 是否暂停
     */
    public static final void setPaused(boolean pause) {
        // A call that repeats the current state does nothing.
        if (paused == pause) {
            return;
        }
        if (!pause) {
            clearInput();
            // On resume all input is dropped and every bit of the latched released mask is set.
            previousReleasedKeys = -1;
        }
        paused = pause;
    }

    /**
     * 填充游戏画面。
     *
     * @param graphics Graphics
     * @param fillColor 填充的颜色
     */
    public static final void fillScreen(Graphics graphics, int fillColor) {
        graphics.setColor(fillColor);
        // Fills only the centred play area given by the offsets and screen size, not the whole
        // canvas.
        graphics.fillRect(offsetX, offsetY, screenWidth, screenHeight);
    }

    /**
     * 生成 GameScreen 类的新实例。
     */
    public GameScreen() {
        // instance must be set before startLoadingScreen, which starts its loading thread on it
        // and repaints through it.
        instance = this;
        Gfx.setVibrationEnabled(true);
        Sprite.init(136, Director.spriteNames);
    }

    /**
     * Required by Screen and left empty; the frame loop calls startScene only on sceneObject.
     */
    public void startScene() {
    }

    public static void initGame() {
        // Does its work only while firstRun is set, under the loading screen. Slot 0 is loaded
        // before slot 1 because the slot 1 record number depends on byte 2 of slot 0.
        if (firstRun) {
            startLoadingScreen();
            // Each of the two loads adds 2 to loadTarget, so after startLoadingScreen reset it to
            // 0 the bar may advance to 4 here.
            Gfx.loadTarget = Gfx.loadTarget + 2;
            if (!loadData(0)) {

                resetData(0);
            }
            // Int 0 of slot 0 is increased and saved once per run, whether it was loaded or just
            // reset.
            setInt(0, getInt(0) + 1);
            saveData(0);
            Gfx.loadTarget = Gfx.loadTarget + 2;
            // A missing or unreadable slot 1 is reset and written back.
            if (!loadData(1)) {
                resetData(1);
                saveData(1);
            }
        }
    }

    protected synchronized void sizeChanged(int width, int height) {
        // Canvas size only grows, so a later smaller report is ignored. The play area is capped at
        // 240 by 320 and centred, since subtraction binds tighter than the shift: a 360 by 640
        // canvas gives offsetX = (360 - 240) >> 1 = 60 and offsetY = 160.
        canvasWidth = Math.max(canvasWidth, width);
        canvasHeight = Math.max(canvasHeight, height);
        screenWidth = Math.min(canvasWidth, 240);
        screenHeight = Math.min(canvasHeight, 320);
        offsetX = canvasWidth - screenWidth >> 1;
        offsetY = canvasHeight - screenHeight >> 1;
    }

    /**
     * 更新游戏内容。
     */
    public final void update() {
        // Blocks on the calling thread until the game ends; the Canvas is shown and the play area
        // sized from the full-screen dimensions before the first frame.
        Display.getDisplay(Gfx.midlet).setCurrent(this);
        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
        try {
            while (true) {
                if (exitRequested) {
                    Audio.release();
                    return;
                }

                long frameStart = System.currentTimeMillis();
                // Input is dropped during transitions and loading, so keys pressed then never
                // reach a scene.
                if (transitionState != 0 || loading) {
                    clearInput();
                } else {
                    latchInput();
                }
                // Scene logic freezes while the screen is being covered or the loading screen is
                // up, and runs again during uncovering, so a queued scene change takes effect
                // behind a fully covered screen.
                if (transitionState != 2 && !loading) {
                    if (nextScene >= 0) {
                        Gfx.resetKeyHistory();
                        sceneObject = null;
                        Gfx.setFont(Font.SIZE_SMALL);
                        frameDelay = 70;
                        // The logo scene is built without touching save data; every other scene
                        // first calls initGame, which works only on the first such switch.
                        if (nextScene != 1) {
                            initGame();
                        }

                        // Cleared so that a following startScene records -1 as previousSceneId.
                        sceneId = -1;
                        switch (nextScene) {
                            case 1:
                                sceneObject = new LogoScreen();
                                break;
                            case 2:
                                // Cached images are dropped before the menu is created.
                                clearImageCache();
                                sceneObject = new MenuScreen();
                                break;
                            case 6:
                                //初始化游戏内容
                                sceneObject = Director.createScene();
                                break;
                            // Any other scene number ends the game: the exit flag is set, a cover
                            // transition starts and update returns at once, after which the MIDlet
                            // thread destroys the app.
                            default:
                                exitRequested = true;
                                setTransitionState(2);
                                return;
                        }

                        if (nextScene != 1) {
                            firstRun = false;
                        }
                        //重置场景ID
                        nextScene = -1;
                    }
                    // pendingSceneId is applied after any scene switch, so startScene runs on the new
                    // scene object.
                    if (pendingSceneId >= 0) {
                        previousSceneId = sceneId;
                        sceneId = pendingSceneId;

                        pendingSceneId = -1;
                        sceneObject.startScene();
                    }
                    // Called on every unblocked frame, including the one on which the scene was
                    // created.
                    sceneObject.update();
                }
                // serviceRepaints waits until the paint is done, so drawing and transition steps
                // stay in step with the loop.
                repaint();
                serviceRepaints();
                Gfx.frameCounter++;
                // With frameDelay 70, a 25 ms frame sleeps 45 ms, while a frame of 70 ms or more
                // only yields.
                long frameTime = System.currentTimeMillis() - frameStart;
                if (frameTime < frameDelay) {
                    Thread.sleep(frameDelay - frameTime);
                } else {
                    Thread.yield();
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 开始场景切换的过渡效果。
     */
    public static final void startTransition() {
        setTransitionState(2);
    }

    /**
     * 设置过渡效果状态。
     *
     * @param newState 过渡状态
     */
    private static final void setTransitionState(int newState) {
        // With transitions off the state is forced to 0, so a queued scene applies on the very
        // next frame.
        if (transitionMode == -1) {
            transitionState = 0;
        } else {
            transitionState = newState;
            // Each phase restarts from step 0, with maxStep reloaded for the chosen mode.
            step = 0;
            if (randomTransitionMode) {
                transitionMode = Gfx.randomRange(0, 6);
            }
            maxStep = modeMaxStep[transitionMode];
        }
    }

    /**
     * 切换场景。
     *
     * @param scene 场景编号
     */
    public static final void changeScene(int scene) {
        // Queues the scene with sub-scene id 0 and no transition; the switch happens on the next
        // unblocked frame.
        queueScene(scene, 0);
    }

    /**
     * 切换场景并开始过渡效果。
     *
     * @param scene 场景编号
     */
    public static final void changeSceneNow(int scene) {
        queueSceneNow(scene, 0);
    }

    /**
     * 设置下一场景及其参数。
     *
     * @param scene 场景编号
     * @param param 场景参数
     */
    public static final void queueScene(int scene, int newSceneId) {
        // A second call before the next frame overwrites the earlier request.
        nextScene = scene;
        pendingSceneId = newSceneId;
    }

    /**
     * 设置下一场景及其参数，并开始过渡效果。
     *
     * @param scene 场景编号
     * @param param 场景参数
     */
    public static final void queueSceneNow(int scene, int newSceneId) {
        queueScene(scene, newSceneId);
        // The cover transition holds off the switch until the screen is fully covered.
        startTransition();
    }

    public static final void setPendingScene(int newSceneId) {
        // Changes only the sub-scene id and keeps the current scene object, whose startScene runs
        // on the next unblocked frame.
        pendingSceneId = newSceneId;
    }

    public static final void setPendingSceneNow(int newSceneId) {
        // Like setPendingScene, but the new id applies only once the cover transition has hidden
        // the screen.
        pendingSceneId = newSceneId;
        startTransition();
    }

    /**
     * 载入加载画面资源并启动加载画面线程。
     */
    public static void startLoadingScreen() {

        // The same random index picks both the background image from loading.pak and the tip
        // lines, so image and text stay paired.
        int tip = Gfx.randomRange(0, tipTable.length - 1);

        // Each pak is opened, read for one image and closed before the next one is opened.
        Gfx.loadPak("/loading.pak");
        loadingImage = Gfx.getImage(tip);
        Gfx.closePak();

        Gfx.loadPak("/lala.pak");
        loadingSpinner = Gfx.getImage(0);
        Gfx.closePak();

        loadingTips = tipTable[tip];

        // Progress restarts from 0; the loading code then raises Gfx.loadTarget, initGame by 2 per
        // slot, and loading ends only once the bar reaches 100.
        Gfx.loadTarget = 0;
        loadingProgress = 0;
        loading = true;
        // A separate thread animates the bar while the calling thread keeps loading; it stops when
        // paint clears loading.
        new Thread(instance).start();
        // The first loading frame is painted before returning, so the screen appears before the
        // slow work starts.
        instance.repaint();
        instance.serviceRepaints();
    }

    public static void restartLoadingScreen() {
        startLoadingScreen();
    }

    /**
     * 绘制加载画面。
     *
     * @param graphics Graphics
     */
    private void drawLoadingScreen(Graphics graphics) {
        // Coordinates are fixed for a 240 by 320 layout: a framed image panel at the top, the tip
        // text box under it and the spinner panel at the bottom.
        fillScreen(graphics, 658970);

        graphics.setColor(0xdfdfdf);
        graphics.drawRect(20, 20, 200, 200);
        graphics.fillRect(25, 25, 192, 2);
        graphics.drawImage(loadingImage, 120, 30, Graphics.HCENTER | Graphics.TOP);
        graphics.fillRect(25, 142, 192, 2);

        graphics.setColor(0);

        graphics.fillRect(24, 151, 195, 60);

        Gfx.setFont(Font.SIZE_SMALL);
        // Each tip line sits one font height lower, starting at y 154; tips hold two or three
        // lines.
        for (int i = 0; i < loadingTips.length; i++) {
            Gfx.drawText(graphics, loadingTips[i], 40, 154 + i * Gfx.fontHeight, 0xFFFFFF,
                    0xffffff, 0);
        }

        graphics.setColor(0xdfdfdf);

        graphics.fillRect(20, 225, 200, 2);
        graphics.drawRect(20, 232, 200, 62);

        // The spinner strip holds frames 48 pixels tall, and frameCounter % 3 picks source y 0, 48
        // or 96; the dots of the label shrink from three to one in step with it.
        Gfx.drawRegion(graphics, loadingSpinner, 0, Gfx.frameCounter % 3 * 48,
                48, 48, 50, 240);

        if (Gfx.frameCounter % 3 == 0) {
            Gfx.drawText(graphics, "载入中...", 112, 257, 0xd4f3f3, 0xd4f3f3, 0);
        } else {
            if (Gfx.frameCounter % 3 == 1) {
                Gfx.drawText(graphics, "载入中..", 112, 257, 0xd4f3f3, 0xd4f3f3, 0);
            } else {
                Gfx.drawText(graphics, "载入中.", 112, 257, 0xd4f3f3, 0xd4f3f3, 0);
            }
        }
    }

    public final void run() {
        // Runs on the loading thread only while loading is true.
        long lastTick = System.currentTimeMillis();

        while (loading) {
            // Each tick closes a quarter of the gap, but at least 1: with target 100 and progress
            // 0 the bar goes 25, 43, 57, 67 and so on.
            loadingProgress += Math.max(1, (Gfx.loadTarget - loadingProgress) >> 2);
            // The bar is clamped so it never passes loadTarget. Loading only ends once paint sees
            // loadingProgress reach 100.
            if (loadingProgress > Gfx.loadTarget) {
                loadingProgress = Gfx.loadTarget;
            }
            repaint();
            serviceRepaints();
            try {
                // Sleeps what is left of frameDelay since the previous tick, and at least 1 ms.
                Thread.sleep(Math.max(1, frameDelay - (System.currentTimeMillis() - lastTick)));
            } catch (InterruptedException ex) {
            }
            lastTick = System.currentTimeMillis();
        }
    }

    /**
     * 游戏画面更新。
     *
     * @param graphics 游戏画面 Graphics 。
     */
    public final void paint(Graphics graphics) {
        currentGraphics = graphics;
        try {
            // While loading, only the loading screen is drawn; the first paint that sees progress
            // at 100 frees its images and ends loading, letting the frame loop resume scene work.
            if (loading) {
                drawLoadingScreen(currentGraphics);

                if (loadingProgress >= 100) {
                    loadingImage = null;
                    loadingSpinner = null;
                    loading = false;
                }
                return;
            }

            // The scene is drawn first and the wipe on top of it.
            if (sceneObject != null) {
                sceneObject.paintScene(currentGraphics);
            }
            if (transitionState == 0) {
                return;
            }
            int arcWidth, arcHeight, size;
            switch (transitionMode) {
                case 0:
                    //方块缩放遮盖
                    size = (16 * (transitionState == 2 ? step : maxStep - step) / maxStep);
                    for (int i = screenHeight / 16; i >= 0; i--) {
                        for (int column = screenWidth / 16; column >= 0; column--) {
                            Gfx.fillRectAlpha(currentGraphics,
                                    offsetX + column * 16 + (16 - size) / 2,
                                    offsetY + i * 16 + (16 - size) / 2, size, size, transitionColor);
                        }
                    }
                    break;
                case 1:
                    //订制拉动画面上下遮挡效果
                    size = (screenHeight + 1) * (transitionState == 2 ? step : maxStep - step) / (maxStep << 1);
                    Gfx.fillRectAlpha(currentGraphics, offsetX, offsetY, screenWidth, size, transitionColor);
                    Gfx.fillRectAlpha(currentGraphics, offsetX, offsetY + screenHeight - size, screenWidth, size, transitionColor);
                    break;
                case 2:
                    //订制拉动画面左右遮挡效果
                    size = (screenWidth + 1) * (transitionState == 2 ? step : maxStep - step) / (maxStep << 1);
                    Gfx.fillRectAlpha(currentGraphics, offsetX, offsetY, size, screenHeight, transitionColor);
                    Gfx.fillRectAlpha(currentGraphics, offsetX + screenWidth - size, offsetY, size, screenHeight, transitionColor);
                    break;
                case 3:
                    //渐变遮盖效果
                    Gfx.fillRectAlpha(currentGraphics, offsetX, offsetY, screenWidth, screenHeight, (((255 * (transitionState == 2 ? step : (maxStep - step))) / maxStep) << 24) | (transitionColor & 0xFFFFFF));
                    break;
                case 4:
                    //圆形遮盖效果
                    if (transitionState == 1) {
                        // Ellipse axes shrink from 1.5 times the play area to 0 while uncovering;
                        // at maxStep 8 the width is 240 × 3 × 8 / 16 = 360, enough for the ellipse
                        // to reach the corners.
                        arcWidth = screenWidth * 3 * (maxStep - step) / (maxStep << 1);
                        arcHeight = screenHeight * 3 * (maxStep - step) / (maxStep << 1);
                    } else {
                        arcWidth = screenWidth * 3 * step / (maxStep << 1);
                        arcHeight = screenHeight * 3 * step / (maxStep << 1);
                    }
                    currentGraphics.setColor(transitionColor);
                    currentGraphics.fillArc(offsetX + ((screenWidth - arcWidth) >> 1), offsetY + ((screenHeight - arcHeight) >> 1), arcWidth, arcHeight, 0, 360);
                    break;
                case 5:
                    //拉动画面动态显示内容
                    int stripCount = 10, stripProgress;
                    // Strip height is 320 / 10 = 32; one strip is added when the division leaves a
                    // remainder, and the loop also runs to stripCount inclusive.
                    size = screenHeight / stripCount;
                    if ((size * stripCount) < screenHeight) {
                        stripCount++;
                    }
                    for (int i = 0; i <= stripCount; i++) {
                        // Strip i starts i steps later, giving a staggered wipe. The divisor is
                        // maxStep - stripCount, for example 16 - 10 = 6.
                        stripProgress = size * (step - i) / (maxStep - stripCount);
                        // Covering grows strip i downward from its top, while uncovering shrinks
                        // it from the top down. With size 32 and divisor 6, strip 0 is full at
                        // step 6 and strip 10 at step 16, the mode's maxStep.
                        if (transitionState == 1) {
                            Gfx.fillRectAlpha(currentGraphics, offsetX, offsetY + stripProgress + i * size, screenWidth, size - stripProgress, transitionColor);
                        } else {
                            Gfx.fillRectAlpha(currentGraphics, offsetX, offsetY + i * size, screenWidth, stripProgress, transitionColor);
                        }
                    }
                    break;
                case 6:
                    // Reassigned because a switch body shares one scope: the declaration from case
                    // 5 is visible here, but its initialiser runs only when case 5 is taken.
                    stripCount = 10;
                    //拉动画面横向显示内容
                    size = screenWidth / stripCount;
                    if ((size * stripCount) < screenWidth) {
                        stripCount++;
                    }
                    for (int i = 0; i <= stripCount; i++) {
                        stripProgress = size * (step - i) / (maxStep - stripCount);
                        if (transitionState == 1) {
                            Gfx.fillRectAlpha(currentGraphics, offsetX + stripProgress + i * size, offsetY, size - stripProgress, screenHeight, transitionColor);
                        } else {
                            Gfx.fillRectAlpha(currentGraphics, offsetX + i * size, offsetY, stripProgress, screenHeight, transitionColor);
                        }
                    }
                    break;
                default:
                    // An unknown mode ends the transition.
                    transitionState = 0;
                    break;
            }
            // Advances once per paint; the final step is drawn once at maxStep, then covering
            // turns into uncovering with step reset to 0, and uncovering ends the transition. With
            // maxStep 8 and stepSpeed 1 each phase takes 9 paints.
            if (step < maxStep) {
                step += stepSpeed;
                if (step > maxStep) {
                    step = maxStep;
                }
            } else if (transitionState == 2) {
                setTransitionState(1);
            } else {
                transitionState = 0;
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 画面震动效果。
     *
     * @param x 使用在X轴上的震动
     * @param y 使用在y轴上的震动
     * @param length 震动的时长
     */
    public static void startShake(int x, int y, int length) {
        // The phone vibrates for 200 ms per unit of length.
        Gfx.vibrate(length * 200);
        // length is the number of updateShake calls that still move the offsets.
        isShaking = true;
        shakeX = x;
        shakeY = y;
        shakeLength = length;
    }

    public static void updateShake() {
        // Each call moves both offsets one pixel toward 0 and flips their sign, giving a decaying
        // jitter: shakeX 3 becomes -2, then 1, then 0. After length such calls, the next one
        // clears the shake.
        shakeLength--;
        if (shakeLength >= 0) {

            if (shakeX > 0) {
                shakeX--;
            } else if (shakeX < 0) {
                shakeX++;
            } else {
                shakeX = 0;
            }
            if (shakeY > 0) {
                shakeY--;
            } else if (shakeY < 0) {
                shakeY++;
            } else {
                shakeY = 0;
            }
            shakeX = -shakeX;
            shakeY = -shakeY;
        } else {
            isShaking = false;
            shakeX = 0;
            shakeY = 0;
        }
    }

    public void hideNotify() {
        // Hiding the canvas pauses audio and sets paused; showNotify only drops stale input and
        // leaves paused as it is.
        Audio.pause();
        setPaused(true);
    }

    public void showNotify() {
        clearInput();
    }

    public static void clearImageCache() {
        // Nulls every entry so the images can be reclaimed once nothing else refers to them.
        for (int i = 0; i < imageCache.length; i++) {
            imageCache[i] = null;
        }
    }

    /**
     * Required by Screen and left empty; this Canvas draws through paint instead.
     */
    public void paintScene(Graphics graphics) {
    }
}
