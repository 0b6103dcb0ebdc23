/*
 * Shows the now-playing song in a tab: title, artist, elapsed and total time, a seek bar, and
 * either a static cover or an audio visualizer. Song data comes from MediaState when it is active,
 * otherwise from PlayMusicLocalService, whose player position a one-second CountDownTimer copies
 * into the seek bar and elapsed-time label. Construction inflates the layout, binds views, gets
 * the activity-scoped PlayViewModel and starts a task that loads theme bitmaps and colours and
 * then applies them a single time. When a visualizer helper exists, the cover loaded by the view
 * model feeds setupPainters, and the previous and next buttons cycle through the painters it
 * builds.
 */
package com.sylalia.musicbooster.volumebooster.view.tab

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe

import c8.PlayViewModel

import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker
import com.sylalia.musicbooster.volumebooster.util.AppPrefs
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver
import com.sylalia.musicbooster.volumebooster.util.ImageUtils
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils
import com.sylalia.musicbooster.volumebooster.view.activity.SplashActivity
import com.sylalia.musicbooster.volumebooster.view.custom.BaseView
import com.sylalia.musicbooster.volumebooster.view.custom.GuidePlayMusicView

import io.github.jeffshee.visualizer.painters.Painter
import io.github.jeffshee.visualizer.painters.fft.FftCBar
import io.github.jeffshee.visualizer.painters.fft.FftWaveRgb
import io.github.jeffshee.visualizer.painters.misc.Gradient
import io.github.jeffshee.visualizer.painters.modifier.Beat
import io.github.jeffshee.visualizer.painters.modifier.Blend
import io.github.jeffshee.visualizer.painters.modifier.Compose
import io.github.jeffshee.visualizer.painters.modifier.Glitch
import io.github.jeffshee.visualizer.painters.modifier.Shake
import io.github.jeffshee.visualizer.painters.waveform.WfmAnalog
import io.github.jeffshee.visualizer.utils.Preset
import io.github.jeffshee.visualizer.views.VisualizerView

import java.text.DecimalFormat
import java.util.ArrayList

import media.MediaState

import utils.executeAsyncTask

/**
 * Play-music tab that shows the current song's title, artist and progress, and a cover image or an
 * audio visualizer whose painter is picked with the previous and next buttons. It registers itself
 * on the default EventBus while attached to a window and reloads song info on the
 * "on_reload_data_song_default" command.
 */
class TabPlayMusicView : BaseView, SeekBar.OnSeekBarChangeListener {

    /**
     * Song length in milliseconds; 0 makes formatTime show "##" for every time label.
     */
    private var songDurationMs: Long = 0
    /**
     * Set at the end of applyTheme so the theme is applied at most once per view.
     */
    private var themeApplied: Boolean = false

    private var viewModel: PlayViewModel? = null
    /**
     * True when updateCoverAndVisibility ran before visualizerView existed; showGuide then repeats
     * the update.
     */
    private var pendingRefresh = false

    // Painters for visualizer
    private var painters: ArrayList<Painter>? = null
    /**
     * Kept across rebuilds of the painter list, so a reload shows the same effect slot again.
     */
    private var currentPainterIndex = 0

    /**
     * Colours parsed from the theme's strings in loadThemeBitmaps and applied to the text and seek
     * bar in applyTheme.
     */
    private var textColor: Int = 0
    private var progressColor: Int = 0
    private var progressBackgroundColor: Int = 0

    /**
     * Theme bitmaps decoded by loadThemeBitmaps and read by applyTheme.
     */
    private var linearBackgroundBitmap: Bitmap? = null
    private var tabControlBackgroundBitmap: Bitmap? = null
    private var nextButtonBitmap: Bitmap? = null 
    private var nextButtonImageBitmap: Bitmap? = null
    private var strokeBitmap: Bitmap? = null 
    private var speakerIconBitmap: Bitmap? = null 
    private var defaultSongBitmap: Bitmap? = null 
    private var defaultSongDrawable: Drawable? = null 

    /**
     * Keep their previous values when MediaState reports a null title or artist.
     */
    private var titleText: String = "unknown"
    private var artistText: String = "unknown"

    /**
     * Pads each field to at least two digits, so 5 becomes "05"; values of 100 or more keep all
     * their digits.
     */
    var mNumberFormat = DecimalFormat("00")
    /**
     * At most one timer runs; each reload cancels the previous one before replacing it.
     */
    private var progressTimer: CountDownTimer? = null

    var guideView: GuidePlayMusicView? = null

    // Views
    private var titleView: TextView? = null
    private var artistView: TextView? = null
    private var seekBar: SeekBar? = null
    private var currentTimeView: TextView? = null
    private var totalTimeView: TextView? = null
    private var controlsLayout: RelativeLayout? = null
    private var visualizerView: VisualizerView? = null
    private var leftBackgroundView: ImageView? = null
    private var rightBackgroundView: ImageView? = null
    private var bottomControlsLayout: LinearLayout? = null
    private var backgroundLayout: LinearLayout? = null
    private var visualizerCard: CardView? = null
    private var coverImageView: ImageView? = null
    private var speakerImageView: ImageView? = null
    private var speakerIconView: ImageView? = null
    private var speakerImage: ImageView? = null
    private var strokeImageView: ImageView? = null
    private var previousButtonLayout: LinearLayout? = null
    private var nextButtonLayout: LinearLayout? = null


    /**
     * Cover returned by the view model; setupPainters turns it into icon presets for two of the
     * painters.
     */
    private var coverBitmap: Bitmap? = null 

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    /**
     * Assigns the loaded bitmaps and colours to the views. It depends on loadThemeBitmaps having
     * run first, which observeThemeChanges ensures.
     */
    private fun applyTheme() {
        if (themeApplied) return
        
        // A null tabControlBackgroundBitmap still gives a BitmapDrawable, just one with no image.
        backgroundLayout!!.background = BitmapDrawable(context.resources, tabControlBackgroundBitmap)
        // The blurred background falls back to the bundled speaker drawable when the theme has no
        // linear background.
        if (linearBackgroundBitmap != null) {
            speakerImage!!.setImageBitmap(linearBackgroundBitmap)
        } else {
            speakerImage!!.setImageResource(R.drawable.ic_music_speaker)
        }
        strokeImageView!!.setImageBitmap(strokeBitmap)

        // Only themes "0001" and "0003" move the bottom controls, each with its own bottom margin;
        // any other theme keeps the layout's own params.
        if (ThemeManager.getInstance(context).theme.idTheme == "0001") {
            val param = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            param.setMargins(0, 0, 0, context.resources.getDimension(R.dimen.margin_radio_control_theme_1).toInt())
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            bottomControlsLayout!!.layoutParams = param
        } else if (ThemeManager.getInstance(context).theme.idTheme == "0003") {
            val param = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
            param.setMargins(0, 0, 0, context.resources.getDimension(R.dimen.margin_radio_control_theme_3).toInt())
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            bottomControlsLayout!!.layoutParams = param
        }

        // Theme "0003" uses the margin_with_3 inset for the visualizer card and view, and every
        // other theme uses margin_with_1; both views get the same centred params.
        if (ThemeManager.getInstance(context).theme.idTheme == "0003") {
            val param = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            val margin = context.resources.getDimension(R.dimen.margin_with_3).toInt()
            param.setMargins(margin, margin, margin, margin)
            param.addRule(RelativeLayout.CENTER_IN_PARENT)
            visualizerCard!!.layoutParams = param
            visualizerView!!.layoutParams = param
        } else {
            val param = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            val margin = context.resources.getDimension(R.dimen.margin_with_1).toInt()
            param.setMargins(margin, margin, margin, margin)
            param.addRule(RelativeLayout.CENTER_IN_PARENT)
            visualizerCard!!.layoutParams = param
            visualizerView!!.layoutParams = param
        }

        // The left and right button backgrounds both use the next-button bitmap.
        leftBackgroundView!!.background = BitmapDrawable(context.resources, nextButtonBitmap)
        rightBackgroundView!!.background = BitmapDrawable(context.resources, nextButtonBitmap)

        // The speaker border and speaker image share one theme bitmap.
        speakerImageView!!.setImageBitmap(speakerIconBitmap)
        speakerIconView!!.setImageBitmap(speakerIconBitmap)

        // Tints replace the seek bar's progress and track colours with the theme's.
        seekBar!!.progressTintList = ColorStateList.valueOf(progressColor)
        seekBar!!.progressBackgroundTintList = ColorStateList.valueOf(progressBackgroundColor)

        titleView!!.setTextColor(textColor)
        artistView!!.setTextColor(textColor)
        currentTimeView!!.setTextColor(textColor)
        totalTimeView!!.setTextColor(textColor)

        themeApplied = true
    }

    /**
     * Reads the current theme's resource names and colour strings, then decodes each image. Most
     * are sized to the current width and height of the view that will show them, and two are
     * loaded at their own size. Color.parseColor throws IllegalArgumentException on a string it
     * cannot parse.
     */
    private fun loadThemeBitmaps() {
        val currentTheme = ThemeManager.getInstance(context).theme

        val linearAnimFileName = currentTheme.backgroundNamePlayMusicLinearAnim
        val tabControlAnimFileName = currentTheme.backgroundNamePlayMusicTabControlAnim
        val nextButtonAnimFileName = currentTheme.backgroundNamePlayMusicButtonNextAnim
        val imageNextButtonAnimFileName = currentTheme.imageNamePlayMusicButtonNextAnim
        val imageStrokeBackgroundFileName = currentTheme.imageNamePlayMusicStrokeBackground
        val imageSpeakerFileName = currentTheme.imageNamePlayMusicSpeaker
        val textColorString = currentTheme.colorPlayMusicText
        val progressColorString = currentTheme.colorProgressPlayMusic
        val progressBackgroundColorString = currentTheme.colorBackgroundProgressPlayMusic
        val defaultSongFileName = currentTheme.imageNameDefaultSong

        textColor = Color.parseColor(textColorString)
        progressColor = Color.parseColor(progressColorString)
        progressBackgroundColor = Color.parseColor(progressBackgroundColorString)

        // DrawableResolver turns each theme file name into a drawable id before decoding.
        val resources = context.resources
        linearBackgroundBitmap = ImageUtils.loadBitmap(
                context, DrawableResolver.getDrawableId(context, linearAnimFileName)
        )
        tabControlBackgroundBitmap = ImageUtils.decodeSampledResource(
                resources,
                DrawableResolver.getDrawableId(context, tabControlAnimFileName),
                backgroundLayout!!.width,
                backgroundLayout!!.height
        )

        nextButtonBitmap = ImageUtils.decodeSampledResource(
                resources,
                DrawableResolver.getDrawableId(context, nextButtonAnimFileName),
                previousButtonLayout!!.width,
                previousButtonLayout!!.height
        )
        nextButtonImageBitmap = ImageUtils.loadBitmap(
                context, DrawableResolver.getDrawableId(context, imageNextButtonAnimFileName)
        )
        strokeBitmap = ImageUtils.decodeSampledResource(
                resources,
                DrawableResolver.getDrawableId(context, imageStrokeBackgroundFileName),
                strokeImageView!!.width,
                strokeImageView!!.height
        )
        speakerIconBitmap = ImageUtils.decodeSampledResource(
                resources,
                DrawableResolver.getDrawableId(context, imageSpeakerFileName),
                speakerImageView!!.width,
                speakerImageView!!.height
        )
        defaultSongBitmap = ImageUtils.decodeSampledResource(
                resources,
                DrawableResolver.getDrawableId(context, defaultSongFileName),
                coverImageView!!.width,
                coverImageView!!.height
        )

        // The extra scaling step runs only when the effect preference is on and a visualizer
        // helper exists.
        val typeEffect = AppPrefs.isTypeEffect(context)
        if (typeEffect && MediaState.helper != null) {
            ImageUtils.scaleBitmap(defaultSongBitmap, 200, 200)
        }
        // The drawable form of the default cover is what the cover image shows when no visualizer
        // helper is present.
        defaultSongDrawable = BitmapUtils.toDrawable(context, defaultSongBitmap)
    }

    /**
     * Converts milliseconds to mm:ss, for example 125000 gives 125 s, 2 min and 5 s, so "02:05".
     * Any song of unknown length (0) shows "##", whatever the time passed in.
     */
    private fun formatTime(timeMs: Long): String {
        if (songDurationMs == 0L) return "##"
        // Integer division drops the leftover milliseconds, so 59999 ms shows as "00:59".
        val totalSeconds = timeMs / 1000
        val minutes = (totalSeconds / 60).toInt()
        val seconds = (totalSeconds % 60).toInt()
        return mNumberFormat.format(minutes) + ":" + mNumberFormat.format(seconds)
    }

    /**
     * Builds the view once from the constructor: it inflates, binds views and listeners, sizes the
     * controls, gets the view model, starts the theme load and registers on EventBus.
     */
    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated layout directly to this view.
        val rootView = inflater.inflate(R.layout.view_tab_play_music, this)

        titleView = rootView.findViewById(R.id.tv_title_song)
        artistView = rootView.findViewById(R.id.tv_artist_song)
        seekBar = rootView.findViewById(R.id.sb_audio_file)
        currentTimeView = rootView.findViewById(R.id.tv_seek_current_time)
        totalTimeView = rootView.findViewById(R.id.sb_total_time)
        controlsLayout = rootView.findViewById(R.id.rl_layout_1)
        visualizerView = rootView.findViewById(R.id.visualizerView)
        leftBackgroundView = rootView.findViewById(R.id.view_bg_left)
        rightBackgroundView = rootView.findViewById(R.id.view_bg_right)
        bottomControlsLayout = rootView.findViewById(R.id.llPlayMusicButtonBottom)
        backgroundLayout = rootView.findViewById(R.id.underTitleLinearLayout)
        visualizerCard = rootView.findViewById(R.id.visualizerCard)
        coverImageView = rootView.findViewById(R.id.coverImageView)
        speakerImageView = rootView.findViewById(R.id.speaker_border_image)
        speakerIconView = rootView.findViewById(R.id.speaker_image)
        speakerImage = rootView.findViewById(R.id.background_blur)
        strokeImageView = rootView.findViewById(R.id.stroke_background_image)
        previousButtonLayout = rootView.findViewById(R.id.llPlayMusicButtonPrevious)
        nextButtonLayout = rootView.findViewById(R.id.llPlayMusicButtonNext)

        // This view is the click listener for both buttons; onClick tells them apart by identity.
        previousButtonLayout!!.setOnClickListener(this)
        nextButtonLayout!!.setOnClickListener(this)
        seekBar!!.setOnSeekBarChangeListener(this)

        // TextView marquee scrolling runs only on selected views.
        artistView!!.isSelected = true
        titleView!!.isSelected = true

        // The controls area is a square with sides of 80% of the screen width, for example 864 x
        // 864 px on a 1080 px wide screen.
        controlsLayout!!.layoutParams = LinearLayout.LayoutParams(
                (ScreenUtils.getScreenWidth(context) * 0.8f).toInt(),
                (ScreenUtils.getScreenWidth(context) * 0.8f).toInt()
        )

        // The cast means this view works only inside SplashActivity, and the view model is shared
        // with anything else scoped to that activity.
        viewModel = ViewModelProvider(context as SplashActivity).get(PlayViewModel::class.java)

        // Starts theme loading after all views are bound, because loadThemeBitmaps reads their
        // sizes.
        observeThemeChanges()

        // A registration failure is printed and the view goes on without reload events.
        try {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
        } catch (e: EventBusException) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the song source, updates the texts, duration and seek bar range, and then refreshes
     * the cover or visualizer. When neither source is available, the previous texts and duration
     * stay on screen.
     */
    private fun refreshSongInfo() {
        // An active MediaState has no local player to poll, so the old progress timer is only
        // cancelled.
        if (MediaState.isActive) {
            titleText = MediaState.title ?: titleText
            artistText = MediaState.artist ?: artistText
            songDurationMs = MediaState.duration
            progressTimer?.cancel()
        } else if (PlayMusicLocalService.currentSong != null && PlayMusicLocalService.mediaPlayer != null) {
            titleText = PlayMusicLocalService.currentSong!!.nameSong
            artistText = PlayMusicLocalService.currentSong!!.nameArtist
            songDurationMs = PlayMusicLocalService.currentSong!!.durationSong.toLong()
            // Duration is first cut down to whole seconds, for example 125400 ms with the player
            // at 30000 ms gives 125000 - 30000 = 95000 ms of ticks.
            val remainingTime = (songDurationMs / 1000 * 1000 - PlayMusicLocalService.mediaPlayer!!.currentPosition).toLong()
            // Updates the elapsed time and seek bar every second while the song plays; the timer of
            // the previous reload stops first.
            progressTimer?.cancel()
            progressTimer = object : CountDownTimer(remainingTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // The player may be gone by the time a tick fires, so each tick checks again.
                    if (PlayMusicLocalService.mediaPlayer != null) {
                        try {
                            // The seek bar uses the player's millisecond position directly,
                            // because its max is the duration in milliseconds.
                            currentTimeView!!.text = formatTime(PlayMusicLocalService.mediaPlayer!!.currentPosition.toLong())
                            seekBar!!.progress = PlayMusicLocalService.mediaPlayer!!.currentPosition
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Nothing happens at the end; the last tick's values stay shown until the next
                // reload.
                override fun onFinish() {}
            }
            progressTimer!!.start()
        }

        // Shared by both branches; a failed source check leaves the earlier texts.
        titleView!!.text = titleText
        artistView!!.text = artistText
        totalTimeView!!.text = formatTime(songDurationMs)
        // The max is in milliseconds, which onProgressChanged passes straight to seekTo.
        seekBar!!.max = songDurationMs.toInt()

        updateCoverAndVisibility()
    }

    /**
     * EventBus handler; every command except "on_reload_data_song_default" is ignored.
     */
    @Subscribe
    fun getEventBus(entity: EventBusEntity) {
        if (entity.command == "on_reload_data_song_default") {
            refreshSongInfo()
        }
    }

    /**
     * Logs the button press, then switches the visualizer to the neighbouring painter.
     */
    override fun onClick(view: View) {
        if (view == previousButtonLayout) {
            AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_play_music_effect_pre")
            // The index wraps around: pressing previous at index 0 goes to the last painter, and
            // pressing next at the last index goes back to 0.
            // The painters exist once a cover has loaded with a visualizer helper; until then there
            // is no effect to switch.
            val painters = painters ?: return
            currentPainterIndex = if (currentPainterIndex > 0) currentPainterIndex - 1 else painters.size - 1
            visualizerView!!.setup(MediaState.helper, painters[currentPainterIndex])
        } else if (view == nextButtonLayout) {
            AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_play_music_effect_next")
            val painters = painters ?: return
            currentPainterIndex = if (currentPainterIndex < painters.size - 1) currentPainterIndex + 1 else 0
            visualizerView!!.setup(MediaState.helper, painters[currentPainterIndex])
        }
    }

    /**
     * Seeks the local player only for user drags, only while MediaState is inactive and only when
     * the service instance exists. Changes made by the timer have fromUser false and so do not
     * seek.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (seekBar == this.seekBar && fromUser && !MediaState.isActive && PlayMusicLocalService.getInstance() != null) {
            PlayMusicLocalService.mediaPlayer?.seekTo(progress)
        }
    }

    /**
     * Chooses between visualizer mode and cover mode based on whether a visualizer helper exists.
     * In visualizer mode it asks the view model for the cover, and the callback rebuilds the
     * painters.
     */
    fun updateCoverAndVisibility() {
        // Cleared first so only the branch below that finds no visualizerView marks the refresh as
        // pending.
        pendingRefresh = false
        if (visualizerView != null) {
            if (MediaState.helper != null) {
                visualizerView!!.visibility = VISIBLE
                backgroundLayout?.visibility = VISIBLE
                visualizerCard?.visibility = GONE
                try {
                    // Without a theme default cover, R.drawable.bg, sized to the cover view, is
                    // passed to the view model.
                    if (defaultSongBitmap == null) {
                        defaultSongBitmap = ImageUtils.decodeSampledResource(
                                context.resources, R.drawable.bg, coverImageView!!.width, coverImageView!!.height
                        )
                    }
                    // The callback runs setupPainters, which needs coverBitmap set, so the cover
                    // is stored first.
                    viewModel?.load(context, defaultSongBitmap, object : PlayViewModel.Callback {
                        override fun onLoaded(bitmap: Bitmap?) {
                            coverBitmap = bitmap
                            setupPainters()
                        }
                    })
                } catch (e: Exception) {
                    // On failure the static cover shows the default bitmap, or its drawable form
                    // if there is no bitmap.
                    e.printStackTrace()
                    if (defaultSongBitmap != null) {
                        coverImageView?.setImageBitmap(defaultSongBitmap)
                    } else {
                        coverImageView?.setImageDrawable(defaultSongDrawable)
                    }
                }
            } else {
                // Cover mode hides the visualizer and its background and shows the card with the
                // default drawable.
                visualizerView!!.visibility = GONE
                backgroundLayout?.visibility = GONE
                visualizerCard?.visibility = VISIBLE
                coverImageView?.setImageDrawable(defaultSongDrawable)
            }
        } else {
            // Handled later by showGuide, which repeats this update and enables the animation.
            pendingRefresh = true
        }
    }

    /**
     * Turns visualizer animation on only when asked and a helper exists; every other case turns it
     * off.
     */
    fun setEnabledAnim(enabled: Boolean) {
        if (enabled && MediaState.helper != null) {
            visualizerView?.setAnim(enabled)
            visualizerView?.postInvalidate()
        } else {
            visualizerView?.setAnim(false)
        }
    }

    /**
     * Finishes any pending cover update, then builds the onboarding guide pointing at the right
     * button background.
     */
    fun showGuide() {
        if (pendingRefresh) {
            updateCoverAndVisibility()
            setEnabledAnim(true)
        }

        val titleFont = Typeface.createFromAsset(context.assets, "fonts/UTMAvoBold.ttf")
        val textFont = Typeface.createFromAsset(context.assets, "fonts/UTMAvo.ttf")

        // The guide is dismissed by tapping its target view, and the listener that takes effect
        // logs the "ok" event.
        guideView = GuidePlayMusicView.Builder(context)
                .setTitle(context.resources.getString(R.string.ok))
                .setContentText(context.resources.getString(R.string.play_music_tab_tip))
                .setTargetView(rightBackgroundView)
                .setContentTextSize(18)
                .setTitleTextSize(14)
                .setTitleTypeFace(titleFont)
                .setContentTypeFace(textFont)
                .setGuideListener { 

                }
                .setDismissType(GuidePlayMusicView.DismissType.targetView)
                .setIndicatorHeight(context.resources.getDimension(R.dimen.guide_depth))
                .setBackgroundColor(Color.parseColor("#CC000000"))
                .setGuideListener { view ->
                    AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_play_music_ok")
                }
                .build()

        // The guide appears only in visualizer mode, that is while the cover card is not visible.
        if (rightBackgroundView != null && visualizerCard?.visibility != VISIBLE) {
            guideView!!.show()
        }
    }

    /**
     * Rebuilds the painter list with four entries in a fixed order: glitch over beat on the cover
     * icon, bars blended with a gradient, RGB wave, then analog waveform composed with a shaking
     * cover icon. coverBitmap must be non-null here.
     */
    fun setupPainters() {
        // A fresh list replaces the old one on every cover load, and since the count stays at
        // four, the kept index stays valid.
        painters = ArrayList()

        val glitchPainter = Glitch(
                Beat(Preset().getPresetWithBitmap("cIcon", coverBitmap!!))
        )
        painters!!.add(glitchPainter)

        // Bars drawn on side "ab", filled, with 8 px gaps.
        val fftBarPainter = FftCBar().apply {
            side = "ab"
            gapX = 8f
            paint.style = Paint.Style.FILL
        }
        // Gradient preset 5 in HSV mode is blended over the bars.
        val gradient = Gradient().apply {
            preset = 5
            hsv = true
        }
        painters!!.add(Blend(fftBarPainter, gradient))

        val fftWaveRgbPainter = FftWaveRgb().apply {
            side = "ab"
        }
        painters!!.add(fftWaveRgbPainter)

        // Alpha 150 of 255 keeps the waveform partly see-through over the shaking icon.
        val analogPainter = WfmAnalog().apply {
            paint.alpha = 150
        }
        val shakePainter = Shake(
                Preset().getPresetWithBitmap("cWaveRgbIcon", coverBitmap!!)
        )
        // The two axes shake over different periods, 1 s horizontally and 2 s vertically.
        shakePainter.animX.duration = 1000
        shakePainter.animY.duration = 2000
        painters!!.add(Compose(analogPainter, shakePainter))

        // The chosen painter is attached only while a helper still exists.
        if (MediaState.helper != null) {
            visualizerView!!.setup(MediaState.helper, painters!![currentPainterIndex])
        }
    }

    /**
     * Runs loadThemeBitmaps and then applyTheme through the activity's lifecycle scope; the first,
     * empty lambda adds nothing before loading.
     */
    private fun observeThemeChanges() {
        // Theme bitmaps are decoded in the background and applied once loaded
        (context as SplashActivity).lifecycleScope.executeAsyncTask(
            {},
            {
                loadThemeBitmaps()
            },
            {
                applyTheme()
            }
        )
    }

    /**
     * Paired with onDetachedFromWindow so the view receives reload commands only while attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after a detach; initViews registered it the first time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        // Unregistering on detach stops the bus from delivering reload commands to a view no
        // longer on screen.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Nothing is needed when a drag starts; seeking happens in onProgressChanged as progress
     * changes.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {}

    /**
     * Logged once per drag, when the finger lifts.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_play_music_rewind")
    }

    /**
     * Hides this whole tab with hideWithFade from the base view.
     */
    fun hideTab() {
        hideWithFade(this)
    }
}
