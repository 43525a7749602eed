import com.nokia.mid.sound.Sound;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MainMIDlet as its host does, in MicroEmulator's headless host, then stops its loop and
 * paints its frames into this Graphics, which keeps the strings the last frame drew.
 */
class Phone extends Graphics {

    static final int ENTER = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SOFT_RIGHT = -7;

    static MainMIDlet midlet;
    static final Phone screen = new Phone();
    final Vector strings = new Vector();

    /** Has the host start the game: the first time a new headless host, later a second start. */
    static MainMIDlet launch() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MainMIDlet"});
            midlet = (MainMIDlet) MIDletBridge.getCurrentMIDlet();
        } else {
            midlet = new MainMIDlet();
            MIDletBridge.getMIDletAccess(midlet).startApp();
        }
        return midlet;
    }

    /** Starts the game, waits for the menu and stops the loop, so that the test paints frames. */
    static MainMIDlet start() throws Exception {
        launch();
        waitFor(MainMIDlet.STATE_MENU);
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        Thread.sleep(300);
        return midlet;
    }

    /** The game an earlier test of the same run left running, or a new one. */
    static MainMIDlet started() throws Exception {
        return midlet != null && MIDletBridge.getCurrentMIDlet() == midlet ? midlet : start();
    }

    static void waitFor(byte state) throws InterruptedException {
        for (int i = 0; i < 150 && midlet.state != state; i++) {
            Thread.sleep(100);
        }
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            screen.strings.removeAllElements();
            midlet.gameCanvas.paint(screen);
        }
    }

    /** Presses a key for one frame. */
    static void key(int keyCode) {
        hold(keyCode, 1);
    }

    static void hold(int keyCode, int n) {
        midlet.gameCanvas.keyPressed(keyCode);
        frames(n);
        midlet.gameCanvas.keyReleased(keyCode);
    }

    static boolean shows(String s) {
        return screen.strings.contains(s);
    }

    /** Activates the menu if it is not yet, then moves the highlight to a row and confirms it. */
    static void choose(int row) {
        if (midlet.menu.active == 0) {
            key(ENTER);
        }
        for (int i = 0; i < 7 && midlet.menu.sel != row; i++) {
            key(DOWN);
        }
        key(ENTER);
    }

    /** From the menu, New Game on an empty track, and the first key that starts the ride. */
    static SkateScreen ride() {
        choose(1);
        SkateScreen w = midlet.gameWorld;
        for (int i = 0; i < w.trackLength; i++) {
            w.firstLane[i] = w.secondLane[i] = w.thirdLane[i] = w.fourthLane[i] = 4;
        }
        key(Canvas.KEY_NUM6);
        return w;
    }

    /** A tune that counts its plays. */
    static class Tune extends Sound {
        int plays;

        Tune() {
            super(new byte[0], FORMAT_TONE);
        }

        public void play(int loop) {
            plays++;
        }
    }

    static Tune[] listen() {
        Tune[] t = new Tune[8];
        for (int i = 0; i < 8; i++) {
            t[i] = new Tune();
        }
        SoundManager s = midlet.sounds;
        s.titleSound = t[0];
        s.readySound = t[1];
        s.bonusSound = t[2];
        s.bonus2Sound = t[3];
        s.bonus3Sound = t[4];
        s.gameOverSound = t[5];
        s.jumpSound = t[6];
        s.fallSound = t[7];
        return t;
    }

    public void drawString(String s, int x, int y, int anchor) {
        strings.addElement(s);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
    }

    public void setClip(int x, int y, int w, int h) {
    }

    public void setColor(int rgb) {
    }

    public void setFont(Font font) {
    }
}
