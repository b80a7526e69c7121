/*
 * Holds the preference file name, keys and value codes used by SettingActivity, plus one mutable
 * bundle of trims, sensitivities and flags that SendControlData reads while encoding a frame.
 */
package com.fentarel.smartflying;

public class Settings {
    public static final int LEVEL_BEGIN = 0;
    public static final int LEVEL_EXPER = 2;
    public static final int LEVEL_INTER = 1;
    public static final int MODE_1 = 11;
    public static final int MODE_2 = 12;
    public static final String SETTING = "setting";
    public static final String SETTING_ACCEL = "use_accel";
    public static final String SETTING_LEVEL = "level";
    public static final String SETTING_MODE = "mode";
    public static final String SETTING_SIZE = "stick_size";
    public static final String SETTING_TRIM_AIL = "trim_ail";
    public static final String SETTING_TRIM_ELE = "trim_ele";
    public static final String SETTING_TRIM_RUD = "trim_rud";
    public static final String SETTING_TRIM_THR = "trim_thr";
    /**
     * Stick-size codes stored under SETTING_SIZE.
     */
    public static final int SIZE_LARGE = 2;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_SMALL = 0;
    int trimAileron;
    int trimElevator;
    int trimRuddler;
    int trimThrottle;
    int controlMode = 0;
    int senserMode = 0;
    /**
     * ORed into the low bits of the frame's mode word, where levels 0..2 stay below the flag bits.
     */
    int levelMode = LEVEL_INTER;
    int arcMode = 0;
    boolean bUseAcceleromete = false;
    /**
     * Multipliers applied after the trim; 1.0 leaves the channel unchanged.
     */
    float eleSense = 1.0f;
    float aileSense = 1.0f;
}
