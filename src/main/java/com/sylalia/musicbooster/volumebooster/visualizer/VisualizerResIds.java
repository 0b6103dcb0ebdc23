/*
 * Holds a fixed table of two int constants in a static array.
 */
package com.sylalia.musicbooster.volumebooster.visualizer;

public final class VisualizerResIds {
    public static final int[] resIds = {2130903399, 2130903398};
}
