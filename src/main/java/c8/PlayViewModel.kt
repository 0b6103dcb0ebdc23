package c8

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import media.MediaState
import utils.executeAsyncTask

/**
 * Loads the cover of what is playing off the main thread: the other player's art while its session
 * is active, else the local song's album art; the fallback bitmap stands in when there is none.
 */
class PlayViewModel : ViewModel() {

    interface Callback {
        fun onLoaded(bitmap: Bitmap?)
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun load(context: Context, fallback: Bitmap?, callback: Callback) {
        scope.executeAsyncTask({}, {
            (if (MediaState.isActive) MediaState.albumArt else null)
                ?: PlayMusicLocalService.currentSong?.albumArt?.let {
                    BitmapUtils.decodeUriSafely(context, Uri.parse(it), null)
                }
        }, { cover -> callback.onLoaded(cover ?: fallback) })
    }

    override fun onCleared() {
        scope.cancel()
    }
}
