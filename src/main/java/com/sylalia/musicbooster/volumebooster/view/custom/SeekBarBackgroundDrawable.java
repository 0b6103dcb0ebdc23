package com.sylalia.musicbooster.volumebooster.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.sylalia.musicbooster.volumebooster.R;

/**
 * Background layer for a SeekBar track. It paints a fully transparent strip, so it takes the
 * track's place without showing anything.
 */
public class SeekBarBackgroundDrawable extends Drawable {
    private float trackHeight;
    private Paint paint = new Paint();

    // Constructor: nhận Context để lấy kích thước resource và khởi tạo màu trong suốt cho track SeekBar
    public SeekBarBackgroundDrawable(Context context) {
        paint.setColor(Color.TRANSPARENT);
        // The height is a dimension in pixels, centered vertically. For example, bounds 60px tall
        // with an 8px height draw from y=26 to y=34.
        trackHeight = context.getResources().getDimension(R.dimen.height_background_progress_drawable);
    }

    // Vẽ track trong suốt (background) cho SeekBar ở giữa theo chiều dọc
    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds().left,
                getBounds().centerY() - trackHeight / 2,
                getBounds().right,
                getBounds().centerY() + trackHeight / 2,
                paint);
    }

    /**
     * The alpha scales the paint's own transparent colour, so the strip stays invisible at any
     * alpha.
     */
    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(Color.alpha(Color.TRANSPARENT) * alpha / 255);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT tells the view that content behind this drawable must still be drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
