package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService
import com.sylalia.musicbooster.volumebooster.view.custom.PlayMusicView

/**
 * Music Player page of TabPlaylistSongView: hosts the player (PlayMusicView) in the current theme
 * and shows the song PlayMusicLocalService plays.
 */
class MusicPlayerFragment : Fragment() {
    private var playerView: PlayMusicView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return PlayMusicView(requireActivity()).also { playerView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerView?.loadThemeProperties()
        refresh()
    }

    override fun onDestroyView() {
        playerView = null
        super.onDestroyView()
    }

    /**
     * Shows the playing song's title, times, cover and play/pause state, sliding the player back
     * in when its close button hid it. Without a song the page keeps what it shows.
     */
    fun refresh() {
        val view = playerView ?: return
        if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.currentSong != null) {
            view.updateSongInfo()
            view.showPlayMusicView()
            view.updatePlayPauseIcons()
        }
    }
}
