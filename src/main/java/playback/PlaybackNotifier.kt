package playback

/**
 * Told by MusicNotificationService when the mirrored external session changes.
 */
interface PlaybackNotifier {
    fun onMediaInfoChanged()
    fun onPlaybackStateUpdated()
    fun onSessionDestroyed()
}
