/*
 * Moves an 8x8 marker around the screen centre from the shared direction flags and handles pausing
 * and quitting. The state 255 means running, while 0, set by onHide, means paused, and in that
 * state update only waits for anyKeyPressed to resume. While running, the first soft key pauses,
 * the second ends the MIDlet, and otherwise each held direction adds one pixel per step. draw
 * paints through Painter.graphics: a black screen, the marker in red while fire is held, in green
 * in sequence mode and in white otherwise, and a "PAUSED" caption while state is 0.
 */
package unnamed;

import gamelib.GameLib;

import javax.microedition.lcdui.Graphics;

/** The MIDlet that the handset starts: an 8x8 marker that the keys move. */
public final class Game extends GameLib {
    private int markerX;
    private int markerY;
    private boolean sequenceMode;

    public Game() {
        state = 255;
    }

    private static int step(boolean held) {
        return held ? 1 : 0;
    }

    public final void update() {
        if (state != 255) {
            if (anyKeyPressed) {
                // Consuming the press here keeps the same flag from counting again later.
                anyKeyPressed = false;
                state = 255;
            }
        } else if (firstSoftKeyPressed) {
            // Pausing takes priority over movement in this step, and onHide clears the soft-key
            // flag so that the next step does not pause again.
            onHide();
        } else if (secondSoftKeyPressed) {
            destroyApp(true);
            notifyDestroyed();
        } else {
            // Each flag adds 0 or 1, so diagonals combine with straights: right and upRight held
            // together give markerX += 2 and markerY -= 1.
            markerX += step(rightPressed) + step(upRightPressed) + step(downRightPressed)
                    - step(leftPressed) - step(upLeftPressed) - step(downLeftPressed);
            markerY += step(downPressed) + step(downLeftPressed) + step(downRightPressed)
                    - step(upPressed) - step(upLeftPressed) - step(upRightPressed);
        }
    }

    public final void draw() {
        Graphics graphics = Painter.graphics;
        int width = GameScreen.screenWidth;
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, width, GameScreen.screenHeight);
        graphics.setColor(firePressed ? 0xFF0000 : sequenceMode ? 0x00FF00 : 0xFFFFFF);
        // With a 176x220 screen and a zero offset this fills x 84..91, y 106..113, so the marker
        // covers the centre pixel (88, 110).
        graphics.fillRect(width / 2 - 4 + markerX, GameScreen.screenHeight / 2 - 4 + markerY, 8, 8);
        if (state == 0) {
            graphics.setColor(0xFFFFFF);
            graphics.drawString("PAUSED", width / 2, 0, Graphics.TOP | Graphics.HCENTER);
        }
    }

    public final void onHide() {
        state = 0;
        // Clearing anyKeyPressed stops the key press that caused the pause from resuming the game
        // on the very next step.
        anyKeyPressed = false;
        firstSoftKeyPressed = false;
    }

    public final void onKeySequence() {
        sequenceMode = !sequenceMode;
    }
}
