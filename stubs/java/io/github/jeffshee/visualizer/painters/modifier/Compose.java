/* Stand-in for the jeffshee visualizer's Compose: draws its painters one over another. */
package io.github.jeffshee.visualizer.painters.modifier;

import android.graphics.Canvas;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class Compose extends Painter {
    private final Painter[] painters;

    public Compose(Painter... painters) {
        this.painters = painters;
    }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        for (Painter painter : painters) painter.draw(canvas, helper);
    }
}
