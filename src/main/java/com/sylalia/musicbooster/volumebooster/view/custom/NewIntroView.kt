/*
 * Runs a four-step onboarding overlay (booster, equalizer, play music, theme) in which stepIndex
 * decides what the Next button does and which tab titles and connector lines are highlighted.
 * Construction inflates the guide layout into the view itself and wires the button. From there,
 * presses move through an in-app review request, full-screen ads shown through AdManager3, and the
 * guide methods of the tab views. Both ad paths follow one pattern: snapshot whether music is
 * playing, pause it when the ad shows, resume it on dismissal, and log an analytics event per
 * callback before moving on. The host hears of progress only through IntroViewListener, which must
 * be set before it is first needed, and the context must be a SplashActivity for the review step.
 */
package com.sylalia.musicbooster.volumebooster.view.custom

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.play.core.review.ReviewManagerFactory
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.animation.AnimationUtils
import com.sylalia.musicbooster.volumebooster.service.PlayMusicLocalService
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils
import com.sylalia.musicbooster.volumebooster.view.activity.SplashActivity
import com.sylalia.musicbooster.volumebooster.view.tab.BoostView
import com.sylalia.musicbooster.volumebooster.view.tab.EqualizerView
import com.sylalia.musicbooster.volumebooster.view.tab.TabPlayMusicView
import com.sylalia.musicbooster.volumebooster.view.tab.ThemeView
import ads.RemoteConfig
import media.MediaState
import t7.AdManager3

/**
 * Must be built with a SplashActivity as its context, because requestReview casts context to that
 * type and throws ClassCastException for any other. It listens for clicks itself, but onClick
 * reacts only to the Next button.
 */
class NewIntroView(
    private val context: Context,
) : RelativeLayout(context),
    View.OnClickListener {
    /**
     * Callbacks to the hosting screen. onIntroAdvanced fires when Next is pressed at step 1.
     * onIntroDismissed fires through notifyIntroFinished when the final ad is dismissed or closed,
     * or at once when full ads are disabled.
     */
    interface IntroViewListener {
        fun onIntroDismissed()

        fun onIntroAdvanced()
    }

    /**
     * Guide content container whose height initViews fixes from the screen height.
     */
    private var contentLayout: LinearLayout? = null
    /**
     * Faded out while the review dialog is requested and faded back in when the first ad path
     * starts.
     */
    private var fadeTarget: View? = null

    private lateinit var boostTab: BoostView
    private lateinit var equalizerTab: EqualizerView
    /**
     * The only tab looked up without !!, so it is null if the layout lacks it; every use below
     * goes through a null check or safe call.
     */
    private var playMusicTab: TabPlayMusicView? = null
    private lateinit var themeTab: ThemeView

    /**
     * Step titles, highlighted left to right by updateTabs as stepIndex grows.
     */
    private lateinit var tabTitleBooster: TextView
    private lateinit var tabTitleEqualizer: TextView
    private lateinit var tabTitlePlayMusic: TextView
    private lateinit var tabTitleTheme: TextView

    /**
     * Connectors between consecutive titles; line n turns #89FF00 once step n is reached.
     */
    private lateinit var connectorLine1: View
    private lateinit var connectorLine2: View
    private lateinit var connectorLine3: View

    private var bottomContainer: LinearLayout? = null
    /**
     * onClick ignores every other view, and setEnableView blocks this button for 500 ms after each
     * press.
     */
    private lateinit var nextButton: TextView

    /**
     * Set by the host. The step-1 click and notifyIntroFinished dereference it with !!, so a
     * missing listener throws NullPointerException at those points.
     */
    private var introListener: IntroViewListener? = null
    /**
     * Steps are 0 booster, 1 equalizer, 2 play music, 3 theme. It becomes 1 after the first ad
     * path, 2 only in showPlayMusicTab and 3 on the step-2 click; nothing in this class moves it
     * back.
     */
    private var stepIndex: Int = 0
    /**
     * Set only after a successful launchReviewFlow and never reset, so a later step-0 press skips
     * the review and goes straight to the intro-1 ad.
     */
    private var reviewCompleted: Boolean = false // Flag to check if review was completed

    // tạo layout chỉ 1 lần
    private fun initViews() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root, inflate attaches the layout to this view and returns this view, so
        // rootView.findViewById and the plain findViewById calls below search the same hierarchy.
        val rootView = layoutInflater.inflate(R.layout.tab_guide, this)

        contentLayout = rootView.findViewById(R.id.cons_guide)

        // The !! makes construction fail with NullPointerException if tab_guide lacks one of these
        // IDs, instead of leaving a lateinit field unset.
        tabTitleBooster = rootView.findViewById(R.id.tv_title_booster)!!
        tabTitleEqualizer = rootView.findViewById(R.id.tv_title_equalizer)!!
        tabTitlePlayMusic = rootView.findViewById(R.id.tv_title_play_music)!!
        tabTitleTheme = rootView.findViewById(R.id.tv_title_theme)!!

        connectorLine1 = rootView.findViewById(R.id.view_1)!!
        connectorLine2 = rootView.findViewById(R.id.view_2)!!
        connectorLine3 = rootView.findViewById(R.id.view_3)!!

        nextButton = rootView.findViewById(R.id.txt_next)!!

        fadeTarget = rootView.findViewById(R.id.view_controller_tab)

        bottomContainer = rootView.findViewById(R.id.cons_next)

        // The booster, equalizer and theme tabs are required; the play music tab is optional.
        boostTab = findViewById(R.id.boostview)!!
        equalizerTab = findViewById(R.id.equalizerview)!!
        playMusicTab = findViewById(R.id.playmusicview)
        themeTab = findViewById(R.id.themeview)!!

        // Puts the three required tabs into onboarding mode before any guide call reaches them.
        boostTab.setOnBoarding(true)
        equalizerTab.setOnBoarding(true)
        themeTab.onBoarding = true

        // A screen height of exactly 1920 gets a 500dp content height. Every other height gets
        // 553dp.
        if (ScreenUtils.getScreenHeight(context) == 1920) {
            // getDimension gives pixels for the current density, and toInt drops the fraction; the
            // width stays MATCH_PARENT.
            ScreenUtils.setViewSize(context, contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimension(R.dimen._500dp).toInt())
        } else {
            ScreenUtils.setViewSize(context, contentLayout, ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimension(R.dimen._553dp).toInt())
        }

        nextButton.setOnClickListener(this)

        // The booster tab is the starting step, so its analytics event is logged here at
        // construction.
        AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_booster")
    }

    /**
     * Dispatches Next presses by stepIndex. Step 0 asks for a review and shows the intro-1 ad once
     * reviewCompleted is set or the review fails. Step 1 hands control to the host, step 2 enters
     * the theme step, and step 3 shows the final ad, after which the host is told the intro
     * finished.
     */
    override fun onClick(v: View) {
        if (v == nextButton) {
            // Disabling the button for 500 ms stops a quick second tap from running this when
            // again with the same step, for example starting a second review or ad request.
            setEnableView(nextButton)

            when (stepIndex) {
                // Example: on the first press reviewCompleted is false, so a review is requested.
                // If that flow succeeds, the step stays 0, and the second press finds
                // reviewCompleted true and calls showIntro1FullAd.
                0 -> {
                    if (reviewCompleted) {
                        // If review was already completed, directly show the ad
                        AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_next_2")
                        showIntro1FullAd()
                    } else {
                        // If review not completed, initiate review request
                        AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_boost_next_1")
                        requestReview()
                    }
                }

                // Step 1 leaves stepIndex unchanged; it becomes 2 only when showPlayMusicTab is
                // called.
                1 -> introListener!!.onIntroAdvanced()
                2 -> {
                    // The theme step is entered at once with no ad; titles and lines are repainted
                    // before the theme tab reacts.
                    stepIndex = 3
                    updateTabs(stepIndex)
                    themeTab.onThemeChanged()
                    // getInstance can return null, so the internal player service is stopped only
                    // when an instance exists.
                    if (PlayMusicLocalService.getInstance() != null) {
                        PlayMusicLocalService.getInstance().stopSelf()
                    }
                }

                // showIntroFullAd ends by calling notifyIntroFinished when ads are off and when
                // the ad is dismissed or closed.
                3 -> showIntroFullAd()
            }
        }
    }

    /**
     * Runs the Play in-app review flow from step 0. A successful flow only sets reviewCompleted,
     * leaving stepIndex at 0 and fadeTarget faded out until the next press. A failure, whether in
     * requesting ReviewInfo or in launching the flow, leads to showIntro1FullAd so the onboarding
     * still advances.
     */
    private fun requestReview() {
        // Hides the tab controller while the review dialog may be on screen; showIntro1FullAd
        // fades it back in.
        AnimationUtils.fadeOutGone(fadeTarget, 300L)
        // The as cast throws ClassCastException if this view was built with any context other than
        // a SplashActivity.
        val reviewManager = ReviewManagerFactory.create(context as SplashActivity)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Review flow started correctly
                val reviewInfo = task.result
                // reviewInfo!! relies on a successful task carrying a result.
                val flow = reviewManager.launchReviewFlow(context as SplashActivity, reviewInfo!!)
                flow.addOnCompleteListener { flowResult ->
                    if (flowResult.isSuccessful) {
                        // Review was completed, set the flag to true
                        reviewCompleted = true
                    } else {
                        // Something went wrong with the flow, show the intro1 ad
                        showIntro1FullAd()
                    }
                }.addOnFailureListener {
                    // Handle failure and still show the intro1 ad
                    showIntro1FullAd()
                }
            } else {
                // Handle failure and still show the intro1 ad
                showIntro1FullAd()
            }
        }.addOnFailureListener {
            // Handle failure and still show the intro1 ad
            showIntro1FullAd()
        }
    }

    /**
     * Shows the full-screen ad between the booster and equalizer steps, then moves to step 1 and
     * starts the equalizer guide. The same advance runs from onFullAdDismissed, onFullAdClosed and
     * the ads-disabled branch, so each of those endings lands on the equalizer tab.
     */
    private fun showIntro1FullAd() {
        // Undoes requestReview's fade-out; this method is also reached directly from onClick when
        // the review has already completed.
        AnimationUtils.fadeIn(fadeTarget, 300L)

        // The remote flag chooses between showing an ad and advancing right away.
        if (RemoteConfig.getInstance().isFullAdEnabled()) {
            // Check if music was playing before showing the ad
            val isPlaying = booleanArrayOf(false)
            // The snapshot is filled only for the ironsource partner. For any other partner
            // isPlaying stays false, so onFullAdDismissed does not resume, even though
            // onFullAdShowed may still pause.
            if (RemoteConfig.getInstance().getAdPartner() == "ironsource") {
                // MediaState.isActive chooses between the system media session and the app's own
                // player service; the same split is used to pause and resume below.
                if (MediaState.isActive) {
                    // If using system audio
                    if (MediaState.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                        isPlaying[0] = true
                    }
                } else {
                    // If using internal player
                    isPlaying[0] =
                        PlayMusicLocalService.getInstance() != null &&
                            PlayMusicLocalService.currentSong != null &&
                            PlayMusicLocalService.mediaPlayer?.isPlaying == true
                }
            }

            // Each callback except onFullAdClosed logs an analytics event whose name carries an i_
            // prefix when isLimitInterval is true and none otherwise.
            AdManager3
                .getInstance()
                .showFullAd(
                    context,
                    true,
                    object : AdManager3.AdListener {
                        override fun onFullAdRequest(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_request_intro_1_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_request_intro_1_full_ad")
                            }
                        }

                        override fun onFullAdMatch(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_match_intro_1_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_match_intro_1_full_ad")
                            }
                        }

                        // Pausing happens only when isLimitInterval is true, and it checks live
                        // playback state rather than the snapshot, so nothing is paused if
                        // playback has already stopped.
                        override fun onFullAdShowed(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                // Pause music if it was playing
                                if (MediaState.isActive) {
                                    // System audio player
                                    val audioManager =
                                        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                                    if (MediaState.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                                        // A single ACTION_DOWN pause key is dispatched through
                                        // AudioManager to the active media session.
                                        val keyEvent =
                                            KeyEvent(
                                                KeyEvent.ACTION_DOWN,
                                                KeyEvent.KEYCODE_MEDIA_PAUSE,
                                            )
                                        audioManager.dispatchMediaKeyEvent(keyEvent)
                                    }
                                } else if (PlayMusicLocalService.getInstance() != null &&
                                    PlayMusicLocalService.currentSong != null &&
                                    PlayMusicLocalService.mediaPlayer.isPlaying
                                ) {
                                    // Internal app player
                                    PlayMusicLocalService.getInstance().pause()
                                }
                            }

                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_showed_intro_1_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_showed_intro_1_full_ad")
                            }
                        }

                        override fun onFullAdImpression(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_impression_intro_1_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_impression_intro_1_full_ad")
                            }
                        }

                        // Resuming needs isLimitInterval, a true snapshot and a player that is
                        // paused now. Example: with the ironsource partner and the internal player
                        // playing at snapshot time, showing with the flag true pauses the service,
                        // and dismissal then calls resume().
                        override fun onFullAdDismissed(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                // Resume music if it was playing before
                                if (isPlaying[0]) {
                                    if (MediaState.isActive) {
                                        // System audio player
                                        val audioManager =
                                            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                                        // Only a paused system session gets the play key; a
                                        // stopped or playing session is left alone.
                                        if (MediaState.playbackState == PlaybackStateCompat.STATE_PAUSED) {
                                            val keyEvent =
                                                KeyEvent(
                                                    KeyEvent.ACTION_DOWN,
                                                    KeyEvent.KEYCODE_MEDIA_PLAY,
                                                )
                                            audioManager.dispatchMediaKeyEvent(keyEvent)
                                        }
                                    } else if (PlayMusicLocalService.getInstance() != null &&
                                        PlayMusicLocalService.currentSong != null &&
                                        !PlayMusicLocalService.mediaPlayer.isPlaying
                                    ) {
                                        // Internal app player
                                        PlayMusicLocalService.getInstance().resume()
                                    }
                                }
                            }

                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_dismiss_intro_1_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_dismiss_intro_1_full_ad")
                            }

                            // After logging, the view moves to the equalizer step: refresh its
                            // theme, repaint the titles for step 1, then show the equalizer guide.
                            stepIndex = 1
                            equalizerTab?.refreshTheme()
                            updateTabs(stepIndex)
                            startEqualizerIntro()
                        }

                        override fun onFullAdClick(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_click_intro_1_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_click_intro_1_full_ad")
                            }
                        }

                        // Closing advances the same way as dismissal, but logs nothing and
                        // restores no music.
                        override fun onFullAdClosed(isLimitInterval: Boolean) {
                            stepIndex = 1
                            equalizerTab?.refreshTheme()
                            updateTabs(stepIndex)
                            startEqualizerIntro()
                        }
                    },
                )
        } else {
            // If ads are not required, directly show the Equalizer guide
            stepIndex = 1
            equalizerTab?.refreshTheme()
            updateTabs(stepIndex)
            startEqualizerIntro()
        }
    }

    /**
     * Final ad after the theme step. It repeats showIntro1FullAd's snapshot, pause, resume and
     * logging with intro_full_ad event names, but its ending paths call notifyIntroFinished
     * instead of changing step, and it does not touch fadeTarget.
     */
    private fun showIntroFullAd() {
        if (RemoteConfig.getInstance().isFullAdEnabled()) {
            // Kiểm tra xem nhạc có đang phát trước khi hiển thị quảng cáo không
            val isPlaying = booleanArrayOf(false)
            // As in showIntro1FullAd, only the ironsource partner fills the snapshot.
            if (RemoteConfig.getInstance().getAdPartner() == "ironsource") {
                if (MediaState.isActive) {
                    // Nếu đang dùng system audio
                    if (MediaState.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                        isPlaying[0] = true
                    }
                } else {
                    // Nếu đang dùng player nội bộ
                    isPlaying[0] =
                        PlayMusicLocalService.getInstance() != null &&
                            PlayMusicLocalService.currentSong != null &&
                            PlayMusicLocalService.mediaPlayer?.isPlaying == true
                }
            }

            AdManager3
                .getInstance()
                .showFullAd(
                    context,
                    true,
                    object : AdManager3.AdListener {
                        // Pausing follows the same rule as intro 1: gated by the flag and based on
                        // live playback state.
                        override fun onFullAdShowed(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                // Chỉ pause nhạc nếu đang phát
                                if (MediaState.isActive) {
                                    // Dùng system audio player
                                    val audioManager =
                                        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                                    if (MediaState.playbackState == PlaybackStateCompat.STATE_PLAYING) {
                                        val keyEvent =
                                            KeyEvent(
                                                KeyEvent.ACTION_DOWN,
                                                KeyEvent.KEYCODE_MEDIA_PAUSE,
                                            )
                                        audioManager.dispatchMediaKeyEvent(keyEvent)
                                    }
                                } else if (PlayMusicLocalService.getInstance() != null &&
                                    PlayMusicLocalService.currentSong != null &&
                                    PlayMusicLocalService.mediaPlayer.isPlaying
                                ) {
                                    // Dùng internal app player
                                    PlayMusicLocalService.getInstance().pause()
                                }
                            }

                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_showed_intro_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_showed_intro_full_ad")
                            }
                        }

                        override fun onFullAdImpression(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_impression_intro_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_impression_intro_full_ad")
                            }
                        }

                        // notifyIntroFinished runs after the resume and the logging, so both have
                        // happened before the host is told.
                        override fun onFullAdDismissed(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                // Khôi phục nhạc nếu trước đó đang phát
                                if (isPlaying[0]) {
                                    if (MediaState.isActive) {
                                        // Dùng system audio player
                                        val audioManager =
                                            context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                                        if (MediaState.playbackState == PlaybackStateCompat.STATE_PAUSED) {
                                            val keyEvent =
                                                KeyEvent(
                                                    KeyEvent.ACTION_DOWN,
                                                    KeyEvent.KEYCODE_MEDIA_PLAY,
                                                )
                                            audioManager.dispatchMediaKeyEvent(keyEvent)
                                        }
                                    } else if (PlayMusicLocalService.getInstance() != null &&
                                        PlayMusicLocalService.currentSong != null &&
                                        !PlayMusicLocalService.mediaPlayer.isPlaying
                                    ) {
                                        // Dùng internal app player
                                        PlayMusicLocalService.getInstance().resume()
                                    }
                                }
                            }

                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_dismiss_intro_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_dismiss_intro_full_ad")
                            }
                            notifyIntroFinished()
                        }

                        override fun onFullAdRequest(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_request_intro_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_request_intro_full_ad")
                            }
                        }

                        override fun onFullAdMatch(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_match_intro_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_match_intro_full_ad")
                            }
                        }

                        // Closing ends the intro without logging or resuming music.
                        override fun onFullAdClosed(isLimitInterval: Boolean) {
                            notifyIntroFinished()
                        }

                        override fun onFullAdClick(isLimitInterval: Boolean) {
                            if (isLimitInterval) {
                                AnalyticsTracker.getInstance(context).logEvent("i_onboarding_click_intro_full_ad")
                            } else {
                                AnalyticsTracker.getInstance(context).logEvent("onboarding_click_intro_full_ad")
                            }
                        }
                    },
                )
        } else {
            // With full ads disabled, the intro finishes on the same press.
            notifyIntroFinished()
        }
    }

    /**
     * Shows the equalizer guide at once, and 500 ms later on the main thread calls dismissGuide on
     * the same tab through playEqualizerAnimation. The posted runnable holds this view, so it runs
     * even if the view is detached in that time.
     */
    fun startEqualizerIntro() {
        if (equalizerTab != null) equalizerTab?.showGuide()
        Handler(Looper.getMainLooper()).postDelayed({ playEqualizerAnimation(this) }, 500L)
    }

    /**
     * The view is disabled now and re-enabled by a main-thread callback 500 ms later, whatever the
     * click started.
     */
    private fun setEnableView(view: View) {
        view.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed({ view.isEnabled = true }, 500L)
    }

    /**
     * Shows the booster guide, then starts its animation 300 ms later through animateBoostTab;
     * this class never calls it itself.
     */
    fun startBoostAnimation() {
        if (boostTab != null) boostTab?.showGuide()
        Handler(Looper.getMainLooper()).postDelayed({ animateBoostTab(this) }, 300L)
    }

    /**
     * Only caller is showPlayMusicTab.
     */
    private fun schedulePlayMusicAnimation() {
        // The play music guide appears 500 ms after the tab has faded in and been repainted.
        Handler(Looper.getMainLooper()).postDelayed({ animatePlayMusicTab(this) }, 500L)
    }

    /**
     * The only place stepIndex becomes 2, which lets the next Next press take the theme branch.
     */
    fun showPlayMusicTab() {
        stepIndex = 2

        // The tab fades in before updateTabs repaints the titles. Its cover and visibility are
        // set before the delayed guide runs.
        if (playMusicTab != null) playMusicTab?.showWithFade(playMusicTab!!)
        updateTabs(stepIndex)
        if (playMusicTab != null) playMusicTab?.setEnabledAnim(true)
        if (playMusicTab != null) playMusicTab?.updateCoverAndVisibility()
        schedulePlayMusicAnimation()
    }

    /**
     * Throws NullPointerException if setIntroViewListener was never called or was given null.
     */
    fun notifyIntroFinished() {
        introListener!!.onIntroDismissed()
    }

    /**
     * Passing null clears the listener, after which the !! dereferences throw.
     */
    fun setIntroViewListener(introViewListener: IntroViewListener?) {
        this.introListener = introViewListener
    }

    /**
     * Declared after every property initializer, so stepIndex, reviewCompleted and the nullable
     * fields get their defaults before initViews assigns the views. Moving this block above them
     * would let those initializers overwrite what initViews set.
     */
    init {
        initViews()
    }

    /**
     * Targets of the delayed callbacks. They take the view as a parameter so the posted lambdas
     * can reach its private tabs through the companion.
     */
    companion object {
        /**
         * Calls dismissGuide on the equalizer tab, closing the guide that startEqualizerIntro
         * opened 500 ms earlier.
         */
        private fun playEqualizerAnimation(newIntroView: NewIntroView) {
            if (newIntroView.equalizerTab != null) newIntroView.equalizerTab?.dismissGuide()
        }

        /**
         * Runs 300 ms after startBoostAnimation's showGuide.
         */
        private fun animateBoostTab(newIntroView: NewIntroView) {
            if (newIntroView.boostTab != null) newIntroView.boostTab?.showGuideAnimation()
        }

        /**
         * Runs 500 ms after showPlayMusicTab and is skipped when the layout has no play music tab.
         */
        private fun animatePlayMusicTab(newIntroView: NewIntroView) {
            if (newIntroView.playMusicTab != null) newIntroView.playMusicTab?.showGuide()
        }
    }

    /**
     * Delegates to initEqualizer without changing stepIndex or the tab titles.
     */
    fun resetEqualizerTabState() {
        if (equalizerTab != null) equalizerTab?.initEqualizer()
    }

    private fun updateTabs(step: Int) {
        when (step) {
            0 -> {
                tabTitleBooster.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitleEqualizer.background = ContextCompat.getDrawable(context, R.drawable.tab_border)
                tabTitlePlayMusic.background = ContextCompat.getDrawable(context, R.drawable.tab_border)
                tabTitleTheme.background = ContextCompat.getDrawable(context, R.drawable.tab_border)

                connectorLine1.setBackgroundColor(Color.parseColor("#8F9297"))
                connectorLine2.setBackgroundColor(Color.parseColor("#8F9297"))
                connectorLine3.setBackgroundColor(Color.parseColor("#8F9297"))

                tabTitleBooster.setTextColor(Color.parseColor("#89FF00"))
                tabTitleEqualizer.setTextColor(Color.parseColor("#8F9297"))
                tabTitlePlayMusic.setTextColor(Color.parseColor("#8F9297"))
                tabTitleTheme.setTextColor(Color.parseColor("#8F9297"))

                // Same event that initViews logs at construction.
                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_booster")
            }

            1 -> {
                tabTitleBooster.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitleEqualizer.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitlePlayMusic.background = ContextCompat.getDrawable(context, R.drawable.tab_border)
                tabTitleTheme.background = ContextCompat.getDrawable(context, R.drawable.tab_border)

                connectorLine1.setBackgroundColor(Color.parseColor("#89FF00"))
                connectorLine2.setBackgroundColor(Color.parseColor("#8F9297"))
                connectorLine3.setBackgroundColor(Color.parseColor("#8F9297"))

                tabTitleBooster.setTextColor(Color.parseColor("#89FF00"))
                tabTitleEqualizer.setTextColor(Color.parseColor("#89FF00"))
                tabTitlePlayMusic.setTextColor(Color.parseColor("#8F9297"))
                tabTitleTheme.setTextColor(Color.parseColor("#8F9297"))

                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_equalizer")
            }

            2 -> {
                tabTitleBooster.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitleEqualizer.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitlePlayMusic.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitleTheme.background = ContextCompat.getDrawable(context, R.drawable.tab_border)

                connectorLine1.setBackgroundColor(Color.parseColor("#89FF00"))
                connectorLine2.setBackgroundColor(Color.parseColor("#89FF00"))
                connectorLine3.setBackgroundColor(Color.parseColor("#8F9297"))

                tabTitleBooster.setTextColor(Color.parseColor("#89FF00"))
                tabTitleEqualizer.setTextColor(Color.parseColor("#89FF00"))
                tabTitlePlayMusic.setTextColor(Color.parseColor("#89FF00"))
                tabTitleTheme.setTextColor(Color.parseColor("#8F9297"))

                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_play_music")
            }

            // At the last step every title and connector is highlighted.
            3 -> {
                tabTitleBooster.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitleEqualizer.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitlePlayMusic.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)
                tabTitleTheme.background = ContextCompat.getDrawable(context, R.drawable.border_tab_uncheck)

                connectorLine1.setBackgroundColor(Color.parseColor("#89FF00"))
                connectorLine2.setBackgroundColor(Color.parseColor("#89FF00"))
                connectorLine3.setBackgroundColor(Color.parseColor("#89FF00"))

                tabTitleBooster.setTextColor(Color.parseColor("#89FF00"))
                tabTitleEqualizer.setTextColor(Color.parseColor("#89FF00"))
                tabTitlePlayMusic.setTextColor(Color.parseColor("#89FF00"))
                tabTitleTheme.setTextColor(Color.parseColor("#89FF00"))

                AnalyticsTracker.getInstance(context).logEvent("onboarding_tab_theme")
            }
        }
    }
}
