/*
 * Drives a five-band equalizer tab with bass boost and virtualizer dials. It holds Android
 * Equalizer, BassBoost and Virtualizer effects on the player's audio session, or on session 0 when
 * no prepared player exists. A band bar's progress is always its level minus minBandLevel:
 * syncBandLevels pushes the equalizer's levels into the bars, and user drags in onProgressChanged
 * push them back; the preset dialog and the on/off switch go through onPresetSelected and
 * setEqualizerEnabled, which also re-skins every control and saves the flag. Theme images are
 * decoded by loadThemeResources only after the seek-bar container has been laid out, because bar
 * sizes come from its measured size, and applyTheme then applies each load once, guarded by
 * isSetResource. setOnBoarding must run before any theme load, since it assigns the coroutine
 * scope those loads use and picks onboarding or regular analytics events and theme.
 */
package com.sylalia.musicbooster.volumebooster.view.tab

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.media.audiofx.BassBoost
import android.media.audiofx.Equalizer
import android.media.audiofx.Virtualizer
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.nativead.NativeAdView
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.animation.AnimationUtils
import com.sylalia.musicbooster.volumebooster.controller.AdManager
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity
import com.sylalia.musicbooster.volumebooster.model.EqualizerEntity
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker
import com.sylalia.musicbooster.volumebooster.util.AppPrefs
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver
import com.sylalia.musicbooster.volumebooster.util.ImageUtils
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils
import com.sylalia.musicbooster.volumebooster.util.ThemeManager as ResourceNames
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity
import com.sylalia.musicbooster.volumebooster.view.activity.SplashActivity
import com.sylalia.musicbooster.volumebooster.view.custom.BaseView
import com.sylalia.musicbooster.volumebooster.view.custom.BoostVolumeButton
import com.sylalia.musicbooster.volumebooster.view.custom.GuideView
import com.sylalia.musicbooster.volumebooster.view.custom.InsetClipDrawable
import com.sylalia.musicbooster.volumebooster.view.dialog.EqualizerDialog

import helper.AudioEffectUtils
import ads.AdManager2
import org.greenrobot.eventbus.EventBus
import utils.executeAsyncTask

/**
 * The seek-bar, touch and click listener roles are taken by the view itself. One instance
 * therefore serves all five band bars and both dials, and each callback tells the sender apart by
 * identity (===). The theme and ad listener roles let the managers push theme and ad-state changes
 * into the view.
 */
class EqualizerView : BaseView, View.OnTouchListener, SeekBar.OnSeekBarChangeListener, ThemeManager.ThemeListener,
    AdManager.AdStateListener, AdManager2.ServiceEventListener,
    Parcelable {
    companion object {
        private val TAG = EqualizerView::class.java.name
    }

    /**
     * Band level bounds in millibels as reported by the equalizer, or -1500 and 1500 when the
     * range query fails. Each bar's max is maxBandLevel - minBandLevel, so progress 0 always
     * stands for minBandLevel.
     */
    private var minBandLevel: Short = 0
    private var maxBandLevel: Short = 0
    private var equalizer: Equalizer? = null
    private var bassBoost: BassBoost? = null
    private var virtualizer: Virtualizer? = null
    /**
     * On/off state of the equalizer in this view, starting true. setEqualizerEnabled sets it.
     * initEqualizer applies it to each new Equalizer, and onClick uses it to decide what a tap on
     * the preset label does.
     */
    private var enabled = true

    /**
     * Set through setOnBoarding. When true, every analytics event gets the "onboarding_" prefix,
     * and loadThemeResources uses the default theme instead of the current one.
     */
    private var onboarding = false

    /**
     * Scope on which theme loads run. Only setOnBoarding assigns it, so onThemeChanged and
     * waitForLayout need setOnBoarding to have run before their layout callback fires, or the
     * lateinit read throws.
     */
    lateinit var mLifecycle: LifecycleCoroutineScope

    /**
     * Bar geometry in pixels, set by computeSizesDefault or computeSizesFromTheme from the
     * measured seek-bar container. It is used to scale the bar bitmaps and, in
     * updateBandLayoutParams, to size the band wrappers.
     */
    private var barWidth: Int = 0
    private var barSpacing: Int = 0
    private var barHeight: Int = 0

    /**
     * Size each thumb bitmap is scaled to. It starts from dimension resources in initViews.
     * computeSizesFromTheme always overwrites it with a barWidth square, while computeSizesDefault
     * overwrites it only in its fallback. Thumbs are built only while both values are above zero.
     */
    var widthThumb = 0
    var heightThumb = 0

    /**
     * Colors parsed from the theme's strings in loadThemeResources. selectColor tints the preset
     * text and arrow, topTextColor the five band labels, and bottomTextColor the title and bottom
     * label.
     */
    private var selectColor: Int = 0
    private var topTextColor: Int = 0
    private var bottomTextColor: Int = 0

    // UI
    private lateinit var equalizerContainer: LinearLayout
    /**
     * Its measured width and height drive all bar sizing, and its first global layout after
     * setOnBoarding or a theme change starts a theme load.
     */
    private lateinit var seekBarContainer: LinearLayout
    private lateinit var bandWrapper60Hz: VerticalSeekBarWrapper
    private lateinit var bandWrapper230Hz: VerticalSeekBarWrapper
    private lateinit var bandWrapper910Hz: VerticalSeekBarWrapper
    private lateinit var bandWrapper3600Hz: VerticalSeekBarWrapper
    private lateinit var bandWrapper14kHz: VerticalSeekBarWrapper
    private lateinit var seekBar60Hz: SeekBar
    private lateinit var seekBar230Hz: SeekBar
    private lateinit var seekBar910Hz: SeekBar
    private lateinit var seekBar3600Hz: SeekBar
    private lateinit var seekBar14kHz: SeekBar
    private lateinit var bandLabel1: TextView
    private lateinit var bandLabel2: TextView
    private lateinit var bandLabel3: TextView
    private lateinit var bandLabel4: TextView
    private lateinit var bandLabel5: TextView
    private lateinit var presetLabel: TextView
    private lateinit var titleLabel: TextView
    private lateinit var bottomLabel: TextView
    private lateinit var switchIcon: ImageView
    private lateinit var leftDotIcon: ImageView
    private lateinit var rightDotIcon: ImageView
    private lateinit var bassBoostButton: BoostVolumeButton
    private lateinit var virtualizerButton: BoostVolumeButton
    private lateinit var guideAnimation: LottieAnimationView
    private lateinit var overlayLayout: RelativeLayout
    private lateinit var adView: NativeAdView

    // Bitmaps
    private var backgroundBitmap: Bitmap? = null
    /**
     * Theme images filled by loadThemeResources. For theme "0000" they come from drawable
     * resources; for other themes they come from theme files. A field stays null when decoding
     * yields nothing, so the drawing code checks for null or catches the failure before using it.
     */
    private var presetBackground: Bitmap? = null
    private var presetSelectedBackground: Bitmap? = null
    private var selectVisualizerBitmap: Bitmap? = null
    private var switchNormalBitmap: Bitmap? = null
    private var switchSelectedBitmap: Bitmap? = null
    private var seekBarBitmap: Bitmap? = null
    private var seekBarOffBitmap: Bitmap? = null
    private var seekBarOnBitmap: Bitmap? = null
    private var thumbBitmap: Bitmap? = null
    private var thumbSelectedBitmap: Bitmap? = null
    private var dotNormalBitmap: Bitmap? = null
    private var dotSelectedBitmap: Bitmap? = null
    private var needleOnBitmap: Bitmap? = null
    private var needleOffBitmap: Bitmap? = null
    private var outerOnBitmap: Bitmap? = null
    private var outerOnOffBitmap: Bitmap? = null
    private var outerOffBitmap: Bitmap? = null
    private var volumeButtonBitmap: Bitmap? = null

    /**
     * False after each loadThemeResources and true once applyTheme has used that load. Further
     * applyTheme calls, such as from refreshTheme, do nothing until the next load.
     */
    var isSetResource: Boolean = false
    /**
     * Records that onAdShowed hid an overlay that was visible, so onAdDismissed can fade it back
     * in. It is cleared once that happens.
     */
    private var wasHidden: Boolean = false

    /**
     * The guide built by showGuide. dismissGuide acts only while this is non-null and resets it to
     * null.
     */
    var guideView: GuideView? = null
    private val context: Context

    /**
     * Registered as a guide listener in showGuide, where equalizerView is always this view. It
     * fades the Lottie guide out over 200 ms and pauses its animation.
     */
    private fun onGuideNext(equalizerView: EqualizerView, view: View?) {
        AnimationUtils.fadeOutGone(equalizerView.guideAnimation, 200)
        equalizerView.guideAnimation.pauseAnimation()
    }

    /**
     * Both constructors bind every lateinit view and create the effects right away, so the rest of
     * the class can rely on them.
     */
    constructor(context: Context) : super(context) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initViews()
    }

    /**
     * Inflates R.layout.view_equalizer with this view as the root, binds the views, wires the
     * listeners and then creates the effects. initEqualizer must come after the bars and dials are
     * bound, because it sets their progress. Its progress writes report fromUser=false, so the bar
     * listener wired above writes nothing back to the equalizer.
     */
    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.view_equalizer, this)
        
        equalizerContainer = view.findViewById(R.id.viewEqualizer_linearLayout_container)
        switchIcon = view.findViewById(R.id.viewEqualizer_imageView_switch)
        bandWrapper60Hz = view.findViewById(R.id.viewEqualizer_verticalSeekBarWrapper_60Hz)
        bandWrapper230Hz = view.findViewById(R.id.viewEqualizer_verticalSeekBarWrapper_230Hz)
        bandWrapper910Hz = view.findViewById(R.id.viewEqualizer_verticalSeekBarWrapper_910Hz)
        bandWrapper3600Hz = view.findViewById(R.id.viewEqualizer_verticalSeekBarWrapper_3_6kHz)
        bandWrapper14kHz = view.findViewById(R.id.viewEqualizer_verticalSeekBarWrapper_14kHz)
        seekBar60Hz = view.findViewById(R.id.viewEqualizer_seekBar_60Hz)
        seekBar230Hz = view.findViewById(R.id.viewEqualizer_seekBar_230Hz)
        seekBar910Hz = view.findViewById(R.id.viewEqualizer_seekBar_910Hz)
        seekBar3600Hz = view.findViewById(R.id.viewEqualizer_seekBar_3_6kHz)
        seekBar14kHz = view.findViewById(R.id.viewEqualizer_seekBar_14kHz)
        bandLabel1 = view.findViewById(R.id.viewEqualizer_textView_60Hz)
        bandLabel2 = view.findViewById(R.id.viewEqualizer_textView_230Hz)
        bandLabel3 = view.findViewById(R.id.viewEqualizer_textView_910Hz)
        bandLabel4 = view.findViewById(R.id.viewEqualizer_textView_3_6kHz)
        bandLabel5 = view.findViewById(R.id.viewEqualizer_textView_14kHz)
        seekBarContainer = view.findViewById(R.id.viewEqualizer_linearLayout_seekBarContainer)
        presetLabel = view.findViewById(R.id.viewEqualizer_textView_preset)
        leftDotIcon = view.findViewById(R.id.viewEqualizer_imageView_leftDot)
        rightDotIcon = view.findViewById(R.id.viewEqualizer_imageView_rightDot)
        bassBoostButton = view.findViewById(R.id.viewEqualizer_boostVolumeButton_bassBoost)
        virtualizerButton = view.findViewById(R.id.viewEqualizer_boostVolumeButton_virtualizer)
        titleLabel = view.findViewById(R.id.viewEqualizer_textView_title)
        bottomLabel = view.findViewById(R.id.viewEqualizer_textView_tweek)
        guideAnimation = view.findViewById(R.id.viewEqualizer_lottieAnimationView_guide)
        overlayLayout = view.findViewById(R.id.viewEqualizer_relativeLayout_overlay)
        adView = view.findViewById(R.id.viewEqualizer_nativeView_ad)

        // The overlay starts hidden. Later, only onAdShowed, onAdDismissed and onVisibilityChanged
        // change its visibility here.
        overlayLayout.visibility = View.GONE

        // The view registers itself with the theme, ad and ad-service managers. All three hold a
        // reference to it from this point until it is detached from its window.
        ThemeManager.getInstance(context).addListener(this)

        // Default thumb size from dimension resources. The compute methods may replace it once the
        // layout sizes are known.
        widthThumb = context.resources.getDimension(R.dimen.seekBar_thumb_width).toInt()
        heightThumb = context.resources.getDimension(R.dimen.seekBar_thumb_height).toInt()

        // Dial progress times ten becomes the BassBoost strength, so progress 50 gives 500.
        // BassBoost accepts strengths 0 to 1000. Changes while bassBoost is null are dropped, and
        // exceptions from the effect are printed and ignored.
        bassBoostButton.setCallback(object : BoostVolumeButton.Callback {
            override fun onVolumeChanged(progress: Int) {
                try {
                    val strength = (progress * 10).toShort()
                    if (bassBoost != null) {
                        bassBoost!!.setStrength(strength)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Logs one analytics event per release of the dial, not one per change.
            override fun onVolumeReleased(progress: Int) {
                if (onboarding) {
                    AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_bass_boost")
                } else {
                    AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_bass_boost")
                }
            }
        })

        // Same mapping as the bass boost dial: progress times ten becomes the Virtualizer
        // strength. initEqualizer reverses it by dividing the rounded strength by ten.
        virtualizerButton.setCallback(object : BoostVolumeButton.Callback {
            override fun onVolumeChanged(progress: Int) {
                try {
                    val strength = (progress * 10).toShort()
                    if (virtualizer != null) {
                        virtualizer!!.setStrength(strength)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onVolumeReleased(progress: Int) {
                if (onboarding) {
                    AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_virtualizer")
                } else {
                    AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_virtualizer")
                }
            }
        })

        // All five bars share this view as their listener. onProgressChanged and
        // onStopTrackingTouch pick the band by comparing the bar's identity.
        seekBar60Hz.setOnSeekBarChangeListener(this)
        seekBar230Hz.setOnSeekBarChangeListener(this)
        seekBar910Hz.setOnSeekBarChangeListener(this)
        seekBar3600Hz.setOnSeekBarChangeListener(this)
        seekBar14kHz.setOnSeekBarChangeListener(this)
        // onTouch only posts EventBus messages on hover enter and exit. It returns false, so the
        // dials still handle their own touches.
        bassBoostButton.setOnTouchListener(this)
        virtualizerButton.setOnTouchListener(this)
        switchIcon.setOnClickListener(this)
        presetLabel.setOnClickListener(this)

        // At this point enabled is still true, so a freshly built view creates its equalizer
        // switched on.
        initEqualizer()
        // The ad managers are registered after the effects exist. onAttachedToWindow registers the
        // same three listeners again.
        AdManager.getInstance().addListener(this)
        AdManager2.getInstance().addListener(this)
    }

    /**
     * Maps a preset index to an analytics event name: 0 to 9 have named events and 10 is "custom".
     * Index 10 is what onClick passes when the equalizer reports preset -1. Any other index logs
     * nothing.
     */
    private fun logPresetEvent(presetIndex: Int) {
        if (onboarding) {
            when (presetIndex) {
                0 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_normal")
                1 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_classical")
                2 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_dance")
                3 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_flat")
                4 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_folk")
                5 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_heavy_metal")
                6 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_hip_hop")
                7 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_jazz")
                8 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_pop")
                9 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_rock")
                10 -> AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_custom")
                else -> {}
            }
        } else {
            when (presetIndex) {
                0 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_normal")
                1 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_classical")
                2 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_dance")
                3 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_flat")
                4 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_folk")
                5 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_heavy_metal")
                6 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_hip_hop")
                7 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_jazz")
                8 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_pop")
                9 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_rock")
                10 -> AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_custom")
                else -> {}
            }
        }
    }

    /**
     * Re-skins every control for the on or off state, enables or disables their input, saves the
     * flag and toggles the Equalizer last. Each branch scales five separate thumb drawables, one
     * per bar. The off branch also resets the equalizer to preset 0 and shows "normal". Because
     * applyTheme calls this method, each theme application also logs an on or off event.
     */
    private fun setEqualizerEnabled(enabled: Boolean) {
        if (enabled) {
            if (onboarding) {
                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_on")
            } else {
                AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_on")
            }

            // Glide.with(Activity) rejects an activity that is already destroyed, so the switch
            // and dot images load only while the activity is alive. The casts also require the
            // context to be an Activity.
            if (!(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                Glide.with(context as Activity)
                    .load(switchSelectedBitmap)
                    .into(switchIcon)
                Glide.with(context as Activity)
                    .load(dotSelectedBitmap)
                    .into(leftDotIcon)
                Glide.with(context as Activity)
                    .load(dotSelectedBitmap)
                    .into(rightDotIcon)
            }

            // The on state uses seekBarOnBitmap as the progress image. The arguments reach
            // applySeekBarDrawables as width=barHeight and height=barSpacing.
            applySeekBarDrawables(seekBar60Hz, seekBarBitmap, seekBarOnBitmap, barHeight, barSpacing)
            applySeekBarDrawables(seekBar230Hz, seekBarBitmap, seekBarOnBitmap, barHeight, barSpacing)
            applySeekBarDrawables(seekBar910Hz, seekBarBitmap, seekBarOnBitmap, barHeight, barSpacing)
            applySeekBarDrawables(seekBar3600Hz, seekBarBitmap, seekBarOnBitmap, barHeight, barSpacing)
            applySeekBarDrawables(seekBar14kHz, seekBarBitmap, seekBarOnBitmap, barHeight, barSpacing)

            bassBoostButton.setBitmaps(needleOnBitmap, outerOnBitmap, outerOffBitmap, volumeButtonBitmap)
            virtualizerButton.setBitmaps(needleOnBitmap, outerOnBitmap, outerOffBitmap, volumeButtonBitmap)

            // Disabled bars and dials take no user input, so onProgressChanged only writes band
            // levels while the equalizer is on.
            seekBar60Hz.isEnabled = true
            seekBar230Hz.isEnabled = true
            seekBar3600Hz.isEnabled = true
            seekBar910Hz.isEnabled = true
            seekBar14kHz.isEnabled = true
            bassBoostButton.isEnabled = true
            virtualizerButton.isEnabled = true

            // The image is loaded into a SimpleTarget because it becomes the label's background,
            // which an ImageView target cannot set.
            if (presetSelectedBackground != null) {
                Glide.with(context as Activity)
                    .load(presetSelectedBackground)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            presetLabel.background = resource
                        }
                    })
            }

            // Bitmap.createScaledBitmap throws for a zero width or height, hence the size check
            // before the five thumbs are built.
            if (thumbSelectedBitmap != null) {
                if (widthThumb > 0 && heightThumb > 0) {
                    val thumb1 =
                        BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap!!, widthThumb, heightThumb, true))
                    val thumb2 =
                        BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap!!, widthThumb, heightThumb, true))
                    val thumb3 =
                        BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap!!, widthThumb, heightThumb, true))
                    val thumb4 =
                        BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap!!, widthThumb, heightThumb, true))
                    val thumb5 =
                        BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbSelectedBitmap!!, widthThumb, heightThumb, true))
                    seekBar60Hz.thumb = thumb1
                    seekBar230Hz.thumb = thumb2
                    seekBar910Hz.thumb = thumb3
                    seekBar3600Hz.thumb = thumb4
                    seekBar14kHz.thumb = thumb5
                }
            }
        } else {
            if (onboarding) {
                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_off")
            } else {
                AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_off")
            }

            if (!(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                Glide.with(context as Activity)
                    .load(switchNormalBitmap)
                    .into(switchIcon)
                Glide.with(context as Activity)
                    .load(dotNormalBitmap)
                    .into(leftDotIcon)
                Glide.with(context as Activity)
                    .load(dotNormalBitmap)
                    .into(rightDotIcon)
            }

            // The off state uses seekBarOffBitmap as the progress image, with the same arguments
            // as the on state.
            applySeekBarDrawables(seekBar60Hz, seekBarBitmap, seekBarOffBitmap, barHeight, barSpacing)
            applySeekBarDrawables(seekBar230Hz, seekBarBitmap, seekBarOffBitmap, barHeight, barSpacing)
            applySeekBarDrawables(seekBar910Hz, seekBarBitmap, seekBarOffBitmap, barHeight, barSpacing)
            applySeekBarDrawables(seekBar3600Hz, seekBarBitmap, seekBarOffBitmap, barHeight, barSpacing)
            applySeekBarDrawables(seekBar14kHz, seekBarBitmap, seekBarOffBitmap, barHeight, barSpacing)

            // Off dials get the off needle and the on-off outer ring. The on state uses
            // outerOnBitmap instead.
            bassBoostButton.setBitmaps(needleOffBitmap, outerOnOffBitmap, outerOffBitmap, volumeButtonBitmap)
            virtualizerButton.setBitmaps(needleOffBitmap, outerOnOffBitmap, outerOffBitmap, volumeButtonBitmap)

            seekBar60Hz.isEnabled = false
            seekBar230Hz.isEnabled = false
            seekBar3600Hz.isEnabled = false
            seekBar910Hz.isEnabled = false
            seekBar14kHz.isEnabled = false
            bassBoostButton.isEnabled = false
            virtualizerButton.isEnabled = false

            // Switching off returns the equalizer to preset 0 and re-reads its band levels, so the
            // bars show that preset's levels. If usePreset throws, the bars keep their previous
            // positions.
            presetLabel.setText(R.string.normal)

            if (equalizer != null) {
                try {
                    equalizer!!.usePreset(0)
                    syncBandLevels()
                } catch (_: Exception) {
                }
            }

            if (presetBackground != null) {
                Glide.with(context as Activity)
                    .load(presetBackground)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            presetLabel.background = resource
                        }
                    })
            }

            if (thumbBitmap != null && widthThumb > 0 && heightThumb > 0) {
                val thumb1 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true))
                val thumb2 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true))
                val thumb3 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true))
                val thumb4 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true))
                val thumb5 = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true))
                seekBar60Hz.thumb = thumb1
                seekBar230Hz.thumb = thumb2
                seekBar910Hz.thumb = thumb3
                seekBar3600Hz.thumb = thumb4
                seekBar14kHz.thumb = thumb5
            }
        }

        // The flag is stored before the effect is toggled. onClick reads it to decide between
        // opening the preset dialog and showing a toast; the player's effects follow the saved one.
        this.enabled = enabled
        // The flag is saved with AppPrefs before AudioEffectUtils.update(context) runs. The
        // Equalizer held here is toggled last, and only if one exists.
        AppPrefs.setEnableEqualizer(context, enabled)
        AudioEffectUtils.update(context)

        if (equalizer != null) {
            equalizer!!.setEnabled(enabled)
        }
    }

    /**
     * The entity's band field is the preset index. Only 0 to 9 reach usePreset, so index 10
     * ("custom") keeps the current band levels while still changing the label. A null equalizer
     * makes usePreset throw inside the try, and that exception is printed and ignored. The bars
     * are then resynced, and the equalizer is forced on whichever entry was picked.
     */
    private fun onPresetSelected(dialog: EqualizerDialog, equalizerView: EqualizerView, entity: EqualizerEntity) {
        dialog.dismiss()

        val preset = entity.band
        if (preset in 0..9) {
            try {
                equalizerView.equalizer!!.usePreset(preset)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        equalizerView.presetLabel.text = entity.name

        equalizerView.syncBandLevels()
        equalizerView.setEqualizerEnabled(true)
    }

    /**
     * Every bar spans the full level range. For -1500 to 1500 the max is 3000, so progress 0 is
     * -1500 mB and 3000 is 1500 mB.
     */
    private fun updateBandRange() {
        seekBar60Hz.setMax(maxBandLevel - minBandLevel)
        seekBar230Hz.setMax(maxBandLevel - minBandLevel)
        seekBar910Hz.setMax(maxBandLevel - minBandLevel)
        seekBar3600Hz.setMax(maxBandLevel - minBandLevel)
        seekBar14kHz.setMax(maxBandLevel - minBandLevel)
    }

    /**
     * Scales the background to width × barWidth and the progress image to width × height, both
     * centered. The progress image is wrapped in an InsetClipDrawable at Gravity.START. With
     * barHeight 406, barWidth 60 and barSpacing 20, the callers get a 406 × 60 background and a
     * 406 × 20 progress image.
     */
    private fun applySeekBarDrawables(seekBar: SeekBar, background: Bitmap?, progress: Bitmap?, width: Int, height: Int) {
        val prevProgress = seekBar.progress

        // Progress is moved off its current value and restored at the end. SeekBar ignores
        // setProgress with an unchanged value, so this makes the new progress drawable receive its
        // level. These programmatic changes report fromUser=false, so nothing is written to the
        // equalizer.
        if (prevProgress != 0) {
            seekBar.progress = 0
        } else {
            seekBar.progress = 1
        }

        // A null bitmap makes the !! throw, and the exception is swallowed here. The bar keeps its
        // earlier drawables, and its progress is restored either way.
        try {
            val bgDrawable = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(background!!, width, barWidth, true))
            bgDrawable.gravity = Gravity.CENTER
            seekBar.background = bgDrawable

            val barDrawable = BitmapUtils.toBitmapDrawable(context, Bitmap.createScaledBitmap(progress!!, width, height, true))
            barDrawable.gravity = Gravity.CENTER
            seekBar.progressDrawable = InsetClipDrawable(barDrawable, Gravity.START, 1, context)
        } catch (_: Exception) {
        }

        seekBar.progress = prevProgress
    }

    /**
     * Applies the bitmaps, colors and sizes from the last loadThemeResources, once per load. The
     * order is: band wrapper sizes, container and preset backgrounds, switch padding, the arrow,
     * then setEqualizerEnabled(enabled) for on/off images, then text colors, dial placement and
     * thumbs.
     */
    private fun applyTheme() {
        if (!isSetResource) {
            updateBandLayoutParams()
            isSetResource = true

            if (!(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                Glide.with(context as Activity)
                    .load(backgroundBitmap)
                    .into(object : SimpleTarget<Drawable>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            equalizerContainer.background = resource
                        }
                    })
            }

            // Theme "0000" uses a drawable-resource shape behind the preset label and text_medium
            // padding on the switch. File-based themes load presetBackground and use text_micro
            // padding.
            if (ThemeManager.getInstance(context).theme.idTheme == "0000") {
                presetLabel.background = ContextCompat.getDrawable(context, R.drawable.shape_equalizer_preset)
                val padding = (context as Activity).resources.getDimension(R.dimen.text_medium).toInt()
                switchIcon.setPadding(padding, padding, padding, padding)
            } else {
                if (!(context as Activity).isFinishing && !(context as Activity).isDestroyed) {
                    Glide.with(context as Activity)
                        .load(presetBackground)
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                                presetLabel.background = resource
                            }
                        })
                }
                val padding = (context as Activity).resources.getDimension(R.dimen.text_micro).toInt()
                switchIcon.setPadding(padding, padding, padding, padding)
            }

            // The drop-down arrow is tinted with the theme's select color and placed at the end of
            // the preset label.
            val icon = ContextCompat.getDrawable(context, R.drawable.ic_arrow_select)
            val wrappedDrawable = DrawableCompat.wrap(icon!!)
            DrawableCompat.setTint(wrappedDrawable, selectColor)
            presetLabel.setCompoundDrawablesWithIntrinsicBounds(null, null, wrappedDrawable, null)

            setEqualizerEnabled(enabled)
            presetLabel.setTextColor(selectColor)
            titleLabel.setTextColor(bottomTextColor)
            bottomLabel.setTextColor(bottomTextColor)
            bandLabel1.setTextColor(topTextColor)
            bandLabel2.setTextColor(topTextColor)
            bandLabel3.setTextColor(topTextColor)
            bandLabel4.setTextColor(topTextColor)
            bandLabel5.setTextColor(topTextColor)

            // Dial placement depends on the theme. "0000" shifts the dials by dpToPx(1) and
            // dpToPx(3) and scales them to 0.795. Other themes shift by 1.5 and -(dpToPx(1) + 2)
            // and scale to 0.645.
            if (ThemeManager.getInstance(context).theme.idTheme == "0000") {
                bassBoostButton.setTranslation(BitmapUtils.dpToPx(1f, context), BitmapUtils.dpToPx(3f, context))
                bassBoostButton.setScale(0.795f)
                virtualizerButton.setTranslation(BitmapUtils.dpToPx(1f, context), BitmapUtils.dpToPx(3f, context))
                virtualizerButton.setScale(0.795f)
            } else {
                bassBoostButton.setTranslation(1.5f, -BitmapUtils.dpToPx(1f, context) - 2f)
                bassBoostButton.setScale(0.645f)
                virtualizerButton.setTranslation(1.5f, -BitmapUtils.dpToPx(1f, context) - 2f)
                virtualizerButton.setScale(0.645f)
            }

            // This runs after setEqualizerEnabled, so each bar leaves applyTheme with the normal
            // thumb scaled to widthThumb × heightThumb.
            if (thumbBitmap != null && widthThumb > 0 && heightThumb > 0) {
                val thumb1 = BitmapUtils.toBitmapDrawable(
                    context,
                    Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true)
                )
                val thumb2 = BitmapUtils.toBitmapDrawable(
                    context,
                    Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true)
                )
                val thumb3 = BitmapUtils.toBitmapDrawable(
                    context,
                    Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true)
                )
                val thumb4 = BitmapUtils.toBitmapDrawable(
                    context,
                    Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true)
                )
                val thumb5 = BitmapUtils.toBitmapDrawable(
                    context,
                    Bitmap.createScaledBitmap(thumbBitmap!!, widthThumb, heightThumb, true)
                )
                seekBar60Hz.thumb = thumb1
                seekBar230Hz.thumb = thumb2
                seekBar910Hz.thumb = thumb3
                seekBar3600Hz.thumb = thumb4
                seekBar14kHz.thumb = thumb5
            }
        }
    }

    /**
     * Decodes every theme image into the bitmap fields and recomputes the bar sizes. It reads
     * measured view sizes, so it is started only from layout callbacks (waitForLayout,
     * onThemeChanged). It clears isSetResource first so that the next applyTheme uses this load.
     * During onboarding the default theme is used whatever theme is selected.
     */
    private fun loadThemeResources() {
        isSetResource = false
        val theme: BaseThemePropertyEntity = if (onboarding) {
            ThemeManager.getInstance(context).createDefaultTheme()
        } else {
            ThemeManager.getInstance(context).theme
        }
        val backgroundNameRes = theme.backgroundNameEqualizerFragment
        val presetNameRes = theme.backgroundNameEqualizerFragmentSelectEqualizer
        val presetSelectedNameRes = theme.backgroundNameEqualizerFragmentSelectEqualizerSelected
        val selectVisualizerNameRes = theme.imageNameEqualizerFragmentSelectEqualizer
        val switchNormalNameRes = theme.imageNameEqualizerFragmentSwitchEqualizerNormal
        val switchSelectedNameRes = theme.imageNameEqualizerFragmentSwitchEqualizerSelected
        val seekBarBackgroundNameRes = theme.backgroundNameEqualizerFragmentSeekBar
        val seekBarDrawableOffRes = theme.imageNameEqualizerFragmentSeekBarOff
        val seekBarDrawableOnRes = theme.imageNameEqualizerFragmentSeekBarOn
        val thumbRes = theme.imageNameEqualizerFragmentThumb
        val thumbSelectedRes = theme.imageNameEqualizerFragmentThumbSelected
        val dotRes = theme.imageNameEqualizerFragmentDotNormal
        val dotSelectedRes = theme.imageNameEqualizerFragmentDotSelected
        val needleOnRes = theme.imageNameInnerCircleBarNeedleVolumeOn
        val needleOffRes = theme.imageNameInnerCircleBarNeedleVolumeOff
        val outerOnRes = theme.imageNameOuterCircleBarSwitchOnOnVolume
        val outerOnOffRes = theme.imageNameOuterCircleBarSwitchOnOffVolume
        val outerOffRes = theme.imageNameOuterCircleBarSwitchOffVolume
        val buttonRes = theme.imageNameBackgroundButtonVolume
        val selectColorStr = theme.colorFragmentEqualizerSelectVisualizer
        val topColorStr = theme.colorFragmentEqualizerTop
        val bottomColorStr = theme.colorFragmentEqualizerBottom

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. That
        // stops the load before any bitmap is decoded.
        selectColor = Color.parseColor(selectColorStr)
        topTextColor = Color.parseColor(topColorStr)
        bottomTextColor = Color.parseColor(bottomColorStr)

        // For theme "0000", images are drawable resources found by name and sampled toward the
        // size of the view that shows them. Other themes decode files at the theme's paths through
        // BitmapUtils.decodeFileSafely with no size target.
        if (theme.idTheme == "0000") {
            val resources = context.resources
            val sw = ScreenUtils.getScreenWidth(context)

            backgroundBitmap = ImageUtils.decodeSampledResource(
                resources, DrawableResolver.getDrawableId(context, backgroundNameRes),
                equalizerContainer.measuredWidth, equalizerContainer.measuredHeight
            )
            presetBackground = ImageUtils.loadBitmap(context, DrawableResolver.getDrawableId(context, presetNameRes))
            presetSelectedBackground = ImageUtils.loadBitmap(context, DrawableResolver.getDrawableId(context, presetSelectedNameRes))
            selectVisualizerBitmap = ImageUtils.loadBitmap(context, DrawableResolver.getDrawableId(context, selectVisualizerNameRes))
            switchNormalBitmap = ImageUtils.decodeSampledResource(
                resources, DrawableResolver.getDrawableId(context, switchNormalNameRes),
                switchIcon.measuredWidth, switchIcon.measuredHeight
            )
            switchSelectedBitmap = ImageUtils.decodeSampledResource(
                resources, DrawableResolver.getDrawableId(context, switchSelectedNameRes),
                switchIcon.measuredWidth, switchIcon.measuredHeight
            )
            // Bar images are sampled against container height minus 90 and a fraction of the
            // screen width. For a 1080 px screen and a 700 px container, the track gets 610 and
            // 90, the on/off bars 610 and 30, and each thumb 90 and 90.
            seekBarBitmap = ImageUtils.decodeSampledResource(
                resources, DrawableResolver.getDrawableId(context, seekBarBackgroundNameRes),
                seekBarContainer.height - 90, sw / 12
            )
            seekBarOffBitmap = ImageUtils.decodeSampledResource(
                resources, DrawableResolver.getDrawableId(context, seekBarDrawableOffRes),
                seekBarContainer.height - 90, sw / 36
            )
            seekBarOnBitmap = ImageUtils.decodeSampledResource(
                resources, DrawableResolver.getDrawableId(context, seekBarDrawableOnRes),
                seekBarContainer.height - 90, sw / 36
            )
            thumbBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, thumbRes), sw / 12, sw / 12)
            thumbSelectedBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, thumbSelectedRes), sw / 12, sw / 12)
            dotNormalBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, dotRes), leftDotIcon.width, leftDotIcon.height)
            dotSelectedBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, dotSelectedRes), leftDotIcon.width, leftDotIcon.height)
            needleOnBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, needleOnRes), bassBoostButton.width, bassBoostButton.height)
            needleOffBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, needleOffRes), bassBoostButton.width, bassBoostButton.height)
            outerOnBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, outerOnRes), bassBoostButton.width, bassBoostButton.height)
            outerOnOffBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, outerOnOffRes), bassBoostButton.width, bassBoostButton.height)
            outerOffBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, outerOffRes), bassBoostButton.width, bassBoostButton.height)
            volumeButtonBitmap = ImageUtils.decodeSampledResource(resources, DrawableResolver.getDrawableId(context, buttonRes), bassBoostButton.width, bassBoostButton.height)

            // Default-theme sizes come from computeSizesDefault. File-based themes use
            // computeSizesFromTheme, which scales by 1.75 / dpToPx(1).
            computeSizesDefault()
        } else {
            backgroundBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, backgroundNameRes), null)
            presetBackground = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, presetNameRes), null)
            presetSelectedBackground = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, presetSelectedNameRes), null)
            selectVisualizerBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, selectVisualizerNameRes), null)
            switchNormalBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, switchNormalNameRes), null)
            switchSelectedBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, switchSelectedNameRes), null)
            seekBarBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, seekBarBackgroundNameRes), null)
            seekBarOffBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, seekBarDrawableOffRes), null)
            seekBarOnBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, seekBarDrawableOnRes), null)
            thumbBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, thumbRes), null)
            thumbSelectedBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, thumbSelectedRes), null)
            dotNormalBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, dotRes), null)
            dotSelectedBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, dotSelectedRes), null)
            needleOnBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, needleOnRes), null)
            needleOffBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, needleOffRes), null)
            outerOnBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, outerOnRes), null)
            outerOnOffBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, outerOnOffRes), null)
            outerOffBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, outerOffRes), null)
            volumeButtonBitmap = BitmapUtils.decodeFileSafely(context, ResourceNames.getThemeFilePath(theme.idTheme, buttonRes), null)

            computeSizesFromTheme()
        }

        ImageUtils.scaleBitmap(outerOnBitmap, 350, 350)
    }

    /**
     * Reads bands 0 to 4 into the bars as level minus minBandLevel; for example, level 300 with
     * min -1500 gives progress 1800. Any failure, such as a null equalizer or a band index the
     * device lacks, sets all five bars to 0, which shows minBandLevel. These writes report
     * fromUser=false and are not echoed back.
     */
    private fun syncBandLevels() {
        try {
            seekBar60Hz.progress = equalizer!!.getBandLevel(0) - minBandLevel
            seekBar230Hz.progress = equalizer!!.getBandLevel(1) - minBandLevel
            seekBar910Hz.progress = equalizer!!.getBandLevel(2) - minBandLevel
            seekBar3600Hz.progress = equalizer!!.getBandLevel(3) - minBandLevel
            seekBar14kHz.progress = equalizer!!.getBandLevel(4) - minBandLevel
        } catch (_: Exception) {
            seekBar60Hz.progress = 0
            seekBar230Hz.progress = 0
            seekBar910Hz.progress = 0
            seekBar3600Hz.progress = 0
            seekBar14kHz.progress = 0
        }
    }

    /**
     * The container width is divided by 12 before scaling. If dpToPx(1f) gives 2.625 and the
     * container is 1080 × 700, then 1080 / 12 = 90, and 90 × (1.75 / 2.625) = 60. barSpacing is
     * then 20 and barHeight (700 − 90) × 0.667 = 406.
     */
    private fun computeSizesFromTheme() {
        barWidth = (seekBarContainer.width / 12 * (1.75f / BitmapUtils.dpToPx(1f, context))).toInt()
        barSpacing = barWidth / 3
        barHeight = ((seekBarContainer.height - 90) * (1.75f / BitmapUtils.dpToPx(1f, context))).toInt()
        // A zero size means the container had not been laid out yet. The fallback uses the screen
        // width and the equalizer_seekBar_height dimension with the same scale factor. Thumbs then
        // always become a barWidth square.
        if (barWidth == 0 || barHeight == 0) {
            barWidth = (ScreenUtils.getScreenWidth(context) / 12 * (1.75f / BitmapUtils.dpToPx(1f, context))).toInt()
            barSpacing = barWidth / 3
            val originalHeight = (context.resources.getDimension(R.dimen.equalizer_seekBar_height) *
                    (1.75f / BitmapUtils.dpToPx(1f, context))).toInt()
            barHeight = originalHeight
        }
        widthThumb = barWidth
        heightThumb = barWidth
    }

    /**
     * For a 1080 × 700 container, barWidth is 90, barSpacing 30 and barHeight 700 − 90 − 90 = 520.
     * Only the fallback changes the thumb size, to 90 × 60 (barWidth and two thirds of it).
     * Otherwise the thumbs keep their earlier size.
     */
    private fun computeSizesDefault() {
        barWidth = seekBarContainer.width / 12
        barSpacing = barWidth / 3
        barHeight = seekBarContainer.height - 90 - barWidth
        if (barWidth == 0 || barHeight == 0) {
            barWidth = ScreenUtils.getScreenWidth(context) / 12
            barSpacing = barWidth / 3
            val originalHeight = (context.resources.getDimension(R.dimen.equalizer_seekBar_height)).toInt()
            barHeight = originalHeight - barWidth
            widthThumb = barWidth
            heightThumb = barWidth * 2 / 3
        }
    }

    /**
     * Resizes the band wrappers only when barHeight equals one of the fallback heights from the
     * compute methods. When container-based sizing worked, the wrappers keep their layout sizes.
     * All five wrappers share one LayoutParams instance, barWidth × 2 wide.
     */
    private fun updateBandLayoutParams() {
        if ((barHeight == (context.resources.getDimension(R.dimen.equalizer_seekBar_height) *
                    (1.75f / BitmapUtils.dpToPx(1f, context))).toInt())
            || (barHeight == context.resources.getDimension(R.dimen.equalizer_seekBar_height).toInt() - barWidth &&
                    ThemeManager.getInstance(context).theme.idTheme != "0000")
        ) {
            val params = LinearLayout.LayoutParams(barWidth * 2, barHeight)
            bandWrapper60Hz.layoutParams = params
            bandWrapper230Hz.layoutParams = params
            bandWrapper910Hz.layoutParams = params
            bandWrapper3600Hz.layoutParams = params
            bandWrapper14kHz.layoutParams = params
        } else if (barHeight == context.resources.getDimension(R.dimen.equalizer_seekBar_height).toInt() - barWidth &&
            ThemeManager.getInstance(context).theme.idTheme == "0000"
        ) {
            val params = LinearLayout.LayoutParams(barWidth * 2, barHeight + barWidth)
            bandWrapper60Hz.layoutParams = params
            bandWrapper230Hz.layoutParams = params
            bandWrapper910Hz.layoutParams = params
            bandWrapper3600Hz.layoutParams = params
            bandWrapper14kHz.layoutParams = params
        }
    }

    /**
     * Calls showWithFade, then applies the last loaded theme. The applyTheme step does nothing if
     * that load was already applied.
     */
    fun refreshTheme() {
        showWithFade(this)
        applyTheme()
    }

    /**
     * Disables the previous effects when an equalizer exists and drops them. It then builds new
     * effects on the player's audio session when the service exists and its player is prepared,
     * and otherwise on session 0, the output mix. Next it reads the level range, sets each bar's
     * max and progress, and positions both dials. Any uncaught failure disables the preset label,
     * but a failure only in the range query or the dial setup does not.
     */
    fun initEqualizer() {
        try {
            if (equalizer != null) {
                equalizer!!.setEnabled(false)
                if (bassBoost != null) {
                    bassBoost!!.setEnabled(false)
                }
                if (virtualizer != null) {
                    virtualizer!!.setEnabled(false)
                }
            }
            equalizer = null
            bassBoost = null
            virtualizer = null

            if (PlayMusicLocalService.getInstance() != null && PlayMusicLocalService.mediaPlayer != null &&
                PlayMusicLocalService.getInstance().isPlayerPrepared()
            ) {
                equalizer = Equalizer(0, PlayMusicLocalService.mediaPlayer.audioSessionId)
                bassBoost = BassBoost(0, PlayMusicLocalService.mediaPlayer.audioSessionId)
                virtualizer = Virtualizer(0, PlayMusicLocalService.mediaPlayer.audioSessionId)
            } else {
                equalizer = Equalizer(0, 0)
                bassBoost = BassBoost(0, 0)
                virtualizer = Virtualizer(0, 0)
            }

            // The new equalizer follows the view's enabled flag, while bass boost and virtualizer
            // are always switched on and only their strength is adjusted by the dials.
            equalizer!!.setEnabled(enabled)
            equalizer!!.numberOfBands
            equalizer!!.numberOfPresets
            bassBoost!!.setEnabled(true)
            virtualizer!!.setEnabled(true)

            try {
                minBandLevel = equalizer!!.getBandLevelRange()[0]
                maxBandLevel = equalizer!!.getBandLevelRange()[1]
            } catch (e: Exception) {
                // These fallback bounds give each bar a max of 3000 with progress 1500 at 0 mB.
                minBandLevel = -1500
                maxBandLevel = 1500
            }

            updateBandRange()
            syncBandLevels()

            try {
                // Rounded strength divided by ten gives the dial position, so a strength of 500
                // puts the dial at 50. Any failure leaves the dials where they were.
                bassBoostButton.setValueProgress((bassBoost!!.getRoundedStrength() / 10).toInt())
                virtualizerButton.setValueProgress((virtualizer!!.getRoundedStrength() / 10).toInt())
            } catch (e: Exception) {
            }

            presetLabel.setEnabled(true)
        } catch (e: Exception) {
            e.printStackTrace()
            presetLabel.setEnabled(false)
        }
    }

    /**
     * Does nothing without a guide. Otherwise it dismisses the guide, then fades the Lottie
     * animation in over 300 ms. The animation is made visible when the fade starts and played when
     * the fade ends.
     */
    fun dismissGuide() {
        if (guideView != null) {
            guideView!!.dismiss()
            guideView = null
            AnimationUtils.fadeInWithListener(guideAnimation, 300, object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    guideAnimation.playAnimation()
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    guideAnimation.visibility = View.VISIBLE
                }
            })
        }
    }

    // GUI event on click
    override fun onClick(view: View) {
        // With the equalizer on, a tap opens the preset dialog preselected with the current preset
        // and logs that preset. A current preset of -1 is replaced by 10 for both the dialog and
        // the event. The dialog's pick is passed to onPresetSelected.
        if (view === presetLabel) {
            if (enabled) {
                val dialog: EqualizerDialog
                if (equalizer!!.getCurrentPreset().toInt() != -1) {
                    dialog = EqualizerDialog(context, equalizer!!.getCurrentPreset())
                    logPresetEvent(equalizer!!.getCurrentPreset().toInt())
                } else {
                    dialog = EqualizerDialog(context, 10)
                    logPresetEvent(10)
                }
                dialog.setListener { entity -> onPresetSelected(dialog, this, entity) }
                dialog.show()
            } else {
                // With the equalizer off, a toast appears only when no player service instance
                // exists. Otherwise the tap does nothing.
                if (PlayMusicLocalService.getInstance() == null) {
                    Toast.makeText(context, context.resources.getString(R.string.no_music), Toast.LENGTH_SHORT).show()
                }
            }
        } else if (view === switchIcon) {
            // The switch toggles only when an equalizer exists; otherwise it shows the "no music"
            // toast. This is the same logic as toggleEqualizer.
            if (equalizer != null) {
                setEqualizerEnabled(!enabled)
            } else {
                Toast.makeText(context, context.resources.getString(R.string.no_music), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Only user drags write to the equalizer: level = progress + minBandLevel, so progress 2100
     * with min -1500 sets 600 mB. Each drag also relabels the preset as custom. Programmatic
     * progress changes, from syncing or drawable swaps, change nothing.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (seekBar === seekBar60Hz) {
            if (fromUser) {
                presetLabel.setText(R.string.custom)
                try {
                    equalizer?.setBandLevel(0, (progress + minBandLevel).toShort())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (seekBar === seekBar230Hz) {
            if (fromUser) {
                presetLabel.setText(R.string.custom)
                try {
                    equalizer?.setBandLevel(1, (progress + minBandLevel).toShort())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (seekBar === seekBar910Hz) {
            if (fromUser) {
                presetLabel.setText(R.string.custom)
                try {
                    equalizer?.setBandLevel(2, (progress + minBandLevel).toShort())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (seekBar === seekBar3600Hz) {
            if (fromUser) {
                presetLabel.setText(R.string.custom)
                try {
                    equalizer?.setBandLevel(3, (progress + minBandLevel).toShort())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (seekBar === seekBar14kHz) {
            if (fromUser) {
                presetLabel.setText(R.string.custom)
                try {
                    equalizer?.setBandLevel(4, (progress + minBandLevel).toShort())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * Logs one analytics event per band when a drag ends, with the onboarding prefix while
     * onboarding.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        if (seekBar === seekBar60Hz) {
            if (onboarding) {
                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_60hz")
            } else {
                AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_60hz")
            }
        } else if (seekBar === seekBar230Hz) {
            if (onboarding) {
                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_230hz")
            } else {
                AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_230hz")
            }
        } else if (seekBar === seekBar910Hz) {
            if (onboarding) {
                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_910hz")
            } else {
                AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_910hz")
            }
        } else if (seekBar === seekBar3600Hz) {
            if (onboarding) {
                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_3_6khz")
            } else {
                AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_3_6khz")
            }
        } else if (seekBar === seekBar14kHz) {
            if (onboarding) {
                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer_14khz")
            } else {
                AnalyticsTracker.getInstance(context).logEvent("tab_equalizer_14khz")
            }
        }
    }

    /**
     * Hover enter on either dial posts "on_listener_touch_off", and hover exit posts
     * "on_listener_touch_on". Other actions pass through untouched, and false is always returned.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_HOVER_ENTER -> {
                if (view === bassBoostButton || view === virtualizerButton) {
                    EventBus.getDefault().post(EventBusEntity("on_listener_touch_off"))
                }
            }

            MotionEvent.ACTION_HOVER_EXIT -> {
                if (view === bassBoostButton || view === virtualizerButton) {
                    EventBus.getDefault().post(EventBusEntity("on_listener_touch_on"))
                }
            }
        }

        return false
    }

    /**
     * The context must be a SplashActivity when onBoarding is true and a MainActivity otherwise,
     * or the cast throws ClassCastException. This call assigns mLifecycle and schedules a theme
     * load after the next layout, without applying it.
     */
    fun setOnBoarding(onBoarding: Boolean) {
        onboarding = onBoarding

        mLifecycle = if (onBoarding)
            (context as SplashActivity).lifecycleScope
        else
            (context as MainActivity).lifecycleScope

        waitForLayout()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes, in this order, two ints for the level range, two flag bytes, eight ints for sizes
     * and colors, nineteen bitmaps, then two more flag bytes. Any reader has to read the fields
     * back in exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(minBandLevel.toInt())
        parcel.writeInt(maxBandLevel.toInt())
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeByte(if (onboarding) 1 else 0)
        parcel.writeInt(barWidth)
        parcel.writeInt(barSpacing)
        parcel.writeInt(barHeight)
        parcel.writeInt(widthThumb)
        parcel.writeInt(heightThumb)
        parcel.writeInt(selectColor)
        parcel.writeInt(topTextColor)
        parcel.writeInt(bottomTextColor)
        parcel.writeParcelable(backgroundBitmap, flags)
        parcel.writeParcelable(presetBackground, flags)
        parcel.writeParcelable(presetSelectedBackground, flags)
        parcel.writeParcelable(selectVisualizerBitmap, flags)
        parcel.writeParcelable(switchNormalBitmap, flags)
        parcel.writeParcelable(switchSelectedBitmap, flags)
        parcel.writeParcelable(seekBarBitmap, flags)
        parcel.writeParcelable(seekBarOffBitmap, flags)
        parcel.writeParcelable(seekBarOnBitmap, flags)
        parcel.writeParcelable(thumbBitmap, flags)
        parcel.writeParcelable(thumbSelectedBitmap, flags)
        parcel.writeParcelable(dotNormalBitmap, flags)
        parcel.writeParcelable(dotSelectedBitmap, flags)
        parcel.writeParcelable(needleOnBitmap, flags)
        parcel.writeParcelable(needleOffBitmap, flags)
        parcel.writeParcelable(outerOnBitmap, flags)
        parcel.writeParcelable(outerOnOffBitmap, flags)
        parcel.writeParcelable(outerOffBitmap, flags)
        parcel.writeParcelable(volumeButtonBitmap, flags)
        parcel.writeByte(if (isSetResource) 1 else 0)
        parcel.writeByte(if (wasHidden) 1 else 0)
    }

    /**
     * Builds a guide aimed at the bass boost dial, using two fonts from assets, and keeps it in
     * guideView for dismissGuide. Typeface.createFromAsset throws when a font file is not in the
     * assets.
     */
    fun showGuide() {
        val fontBold = Typeface.createFromAsset(context.assets, "fonts/UTMAvoBold.ttf")
        val fontRegular = Typeface.createFromAsset(context.assets, "fonts/UTMAvo.ttf")
        guideView = GuideView.Builder(context)
            .setButtonText(context.getResources().getString(R.string.ok))
            .setContentText(context.getResources().getString(R.string.guide_text_equalizer))
            .setTargetView(bassBoostButton)
            .setContentTextSize(18)
            .setButtonTextSize(14)
            .setButtonTypeFace(fontBold)
            .setContentTypeFace(fontRegular)
            .setGuideListener { view -> onGuideTarget(view) }
            .setGuideTarget(GuideView.GuideTarget.targetView)
            .setIndicatorHeight(context.getResources().getDimension(R.dimen.dp_5))
            .setBackgroundColor(Color.parseColor("#CC000000"))
            .setGuideListener { view -> onGuideNext(this, view) }
            .build()
    }

    private fun onGuideTarget(view: View?) {

    }

    /**
     * Fades the overlay back in over 200 ms only if onAdShowed hid it and it is still gone, then
     * clears the flag.
     */
    override fun onAdDismissed() {
        if (wasHidden) {
            if (overlayLayout.visibility == View.GONE) {
                AnimationUtils.fadeIn(overlayLayout, 200)
                wasHidden = false
            }
        }
    }

    /**
     * Hiding the view also hides the overlay. Showing it again does not bring the overlay back.
     */
    override fun onVisibilityChanged(hidden: Boolean) {
        if (hidden) {
            overlayLayout.visibility = View.GONE
        }
    }

    /**
     * Hides the overlay only if it is visible, and remembers that in wasHidden so that
     * onAdDismissed restores it.
     */
    override fun onAdShowed() {
        if (overlayLayout.visibility == View.VISIBLE) {
            wasHidden = true
            overlayLayout.visibility = View.GONE
        }
    }

    override fun onReady() {

    }

    /**
     * Waits for the next global layout of the seek-bar container and removes the listener so it
     * runs once. It then runs loadThemeResources and applyTheme through executeAsyncTask on
     * mLifecycle, so the new theme is loaded against measured sizes.
     */
    override fun onThemeChanged() {
        seekBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                seekBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                mLifecycle.executeAsyncTask({}, { loadThemeResources() }, { applyTheme() })
            }
        })
    }

    /**
     * Same one-shot layout wait as onThemeChanged, but the load is not applied. applyTheme runs
     * later through refreshTheme.
     */
    private fun waitForLayout() {
        seekBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                seekBarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                mLifecycle.executeAsyncTask({}, { loadThemeResources() }, {})
            }
        })
    }

    /**
     * Re-registers the view with all three managers each time it is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after a detach; the managers ignore a listener they already hold.
        ThemeManager.getInstance(context).addListener(this)
        AdManager.getInstance().addListener(this)
        AdManager2.getInstance().addListener(this)
    }

    /**
     * Unregisters from all three managers before the superclass detach. Until the view is attached
     * again, it receives no theme or ad callbacks.
     */
    override fun onDetachedFromWindow() {
        ThemeManager.getInstance(context).removeListener(this)
        AdManager.getInstance().removeListener(this)
        AdManager2.getInstance().removeListener(this)
        super.onDetachedFromWindow()
    }

    /**
     * Hides the tab with hideWithFade. The effects and the listener registrations are left as they
     * are.
     */
    fun hideTab() {
        hideWithFade(this)
    }

    /**
     * Same toggle as tapping the switch, for callers outside the view. Without an equalizer it
     * shows the "no music" toast.
     */
    fun toggleEqualizer() {
        if (equalizer != null) {
            setEqualizerEnabled(!enabled)
        } else {
            Toast.makeText(context, context.resources.getString(R.string.no_music), Toast.LENGTH_SHORT).show()
        }
    }

}
