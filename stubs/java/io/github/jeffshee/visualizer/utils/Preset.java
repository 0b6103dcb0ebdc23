/* Stand-in for the jeffshee visualizer's Preset: ready-made painters around a bitmap. "cIcon" is the
 * bitmap in the middle; any name containing "Wave" adds the RGB FFT wave behind it. */
package io.github.jeffshee.visualizer.utils;

import android.graphics.Bitmap;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.painters.fft.FftWaveRgb;
import io.github.jeffshee.visualizer.painters.misc.Icon;
import io.github.jeffshee.visualizer.painters.modifier.Compose;

public class Preset {
    public Painter getPresetWithBitmap(String name, Bitmap bitmap) {
        Painter icon = new Icon(bitmap);
        return name.contains("Wave") ? new Compose(new FftWaveRgb(), icon) : icon;
    }
}
