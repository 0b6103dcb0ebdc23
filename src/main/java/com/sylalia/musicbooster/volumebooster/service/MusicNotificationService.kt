/*
 * Mirrors other apps' active media sessions into the shared MediaState object, running as a
 * notification listener. updateMediaSession drops old controller callbacks, registers a
 * MediaControllerCallback on each active session, picks one session, copies its title, artist,
 * duration, artwork and package, and notifies listener. Each callback then keeps MediaState
 * current as its session's playback state and metadata change, and pauses PlayMusicLocalService
 * when another package starts playing. onListenerConnected runs the first mirror, and onDestroy
 * removes the sessions listener and the controller callbacks.
 */
package com.sylalia.musicbooster.volumebooster.service

import android.content.ComponentName
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationManagerCompat
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity
import media.MediaState
import org.greenrobot.eventbus.EventBus
import media.SessionsChangedListener
import playback.PlaybackNotifier

class MusicNotificationService : NotificationListenerService() {
    /**
     * Created and registered on the first updateMediaSession call and removed in onDestroy; a
     * non-null value means it is already registered.
     */
    private var sessionsListener: MediaSessionManager.OnActiveSessionsChangedListener? = null

    /**
     * controllers and callbacks are parallel lists: callbacks[i] is registered on controllers[i],
     * and both unregister loops depend on that pairing.
     */
    private var controllers = ArrayList<MediaController>()
    private var callbacks = ArrayList<MediaControllerCallback>()

    /**
     * Bound to one session's controller, whose package is captured once at construction; it writes
     * into MediaState and notifies listener.
     */
    inner class MediaControllerCallback(private val controller: MediaController) :
        MediaController.Callback() {
        private val packageName: String = controller.packageName
        override fun onPlaybackStateChanged(state: PlaybackState?) {
            super.onPlaybackStateChanged(state)
            // A non-playing update is dropped while MediaState is active, playing and owned by a
            // different package. Example: session B pauses while A is recorded as playing, so the
            // method returns and A stays recorded.
            if (state?.state != PlaybackState.STATE_PLAYING) {
                if (MediaState.isActive && MediaState.playbackState == PlaybackState.STATE_PLAYING && MediaState.sessionPackage != packageName) {
                    return
                }
            }
            // A cleared state counts as none.
            MediaState.playbackState = state?.state ?: PlaybackState.STATE_NONE

            // Only a session from another package that reaches PLAYING marks MediaState active and
            // pauses local playback, and only when the local service has a mediaPlayer.
            if (packageName != this@MusicNotificationService.packageName && MediaState.playbackState == PlaybackState.STATE_PLAYING) {
                if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaPlayer != null) {
                    PlayMusicLocalService.getInstance().pause()
                }
                MediaState.isActive = true
                listener?.onMediaInfoChanged()
            }

            // Runs for every update that passed the filter above, including updates from this
            // app's own session.
            listener?.onPlaybackStateUpdated()
        }

        override fun onMetadataChanged(metadata: MediaMetadata?) {
            if (metadata != null) {
                super.onMetadataChanged(metadata)
                // Metadata is stored only while this controller is buffering or playing; updates
                // from idle or paused sessions are ignored.
                if (controller.playbackState != null) {
                    if (controller.playbackState?.state == PlaybackState.STATE_BUFFERING || controller.playbackState?.state == PlaybackState.STATE_PLAYING) {
                        // Prefers METADATA_KEY_ART and falls back to album art; both can be null,
                        // and then albumArt is stored as null.
                        var artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
                        if (artwork == null) {
                            artwork = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
                        }
                        val trackTitle = metadata.getString(MediaMetadata.METADATA_KEY_TITLE)
                        val trackArtist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST)
                        // getLong returns 0 when the duration key is absent.
                        val trackDuration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION)

                        MediaState.isActive = true
                        MediaState.title = trackTitle
                        MediaState.artist = trackArtist
                        MediaState.duration = trackDuration
                        MediaState.albumArt = artwork
                        MediaState.sessionPackage = packageName

                        // Another player took over: pause the app's own playback
                        if (packageName != this@MusicNotificationService.packageName) {
                            // The local pause also needs MediaState to record PLAYING, so metadata
                            // arriving while only buffering does not pause the local service by
                            // itself.
                            if (PlayMusicLocalService.getInstance() != null && MediaState.playbackState == PlaybackState.STATE_PLAYING) {
                                if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaPlayer != null) {
                                    PlayMusicLocalService.getInstance().pause()
                                }
                            }
                        }

                        listener?.onMediaInfoChanged()
                    }
                }
            }
        }

        override fun onQueueChanged(queue: MutableList<MediaSession.QueueItem>?) {
            super.onQueueChanged(queue)
        }

        // Only forwards to listener; MediaState keeps the last values it held.
        override fun onSessionDestroyed() {
            super.onSessionDestroyed()

            listener?.onSessionDestroyed()
        }

        override fun onAudioInfoChanged(info: MediaController.PlaybackInfo) {
            super.onAudioInfoChanged(info)
        }
    }

    /**
     * Holds only the callback created last in updateMediaSession's loop; the lists hold all of
     * them.
     */
    private var callback: MediaControllerCallback? = null

    companion object {
        private var instance: MusicNotificationService? = null

        @JvmStatic
        fun getInstance(): MusicNotificationService? {
            return instance
        }
    }

    /**
     * Receives onMediaInfoChanged, onPlaybackStateUpdated and onSessionDestroyed; each call is
     * skipped while it is null.
     */
    var listener: PlaybackNotifier? = null

    /**
     * Does nothing unless this package is an enabled notification listener, because
     * getActiveSessions with this component needs that access. Calling it again is allowed:
     * earlier callbacks are removed before new ones are added.
     */
    fun updateMediaSession() {
        if (NotificationManagerCompat.getEnabledListenerPackages(this).contains(packageName)) {
            val mediaSessionManager = getSystemService(MEDIA_SESSION_SERVICE) as MediaSessionManager
            // Unregistering before the lists are replaced keeps repeated calls from stacking
            // duplicate callbacks on one session.
            for ((i, controller) in controllers.withIndex()) {
                controller.unregisterCallback(callbacks[i])
            }
            controllers = ArrayList()
            callbacks = ArrayList()
            if (sessionsListener == null) {
                sessionsListener = SessionsChangedListener()
                mediaSessionManager.addOnActiveSessionsChangedListener(
                    sessionsListener!!,
                    ComponentName(this, MusicNotificationService::class.java)
                )

            }
            var playerPackage = ""
            var aController: MediaController? = null
            var meta: MediaMetadata? = null
            for (controller in mediaSessionManager.getActiveSessions(
                ComponentName(
                    this,
                    MusicNotificationService::class.java
                )
            )) {
                val ctrlPackage = controller.packageName
                callback = MediaControllerCallback(controller)
                controller.registerCallback(callback!!)
                controllers.add(controller)
                callbacks.add(callback!!)
                // Take the first session, then prefer any later one that is playing or connecting
                if (aController == null || controller.playbackState?.state == PlaybackState.STATE_PLAYING ||
                    controller.playbackState?.state == PlaybackState.STATE_CONNECTING
                ) {
                    // Example: for sessions [A paused, B playing, C paused], A is taken first,
                    // then B replaces it, and C is skipped, so B's metadata is copied. A later
                    // playing or connecting session would replace B in turn.
                    aController = controller
                    meta = controller.metadata
                    playerPackage = ctrlPackage
                }
            }
            // With no active sessions, or a chosen session without metadata, MediaState is left
            // unchanged and listener is not called.
            if (meta != null) {
                var artwork = meta.getBitmap(MediaMetadata.METADATA_KEY_ART)
                if (artwork == null) {
                    artwork = meta.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
                }
                val trackTitle = meta.getString(MediaMetadata.METADATA_KEY_TITLE)
                val trackArtist = meta.getString(MediaMetadata.METADATA_KEY_ARTIST)
                val trackDuration = meta.getLong(MediaMetadata.METADATA_KEY_DURATION)

                // Active if MediaState already records playing, or if the chosen controller is
                // playing or buffering.
                MediaState.isActive = (MediaState.playbackState == PlaybackState.STATE_PLAYING ||
                        aController?.playbackState?.state == PlaybackState.STATE_PLAYING
                        || aController?.playbackState?.state == PlaybackState.STATE_BUFFERING)
                // aController is non-null here because meta is only assigned together with it.
                // CONNECTING is recorded as PLAYING, and any other state leaves
                // MediaState.playbackState as it was.
                if (aController!!.playbackState != null) {
                    if (aController.playbackState?.state == PlaybackState.STATE_PLAYING) {
                        MediaState.playbackState = PlaybackState.STATE_PLAYING
                    } else if (aController.playbackState?.state == PlaybackState.STATE_CONNECTING) {
                        MediaState.playbackState = PlaybackState.STATE_PLAYING
                    }
                }
                MediaState.title = trackTitle
                MediaState.artist = trackArtist
                MediaState.duration = trackDuration
                MediaState.albumArt = artwork
                MediaState.sessionPackage = playerPackage
                if (listener != null) listener!!.onMediaInfoChanged()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // getInstance returns this service from onCreate until onDestroy.
        instance = this
        // On a new instance listener is still null at this point, so the start event is posted on
        // every create.
        if (listener == null) {
            EventBus.getDefault().post(EventBusEntity("on_start_music_notification_service"))
        }
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        // The system has bound this listener, so the active sessions can be mirrored now.
        updateMediaSession()
    }

    override fun onDestroy() {
        super.onDestroy()
        val mediaSessionManager = getSystemService(MEDIA_SESSION_SERVICE) as MediaSessionManager
        // Unregisters the sessions listener and the controller callbacks so the system stops
        // calling a destroyed service.
        if (sessionsListener != null) mediaSessionManager.removeOnActiveSessionsChangedListener(
            sessionsListener!!
        )
        for ((i, controller) in controllers.withIndex()) controller.unregisterCallback(callbacks[i])
        instance = null
    }

    override fun onNotificationPosted(statusBarNotification: StatusBarNotification) {
        super.onNotificationPosted(statusBarNotification)
    }

    override fun onNotificationRemoved(statusBarNotification: StatusBarNotification) {
        super.onNotificationRemoved(statusBarNotification)
    }
}
