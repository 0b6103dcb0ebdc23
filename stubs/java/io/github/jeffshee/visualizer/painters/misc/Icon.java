/* Stand-in for the jeffshee visualizer's Icon: draws a bitmap in the middle of the canvas; also crops
 * bitmaps to a circle. */
package io.github.jeffshee.visualizer.painters.misc;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import io.github.jeffshee.visualizer.painters.Painter;
import io.github.jeffshee.visualizer.utils.VisualizerHelper;

public class Icon extends Painter {
    private final Bitmap bitmap;

    public Icon() {
        this(null);
    }

    public Icon(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A copy of the bitmap's centred square, cut to a circle with a transparent outside. */
    public Bitmap getCircledBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                (source.getHeight() - size) / 2, size, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }

    @Override
    public void draw(Canvas canvas, VisualizerHelper helper) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, (canvas.getWidth() - bitmap.getWidth()) / 2f,
                    (canvas.getHeight() - bitmap.getHeight()) / 2f, null);
        }
    }
}
