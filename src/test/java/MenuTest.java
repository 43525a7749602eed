/*
 * Drives the menu by keys. The menu shows only after a confirm. The arrows wrap, and confirm runs
 * the highlighted row: 1 New Game, 2 high scores, 3 sound, 4 help, 5 credits, 6 exit. The tests
 * after the first share one running game through Phone.started, so each ends back at the menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {

    @Test
    public void confirmActivatesArrowsWrapAndConfirmRunsTheHighlightedRow() throws Exception {
        MainMIDlet m = Phone.start();
        // A painted frame before any key still shows no menu rows.
        Phone.frames(1);
        assertFalse(Phone.shows("New Game"));
        Phone.key(Phone.ENTER);
        assertTrue(Phone.shows("New Game"));
        assertEquals(1, m.menu.sel);
        // With no game started, row 0 is passed over: up from 1 wraps to 6, and down from 6 wraps
        // back to 1.
        Phone.key(Phone.UP);
        assertEquals(6, m.menu.sel);
        Phone.key(Phone.DOWN);
        assertEquals(1, m.menu.sel);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.ENTER);
        assertEquals(MainMIDlet.STATE_HIGH_SCORES, m.state);
        Phone.key(Phone.ENTER);
        assertEquals(MainMIDlet.STATE_MENU, m.state);
        Phone.key(Phone.SOFT_RIGHT);
        // The right soft key exits, so the host's current MIDlet is no longer this one, and the
        // next Phone.started starts a new game.
        assertNotSame(m, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void highScoresShowTheTable() throws Exception {
        Phone.started();
        Phone.choose(2);
        assertTrue(Phone.shows("Name") && Phone.shows("ABC") && Phone.shows("2000") && Phone.shows("9"));
        assertTrue(Phone.shows("ACR") && Phone.shows("800"));
        // Confirm leaves the table, so the next test that shares this game finds the menu.
        Phone.key(Phone.ENTER);
    }

    @Test
    public void creditsAndHelpTurnThreePagesWithTheArrows() throws Exception {
        MainMIDlet m = Phone.started();
        Phone.choose(5);
        assertTrue(Phone.shows("Developed by"));
        // Right and down both turn forward, left turns back, and page 2 shows both "Programming:"
        // and "Graphics:".
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.shows("Programming:"));
        Phone.key(Phone.DOWN);
        assertTrue(Phone.shows("All Rights Reserved"));
        Phone.key(Phone.LEFT);
        assertTrue(Phone.shows("Graphics:"));
        Phone.key(Phone.ENTER);
        assertEquals(MainMIDlet.STATE_MENU, m.state);

        Phone.choose(4);
        assertTrue(Phone.shows("To finish each level you"));
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.shows("CONTROLS"));
        Phone.key(Phone.RIGHT);
        assertTrue(Phone.shows("4 - trick 1") && Phone.shows("Or use cursor keys"));
        // On the help pages, up turns back a page as left does on the credits.
        Phone.key(Phone.UP);
        assertTrue(Phone.shows("CONTROLS"));
        Phone.key(Phone.ENTER);
        assertEquals(MainMIDlet.STATE_MENU, m.state);
    }

    @Test
    public void soundRowFlipsAndOffSilencesEveryTune() throws Exception {
        MainMIDlet m = Phone.started();
        // Tunes are swapped in before the sound row flips, so any play after that is counted.
        Phone.Tune[] tunes = Phone.listen();
        Phone.choose(3);
        assertTrue(Phone.shows("Sound: OFF"));
        assertFalse(m.soundEnabled);
        Phone.ride();
        Phone.frames(40);
        // With sound off, the jump and trick keys play nothing, and neither does the ride itself.
        Phone.key(Canvas.KEY_NUM5);
        Phone.key(Canvas.KEY_NUM6);
        for (int i = 0; i < tunes.length; i++) {
            assertEquals(0, tunes[i].plays);
        }
        // Confirm while riding opens the menu.
        Phone.key(Phone.ENTER);
        Phone.choose(3);
        assertTrue(Phone.shows("Sound: ON"));
        // Turning sound back on plays the tune held in titleSound once.
        assertEquals(1, tunes[0].plays);
    }
}
