/* Stand-in for the jeffshee visualizer's FftWaveRgb: the FFT as a wave line in red, green and blue,
 * slightly offset, above the middle (side "a"), below ("b") or both ("ab"). */
package io.github.jeffshee.visualizer.painters.fft;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class FftWaveRgb extends Painter {
    private static final int POINTS = 64;
    private static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String side = "a";

    public FftWaveRgb() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public String getSide() { return side; }
    public void setSide(String side) { this.side = side; }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        byte[] fft = helper.getFft();
        float step = canvas.getWidth() / (float) (POINTS - 1), middle = canvas.getHeight() / 2f;
        for (int c = 0; c < COLORS.length; c++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                if (!side.contains(sign < 0 ? "a" : "b")) continue;
                Path path = new Path();
                for (int i = 0; i < POINTS; i++) {
                    float y = middle + sign * Math.min(1f, magnitude(fft, i + 1 + c) / 128f) * middle;
                    if (i == 0) path.moveTo(0, y);
                    else path.lineTo(i * step, y);
                }
                paint.setColor(COLORS[c]);
                canvas.drawPath(path, paint);
            }
        }
    }
}
