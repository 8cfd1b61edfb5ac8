/*
 * Runs a MIDlet game as a fixed-rate loop on its own thread, with subclasses supplying the
 * per-step logic, the drawing and the pause and key-sequence handlers. The first startApp call
 * installs a single GameScreen, records its size in GameScreen's static fields and starts the
 * loop. Every 50 ms the loop calls update and asks the screen to redraw, skipping both while
 * hidden is set. destroyApp clears the running flag so the loop ends after its current sleep, and
 * the static key flags are the shared input that update reads.
 */
package gamelib;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameScreen;

public abstract class GameLib extends MIDlet implements Runnable {
    /**
     * The running instance; startApp compares against it so that a repeated startApp, as after a
     * pause, builds no second screen or loop thread.
     */
    public static GameLib game;
    public static boolean hidden;
    public static boolean upPressed, downPressed, leftPressed, rightPressed;
    public static boolean upLeftPressed, upRightPressed, downLeftPressed, downRightPressed;
    public static boolean firePressed, firstSoftKeyPressed, secondSoftKeyPressed, anyKeyPressed;
    public static int firstSoftKeyCode = -6;
    public static int firstSoftKeyAltCode = -21;
    public static int secondSoftKeyCode = -7;
    public static int secondSoftKeyAltCode = -22;
    public static int selectKeyCode = -5;
    public int state;
    private GameScreen screen;
    /**
     * Volatile because the lifecycle thread writes it in destroyApp while the loop thread reads
     * it.
     */
    private volatile boolean running;

    /** One step of the game. */
    public abstract void update();

    public abstract void draw();

    public abstract void onHide();

    public abstract void onKeySequence();

    protected void startApp() {
        if (game != this) {
            game = this;
            screen = new GameScreen();
            Display.getDisplay(this).setCurrent(screen);
            // Read after setCurrent, so the sizes are those of the screen as shown.
            GameScreen.screenWidth = screen.getWidth();
            GameScreen.screenHeight = screen.getHeight();
            running = true;
            new Thread(this).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        running = false;
    }

    public final void run() {
        while (running) {
            if (!hidden) {
                update();
                screen.requestRedraw();
            }
            // A fixed 50 ms pause after each step gives at most about 20 steps a second, fewer
            // when update or the redraw request takes time.
            try {
                Thread.sleep(50);
            } catch (InterruptedException exception) {
                // An interrupt ends the loop thread outright, even while running is still true.
                return;
            }
        }
    }
}
