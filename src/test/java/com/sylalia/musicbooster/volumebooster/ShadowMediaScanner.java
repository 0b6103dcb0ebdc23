package com.sylalia.musicbooster.volumebooster;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.android.internal.os.BackgroundThread;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's media scanner never answers; Android calls scanFile's callback for each path once
 * it is scanned, on its background thread.
 */
@Implements(MediaScannerConnection.class)
public class ShadowMediaScanner {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        BackgroundThread.getExecutor().execute(() -> {
            for (String path : paths) callback.onScanCompleted(path, null);
        });
    }
}
