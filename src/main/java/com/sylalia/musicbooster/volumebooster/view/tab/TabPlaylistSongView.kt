/*
 * Hosts a two-page pager, with the library list at index 0 and the music player at index 1,
 * switched only by two tab buttons. Theme bitmaps and colours load asynchronously when the view is
 * built and again on each theme change, while onViewReady sets up the pager once, applies the
 * loaded resources and fades the view in. The isSetResource flag makes updateTabBackground apply
 * each loaded set once, and applyTheme clears it so the next call reapplies. The public refresh
 * methods find their fragment by page index and do nothing until the adapter exists.
 */
package com.sylalia.musicbooster.volumebooster.view.tab

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.adapter.FragmentAdapter
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver
import com.sylalia.musicbooster.volumebooster.util.ImageUtils
import com.sylalia.musicbooster.volumebooster.util.ThemeManager as ResourceNames
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity
import com.sylalia.musicbooster.volumebooster.view.custom.BaseView
import com.sylalia.musicbooster.volumebooster.view.custom.FixedViewPager
import com.sylalia.musicbooster.volumebooster.view.font.textview.TextViewBoldRoboto
import fragments.MusicPlayerFragment
import fragments.MyLibraryFragment
import utils.executeAsyncTask

class TabPlaylistSongView : BaseView, ThemeManager.ThemeListener, Parcelable {

    private var playlistContainer: LinearLayout? = null
    private var myLibraryTab: TextViewBoldRoboto? = null
    private var musicPlayerTab: TextViewBoldRoboto? = null
    private var viewPager: FixedViewPager? = null

    private var pagerAdapter: FragmentAdapter? = null

    /**
     * Stops setupViewPager from adding a second adapter or page listener, and tells the first
     * theme load whether the tabs are already on screen to be painted.
     */
    var viewPagerInitialized = false

    /**
     * Written by applyTheme and read by updateTabColors and updateTabBackground; they stay null
     * until the first load finishes.
     */
    var backgroundBitmap: Bitmap? = null
    var tabNormalBitmap: Bitmap? = null
    var tabSelectedBitmap: Bitmap? = null
    /**
     * Both are 0, fully transparent, until applyTheme parses the theme's colours.
     */
    var tabNormalColor = 0
    var tabSelectedColor = 0

    /**
     * This must be a MainActivity: observeThemeChanges, setupAdapter and onThemeChanged all cast
     * it.
     */
    private val context: Context

    /**
     * True once the current bitmaps have been applied to the container and tabs.
     */
    var isSetResource = false

    constructor(context: Context) : super(context) {
        this.context = context
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initLayout()
    }

    /**
     * Inflates the layout into this view, routes both tab taps to onClick, registers for theme
     * changes and starts the first theme load. The !! throws if the layout lacks either tab.
     */
    private fun initLayout() = with(context) {
        val layoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = layoutInflater.inflate(R.layout.tab_playlist_song_layout, this@TabPlaylistSongView)

        playlistContainer = rootView.findViewById(R.id.tab_playlist_song_layout_playlist_container)
        myLibraryTab = rootView.findViewById(R.id.tab_playlist_song_layout_my_library_tab)
        musicPlayerTab = rootView.findViewById(R.id.tab_playlist_song_layout_music_player_tab)
        viewPager = rootView.findViewById(R.id.tab_playlist_song_layout_view_pager)

        myLibraryTab!!.setOnClickListener(this@TabPlaylistSongView)
        musicPlayerTab!!.setOnClickListener(this@TabPlaylistSongView)

        ThemeManager.getInstance(this).addListener(this@TabPlaylistSongView)
        observeThemeChanges()
    }

    private fun setupViewPager() {

        if (!viewPagerInitialized) {

            this.setupAdapter()
            viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Any position other than 0 logs the music player event.
                override fun onPageSelected(position: Int) {
                    // On pages changed
                    updateTabColors(position)
                    when (position) {
                        0 -> AnalyticsTracker.getInstance(context).logEvent("tab_playlist_my_library")
                        else -> AnalyticsTracker.getInstance(context).logEvent("tab_playlist_music_player")
                    }
                }
            })
            viewPagerInitialized = true

        }
    }

    private fun applyTheme() {

        var theme: BaseThemePropertyEntity? = ThemeManager.getInstance(context).theme
        // If no theme is loaded yet, load one and read it again. The theme!! below assumes
        // loadSavedTheme produced one.
        if (theme == null) {
            ThemeManager.getInstance(context).loadSavedTheme(context)
            theme = ThemeManager.getInstance(context).theme
        }
        // The page takes the song list's background, and the two tab buttons the boost level
        // buttons' images and colours.
        val imageNamePlaylistFragmentBackground = theme!!.backgroundNamePlaylistSong
        val imageNamePlaylistFragmentButtonTypeNormal =
                theme.backgroundNameBoosterFragmentButtonLevelNormal
        val imageNamePlaylistFragmentButtonTypeSelected =
                theme.backgroundNameBoosterFragmentButtonLevelSelected
        val colorNamePlaylistFragmentButtonTypeNormal =
                theme.colorButtonLevelNormal
        val colorNamePlaylistFragmentButtonTypeSelected =
                theme.colorButtonLevelSelected
        // parseColor throws IllegalArgumentException if the theme holds a colour string it cannot
        // parse.
        tabNormalColor = Color.parseColor(colorNamePlaylistFragmentButtonTypeNormal)
        tabSelectedColor = Color.parseColor(colorNamePlaylistFragmentButtonTypeSelected)
        // A theme with this id loads its images as bundled drawables by name, and any other theme
        // decodes them from that theme's files.
        if (theme.idTheme == "0000") {
            backgroundBitmap = ImageUtils.loadBitmap(context,
                DrawableResolver.getDrawableId(context, imageNamePlaylistFragmentBackground))
            tabNormalBitmap = ImageUtils.loadBitmap(context,
                DrawableResolver.getDrawableId(context, imageNamePlaylistFragmentButtonTypeNormal))
            tabSelectedBitmap = ImageUtils.loadBitmap(context,
                DrawableResolver.getDrawableId(context, imageNamePlaylistFragmentButtonTypeSelected))
        } else {
            backgroundBitmap = BitmapUtils.decodeFileSafely(context,
                ResourceNames.getThemeFilePath(theme.idTheme, imageNamePlaylistFragmentBackground),
                null)
            tabNormalBitmap = BitmapUtils.decodeFileSafely(context,
                ResourceNames.getThemeFilePath(theme.idTheme, imageNamePlaylistFragmentButtonTypeNormal),
                null)
            tabSelectedBitmap = BitmapUtils.decodeFileSafely(context,
                ResourceNames.getThemeFilePath(theme.idTheme, imageNamePlaylistFragmentButtonTypeSelected),
                null)
        }
        // Reset once the bitmaps are loaded, so the next updateTabBackground applies them even if
        // one ran while they were loading.
        isSetResource = false

    }

    // Loads the theme resources off the main thread
    private fun observeThemeChanges() {
        // The context must be a MainActivity, or this cast throws ClassCastException. onViewReady
        // applies the bitmaps, or this does when loading ends after the tab was shown.
        (context as MainActivity).lifecycleScope.executeAsyncTask({}, { applyTheme() },
                { if (viewPagerInitialized) updateTabBackground() })
    }

    /**
     * The offscreen limit keeps both pages alive. With paging disabled, only the tab buttons
     * change pages.
     */
    private fun setupAdapter() {
        pagerAdapter = FragmentAdapter((context as MainActivity).supportFragmentManager)

        // Insertion order fixes the page indices. The getItem(0) and getItem(1) casts
        // below rely on it.
        pagerAdapter!!.addFragment(MyLibraryFragment())
        pagerAdapter!!.addFragment(MusicPlayerFragment())

        viewPager?.setOffscreenPageLimit(2)
        viewPager?.setPagingEnabled(false)
        viewPager?.setAdapter(pagerAdapter)
        viewPager?.setCurrentItem(2)

    }

    /**
     * Index 1 is the MusicPlayerFragment added in setupAdapter, so the cast holds as long as that
     * order stays.
     */
    fun refreshMusicPlayerFragment() {

        if (pagerAdapter != null) {
            if (pagerAdapter?.getItem(1) != null) {
                val fragment = pagerAdapter?.getItem(1)
                (fragment as MusicPlayerFragment).refresh()
            }
        }

    }

    /**
     * A switch without animation still triggers onPageSelected, which recolours the tabs and logs;
     * tapping the tab of the current page changes nothing.
     */
    override fun onClick(v: View) {

        if (v === myLibraryTab) {
            viewPager?.setCurrentItem(0, false)
        } else if (v === musicPlayerTab) {
            viewPager?.setCurrentItem(1, false)
        }

    }

    /**
     * setupViewPager runs first, so the pager has its adapter and page listener before
     * updateTabBackground colours the tabs from currentItem.
     */
    fun onViewReady() {
        setupViewPager()
        updateTabBackground()
        showWithFade(this)
    }

    /**
     * Position 0 gives the library tab the selected colour and bitmap and the player tab the
     * normal ones, and 1 reverses them; any other position leaves both unchanged.
     */
    fun updateTabColors(position: Int) {

        when (position) {
            0 -> {
                myLibraryTab?.setTextColor(tabSelectedColor)
                musicPlayerTab?.setTextColor(tabNormalColor)

                myLibraryTab?.setBackground(BitmapUtils.toDrawable(context, tabSelectedBitmap))
                musicPlayerTab?.setBackground(BitmapUtils.toDrawable(context, tabNormalBitmap))
            }
            1 -> {
                myLibraryTab?.setTextColor(tabNormalColor)
                musicPlayerTab?.setTextColor(tabSelectedColor)

                myLibraryTab?.setBackground(BitmapUtils.toDrawable(context, tabNormalBitmap))
                musicPlayerTab?.setBackground(BitmapUtils.toDrawable(context, tabSelectedBitmap))
            }
        }

    }

    /**
     * Trace: if onViewReady runs before the first load ends, this call applies null bitmaps and
     * sets the flag. applyTheme then clears the flag, and the load's completion calls this method
     * again to apply the real bitmaps. Once the flag is set, later calls do nothing until the next
     * applyTheme.
     */
    fun updateTabBackground() {

        if (!isSetResource) {
            playlistContainer?.setBackground(BitmapUtils.toDrawable(context, backgroundBitmap))

            updateTabColors(viewPager!!.currentItem)
            isSetResource = true
        }

    }

    fun hideTab() {
        hideWithFade(this)
    }

    /**
     * Like the two library methods below, this does nothing before onViewReady has created the
     * adapter and relies on page 0 being the MyLibraryFragment.
     */
    fun refreshLibraryList() {

        if (pagerAdapter != null) {
            if (pagerAdapter?.getItem(0) != null) {
                val fragment = pagerAdapter?.getItem(0)
                (fragment as MyLibraryFragment).refreshList()
            }
        }

    }

    fun reloadLibraryList() {

        if (pagerAdapter != null) {
            if (pagerAdapter?.getItem(0) != null) {
                val fragment = pagerAdapter?.getItem(0)
                (fragment as MyLibraryFragment).reloadList()
            }
        }

    }

    /**
     * The same load as observeThemeChanges, except that the completion always reapplies, even
     * before onViewReady has set up the pager.
     */
    override fun onThemeChanged() {
        (context as MainActivity).lifecycleScope.executeAsyncTask(
                {}, { applyTheme() }, { updateTabBackground() })
    }

    fun updateLibraryState() {

        if (pagerAdapter != null) {
            if (pagerAdapter?.getItem(0) != null) {
                val fragment = pagerAdapter?.getItem(0)
                (fragment as MyLibraryFragment).updateState()
            }
        }

    }

    /**
     * 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {

    }

}
