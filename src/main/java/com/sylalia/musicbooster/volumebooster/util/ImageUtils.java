/*
 * Decodes drawables, resources and saved .jpg files into Bitmaps, and resizes bitmaps. The
 * two-pass sampled loaders first read only the bounds, then pick a power-of-two inSampleSize with
 * calculateInSampleSize, then decode for real. Non-bitmap drawables are rendered onto an ARGB_8888
 * canvas at their intrinsic size.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;

import java.io.File;

public class ImageUtils {

    /**
     * Returns 1 unless the image exceeds the request in some dimension. Example: 4000x3000 with a
     * 1000x750 request gives halves of 2000x1500. The loop goes 1 → 2 → 4 and stops at 4, since
     * 2000/4 = 500 < 1000. The image decodes at 1000x750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int h = options.outHeight;
        final int w = options.outWidth;
        int inSampleSize = 1;

        if (h > reqHeight || w > reqWidth) {
            final int halfHeight = h / 2;
            final int halfWidth = w / 2;

            try {
                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while (inSampleSize > 0
                        && (halfHeight / inSampleSize) >= reqHeight
                        && (halfWidth / inSampleSize) >= reqWidth) {
                    inSampleSize *= 2;
                }
            } catch (Exception e) {
                return 1;
            }

        }

        return inSampleSize;
    }

    /**
     * The first decode only fills outWidth and outHeight. The second, with inJustDecodeBounds
     * cleared, allocates the sampled bitmap.
     */
    public static Bitmap decodeSampledResource(Resources res, int id, int reqWidth, int reqHeight) {


        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);


        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    /**
     * BitmapDrawable gives back its own bitmap without copying. Shape and vector drawables are
     * drawn onto a new bitmap. Any other drawable type is decoded directly from the resource.
     */
    public static Bitmap loadBitmap(Context context, int id) {
        Bitmap mainImage = null;
        Drawable mainDrawable = androidx.core.content.ContextCompat.getDrawable(context, id);
        if (mainDrawable instanceof BitmapDrawable) {
            mainImage = ((BitmapDrawable) mainDrawable).getBitmap();
        } else if (mainDrawable instanceof ShapeDrawable) {
            // mutate() keeps setBounds in drawableToBitmap from changing a drawable state that
            // other users of the same resource share.
            mainImage = drawableToBitmap(((ShapeDrawable) mainDrawable).mutate());
        } else if (mainDrawable instanceof VectorDrawable) {
            mainImage = vectorToBitmap((VectorDrawable)mainDrawable);
        }else {
            mainImage = BitmapFactory.decodeResource(context.getResources(), id);
        }
        return mainImage;
    }

    /**
     * Decodes the image the ad sync saved as filesDir/<title>.jpg; null when it is missing.
     */
    public static Bitmap loadBitmap(Context context, String title) {
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), title + ".jpg").getPath());
    }

    /**
     * Same file as loadBitmap(Context, String), sampled down like decodeSampledResource.
     */
    public static Bitmap loadScaledBitmap(Context context, String title, int reqWidth, int reqHeight) {
        String path = new File(context.getFilesDir(), title + ".jpg").getPath();
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The bitmap takes the vector's intrinsic size in pixels. ARGB_8888 keeps transparent areas
     * transparent.
     */
    private static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }


    /**
     * Works for any Drawable whose intrinsic width and height are positive. Bitmap.createBitmap
     * rejects sizes of zero or less.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    /**
     * Scales the bitmap to fit inside w by h while keeping its aspect ratio. A null bitmap or a
     * non-positive size returns the input unchanged.
     */
    public static Bitmap scaleBitmap(Bitmap in, int w, int h) {
        float w_h; //width/height
        if (in == null || h<=0 || w<=0) {
            return in;
        }
        w_h = ((float) in.getWidth()) / in.getHeight();
        // If the box is relatively wider than the image, height is the limit and width shrinks;
        // otherwise width is the limit. Example: a 400x200 image (ratio 2) into 300x300 gives h =
        // 300 / 2 = 150, so the result is 300x150. A 200x400 image gives w = 300 * 0.5 = 150, so
        // the result is 150x300.
        if (((float) w) / h > w_h) {
            w = (int) (h * w_h);
        } else {
            h = (int) (w / w_h);
        }
        return Bitmap.createScaledBitmap(in, w, h, true);
    }
}
