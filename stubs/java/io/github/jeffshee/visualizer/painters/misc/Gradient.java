/* Stand-in for the jeffshee visualizer's Gradient: fills the canvas with a vertical gradient, a colour
 * pair chosen by preset, or a rainbow of hues when hsv is set. */
package io.github.jeffshee.visualizer.painters.misc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class Gradient extends Painter {
    private static final int[][] PRESETS = {
            {Color.RED, Color.BLUE}, {Color.YELLOW, Color.RED}, {Color.CYAN, Color.BLUE},
            {Color.GREEN, Color.YELLOW}, {Color.MAGENTA, Color.CYAN}, {Color.WHITE, Color.MAGENTA}};
    private static final int[] RAINBOW = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private final Paint paint = new Paint();
    private int preset;
    private boolean hsv;

    public int getPreset() { return preset; }
    public void setPreset(int preset) { this.preset = preset; }
    public boolean getHsv() { return hsv; }
    public void setHsv(boolean hsv) { this.hsv = hsv; }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        int[] colors = hsv ? RAINBOW : PRESETS[Math.floorMod(preset, PRESETS.length)];
        paint.setShader(new LinearGradient(0, 0, 0, canvas.getHeight(), colors, null, Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);
    }
}
