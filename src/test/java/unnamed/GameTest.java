/*
 * Starts Game in a windowless emulator and drives that one MIDlet through key events from every
 * test, in name order. Each test except the last ends with the game running through showAndResume,
 * so the next test finds state 255, and theSoftKeysPauseAndEnd sorts last because it ends the
 * MIDlet. frame pauses the game by hiding its screen and then paints it into an offscreen image,
 * so pixels are read from a still picture.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gamelib.GameLib;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The game as the handset runs it, in name order: the second soft key ends it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * The screen size the emulator is expected to report; drawsTheFirstFrame checks that
     * GameScreen recorded it.
     */
    private static final int WIDTH = 176;
    private static final int HEIGHT = 220;
    private static Display display;
    private static DisplayAccess keys;
    private static GameScreen screen;

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.Game"});
        // startApp and setCurrent happen on emulator threads, so the test polls rather than
        // reading at once.
        waitFor(() -> GameLib.game != null && Display.getDisplay(GameLib.game).getCurrent() != null);
        display = Display.getDisplay(GameLib.game);
        keys = MIDletBridge.getMIDletAccess(GameLib.game).getDisplayAccess();
        screen = (GameScreen) display.getCurrent();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails through assertTrue once 5 seconds pass without the condition holding.
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    private static void tap(int... codes) {
        for (int code : codes) {
            keys.keyPressed(code);
            keys.keyReleased(code);
        }
    }

    /** Hides the game screen, which pauses the game, and paints a frame of it. */
    private static int[] frame() throws Exception {
        display.setCurrent(new Form("call"));
        waitFor(() -> GameLib.hidden);
        // Longer than one 50 ms loop pause, so a step already under way ends before painting.
        Thread.sleep(100);
        Image image = Image.createImage(WIDTH, HEIGHT);
        screen.paint(image.getGraphics());
        int[] pixels = new int[WIDTH * HEIGHT];
        image.getRGB(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        return pixels;
    }

    /** The colour of the marker's leftmost pixel on the middle row, and its x. */
    private static int[] marker(int[] pixels) {
        // 176 * 220 / 2 = 19360, the first pixel of row 110, which the marker crosses while
        // markerY is small; the scan moves right to the first non-black pixel.
        int x = WIDTH * HEIGHT / 2;
        while ((pixels[x] & 0xFFFFFF) == 0) {
            x++;
        }
        return new int[] {pixels[x] & 0xFFFFFF, x % WIDTH};
    }

    private static void showAndResume() throws Exception {
        display.setCurrent(screen);
        waitFor(() -> !GameLib.hidden);
        assertEquals(0, GameLib.game.state);
        // '0' sets only anyKeyPressed, as keysSetTheFlags checks, so it resumes without moving the
        // marker.
        tap('0');
        waitFor(() -> GameLib.game.state == 255);
    }

    @Test
    public void drawsTheFirstFrame() throws Exception {
        assertTrue(GameLib.game instanceof Game);
        assertEquals(WIDTH, GameScreen.screenWidth);
        assertEquals(HEIGHT, GameScreen.screenHeight);
        int[] pixels = frame();
        assertEquals(0xFFFFFF, pixels[WIDTH * HEIGHT / 2 + WIDTH / 2] & 0xFFFFFF);
        assertEquals(0, pixels[WIDTH * HEIGHT - 1] & 0xFFFFFF);
        int paused = 0;
        // ORs the top 16 rows; anything non-black there is the PAUSED caption drawn because hiding
        // set state 0.
        for (int i = 0; i < WIDTH * 16; i++) {
            paused |= pixels[i];
        }
        assertTrue("PAUSED at the top", (paused & 0xFFFFFF) != 0);
        showAndResume();
    }

    @Test
    public void hideAndShowPause() throws Exception {
        // Left is held across a hide and a show; its release comes while paused and, as asserted,
        // leaves the flag set until a later release.
        keys.keyPressed('4');
        waitFor(() -> GameLib.leftPressed);
        frame();
        assertEquals(0, GameLib.game.state);
        display.setCurrent(screen);
        waitFor(() -> !GameLib.hidden);
        keys.keyReleased('4');
        keys.keyPressed('0');
        waitFor(() -> GameLib.game.state == 255);
        assertTrue("a release while paused is ignored", GameLib.leftPressed);
        keys.keyReleased('0');
        waitFor(() -> !GameLib.leftPressed);
    }

    @Test
    public void keySequenceTogglesTheMode() throws Exception {
        // 6-2-9 turns the marker green, 6-0-2-9 leaves it green because the 0 breaks the sequence,
        // and a second 6-2-9 turns it white again.
        tap('6', '2', '9');
        assertEquals(0x00FF00, marker(frame())[0]);
        showAndResume();
        tap('6', '0', '2', '9');
        assertEquals(0x00FF00, marker(frame())[0]);
        showAndResume();
        tap('6', '2', '9');
        assertEquals(0xFFFFFF, marker(frame())[0]);
        showAndResume();
    }

    @Test
    public void keysSetTheFlags() throws Exception {
        keys.keyPressed('2');
        keys.keyPressed('9');
        keys.keyPressed(-3);
        keys.keyPressed('5');
        waitFor(() -> GameLib.upPressed && GameLib.downRightPressed && GameLib.leftPressed && GameLib.firePressed);
        // Releasing 0, which was never pressed, clears the three direction flags but not fire.
        keys.keyReleased('0');
        waitFor(() -> !GameLib.upPressed && !GameLib.downRightPressed && !GameLib.leftPressed);
        assertTrue("fire is cleared by its own release alone", GameLib.firePressed);
        keys.keyReleased('5');
        waitFor(() -> !GameLib.firePressed);
        keys.keyPressed(-5);
        waitFor(() -> GameLib.firePressed);
        keys.keyReleased(-5);
        // Reset first, so that the wait proves this press of 0 set the flag.
        GameLib.anyKeyPressed = false;
        keys.keyPressed('0');
        waitFor(() -> GameLib.anyKeyPressed);
        assertFalse("0 sets nothing", GameLib.upPressed || GameLib.downPressed || GameLib.leftPressed
                || GameLib.rightPressed || GameLib.upLeftPressed || GameLib.upRightPressed || GameLib.downLeftPressed
                || GameLib.downRightPressed || GameLib.firePressed || GameLib.firstSoftKeyPressed);
        keys.keyReleased('0');
        int from = marker(frame())[1];
        showAndResume();
        keys.keyPressed('6');
        // 300 ms spans several 50 ms steps, so the marker should end further right than from.
        Thread.sleep(300);
        keys.keyReleased('6');
        assertTrue("a held 6 moves the marker right", marker(frame())[1] > from);
        showAndResume();
    }

    @Test
    public void theSoftKeysPauseAndEnd() throws Exception {
        keys.keyPressed(-6);
        waitFor(() -> GameLib.game.state == 0);
        // Checks that the held soft key that paused the game does not also resume it.
        Thread.sleep(200);
        assertEquals("the press that paused does not resume", 0, GameLib.game.state);
        keys.keyReleased(-6);
        tap('0');
        waitFor(() -> GameLib.game.state == 255);
        keys.keyPressed(-7);
        // Ending the MIDlet removes its emulator context, so no test can run after this one.
        waitFor(() -> MIDletBridge.getMIDletContext(GameLib.game) == null);
    }
}
