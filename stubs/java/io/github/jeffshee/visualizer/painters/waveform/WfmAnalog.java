/* Stand-in for the jeffshee visualizer's WfmAnalog: the waveform as a line across the middle, drawn with paint. */
package io.github.jeffshee.visualizer.painters.waveform;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class WfmAnalog extends Painter {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WfmAnalog() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public Paint getPaint() { return paint; }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        byte[] wave = helper.getWave();
        float middle = canvas.getHeight() / 2f;
        Path path = new Path();
        path.moveTo(0, middle);
        for (int i = 0; i < wave.length; i++) {
            // Waveform bytes are unsigned 8-bit samples centred on 128.
            float sample = ((wave[i] & 0xFF) - 128) / 128f;
            path.lineTo(canvas.getWidth() * (i + 1f) / wave.length, middle - sample * middle);
        }
        canvas.drawPath(path, paint);
    }
}
