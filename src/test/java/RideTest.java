/*
 * Checks riding: scrolling and scoring each frame, changing lanes, jumps and tricks, the crash
 * penalty, and pausing through the menu. Scores and positions are compared as exact offsets.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class RideTest {

    /** A column just ahead of the bottom lane's far probe. */
    static int ahead(SkateScreen w) {
        // For example, at scrollPos 55 this gives 60 / 3 + 1 = 21.
        return (w.scrollPos + 5) / 3 + 1;
    }

    @Test
    public void lanesJumpAndTricks() throws Exception {
        Phone.start();
        SkateScreen w = Phone.ride();
        assertEquals(1, w.animState);
        // A trick key right after the start key does not count as a trick.
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(0, w.trickCount);
        int pos = w.scrollPos, score = w.score;
        // Each frame adds 1 to both scrollPos and score.
        Phone.frames(10);
        assertEquals(pos + 10, w.scrollPos);
        assertEquals(score + 10, w.score);

        Phone.hold(Canvas.KEY_NUM2, 40);
        assertEquals(0, w.visibleLane);
        Phone.hold(Canvas.KEY_NUM8, 40);
        assertEquals(3, w.visibleLane);

        // A jump over the obstacle ahead adds 6 points and costs no life.
        w.fourthLane[ahead(w)] = 0;
        score = w.score;
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(score + 6, w.score);
        Phone.frames(20);
        assertFalse(w.crashed);
        assertEquals(3, w.lives);

        score = w.score;
        // The first trick adds 21 points and the second adds 51; 15 frames are left between them.
        Phone.key(Canvas.KEY_NUM6);
        assertEquals(score + 21, w.score);
        Phone.frames(15);
        score = w.score;
        Phone.key(Phone.LEFT);
        assertEquals(score + 51, w.score);
        assertEquals(2, w.trickCount);
    }

    @Test
    public void aCrashCostsALifeThenThePenaltyRewindsAndClearsTheTrackAhead() throws Exception {
        Phone.start();
        SkateScreen w = Phone.ride();
        Phone.frames(60);
        int col = ahead(w);
        // The top lane gets an obstacle five columns further on, to show that the penalty clears
        // the track ahead and not only the obstacle that was hit.
        w.fourthLane[col] = 1;
        w.firstLane[col + 5] = 2;
        for (int i = 0; i < 4 && !w.crashed; i++) {
            Phone.frames(1);
        }
        assertTrue(w.crashed);
        assertEquals(2, w.lives);
        int pos = w.scrollPos, score = w.score;
        // Three frames bring the crash animation to ANIM_END. Seven more apply the penalty: minus
        // 50 points, back 15 scroll units, both columns reset to the empty 4, and animState -1
        // waiting for a key.
        Phone.frames(3);
        assertEquals(SkateScreen.ANIM_END, w.animState);
        Phone.frames(7);
        assertFalse(w.crashed);
        assertEquals(score - 50, w.score);
        assertEquals(pos - 15, w.scrollPos);
        assertEquals(4, w.fourthLane[col]);
        assertEquals(4, w.firstLane[col + 5]);
        assertEquals(-1, w.animState);
        Phone.key(Canvas.KEY_NUM2);
        // Key paints one frame, so the ride moves on one unit from pos - 15.
        assertEquals(pos - 14, w.scrollPos);
    }

    @Test
    public void confirmWhileRidingOpensTheMenuOnContinueWhichResumes() throws Exception {
        MainMIDlet m = Phone.start();
        SkateScreen w = Phone.ride();
        Phone.frames(20);
        int pos = w.scrollPos;
        // Confirm opens the menu with Continue, row 0, highlighted.
        Phone.key(Phone.ENTER);
        assertEquals(MainMIDlet.STATE_MENU, m.state);
        assertEquals(0, m.menu.sel);
        Phone.key(Phone.ENTER);
        Phone.frames(4);
        assertEquals(MainMIDlet.STATE_PLAY, m.state);
        // The confirm key's own frame plus four more make 5 frames, each adding 1.
        assertEquals(pos + 5, w.scrollPos);
    }
}
