package com.sylalia.musicbooster.volumebooster.view.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Knob needle of BoostVolumeButton. It draws its bitmap turned by the current degree and follows
 * touch drags around its centre. Degrees run clockwise from straight down and are kept between 45
 * and 315, the knob's usable arc.
 */
public class InnerCircleBar extends View {
    private Bitmap bmp;
    private float degree = 45f;
    private OnChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();

    public interface OnChangeListener {
        void onChange();

        void onStopChange();
    }

    public InnerCircleBar(Context context) {
        super(context);
    }

    public InnerCircleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public float getDegree() {
        return degree;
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
        dst.set(0, 0, getWidth(), getHeight());
        canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        canvas.drawBitmap(bmp, null, dst, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // BoostVolumeButton.setEnabled(false) stops the knob too.
        if (!isEnabled() || !((View) getParent()).isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A pager around the knob must not take the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                float dx = event.getX() - getWidth() / 2f;
                float dy = event.getY() - getHeight() / 2f;
                // Clockwise angle from straight down: left is 90, up 180, right 270.
                float angle = (float) Math.toDegrees(Math.atan2(-dx, dy));
                angle = angle < 0 ? angle + 360f : angle;
                // Below the knob the needle stays at the end it is nearer to, so it never jumps
                // from 315 to 45 or back.
                if (angle < 45f || angle > 315f) {
                    angle = degree > 180f ? 315f : 45f;
                }
                setDegree(angle);
                if (listener != null) {
                    listener.onChange();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopChange();
                }
                return true;
        }
        return true;
    }
}
