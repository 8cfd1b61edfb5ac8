/*
 * A full-screen canvas that passes each paint's Graphics to shared statics and to the running
 * game's draw routine, and forwards key and visibility events to KeyHandler and GameLib.
 */
package unnamed;

import com.alcatelonetouchx.CanvasPlus;

import gamelib.GameLib;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends CanvasPlus {
    public static int screenWidth;
    public static int screenHeight;
    public static Graphics currentGraphics;

    public GameScreen() {
        setFullScreenMode(true);
    }

    public final void requestRedraw() {
        // serviceRepaints blocks until the queued paint has run, so the frame is drawn before
        // requestRedraw returns.
        repaint();
        serviceRepaints();
    }

    public final void paint(Graphics graphics) {
        currentGraphics = graphics;
        Painter.graphics = graphics;

        if (GameLib.game != null) {
            GameLib.game.draw();
        }

        try {
            graphics.setColor(200, 0, 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public final void keyPressee(int key) {
        KeyHandler.handleKey(key, true, this);
    }

    public final void keyReleasee(int key) {
        // Releases are forwarded only while the game's state equals 255; otherwise the flags set
        // on press are left as they are.
        if (GameLib.game.state == 255) {
            KeyHandler.handleKey(key, false, this);
        }
    }

    public final void hideNotify() {
        GameLib.hidden = true;
        if (GameLib.game != null) {
            GameLib.game.onHide();
        }
    }

    public final void showNotify() {
        GameLib.hidden = false;
    }
}
