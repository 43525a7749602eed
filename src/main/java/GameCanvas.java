/*
 * Runs the game loop on its own thread, draws the screen that matches midlet.state, and turns key
 * presses into state changes or bits in keyMask. start creates the loop thread; each unpaused
 * frame calls gameWorld.updateTimer, tick and repaint, then waits out the rest of FRAME_DELAY_MS.
 * pause and resume share the paused flag and this object's monitor to stop and wake that thread.
 * The canvas holds almost no game state of its own: it reads and writes the MainMIDlet fields
 * state, menu, gameWorld and gameData, so a key handled by handleKey changes what the next paint
 * draws. The constructor must run before anything reads the midlet's screen size or centre.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameCanvas extends FullCanvas implements Runnable {

    /**
     * Bit set of held controls built from the KEY_ constants below; handleKey sets bits, and
     * keyReleased and the level-end handler clear them all.
     */
    public int keyMask = 0;
    /**
     * Each control is a distinct power of two so several can share keyMask: holding right and up
     * gives 8 | 1 = 9.
     */
    public static final int KEY_UP = 1;
    public static final int KEY_DOWN = 2;
    public static final int KEY_LEFT = 4;
    public static final int KEY_RIGHT = 8;
    public static final int KEY_FIRE = 16;
    public static final int KEY_SOFT_LEFT = 32;
    public static final int KEY_JUMP = 64;
    public static final int KEY_TRICK_3 = 128;
    public static final int KEY_TRICK_4 = 256;

    /**
     * The thread running the loop; run keeps looping only while this field still refers to its own
     * thread, so a later start ends an earlier thread's loop at its next check. Volatile so that
     * check sees a value written by another thread.
     */
    private volatile Thread gameThread = null;

    // minimum duration of one frame
    public static final int FRAME_DELAY_MS = 67;

    private MainMIDlet midlet;
    /**
     * Position of the letter being edited during name entry, kept in 0..2 by the left and right
     * arrows, which wrap around.
     */
    public int cursor;

    /**
     * Set by pause and cleared by resume; while true, run blocks instead of producing frames.
     */
    private boolean paused = false;

    public GameCanvas(MainMIDlet midlet) throws IOException {

        this.midlet = midlet;
        // detect resolution
        midlet.screenWidth = getWidth();
        midlet.screenHeight = getHeight();
        // The centre is half the size by a right shift: a 128-pixel width gives centerX 64, and
        // odd sizes round down.
        midlet.centerY = midlet.screenHeight >> 1;
        midlet.centerX = midlet.screenWidth >> 1;

    }

    /**
     * Only raises the flag; the loop sees it at its next check and then blocks, so a frame already
     * under way still finishes.
     */
    public void pause() {
        paused = true;
    }

    /**
     * Clears the flag and notifies under the monitor, which wakes run from its pause wait; it also
     * ends a frame-delay wait early, since that waits on the same monitor. The inner synchronized
     * block re-enters the lock the method already holds.
     */
    public final synchronized void resume() {
        paused = false;

        synchronized (this) {
            notify();
        }
    }

    /**
     * Body of the game thread; an InterruptedException from either wait ends the thread.
     */
    public void run() {
        Thread currentThread = Thread.currentThread();
        try {
            while (currentThread == gameThread) {
                // While paused, the thread blocks on this object's monitor until resume() calls
                // notify. The condition is rechecked because wait can return early, and once more
                // under the monitor, so that a resume between the two checks is not lost.
                while (paused && currentThread == gameThread) {
                    try {
                        synchronized (this) {
                            if (paused) {
                                wait();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                // Skipped when the wait loop ended because gameThread changed while still paused;
                // the outer check then ends the loop.
                if (!paused) {
                    long start = System.currentTimeMillis();

                    midlet.gameWorld.updateTimer();

                    tick();

                    // Have the screen redrawn
                    repaint();

                    // Check current time
                    long end = System.currentTimeMillis();

                    // Calculate time comsumed to render the frame
                    long cost = end -  start;


                    // Delay depending on how far we are behind.
                    if( cost<FRAME_DELAY_MS)
                    {
                        // repaint only queues a paint, so the cost covers the update and tick: a
                        // 20 ms cost waits 47 ms, keeping frame starts about 67 ms apart. Waiting
                        // on the monitor instead of sleeping lets resume cut the delay short.
                        synchronized (this) {
                            wait(FRAME_DELAY_MS-cost);
                        }
                    }
                    else{
                        // Over budget, the next frame starts at once after giving other threads a
                        // turn.
                        Thread.yield();
                    }
                }


            }
        } catch (InterruptedException ie) {
        }
    }

    /**
     * Chooses what to draw from midlet.state alone; menu-type screens first draw the world's menu
     * background and then the menu's overlay, and name entry draws the same high score view as
     * STATE_HIGH_SCORES.
     */
    public void paint(Graphics gr) {

        switch (midlet.state) {
            case (MainMIDlet.STATE_PLAY):
                midlet.gameWorld.drawGame(gr);
                break;

            case (MainMIDlet.STATE_MENU):
                midlet.gameWorld.drawMenu(gr);
                midlet.menu.drawMenu(gr);
                break;

            case (MainMIDlet.STATE_CREDITS):
                midlet.gameWorld.drawMenu(gr);
                midlet.menu.drawCredits(gr);

                break;

            case (MainMIDlet.STATE_HIGH_SCORES):
                midlet.gameWorld.drawMenu(gr);
                midlet.menu.drawHighScores(gr);
                break;

            case (MainMIDlet.STATE_HELP):
                midlet.gameWorld.drawMenu(gr);
                midlet.menu.drawPage(gr);

                break;

            case (MainMIDlet.STATE_NAME_ENTRY):
                midlet.gameWorld.drawMenu(gr);
                midlet.menu.drawHighScores(gr);

                break;


            case (MainMIDlet.STATE_GAME_OVER):
                midlet.gameWorld.drawGame(gr);

                break;

            case (MainMIDlet.STATE_LOADING):
                // Resources are loaded inside paint while loaded is still false, so that paint can
                // take long; the intro is drawn after.
                if(!midlet.gameWorld.loaded) {
                    midlet.gameWorld.loadResources();
                }
                midlet.gameWorld.drawIntro(gr);
                break;

            case (MainMIDlet.STATE_LEVEL_END):
                midlet.gameWorld.drawGame(gr);
                break;
        }
    }


    private synchronized void tick() {
    }


    /**
     * Each call makes a new thread and stores it in gameThread, so any thread from an earlier call
     * stops at its next loop check; startApp calls this only when no screen is shown yet.
     */
    public void start() throws IOException {
        gameThread = new Thread(this);
        gameThread.start();
    }


    /**
     * Any release clears every bit, whichever key was let go, so releasing one of two held
     * directions drops both.
     */
    protected void keyReleased(int keyCode) {
        keyMask = 0;
    }

    /**
     * Only presses go through handleKey; releases never reach it.
     */
    protected void keyPressed(int keyCode) {
        handleKey(keyCode, true);
    }

    private void handleKey(int keyCode, boolean isPressed) {
        // Any IllegalArgumentException raised by a handler is dropped, keeping whatever changes it
        // made before the throw.
        try {
            switch (midlet.state) {
                case (MainMIDlet.STATE_PLAY):
                    // In play, send and the soft keys open the menu with the first item selected;
                    // the other keys set control bits.
                    switch (keyCode) {
                        case FullCanvas.KEY_SEND:
                        case FullCanvas.KEY_SOFTKEY1:
                        case FullCanvas.KEY_SOFTKEY3:
                            midlet.state = MainMIDlet.STATE_MENU;
                            midlet.menu.sel = 0;
                            break;

                        case FullCanvas.KEY_RIGHT_ARROW:
                        case Canvas.KEY_NUM6:
                            // Direction keys OR in their bit, so holding 6 then 2 gives KEY_RIGHT
                            // | KEY_UP.
                            keyMask |= KEY_RIGHT;
                            break;

                        case FullCanvas.KEY_LEFT_ARROW:
                        case Canvas.KEY_NUM4:
                            keyMask |= KEY_LEFT;
                            break;

                        case FullCanvas.KEY_DOWN_ARROW:
                        case Canvas.KEY_NUM8:
                            keyMask |= KEY_DOWN;
                            break;

                        case FullCanvas.KEY_UP_ARROW:
                        case Canvas.KEY_NUM2:
                            keyMask |= KEY_UP;
                            break;

                        case Canvas.KEY_NUM5:
                            // Trick keys replace the whole mask with their single bit, dropping
                            // any held directions.
                            keyMask = KEY_JUMP;
                            break;

                        case Canvas.KEY_NUM7:
                            keyMask = KEY_TRICK_3;
                            break;

                        case Canvas.KEY_NUM9:
                            keyMask = KEY_TRICK_4;
                            break;
                    }
                    break;

                case (MainMIDlet.STATE_MENU):
                    switch (keyCode) {
                        case FullCanvas.KEY_SEND:
                        case FullCanvas.KEY_SOFTKEY1:
                        case FullCanvas.KEY_SOFTKEY3:
                        case Canvas.KEY_NUM5:
                            // The first confirm only sets active to 1; each confirm after that
                            // selects the item at sel.
                            if (midlet.menu.active != 0) {
                                midlet.menu.select(midlet.menu.sel);
                                break;
                            }
                            midlet.menu.active = 1;
                            break;

                        case FullCanvas.KEY_SOFTKEY2:
                            midlet.exitGame();
                            break;

                        case FullCanvas.KEY_DOWN_ARROW:
                            // moveSelection is passed 1 for down and 0 for up.
                            midlet.menu.moveSelection(1);
                            break;

                        case FullCanvas.KEY_UP_ARROW:
                            midlet.menu.moveSelection(0);
                            break;
                    }
                    break;

                case (MainMIDlet.STATE_CREDITS):
                    switch (keyCode) {
                        case FullCanvas.KEY_SEND:
                        case FullCanvas.KEY_SOFTKEY2:
                        case FullCanvas.KEY_SOFTKEY1:
                        case FullCanvas.KEY_SOFTKEY3:
                        case Canvas.KEY_NUM5:
                            if (midlet.gameStarted) {
                            }
                            midlet.state = MainMIDlet.STATE_MENU;
                            break;

                        case FullCanvas.KEY_RIGHT_ARROW:
                        case FullCanvas.KEY_DOWN_ARROW:
                        case Canvas.KEY_NUM6:
                            // infoPage stays within 0..2; presses past either end do nothing.
                            if (midlet.menu.infoPage < 2) {
                                midlet.menu.infoPage++;
                            }
                            break;

                        case FullCanvas.KEY_LEFT_ARROW:
                        case FullCanvas.KEY_UP_ARROW:
                        case Canvas.KEY_NUM4:
                            if (midlet.menu.infoPage > 0) {
                                midlet.menu.infoPage--;
                            }
                            break;
                    }
                    break;

                case (MainMIDlet.STATE_HIGH_SCORES):
                    switch (keyCode) {
                        case FullCanvas.KEY_SEND:
                        case FullCanvas.KEY_SOFTKEY2:
                        case FullCanvas.KEY_SOFTKEY1:
                        case FullCanvas.KEY_SOFTKEY3:
                        case Canvas.KEY_NUM5:
                            midlet.state = MainMIDlet.STATE_MENU;
                            break;
                    }
                    break;

                case (MainMIDlet.STATE_HELP):
                    switch (keyCode) {
                        case FullCanvas.KEY_SEND:
                        case FullCanvas.KEY_SOFTKEY2:
                        case FullCanvas.KEY_SOFTKEY1:
                        case FullCanvas.KEY_SOFTKEY3:
                        case Canvas.KEY_NUM5:
                            midlet.state = MainMIDlet.STATE_MENU;
                            break;

                        case FullCanvas.KEY_RIGHT_ARROW:
                        case FullCanvas.KEY_DOWN_ARROW:
                        case Canvas.KEY_NUM6:
                            // Help pages use menuPage with the same 0..2 clamp.
                            if (midlet.menu.menuPage < 2) {
                                midlet.menu.menuPage++;
                            }
                            break;

                        case FullCanvas.KEY_LEFT_ARROW:
                        case FullCanvas.KEY_UP_ARROW:
                        case Canvas.KEY_NUM4:
                            if (midlet.menu.menuPage > 0) {
                                midlet.menu.menuPage--;
                            }
                            break;
                    }
                    break;

                case (MainMIDlet.STATE_NAME_ENTRY):
                    // The name is edited as bytes and written back as a new String after each
                    // change; cursor indexes these bytes, so the name needs at least three.
                    byte keys[] = midlet.gameData.playerName.getBytes();

                    switch (keyCode) {
                        case FullCanvas.KEY_SEND:
                        case FullCanvas.KEY_SOFTKEY2:
                        case FullCanvas.KEY_SOFTKEY1:
                        case Canvas.KEY_NUM5:
                            // Confirming saves the name and the table, ends the game and switches
                            // to the high score table.
                            midlet.gameData.saveName();
                            // With gameStarted cleared, continueGame sends the player to the menu
                            // instead of back into this game.
                            midlet.gameStarted = false;
                            midlet.isHighScore = false;
                            midlet.gameData.save();
                            midlet.openHighScores();
                            break;

                        case FullCanvas.KEY_RIGHT_ARROW:
                            // Right on the last letter wraps to the first: cursor 2 becomes 0.
                            if (cursor == 2) {
                                cursor = 0;
                            } else {
                                cursor++;
                            }
                            break;

                        case FullCanvas.KEY_LEFT_ARROW:
                            if (cursor == 0) {
                                cursor = 2;
                            } else {
                                cursor--;
                            }
                            break;

                        // cycle the letter: A..Z, 0..9, space
                        case FullCanvas.KEY_DOWN_ARROW:
                            // Down steps to the next code except at the ends of each range: Z goes
                            // to 0, 9 to space and space to A, so the cycle runs A..Z, 0..9,
                            // space, A.
                            if (keys[cursor] == 90) {
                                keys[cursor] = 48;
                            } else if (keys[cursor] == 32) {
                                keys[cursor] = 65;
                            } else if (keys[cursor] == 57) {
                                keys[cursor] = 32;
                            } else {
                                keys[cursor] += 1;
                            }
                            midlet.gameData.playerName = new String(keys);
                            break;

                        case FullCanvas.KEY_UP_ARROW:
                            // Up runs the same cycle backwards: A goes to space, space to 9 and 0
                            // to Z.
                            if (keys[cursor] == 65) {
                                keys[cursor] = 32;
                            } else if (keys[cursor] == 48) {
                                keys[cursor] = 90;
                            } else if (keys[cursor] == 32) {
                                keys[cursor] = 57;
                            } else {
                                keys[cursor] -= 1;
                            }
                            midlet.gameData.playerName = new String(keys);
                            break;
                    }
                    break;

                case (MainMIDlet.STATE_GAME_OVER):
                    // Any key leaves game over for the menu with the second item selected, and the
                    // ended game can no longer be continued.
                    midlet.state = MainMIDlet.STATE_MENU;
                    midlet.gameStarted = false;
                    midlet.menu.sel = 1;
                    break;

                case (MainMIDlet.STATE_LEVEL_END):
                    // Any key restarts the level and clears held controls, so no bit from the
                    // previous level carries over.
                    midlet.gameWorld.resetLevel();
                    keyMask = 0;
                    break;

            }
        } catch (IllegalArgumentException e) {
        }

    }

}
