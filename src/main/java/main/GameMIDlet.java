/*
 * Starts the game: the constructor registers this MIDlet with Gfx, builds the GameScreen and
 * starts a thread that runs its blocking frame loop, then destroys the MIDlet once that loop
 * returns.
 */
package main;

import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;
import unnamed.Gfx;

/**
 * 游戏启动类。
 *
 */
public class GameMIDlet extends MIDlet implements Runnable {

    /**
     * 当前游戏界面对象。
     */
    GameScreen curGameScreen;

    /**
     * 生成 GameMIDlet 类的新实例。
     */
    public GameMIDlet() {
        // Must be set before GameScreen.update, which looks up the Display through Gfx.midlet.
        Gfx.midlet = this;
        curGameScreen = new GameScreen();

        new Thread(this).start();
    }

    /**
     * 程序开始。
     */
    public void startApp() {
        GameScreen.clearInput();
    }

    /**
     * 程序暂停。
     */
    public void pauseApp() {
        GameScreen.paused = true;
    }

    /**
     * 程序销毁。
     */
    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /**
     * 循环播放更新游戏内容。
     */
    public void run() {
        curGameScreen.update();

        destroyApp(true);
    }
}
