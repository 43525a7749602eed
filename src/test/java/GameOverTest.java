/*
 * Checks how a game ends. A crash on the last life shows game over, which then leads either back
 * to the menu or, for a high score, to name entry and the table. The last test calls
 * HighScores.addScore directly. Each ride comes from Phone, which paints frames and presses keys
 * by hand, so every number of frames is exact.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GameOverTest {

    /** Rides a new game on its last life, with this score, toward an obstacle. */
    static MainMIDlet rideLastLife(int score) throws Exception {
        MainMIDlet m = Phone.start();
        SkateScreen w = Phone.ride();
        w.lives = 0;
        w.score = score;
        w.fourthLane[RideTest.ahead(w)] = 0;
        return m;
    }

    @Test
    public void belowZeroLivesShowGameOverAndALowScoreReturnsToNewGame() throws Exception {
        MainMIDlet m = rideLastLife(0);
        // Listening starts only after Phone.start, so tunes[5] is the gameOverSound slot
        // Phone.listen fills.
        Phone.Tune[] tunes = Phone.listen();
        Phone.frames(5);
        assertEquals(MainMIDlet.STATE_GAME_OVER, m.state);
        assertTrue(Phone.shows("GAME OVER"));
        assertEquals(1, tunes[5].plays);
        // After five frames the score is still low, so the key skips name entry and goes to the
        // menu with New Game, row 1, highlighted.
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(MainMIDlet.STATE_MENU, m.state);
        assertFalse(m.gameStarted);
        assertEquals(1, m.menu.sel);
    }

    @Test
    public void aHighScoreIsNamedLetterByLetterAndSavedToTheTable() throws Exception {
        MainMIDlet m = rideLastLife(1500);
        Phone.frames(5);
        assertEquals(MainMIDlet.STATE_NAME_ENTRY, m.state);
        // A score of 1500 places in row 2 of the table, counted from 0.
        assertEquals(2, m.gameData.currentRow);
        // Up steps the letter backward through A to Z, 0 to 9, then a space: A, space, 9 down to 0
        // is eleven steps, and the twelfth gives Z.
        for (int i = 0; i < 12; i++) {
            Phone.key(Phone.UP);
        }
        assertEquals("ZAA", m.gameData.playerName);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.LEFT);
        Phone.key(Phone.UP);
        Phone.key(Phone.UP);
        // Down moves Z forward to 0, left wraps the cursor from 0 to 2, and two ups turn that A
        // into space and then 9.
        assertEquals("0A9", m.gameData.playerName);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.DOWN);
        Phone.key(Phone.UP);
        assertEquals("0A ", m.gameData.playerName);
        // One net down steps 9 forward to a space, and the cursor stays on the last letter.
        assertEquals(2, m.gameCanvas.cursor);
        Phone.key(Phone.RIGHT);
        assertEquals(0, m.gameCanvas.cursor);
        assertTrue(Phone.shows("0") && Phone.shows("A") && Phone.shows(" "));
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(MainMIDlet.STATE_HIGH_SCORES, m.state);
        assertTrue(Phone.shows("0A "));
        assertTrue(Phone.shows(Integer.toString(m.gameWorld.score)));
    }

    @Test
    public void aHighScoreGoesToTheTableOfTheModePlayed() throws Exception {
        // Mode is set before the crash frames, so the score goes to the table of mode 1.
        MainMIDlet m = rideLastLife(830);
        m.menu.mode = 1;
        Phone.frames(5);
        assertEquals(MainMIDlet.STATE_NAME_ENTRY, m.state);
        assertEquals(m.gameWorld.score, m.gameData.scores[1][4][0]);
        assertEquals(1120, m.gameData.scores[1][3][0]);
    }

    @Test
    public void aScoreGoesBelowEqualScoresAndOneThatBeatsNoRowIsDropped() throws Exception {
        HighScores t = Phone.started().gameData;
        // The name stays "HTT" at row 2 and 1420 lands at row 3, so the new score goes below an
        // equal one. The old row 3 moves down to row 4 as "DAB".
        t.addScore(1, 1420, 3);
        assertEquals(3, t.currentRow);
        assertEquals("HTT", t.getName(1, 2));
        assertEquals("AAA", t.getName(1, 3));
        assertEquals(3, t.getLevel(1, 3));
        assertEquals("DAB", t.getName(1, 4));
        // 500 beats no row, so the table and currentRow are left unchanged.
        t.addScore(1, 500, 1);
        assertEquals(3, t.currentRow);
        assertEquals(1120, t.scores[1][4][0]);
        // 3000 takes row 0 and shifts every row down, so the former row 0, "ABC", becomes row 1.
        // The 1120 in the last row drops off and 1420 becomes the last row.
        t.addScore(1, 3000, 9);
        assertEquals(0, t.currentRow);
        assertEquals("ABC", t.getName(1, 1));
        assertEquals(1420, t.scores[1][4][0]);
    }
}
