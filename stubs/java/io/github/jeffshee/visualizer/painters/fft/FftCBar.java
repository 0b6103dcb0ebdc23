/* Stand-in for the jeffshee visualizer's FftCBar: one bar per FFT bin, up from the middle (side "a"),
 * down (side "b") or both ("ab"), gapX pixels apart, drawn with paint. */
package io.github.jeffshee.visualizer.painters.fft;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class FftCBar extends Painter {
    private static final int BARS = 32;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String side = "a";
    private float gapX;

    public FftCBar() {
        paint.setColor(Color.WHITE);
    }

    public Paint getPaint() { return paint; }
    public String getSide() { return side; }
    public void setSide(String side) { this.side = side; }
    public float getGapX() { return gapX; }
    public void setGapX(float gapX) { this.gapX = gapX; }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        byte[] fft = helper.getFft();
        float width = canvas.getWidth() / (float) BARS, middle = canvas.getHeight() / 2f;
        for (int i = 0; i < BARS; i++) {
            float height = Math.min(1f, magnitude(fft, i + 1) / 128f) * middle;
            canvas.drawRect(i * width + gapX / 2, side.contains("a") ? middle - height : middle,
                    (i + 1) * width - gapX / 2, side.contains("b") ? middle + height : middle, paint);
        }
    }
}
