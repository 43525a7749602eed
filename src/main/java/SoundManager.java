/*
 * Loads the game's eight tone sounds from resources under /sfx once at construction and plays them
 * on request. Each load reads the file into a fixed-size buffer and wraps it in a Sound of tone
 * format; a failed load leaves that field null. playSound always stops every sound first, then
 * plays the chosen one once only if midlet.soundEnabled is set, so at most one sound plays at a
 * time. MainMIDlet calls stopAll directly when sound is switched off and when play starts or
 * resumes.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

class SoundManager {

    /**
     * Each is assigned only after its data was read and wrapped, so a failed load leaves it null.
     */
    public Sound readySound, bonusSound, bonus2Sound, bonus3Sound, gameOverSound, jumpSound, fallSound, titleSound;
    MainMIDlet midlet;

    SoundManager(MainMIDlet midlet) {
        this.midlet = midlet;
        
         // falling sound
        try {
            // A missing resource gives a null stream and the read throws, which the catch absorbs.
            // One read fills at most the 80-byte buffer, and the whole buffer is passed to Sound
            // as tone data.
            InputStream is = getClass().getResourceAsStream("/sfx/spadanie.ott");
            byte[] data = new byte[80];
            is.read(data);
            is.close();
            fallSound = new Sound(data, Sound.FORMAT_TONE);
        } catch (Exception ex) {
            if (fallSound != null) {
                fallSound = null;
            }
        }
        
        // jump sound
        try {
            InputStream is = getClass().getResourceAsStream("/sfx/skok.ott");
            byte[] data = new byte[80];
            is.read(data);
            is.close();
            jumpSound = new Sound(data, Sound.FORMAT_TONE);
        } catch (Exception ex) {
            if (jumpSound != null) {
                jumpSound = null;
            }
        }
        
          // game over sound
        try {
            InputStream is = getClass().getResourceAsStream("/sfx/game_over.ott");
            byte[] data = new byte[80];
            is.read(data);
            is.close();
            gameOverSound = new Sound(data, Sound.FORMAT_TONE);
        } catch (Exception ex) {
            if (gameOverSound != null) {
                gameOverSound = null;
            }
        }
        
        // get ready sound
        try {
            InputStream is = getClass().getResourceAsStream("/sfx/get_ready.ott");
            byte[] data = new byte[80];
            is.read(data);
            is.close();
            readySound = new Sound(data, Sound.FORMAT_TONE);
        } catch (Exception ex) {
            if (readySound != null) {
                readySound = null;
            }
        }
        
        // bonus sound
        try {
            InputStream is = getClass().getResourceAsStream("/sfx/bonus.ott");
            byte[] data = new byte[80];
            is.read(data);
            is.close();
            bonusSound = new Sound(data, Sound.FORMAT_TONE);
        } catch (Exception ex) {
            if (bonusSound != null) {
                bonusSound = null;
            }
        }
        
        // bonus sound
        try {
            InputStream is = getClass().getResourceAsStream("/sfx/bonus2.ott");
            byte[] data = new byte[80];
            is.read(data);
            is.close();
            bonus2Sound = new Sound(data, Sound.FORMAT_TONE);
        } catch (Exception ex) {
            if (bonus2Sound != null) {
                bonus2Sound = null;
            }
        }
        
        
         // bonus sound
        try {
            InputStream is = getClass().getResourceAsStream("/sfx/bonus3.ott");
            byte[] data = new byte[80];
            is.read(data);
            is.close();
            bonus3Sound = new Sound(data, Sound.FORMAT_TONE);
        } catch (Exception ex) {
            if (bonus3Sound != null) {
                bonus3Sound = null;
            }
        }
        
        // title sound
        try {
            InputStream is = getClass().getResourceAsStream("/sfx/title.ott");
            // The title tune gets a larger 100-byte buffer than the 80 bytes used for the others.
            byte[] data = new byte[100];
            is.read(data);
            is.close();
            titleSound = new Sound(data, Sound.FORMAT_TONE);
        } catch (Exception ex) {
            if (titleSound != null) {
                titleSound = null;
            }
        }
    }
    
    
    /**
     * Calls stop on all eight sounds whether or not they are playing.
     */
    public void stopAll() {
        titleSound.stop();
        readySound.stop();
        bonusSound.stop();
        bonus2Sound.stop();
        bonus3Sound.stop();
        gameOverSound.stop();
        jumpSound.stop();
        fallSound.stop();
    }
    
    
    /**
     * Ids accepted by playSound, each mapped to one field; any other value plays nothing.
     */
    static final int SND_TITLE = 0;
    static final int SND_READY = 1;
    static final int SND_BONUS = 2;
    static final int SND_BONUS2 = 3;
    static final int SND_BONUS3 = 4;
    static final int SND_GAME_OVER = 5;
    static final int SND_JUMP_SOUND = 6;
    static final int SND_FALL_SOUND = 7;
    
    /**
     * Stopping comes before the soundEnabled check, so a call made with sound off still silences
     * anything playing. play(1) plays the chosen sound once.
     */
    public void playSound(int sfx) {

        stopAll();

        if (midlet.soundEnabled) {

            switch (sfx) {
                case SND_TITLE:
                    titleSound.play(1);
                    break;
                    
                case SND_READY:
                    readySound.play(1);
                    break;

                case SND_BONUS:
                    bonusSound.play(1);
                    break;
                    
                case SND_BONUS2:
                    bonus2Sound.play(1);
                    break;
                    
                case SND_BONUS3:
                    bonus3Sound.play(1);
                    break;
                    
                case SND_GAME_OVER:
                    gameOverSound.play(1);
                    break;
                case SND_JUMP_SOUND:
                    jumpSound.play(1);
                    break;
                case SND_FALL_SOUND:
                    fallSound.play(1);
                    break;    
            }
        }
    }

}
