/* Stand-in for the jeffshee visualizer's Blend: draws the second painter only where the first one
 * drew (e.g. a gradient coloring bars). */
package io.github.jeffshee.visualizer.painters.modifier;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class Blend extends Painter {
    private final Painter shape, fill;
    private final Paint srcIn = new Paint();

    public Blend(Painter shape, Painter fill) {
        this.shape = shape;
        this.fill = fill;
        srcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        int layer = canvas.saveLayer(null, null);
        shape.draw(canvas, helper);
        canvas.saveLayer(null, srcIn);
        fill.draw(canvas, helper);
        canvas.restoreToCount(layer);
    }
}
