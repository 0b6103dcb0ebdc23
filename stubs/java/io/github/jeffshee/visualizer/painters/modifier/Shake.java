/* Stand-in for the jeffshee visualizer's Shake: draws its painter moved back and forth by the
 * animators animX and animY (set their durations before the first draw starts them). */
package io.github.jeffshee.visualizer.painters.modifier;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class Shake extends Painter {
    private final Painter painter;
    private final ValueAnimator animX = shaker(), animY = shaker();

    public Shake(Painter painter) {
        this.painter = painter;
    }

    private static ValueAnimator shaker() {
        ValueAnimator animator = ValueAnimator.ofFloat(-10f, 10f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }

    public ValueAnimator getAnimX() { return animX; }
    public ValueAnimator getAnimY() { return animY; }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        if (!animX.isStarted()) animX.start();
        if (!animY.isStarted()) animY.start();
        canvas.save();
        canvas.translate((float) animX.getAnimatedValue(), (float) animY.getAnimatedValue());
        painter.draw(canvas, helper);
        canvas.restore();
    }
}
