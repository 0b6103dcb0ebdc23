/* Stand-in for the jeffshee visualizer's Beat: draws its painter scaled up with the bass level. */
package io.github.jeffshee.visualizer.painters.modifier;

import android.graphics.Canvas;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class Beat extends Painter {
    private final Painter painter;

    public Beat(Painter painter) {
        this.painter = painter;
    }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        float scale = 1f + Math.min(1f, magnitude(helper.getFft(), 1) / 128f) * 0.3f;
        canvas.save();
        canvas.scale(scale, scale, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        painter.draw(canvas, helper);
        canvas.restore();
    }
}
