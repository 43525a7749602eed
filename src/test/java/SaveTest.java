/*
 * Exiting from the menu writes the settings and high score stores to memory RMS. A second start
 * reads them back into sound, table, level, tricks and score. The second test round-trips scores
 * through saveSettings and loadSettings.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class SaveTest {

    @Test
    public void exitSavesSettingsAndTableAndTheNextStartRestoresThem() throws Exception {
        MainMIDlet m = Phone.start();
        SkateScreen w = Phone.ride();
        Phone.frames(40);
        Phone.key(Canvas.KEY_NUM6);
        Phone.frames(15);
        Phone.key(Canvas.KEY_NUM6);
        // Level is set by hand to 3, so the saved level can be told apart from the default.
        w.level = 3;
        int score = w.score;
        m.gameData.addScore(0, 5000, 3);
        Phone.key(Phone.ENTER);
        Phone.choose(3);
        // Row 6 exits, and the exit writes the records read below.
        Phone.choose(6);

        RecordStore rs = RecordStore.openRecordStore("Settings", false);
        byte[] b = rs.getRecord(1);
        rs.closeRecordStore();
        // The score is stored high byte first: 300 gives 1 then 44.
        assertArrayEquals(new byte[] {1, 0, 3, (byte) (score / 256), (byte) score, 2, 3}, Arrays.copyOf(b, 7));
        rs = RecordStore.openRecordStore("HighScores", false);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();

        // The midlet is already set, so this starts a new MainMIDlet that loads the saved records.
        m = Phone.start();
        assertFalse(m.soundEnabled);
        Phone.key(Phone.ENTER);
        assertTrue(Phone.shows("Sound: OFF"));
        assertEquals(5000, m.gameData.scores[0][0][0]);
        // A saved game makes row 0, Continue, reachable, unlike on a fresh start.
        Phone.key(Phone.UP);
        assertEquals(0, m.menu.sel);
        Phone.key(Phone.ENTER);
        assertEquals(MainMIDlet.STATE_PLAY, m.state);
        assertEquals(3, m.gameWorld.level);
        assertEquals(7, m.gameWorld.targetTricks);
        assertEquals(2, m.gameWorld.trickCount);
        assertEquals(score, m.gameWorld.score);
    }

    @Test
    public void theScoreKeepsBothBytesThroughSaveAndLoad() throws Exception {
        MainMIDlet m = Phone.started();
        // 255 and 256 each fill only one byte, and 65535 fills both.
        int[] scores = {0, 255, 256, 1000, 65535};
        for (int i = 0; i < scores.length; i++) {
            m.gameWorld.score = scores[i];
            m.saveSettings();
            // Setting -1 makes a load that leaves the score untouched fail.
            m.gameWorld.score = -1;
            m.loadSettings();
            assertEquals(scores[i], m.gameWorld.score);
        }
    }
}
