/*
 * Runs level 1 to its end, 760 frames after the start. With enough tricks the level is finished,
 * and a key starts level 2. Without them a life is lost, and a key replays level 1 from the start
 * of the track.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelEndTest {

    @Test
    public void enoughTricksOnTheTopLaneFinishTheLevelAndAKeyStartsTheNext() throws Exception {
        MainMIDlet m = Phone.start();
        SkateScreen w = Phone.ride();
        // Holding for 40 frames reaches the top lane, visibleLane 0.
        Phone.hold(Canvas.KEY_NUM2, 40);
        // Five tricks 15 frames apart meet the five that the second test reports as missed.
        for (int i = 0; i < 5; i++) {
            Phone.key(Canvas.KEY_NUM6);
            Phone.frames(15);
        }
        Phone.frames(760);
        assertTrue(Phone.shows("CONGRATULATIONS") && Phone.shows("LEVEL 1") && Phone.shows("FINISHED"));
        assertEquals(MainMIDlet.STATE_LEVEL_END, m.state);
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(MainMIDlet.STATE_PLAY, m.state);
        assertEquals(2, w.level);
        assertEquals(6, w.targetTricks);
        assertEquals(7, w.minGap);
    }

    @Test
    public void shortOfTricksALifeIsLostAndAKeyReplaysTheLevel() throws Exception {
        MainMIDlet m = Phone.start();
        SkateScreen w = Phone.ride();
        // 24 frames get only as far as lane 1, and no trick is done.
        Phone.hold(Canvas.KEY_NUM2, 24);
        assertEquals(1, w.visibleLane);
        Phone.frames(760);
        assertEquals(2, w.lives);
        assertTrue(Phone.shows("You've missed 5 tricks") && Phone.shows("to finish 1 level"));
        Phone.key(Canvas.KEY_NUM0);
        assertEquals(MainMIDlet.STATE_PLAY, m.state);
        assertEquals(1, w.level);
        // The replay starts the track over from scroll position 0.
        assertEquals(0, w.scrollPos);
    }
}
