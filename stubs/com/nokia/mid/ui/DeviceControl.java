/*
 * Stand-in for the handset's Nokia UI DeviceControl, which no registry serves: this machine has no
 * backlight, so setting the lights does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
