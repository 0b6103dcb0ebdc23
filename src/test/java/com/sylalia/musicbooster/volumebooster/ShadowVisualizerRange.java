package com.sylalia.musicbooster.volumebooster;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

/**
 * Robolectric's Visualizer has no capture-size range; the LED meters (VisualizerHelper2) read it.
 */
@Implements(Visualizer.class)
public class ShadowVisualizerRange extends ShadowVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[]{128, 1024};
    }
}
