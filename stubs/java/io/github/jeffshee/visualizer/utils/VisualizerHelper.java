/* Stand-in for the jeffshee visualizer's VisualizerHelper: reads FFT and waveform bytes from an
 * android.media.audiofx.Visualizer on the given audio session, or from the one handed in by
 * setVisualizer; empty arrays when there is none. */
package io.github.jeffshee.visualizer.utils;

import android.media.audiofx.Visualizer;
import android.util.Log;

public class VisualizerHelper {
    private Visualizer visualizer, own;

    public VisualizerHelper(int sessionId) {
        try {
            own = visualizer = new Visualizer(sessionId);
            visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        } catch (RuntimeException e) {
            Log.w("VisualizerHelper", "No visualizer on session " + sessionId, e);
        }
    }

    /** Reads from the given visualizer from now on, releasing the helper's own one. */
    public void setVisualizer(Visualizer visualizer) {
        if (own != null && own != visualizer) {
            own.release();
            own = null;
        }
        this.visualizer = visualizer;
    }

    public byte[] getFft() {
        return read(true);
    }

    public byte[] getWave() {
        return read(false);
    }

    private byte[] read(boolean fft) {
        Visualizer source = visualizer;
        if (source == null) return new byte[0];
        try {
            if (!source.getEnabled()) source.setEnabled(true);
            byte[] bytes = new byte[source.getCaptureSize()];
            if (fft) source.getFft(bytes);
            else source.getWaveForm(bytes);
            return bytes;
        } catch (RuntimeException e) {
            return new byte[0];
        }
    }
}
