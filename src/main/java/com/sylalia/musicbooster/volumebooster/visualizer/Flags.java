package com.sylalia.musicbooster.volumebooster.visualizer;

/**
 * Global switches that start false; any code may reassign them.
 */
public class Flags {
    public static Boolean pauseVisualizer = Boolean.valueOf(false);
    public static Boolean stopVisualizer = Boolean.valueOf(false);
    public static Boolean playMusicShowing = Boolean.valueOf(false);
    public static Boolean musicStartedFromList = Boolean.valueOf(false);
    public static Boolean isPlaylistShowing = Boolean.valueOf(false);
}
