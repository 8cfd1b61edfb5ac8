// Stand-in for the handset vendor's canvas, which only the handset provides: it hands each key on.
package com.alcatelonetouchx;

import javax.microedition.lcdui.Canvas;

public abstract class CanvasPlus extends Canvas {
    public abstract void keyPressee(int key);

    public abstract void keyReleasee(int key);

    protected final void keyPressed(int key) {
        keyPressee(key);
    }

    protected final void keyReleased(int key) {
        keyReleasee(key);
    }
}
