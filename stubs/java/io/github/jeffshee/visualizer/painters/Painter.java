/* Stand-in for the jeffshee visualizer's Painter: draws one frame of audio data onto a canvas. */
package io.github.jeffshee.visualizer.painters;

import android.graphics.Canvas;

import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public abstract class Painter {
    public abstract void draw(Canvas canvas, VisualizerHelper helper);

    /** Magnitude (0..~181) of FFT bin k of Visualizer.getFft bytes; 0 past the end. */
    protected static float magnitude(byte[] fft, int k) {
        return 2 * k + 1 < fft.length ? (float) Math.hypot(fft[2 * k], fft[2 * k + 1]) : 0;
    }
}
