/* Stand-in for the jeffshee visualizer's Glitch: draws its painter, plus a sideways-shifted copy when
 * the bass is loud. */
package io.github.jeffshee.visualizer.painters.modifier;

import android.graphics.Canvas;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class Glitch extends Painter {
    private final Painter painter;

    public Glitch(Painter painter) {
        this.painter = painter;
    }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        painter.draw(canvas, helper);
        float level = magnitude(helper.getFft(), 1) / 128f;
        if (level > 0.5f) {
            canvas.save();
            canvas.translate(level * 20f, 0);
            painter.draw(canvas, helper);
            canvas.restore();
        }
    }
}
