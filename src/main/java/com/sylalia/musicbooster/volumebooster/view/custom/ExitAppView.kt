/*
 * Shows an exit confirmation panel with a confirm button, a cancel text, a banner area and a
 * native ad slot that can be swapped for a cross-promotion view. A caller sets exitListener, then
 * calls loadNativeAd, which may request a new native ad and then slides the panel in; slideOut
 * slides it away. Clicks on the two controls reach onClick, which forwards them to the listener.
 * The view also registers with AdManager2, so while another ad is on screen it hides a visible
 * banner and fades it back when that ad is dismissed.
 */
package com.sylalia.musicbooster.volumebooster.view.custom

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.gms.ads.nativead.NativeAdView
import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.animation.AnimationUtils
import com.sylalia.musicbooster.volumebooster.animation.SlideAnimations
import com.sylalia.musicbooster.volumebooster.controller.AdManager
import com.sylalia.musicbooster.volumebooster.firebase.view.AdmobNativeDarkAds
import com.sylalia.musicbooster.volumebooster.firebase.view.NativeNormalCrossView
import com.sylalia.musicbooster.volumebooster.util.AnalyticsTracker
import com.sylalia.musicbooster.volumebooster.util.ImageUtils
import com.sylalia.musicbooster.volumebooster.util.NetworkUtils
import ads.AdManager2
import ads.RemoteConfig
import java.util.LinkedHashMap

class ExitAppView : BaseView, AdManager2.ServiceEventListener {
    private var context: Context
    private var contentLayout: LinearLayout? = null
    private var bannerLayout: RelativeLayout? = null
    private var crossAdLayout: RelativeLayout? = null
    private var nativeAdView: NativeAdView? = null
    private var confirmButton: Button? = null
    private var cancelText: TextView? = null
    /**
     * Set true when the native ad fails or is never requested, so the next loadNativeAd skips the
     * 30-second wait and tries again.
     */
    private var loadFail = false
    private var listener: ExitListener? = null
    /**
     * True only while onAdShowed is the one that hid the banner, so onAdDismissed never reveals a
     * banner that was hidden for some other reason.
     */
    private var bannerHidden = false
    var views: MutableMap<Int, View> = LinkedHashMap()

    var exitListener: ExitListener?
        get() = listener
        set(listener) {
            this.listener = listener
        }

    constructor(context: Context) : super(context) {
        this.context = context
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.context = context
        initViews()
    }

    fun setLoadFail(loadFail: Boolean) {
        this.loadFail = loadFail
    }

    private fun initViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.layout_exit_app_2, this)

        contentLayout = view.findViewById<View>(R.id.contentLayout) as LinearLayout
        bannerLayout = view.findViewById<View>(R.id.banner) as RelativeLayout
        crossAdLayout = view.findViewById<View>(R.id.crossAdLayout) as RelativeLayout
        nativeAdView = view.findViewById<View>(R.id.nativeLayout) as NativeAdView
        confirmButton = view.findViewById<View>(R.id.confirmButton) as Button
        cancelText = view.findViewById<View>(R.id.cancelText) as TextView

        confirmButton!!.setOnClickListener(this)
        cancelText!!.setOnClickListener(this)
        // Registers for onAdShowed and onAdDismissed callbacks.
        AdManager2.getInstance().addListener(this)
    }

    override fun onAdDismissed() {
        // Only brings back a banner that onAdShowed hid itself and that is still invisible.
        if (bannerHidden && bannerLayout!!.visibility == View.INVISIBLE) {
            AnimationUtils.fadeIn(bannerLayout, 200)
        }
        bannerHidden = false
    }

    /**
     * The resource is decoded at half the current size of contentLayout, so a 1080x600 layout asks
     * for 540x300; the layout must already be measured for these sizes to mean anything.
     */
    fun setBlurredBackground() {
        contentLayout?.let { layout ->
            val bitmap = ImageUtils.decodeSampledResource(
                context.resources,
                R.drawable.screenshot_play, (contentLayout?.width!! * 0.5).toInt(), (contentLayout?.height!! * 0.5).toInt()
            )
            layout.background = BitmapDrawable(context.resources, bitmap)
        }
    }

    fun loadNativeAd() {
        // Reload at most every 30 seconds unless the previous load failed
        if (System.currentTimeMillis() - timeLoad >= 30000L || loadFail) {
            timeLoad = System.currentTimeMillis()
            // Each new load starts with the native slot shown and the cross view hidden; the
            // failure paths reverse this.
            nativeAdView?.visibility = View.VISIBLE
            crossAdLayout?.visibility = View.GONE
            // A native ad is only requested when the network is up, the user is not ad-free and
            // remote config enables native ads; otherwise the cross view is shown straight away.
            if (NetworkUtils.isNetworkAvailable(getContext()) && !AdManager.getInstance().isAdFree(context) && RemoteConfig.getInstance().isNativeAdEnabled()) {
                AnalyticsTracker.getInstance(context).logEvent("exit_app_request_native")
                AdmobNativeDarkAds(context, nativeAdView).loadAd(object : AdmobNativeDarkAds.DarkAdLoadCallback {
                    override fun onAdFailed() {
                        setLoadFail(true)
                        nativeAdView?.visibility = View.GONE
                        crossAdLayout?.visibility = View.VISIBLE
                        AnalyticsTracker.getInstance(context).logEvent("exit_app_show_cross_native")
                        // The context is cast to Activity, so this view must be created with an
                        // Activity context for the fallback to work.
                        NativeNormalCrossView(context, context as Activity)
                            .attachTo(crossAdLayout)
                    }

                    override fun onAdLoaded() {
                        AnalyticsTracker.getInstance(context).logEvent("exit_app_show_native")
                        setLoadFail(false)
                    }
                })
            } else {
                loadFail = true
                nativeAdView?.visibility = View.GONE
                crossAdLayout?.visibility = View.VISIBLE
                AnalyticsTracker.getInstance(context).logEvent("exit_app_show_cross_native")
                NativeNormalCrossView(context, context as Activity).attachTo(crossAdLayout)
            }
        }
        // The slide-in runs on every call, including calls where the throttle skips the load, and
        // it uses the view's current height as the distance.
        SlideAnimations.slideIn(this, height, 300)
    }

    override fun onClick(view: View) {
        if (view === confirmButton) {
            AnalyticsTracker.getInstance(context).logEvent("exit_app_confirm")
            // Only the confirm path is logged; cancel goes to the listener with no event.
            listener?.onConfirm()
        } else if (view === cancelText && listener != null) {
            listener?.onCancel()
        }
    }

    override fun onAdShowed() {
        // The banner is made INVISIBLE rather than GONE, so the layout keeps its space and
        // onAdDismissed can test for INVISIBLE.
        if (bannerLayout!!.visibility == View.VISIBLE) {
            bannerHidden = true
            bannerLayout!!.visibility = View.INVISIBLE
        }
    }

    interface ExitListener {
        fun onConfirm()
        fun onCancel()
    }

    fun slideOut() {
        SlideAnimations.slideOut(this, height, 300)
    }

    /**
     * Starting at 30000 makes the first call load at once, since the current time minus 30000 is
     * far above the 30000 ms limit.
     */
    var timeLoad: Long = 30000L

}
