/*
 * Watches the real game loop run on its own thread, timed with sleeps. The loading screens come
 * before the menu. Pausing freezes gameWorld.lastTime, and resuming makes it advance again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {

    @Test
    public void loadingScreensLeadToTheMenuWithTheReadyTune() throws Exception {
        // Launch, not start, so the loading state is still seen.
        MainMIDlet m = Phone.launch();
        Phone.Tune[] tunes = Phone.listen();
        assertEquals(MainMIDlet.STATE_LOADING, m.state);
        Thread.sleep(4000);
        assertTrue(m.gameWorld.introTwoLoaded);
        assertEquals(MainMIDlet.STATE_LOADING, m.state);
        // waitFor polls every 100 ms for at most 15 seconds.
        Phone.waitFor(MainMIDlet.STATE_MENU);
        assertEquals(MainMIDlet.STATE_MENU, m.state);
        assertEquals(1, tunes[0].plays);
    }

    @Test
    public void pauseAppStopsTheLoopAndStartAppResumesIt() throws Exception {
        MainMIDlet m = Phone.started();
        MIDletBridge.getMIDletAccess(m).pauseApp();
        Thread.sleep(300);
        long last = m.gameWorld.lastTime;
        Thread.sleep(300);
        assertEquals(last, m.gameWorld.lastTime);
        MIDletBridge.getMIDletAccess(m).startApp();
        // startApp leaves the loop running for any later test that reuses this game.
        Thread.sleep(300);
        assertTrue(m.gameWorld.lastTime > last);
    }
}
