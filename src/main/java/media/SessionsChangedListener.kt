package media

import android.media.session.MediaController
import android.media.session.MediaSessionManager
import com.sylalia.musicbooster.volumebooster.service.MusicNotificationService

/**
 * Re-reads the active media sessions into MediaState whenever the system's list of sessions
 * changes.
 */
class SessionsChangedListener : MediaSessionManager.OnActiveSessionsChangedListener {
    override fun onActiveSessionsChanged(controllers: MutableList<MediaController>?) {
        MusicNotificationService.getInstance()?.updateMediaSession()
    }
}
