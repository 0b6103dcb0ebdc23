package com.sylalia.musicbooster.volumebooster.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * LED level meter of the boost screen: draws its LED bitmap stretched over the view and shows only
 * the lit part, level (0..1) of the height, growing from the bottom or, in center mode, from the
 * middle outward.
 */
public class SpectrumView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private Bitmap bitmap;
    private boolean centerMode;
    private float level;

    public SpectrumView(Context context) {
        super(context);
    }

    public SpectrumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterMode(boolean centerMode) {
        this.centerMode = centerMode;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    /**
     * Levels above 1 show the whole bitmap. The caller redraws with postInvalidate.
     */
    public void setLevel(float level) {
        this.level = Math.max(0f, Math.min(1f, level));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || level <= 0f) {
            return;
        }
        int lit = (int) (getHeight() * level);
        int top = centerMode ? (getHeight() - lit) / 2 : getHeight() - lit;
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.save();
        canvas.clipRect(0, top, getWidth(), top + lit);
        canvas.drawBitmap(bitmap, null, bounds, paint);
        canvas.restore();
    }
}
