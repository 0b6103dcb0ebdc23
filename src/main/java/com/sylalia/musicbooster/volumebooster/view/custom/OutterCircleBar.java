package com.sylalia.musicbooster.volumebooster.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lit ring of BoostVolumeButton. It shows its bitmap only over the sector from 45 degrees to the
 * current degree (clockwise from straight down, as in InnerCircleBar), so the ring fills as the
 * knob turns.
 */
public class OutterCircleBar extends View {
    private Bitmap bmp;
    private float degree = 45f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    private final RectF oval = new RectF();
    private final Path sector = new Path();

    public OutterCircleBar(Context context) {
        super(context);
    }

    public OutterCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = Math.max(45f, Math.min(315f, degree));
        invalidate();
    }

    public void setBmp(Bitmap bmp) {
        this.bmp = bmp;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bmp == null) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.max(cx, cy) * 1.5f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        sector.reset();
        sector.moveTo(cx, cy);
        // Canvas arcs start at 3 o'clock, so straight down is 90 and 45 degrees past it is 135.
        sector.arcTo(oval, 135f, degree - 45f);
        sector.close();
        dst.set(0, 0, getWidth(), getHeight());
        canvas.save();
        canvas.clipPath(sector);
        canvas.drawBitmap(bmp, null, dst, paint);
        canvas.restore();
    }
}
