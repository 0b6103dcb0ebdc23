/*
 * Bitmap helpers: wrapping bitmaps in drawables, converting dp to pixels, and decoding images from
 * a file path or a content Uri. The two decoders retry with a larger inSampleSize after
 * OutOfMemoryError. When the path cannot be read as a file, the file decoder falls back to
 * treating it as a Uri.
 */
package com.sylalia.musicbooster.volumebooster.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;

import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapUtils {

    public static Drawable toDrawable(Context context, Bitmap value) {
        return new BitmapDrawable(context.getResources(), value);
    }

    public static BitmapDrawable toBitmapDrawable(Context context, Bitmap value) {
        return new BitmapDrawable(context.getResources(), value);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return A float value to represent Pixels equivalent to dp according to device
     */
    public static float dpToPx(float dp, Context context) {
        // Example: a screen with densityDpi 480 divided by the default 160 gives a factor of 3, so
        // 10 dp becomes 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static Bitmap decodeFileSafely(Context context, String path, BitmapFactory.Options optionsIn) {
        BitmapFactory.Options options = optionsIn;
        // Default options mark the source as XHIGH density (320). With inSampleSize 0,
        // BitmapFactory treats the first attempt as full size.
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inDensity = DisplayMetrics.DENSITY_XHIGH;
            options.inSampleSize = 0;
        }
        Bitmap bitmap = null;
        try (final InputStream imageStream = new FileInputStream(path)) {
            // The returned bitmap is the one decoded by decodeFile. The decodeStream result on the
            // next line is not kept.
            bitmap = BitmapFactory.decodeFile(path, options);
            BitmapFactory.decodeStream(imageStream, null, options);
        } catch (OutOfMemoryError e) {
            // Retries with the same options object, so each OutOfMemoryError grows the sample size
            // by one: 0 → 1 → 2 → 3. Each step decodes a smaller image.
            options.inSampleSize += 1;
            return decodeFileSafely(context, path, options);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Fallback for paths that are really content URIs. The Uri decoder starts again
                // with its own default options.
                bitmap = decodeUriSafely(context, Uri.parse(path), null);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Same retry scheme as decodeFileSafely, reading through the ContentResolver instead of the
     * file system. Any exception other than OutOfMemoryError gives null. That includes a null
     * descriptor, which throws on getFileDescriptor.
     */
    public static Bitmap decodeUriSafely(Context context, Uri thumbUri, BitmapFactory.Options optionsIn) {
        BitmapFactory.Options options = optionsIn;
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inSampleSize = 1;
        }

        try (AssetFileDescriptor fileDescriptor = context.getContentResolver().openAssetFileDescriptor(thumbUri, "r")) {
            return BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
        } catch (OutOfMemoryError e) {
            options.inSampleSize += 1;
            return decodeUriSafely(context, thumbUri, options);
        } catch (Exception e) {
            //ignore
        }
        return null;
    }

}
