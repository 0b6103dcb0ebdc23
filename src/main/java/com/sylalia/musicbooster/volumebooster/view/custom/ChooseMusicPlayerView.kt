/*
 * Shows a screen offering a library choice, a list of installed audio players, a bottom sheet with
 * an option view and a slot for a native banner ad. initView inflates the layout, sends clicks to
 * this view, starts the sheet and option view GONE, registers with AdManager2 and fills the app
 * list; the ad slot is filled only when loadAds is called. Taps on the close button and the two
 * cards are logged and forwarded to ChooseMusicPlayerListener. The ad callbacks hide the banner
 * while another ad is showing and restore it afterwards. Both hide methods slide the view out to
 * the left and post ON_RELOAD_BANNER_HOME on EventBus when the slide ends.
 */
package com.sylalia.musicbooster.volumebooster.view.custom

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.nativead.NativeAdView
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.adapter.AppListAdapter
import com.sylalia.musicbooster.volumebooster.animation.AnimationUtils
import com.sylalia.musicbooster.volumebooster.animation.SlideAnimations
import com.sylalia.musicbooster.volumebooster.controller.AdManager
import com.sylalia.musicbooster.volumebooster.firebase.view.AdmobNativeBannerAds
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker
import com.sylalia.musicbooster.volumebooster.util.NetworkUtils
import com.sylalia.musicbooster.volumebooster.util.ScreenUtils
import ads.AdManager2
import ads.RemoteConfig
import org.greenrobot.eventbus.EventBus

class ChooseMusicPlayerView : RelativeLayout, View.OnClickListener, AdManager2.ServiceEventListener {

    private var rootLayout: RelativeLayout? = null
    private var closeButton: ImageView? = null
    private var libraryCard: CardView? = null
    private var musicPlayerCard: CardView? = null
    private var optionView: View? = null
    private var bottomSheet: RelativeLayout? = null
    private var iconView: ImageView? = null
    private var appList: RecyclerView? = null
    private var emptyText: TextView? = null
    private var adContainer: RelativeLayout? = null
    private var fbAdLayout: NativeAdLayout? = null
    private var adView: NativeAdView? = null
    /**
     * Null until setChooseMusicPlayerListener is called; onClick skips the callbacks while it is
     * null.
     */
    private var listener: ChooseMusicPlayerListener? = null
    // Set when the ad layout was hidden while visible, so it can be restored later
    private var adWasVisible = false
    /**
     * Holds the Context passed to the constructor.
     */
    private val context: Context

    constructor(context: Context) : super(context) {
        this.context = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initView()
    }

    private fun initView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val rootView = inflater.inflate(R.layout.layout_choose_music_player, this)

        // Each as cast here throws during construction if its id is missing or has another view
        // type; adContainer, fbAdLayout and adView below are looked up without a cast and may stay
        // null.
        rootLayout = rootView.findViewById<View>(R.id.rootLayout) as RelativeLayout
        closeButton = rootView.findViewById<View>(R.id.root_layout) as ImageView
        libraryCard = rootView.findViewById<View>(R.id.avn_protection_desc_1) as CardView
        musicPlayerCard = rootView.findViewById<View>(R.id.avn_protection_desc_2) as CardView
        optionView = rootView.findViewById<View>(R.id.optionView) as View
        bottomSheet = rootView.findViewById<View>(R.id.bottom_sheet) as RelativeLayout
        iconView = rootView.findViewById<View>(R.id.icon) as ImageView
        appList = rootView.findViewById<View>(R.id.app_list) as RecyclerView
        emptyText = rootView.findViewById<View>(R.id.tv_battery) as TextView
        adContainer = rootView.findViewById(R.id.ad_container)
        fbAdLayout = rootView.findViewById(R.id.fullContainer)
        adView = rootView.findViewById(R.id.ads_view)

        closeButton!!.setOnClickListener(this)
        libraryCard!!.setOnClickListener(this)
        musicPlayerCard!!.setOnClickListener(this)
        optionView!!.setOnClickListener(this)
        // The sheet and option view start hidden; showBottomSheet reveals them, and a tap on the
        // option view collapses them again.
        optionView?.visibility = View.GONE
        bottomSheet?.visibility = View.GONE

        rootLayout?.background = ContextCompat.getDrawable(context, R.drawable.bg_main)
        // Glide loads the drawable into the icon asynchronously; iconView!! needs the lookup above
        // to have found it.
        Glide.with(context).load(R.drawable.ic_optimization).into(iconView!!)

        // Each new instance registers with the AdManager2 singleton, which then calls onAdShowed
        // and onAdDismissed.
        AdManager2.getInstance().addListener(this)
        // The app list is filled during construction, before the view is first shown.
        loadMusicApps()
    }

    fun setCloseIconVisible() {
        if (closeButton != null)
            closeButton!!.visibility = View.VISIBLE
    }

    fun setCloseIconVisibleDelay() {
        // Handler() without a Looper binds to the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread.
        Handler().postDelayed({ setCloseIconVisible() }, 400)
    }

    private fun setEnableView(view: View?) {
        // The view stays disabled for 400 ms, so taps during that time are ignored while the 300
        // ms collapse runs.
        view?.isEnabled = false
        Handler().postDelayed({ view?.setEnabled(true) }, 400)
    }

    override fun onAdDismissed() {
        // adWasVisible is set by onAdShowed and cleared here, so only the container that ad hid
        // is faded back in.
        if (adWasVisible && adContainer!!.visibility == View.GONE) {
            // For example, with the banner visible, onAdShowed hides it and sets the flag; here it
            // fades back in over 200 ms and the flag is cleared.
            AnimationUtils.fadeIn(adContainer, 200)
        }
        adWasVisible = false
    }

    fun isViewVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    fun hideIfCloseVisible() {
        // Unlike hideView, this also requires the close button to be visible, so the view stays up
        // until setCloseIconVisible has run.
        if (closeButton != null && closeButton!!.visibility == View.VISIBLE && visibility == View.VISIBLE) {
            SlideAnimations.slideOutToLeft(
                    this,
                    ScreenUtils.getScreenWidth(context),
                    400,
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // The event is posted as the slide ends, before visibility becomes
                            // GONE.
                            EventBus.getDefault().post(EventBusEntity("ON_RELOAD_BANNER_HOME"))
                            visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                    }
            )
        }
    }

    fun hideView() {
        // Same slide-out and event as hideIfCloseVisible, gated only on this view being VISIBLE.
        if (visibility == View.VISIBLE) {
            SlideAnimations.slideOutToLeft(
                    this,
                    ScreenUtils.getScreenWidth(context),
                    400,
                    object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            EventBus.getDefault().post(EventBusEntity("ON_RELOAD_BANNER_HOME"))
                            visibility = View.GONE
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                    }
            )
        }
    }

    fun loadMusicApps() {
        val intent = Intent(Intent.ACTION_VIEW)
        // The intent pairs an item URI under the internal audio collection with an audio MIME
        // type, so the query returns activities that declare they can view audio.
        intent.setDataAndType(Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1"), "audio/*")

        // Keep only audio players that can also be launched directly
        val resolveInfos = ArrayList<ResolveInfo>()
        val audioPlayers = context.packageManager.queryIntentActivities(intent, 0)

        for (resolveInfo in audioPlayers) {
            // For example, if three players resolve and one has no launcher entry, the adapter
            // gets two.
            if (context.packageManager.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName) != null) {
                resolveInfos.add(resolveInfo)
            }
        }

        // When no player remains, the empty-state text replaces the list.
        if (resolveInfos.size > 0) {
            val appListAdapter = AppListAdapter(context, resolveInfos)
            this.appList?.layoutManager = LinearLayoutManager(context)
            this.appList?.isNestedScrollingEnabled = false
            this.appList?.setHasFixedSize(false)
            this.appList?.adapter = appListAdapter
            this.appList?.visibility = View.VISIBLE
            emptyText?.visibility = View.GONE
        } else {
            this.appList?.visibility = View.GONE
            emptyText?.visibility = View.VISIBLE
        }
    }

    fun loadAds() {
        // The slot is hidden and no ad is requested when there is no network, the user is ad-free,
        // or the remote banner flag is off; any one of these is enough.
        if (!NetworkUtils.isNetworkAvailable(getContext()) || AdManager.getInstance().isAdFree(context) || !RemoteConfig.getInstance().isBannerEnabled) {
            adContainer!!.visibility = View.GONE
        } else {
            // The container keeps its current visibility until a callback arrives: a load shows it
            // and a failure hides it.
            AdmobNativeBannerAds(context, AdmobNativeBannerAds.darkType, adView).loadAd(object : AdmobNativeBannerAds.BannerAdLoadCallback {
                override fun onAdLoaded() {
                    adContainer!!.visibility = View.VISIBLE
                }

                override fun onAdFailed() {
                    adContainer!!.visibility = View.GONE
                }
            })
        }
    }

    fun getChooseMusicPlayerListener(): ChooseMusicPlayerListener? {
        return listener
    }

    fun setChooseMusicPlayerListener(listener: ChooseMusicPlayerListener?) {
        this.listener = listener
    }

    fun showBottomSheet() {
        // Only the option-view tap in onClick closes the sheet; opening it is left to callers of
        // this public method.
        SlideAnimations.expand(bottomSheet, bottomSheet!!.height, 300)
        AnimationUtils.fadeIn(optionView, 300)
    }

    private fun hideBottomSheet() {
        SlideAnimations.collapse(bottomSheet, bottomSheet!!.height, 300)
        AnimationUtils.fadeOutGone(optionView, 300)
    }

    override fun onClick(view: View?) {
        // Uses identity comparison because each branch belongs to one specific view instance found
        // in initView.
        if (view === closeButton) {
            AnalyticsTracker.getInstance(context).logEvent("onboarding_close_choose_music")

            if (listener != null) {
                listener!!.onCloseClicked()
            }
        } else if (view === libraryCard) {
            AnalyticsTracker.getInstance(context).logEvent("onboarding_my_library")

            if (listener != null) {
                listener!!.onLibraryClicked()
            }
        } else if (view === musicPlayerCard) {
            AnalyticsTracker.getInstance(context).logEvent("onboarding_music_player")

            if (listener != null) {
                listener!!.onMusicPlayerClicked()
            }
        } else if (view === optionView) {
            // Disables the option view briefly before collapsing, so repeated taps do not start
            // overlapping collapses.
            setEnableView(optionView)
            hideBottomSheet()
        }
    }

    override fun onAdShowed() {
        // Only a visible banner is hidden and flagged, so a banner that was already GONE is not
        // brought back by onAdDismissed.
        if (adContainer!!.visibility == View.VISIBLE) {
            adWasVisible = true
            adContainer!!.visibility = View.GONE
        }
    }

    /**
     * Implemented by the host to handle the three choices; each tap on the close button or a card
     * calls exactly one of these methods.
     */
    interface ChooseMusicPlayerListener {
        fun onLibraryClicked()
        fun onCloseClicked()
        fun onMusicPlayerClicked()
    }
}
