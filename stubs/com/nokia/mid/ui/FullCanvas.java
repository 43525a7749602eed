/*
 * Stand-in for the handset's Nokia UI FullCanvas, which no registry serves: a Canvas shown full
 * screen whose key constants carry the codes the handset, and MicroEmulator, send.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    public static final int KEY_UP_ARROW = -1;
    public static final int KEY_DOWN_ARROW = -2;
    public static final int KEY_LEFT_ARROW = -3;
    public static final int KEY_RIGHT_ARROW = -4;
    public static final int KEY_SOFTKEY3 = -5;
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SEND = -10;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
