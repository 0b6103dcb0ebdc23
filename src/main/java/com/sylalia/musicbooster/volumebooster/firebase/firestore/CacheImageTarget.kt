/*
 * Takes a bitmap that Glide has loaded and writes it as a JPEG into the app's private files
 * directory. It then reports the outcome through the worker's CacheImageListener. Glide drives the
 * target: a load error goes to onLoadFailed, and a loaded bitmap goes to onResourceReady, whose
 * write path ends in a completion or failure call.
 */
package com.sylalia.musicbooster.volumebooster.firebase.firestore

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File
import java.io.FileOutputStream

/**
 * Glide target that saves a loaded bitmap under filesDir and reports completion or failure.
 */
class CacheImageTarget(
    private val context: Context,
    private val titleImage: String,
    private val cacheImageListener: FireStoreCoroutineWorker.CacheImageListener
) : CustomTarget<Bitmap>() {

    /**
     * Nothing needs releasing here, because the bitmap is written out in onResourceReady and no
     * field keeps a reference to it.
     */
    override fun onLoadCleared(errorDrawable: Drawable?) {
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        cacheImageListener.onCacheFailed()
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        try {
            val baseDir = context.filesDir.canonicalFile
            val imageFile = File(baseDir, titleImage + ".jpg").canonicalFile
            // Both paths are canonical, so a title with ".." or a separator that resolves outside
            // filesDir fails this prefix test. For example, "../x" resolves outside baseDir and
            // throws; the catch below turns that into onCacheFailed.
            if (!imageFile.path.startsWith(baseDir.path + File.separator)) {
                throw IllegalArgumentException("Invalid image title: $titleImage")
            }
            // use closes the stream even if compress throws; 100 is the maximum JPEG quality.
            FileOutputStream(imageFile).use { stream ->
                resource.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                stream.flush()
            }
            // Reached only after the stream has been closed, so the file is fully written when the
            // listener runs.
            cacheImageListener.onCacheComplete()
        } catch (e: Exception) {
            e.printStackTrace()
            cacheImageListener.onCacheFailed()
        }
    }
}
