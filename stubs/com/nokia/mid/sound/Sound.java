/*
 * Stand-in for the handset's Nokia UI Sound, which no registry serves: this machine has no
 * speaker the game may drive, so a tune is taken and its play and stop are silent.
 */
package com.nokia.mid.sound;

public class Sound {

    public static final int FORMAT_TONE = 1;

    public Sound(byte[] data, int type) {
    }

    public void play(int loop) {
    }

    public void stop() {
    }
}
