/*
 * Static switches shared across the visualizer and playback code, all false at start and open to
 * any class to read or change.
 */
package com.sylalia.musicbooster.volumebooster.visualizer;

public class Flags {
    public static Boolean pauseVisualizer = false;
    public static Boolean stopVisualizer = false;
    public static Boolean playMusicShowing = false;
    public static Boolean musicStartedFromList = false;
    public static Boolean isPlaylistShowing = false;
}
