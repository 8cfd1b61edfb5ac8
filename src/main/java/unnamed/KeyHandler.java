/*
 * Turns key presses and releases into boolean flags on GameLib that the game reads to see which
 * directions, soft keys and fire are held. Each press also advances a three-key sequence tracker
 * and stamps lastKeyTime. Codes are tested in a fixed order: soft keys, the select key, keypad
 * digits, then the canvas game action as a fallback.
 */
package unnamed;

import com.alcatelonetouchx.CanvasPlus;

import gamelib.GameLib;

import javax.microedition.lcdui.Canvas;

public final class KeyHandler {
    // Pressing 6, 2, 9 in this order triggers the game's key sequence action
    public static int[] keySequence = {Canvas.KEY_NUM6, Canvas.KEY_NUM2, Canvas.KEY_NUM9};
    /**
     * Index in keySequence of the next expected key; only presses move it.
     */
    private static int sequenceIndex = 0;
    /**
     * Time in milliseconds of the latest press; releases leave it unchanged.
     */
    public static long lastKeyTime;

    public static final void handleKey(int keyCode, boolean isPressed, CanvasPlus canvas) {
        // Any release clears every key state
        if (!isPressed) {
            GameLib.upRightPressed = false;
            GameLib.upLeftPressed = false;
            GameLib.downLeftPressed = false;
            GameLib.downRightPressed = false;
            GameLib.downPressed = false;
            GameLib.rightPressed = false;
            GameLib.leftPressed = false;
            GameLib.upPressed = false;
            GameLib.secondSoftKeyPressed = false;
            GameLib.firstSoftKeyPressed = false;
        }

        if (isPressed) {
            lastKeyTime = System.currentTimeMillis();
            if (keySequence[sequenceIndex] == keyCode) {
                sequenceIndex++;
                // For 6, 2, 9 the index goes 1, 2, 3; at 3 it equals the length, so it resets to
                // zero and the game's action runs.
                if (sequenceIndex == keySequence.length) {
                    sequenceIndex = 0;
                    GameLib.game.onKeySequence();
                }
            } else {
                // A mismatch resets to zero without rechecking the key against the first entry, so
                // 6, 6, 2, 9 never completes: the second 6 resets the index, then 2 fails against
                // 6.
                sequenceIndex = 0;
            }
        }

        if (isPressed) {
            GameLib.anyKeyPressed = true;
        }

        // Soft key codes are matched before any digit or game action, so a soft key sharing a code
        // with a keypad key sets only the soft key flag.
        if (keyCode != GameLib.firstSoftKeyCode) {
            if (keyCode != GameLib.firstSoftKeyAltCode) {
                if (keyCode == GameLib.secondSoftKeyCode) {
                    GameLib.secondSoftKeyPressed = isPressed;
                    return;
                }

                if (keyCode == GameLib.secondSoftKeyAltCode) {
                    GameLib.secondSoftKeyPressed = isPressed;
                    return;
                }

                if (keyCode == GameLib.selectKeyCode) {
                    GameLib.firePressed = isPressed;
                    return;
                }

                // The game action is consulted only for keys that match none of the digits tested
                // below.
                int gameAction = canvas.getGameAction(keyCode);
                if (keyCode == Canvas.KEY_NUM2) {
                    GameLib.upPressed = isPressed;
                } else if (keyCode == Canvas.KEY_NUM4) {
                    GameLib.leftPressed = isPressed;
                } else if (keyCode == Canvas.KEY_NUM6) {
                    GameLib.rightPressed = isPressed;
                } else if (keyCode == Canvas.KEY_NUM0) {
                    return;
                } else if (keyCode == Canvas.KEY_NUM8) {
                    GameLib.downPressed = isPressed;
                } else if (keyCode != Canvas.KEY_NUM5) {
                    // Keypad 5 falls to the else branch and sets fire; 1, 3, 7 and 9 set only
                    // their diagonal flag, not the two straight directions.
                    if (keyCode == Canvas.KEY_NUM3) {
                        GameLib.upRightPressed = isPressed;
                        return;
                    } else if (keyCode == Canvas.KEY_NUM1) {
                        GameLib.upLeftPressed = isPressed;
                        return;
                    } else if (keyCode == Canvas.KEY_NUM7) {
                        GameLib.downLeftPressed = isPressed;
                        return;
                    } else if (keyCode == Canvas.KEY_NUM9) {
                        GameLib.downRightPressed = isPressed;
                        return;
                    } else if (gameAction == Canvas.UP) {
                        GameLib.upPressed = isPressed;
                        return;
                    } else if (gameAction == Canvas.LEFT) {
                        GameLib.leftPressed = isPressed;
                        return;
                    } else if (gameAction == Canvas.RIGHT) {
                        GameLib.rightPressed = isPressed;
                        return;
                    } else if (gameAction == Canvas.DOWN) {
                        GameLib.downPressed = isPressed;
                        return;
                    } else if (gameAction != Canvas.FIRE) {
                        return;
                    }

                    GameLib.firePressed = isPressed;
                } else {
                    GameLib.firePressed = isPressed;
                }
                return;
            }

            GameLib.firstSoftKeyPressed = isPressed;
            return;
        }
        GameLib.firstSoftKeyPressed = isPressed;
    }
}
