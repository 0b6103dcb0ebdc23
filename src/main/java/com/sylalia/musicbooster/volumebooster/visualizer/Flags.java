package com.sylalia.musicbooster.volumebooster.visualizer;

/**
 * Global switches that start false; any code may reassign them.
 */
public class Flags {
    public static Boolean flagOne = Boolean.valueOf(false);
    public static Boolean flagThree = Boolean.valueOf(false);
    public static Boolean flagTwo = Boolean.valueOf(false);
}
