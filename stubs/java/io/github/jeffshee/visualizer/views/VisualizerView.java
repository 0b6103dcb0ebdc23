/* Stand-in for the jeffshee visualizer's VisualizerView: a plain View that draws its painter from the
 * helper's audio data, redrawing every frame while anim is on. */
package io.github.jeffshee.visualizer.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class VisualizerView extends View {
    private VisualizerHelper helper;
    private Painter painter;
    private boolean anim = true;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(VisualizerHelper helper, Painter painter) {
        this.helper = helper;
        this.painter = painter;
        invalidate();
    }

    public void setAnim(boolean anim) {
        this.anim = anim;
        if (anim) invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (helper == null || painter == null) return;
        painter.draw(canvas, helper);
        if (anim) postInvalidateOnAnimation();
    }
}
