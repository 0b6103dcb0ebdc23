package media

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.session.PlaybackState
import androidx.core.content.ContextCompat
import io.github.jeffshee.visualizer.utils.VisualizerHelper

/**
 * Shared state of the external player's media session, written by MusicNotificationService and
 * read by the screens, plus the visualizer helper on the global output mix (session 0).
 */
object MediaState {
    /** True while another app's session is active (playing or last seen playing). */
    @JvmField var isActive: Boolean = false
    /** One of the PlaybackState.STATE_* values. */
    @JvmField var playbackState: Int = PlaybackState.STATE_NONE
    @JvmField var sessionPackage: String? = null
    @JvmField var title: String? = null
    @JvmField var artist: String? = null
    @JvmField var duration: Long = 0L
    @JvmField var albumArt: Bitmap? = null
    /** Null until initialize runs with RECORD_AUDIO granted. */
    @JvmField var helper: VisualizerHelper? = null

    /** Creates the visualizer helper once RECORD_AUDIO is granted; later calls keep it. */
    @JvmStatic
    fun initialize(context: Context) {
        if (helper == null && ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            == PackageManager.PERMISSION_GRANTED) {
            helper = try {
                VisualizerHelper(0)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    /** Forgets the external player's session. */
    @JvmStatic
    fun reset() {
        isActive = false
        playbackState = PlaybackState.STATE_NONE
        sessionPackage = null
        title = null
        artist = null
        duration = 0L
        albumArt = null
    }
}
