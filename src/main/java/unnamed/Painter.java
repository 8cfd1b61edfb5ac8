package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Painter {
    // Set by GameScreen.paint; the game draws through it while draw runs.
    public static Graphics graphics;
}
