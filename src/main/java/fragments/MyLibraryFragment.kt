package fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sylalia.musicbooster.volumebooster.view.custom.PlaylistSongView

/**
 * My Library page of TabPlaylistSongView: hosts the song list (PlaylistSongView) and opens it with
 * the current theme.
 */
class MyLibraryFragment : Fragment() {
    private var songView: PlaylistSongView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // PlaylistSongView casts its context to an Activity.
        return PlaylistSongView(requireActivity()).also { songView = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // animateOpen slides the list in only from GONE.
        view.visibility = View.GONE
        refreshList()
    }

    override fun onDestroyView() {
        songView = null
        super.onDestroyView()
    }

    /**
     * Re-reads the theme and opens the list, also after its back arrow closed it.
     */
    fun refreshList() {
        songView?.loadThemeColors()
        songView?.animateOpen()
    }

    /**
     * Loads the songs again; the list queries storage while it is empty, e.g. once the storage
     * permission is granted.
     */
    fun reloadList() {
        songView?.loadSongs()
    }

    /**
     * Rebinds the rows, so they show the player's current state.
     */
    fun updateState() {
        songView?.songAdapter?.notifyDataSetChanged()
    }
}
