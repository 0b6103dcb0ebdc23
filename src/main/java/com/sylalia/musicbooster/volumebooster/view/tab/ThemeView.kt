/*
 * Shows the theme tab: a two-column grid of themes fetched over the network, drawn over a
 * background bitmap decoded from the active theme. Construction inflates the layout, hands the
 * themes list to a ThemeAdapter, registers with ThemeManager, both ad managers and EventBus, and
 * starts the fetch. Detaching unregisters all four, and reattaching registers them again. Ad
 * callbacks and EventBus commands go to the adapter. Theme changes run loadBackground and then put
 * the bitmap on the layout, guarded by isSetResource. onBoarding must be assigned before any theme
 * change or background load, because its setter supplies the coroutine scope those paths use.
 */
package com.sylalia.musicbooster.volumebooster.view.tab

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import com.sylalia.musicbooster.volumebooster.R
import com.sylalia.musicbooster.volumebooster.adapter.ThemeAdapter
import com.sylalia.musicbooster.volumebooster.controller.AdManager
import com.sylalia.musicbooster.volumebooster.controller.ThemeApi
import com.sylalia.musicbooster.volumebooster.controller.ThemeManager
import com.sylalia.musicbooster.volumebooster.model.BaseThemePropertyEntity
import com.sylalia.musicbooster.volumebooster.model.EventBusEntity
import com.sylalia.musicbooster.volumebooster.model.Theme
import com.sylalia.musicbooster.volumebooster.model.Themes
import com.sylalia.musicbooster.volumebooster.util.BitmapUtils
import com.sylalia.musicbooster.volumebooster.util.DrawableResolver
import com.sylalia.musicbooster.volumebooster.util.ImageUtils
import com.sylalia.musicbooster.volumebooster.util.ThemeManager as ResourceNames
import com.sylalia.musicbooster.volumebooster.view.activity.MainActivity
import com.sylalia.musicbooster.volumebooster.view.activity.SplashActivity
import com.sylalia.musicbooster.volumebooster.view.custom.BaseView

import ads.AdManager2

import utils.executeAsyncTask

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import viewmodel.MainViewModel

@SuppressLint("NewApi")
class ThemeView : BaseView,
    AdManager.AdStateListener, AdManager2.ServiceEventListener {

    private val className = ThemeView::class.java.getName()
    private var backgroundLayout: RelativeLayout? = null
    private var emptyView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: ThemeAdapter? = null
    /**
     * Passed to ThemeAdapter in initView; loadThemes appends to this same list and then calls
     * notifyDataSetChanged.
     */
    private val themes = ArrayList<Theme>()
    /**
     * Bitmap from the latest loadBackground decode, read whenever the layout background is
     * applied.
     */
    private var background: Bitmap? = null
    var adsHidden = false
    var onBoarding = false
        set(value) {
            field = value
            // The cast picks the host's scope, so mContext must be a SplashActivity when the value
            // is true and a MainActivity when it is false; any other host throws
            // ClassCastException.
            mLifecycle = if (value) {
                (mContext as SplashActivity).lifecycleScope
            } else {
                (mContext as MainActivity).lifecycleScope
            }
            adapter?.setOnBoarding(value)
            // Starts decoding the background for the theme that matches the new flag.
            observeThemeChanges()
        }
    private var viewModel: MainViewModel? = null
    /**
     * Assigned only by the onBoarding setter; onViewAttached and observeThemeChanges read it, so
     * reaching either of them first throws UninitializedPropertyAccessException.
     */
    lateinit var mLifecycle: LifecycleCoroutineScope
    /**
     * Shared by onViewAttached's completion step and onThemeChanged: whichever runs first after a
     * decode applies the bitmap, and the other skips it.
     */
    var isSetResource = false
    private var mContext: Context
    // Theme changes reload the background; onThemeChanged below is the host's call to show the tab.
    private val themeListener = ThemeManager.ThemeListener { onViewAttached() }

    constructor(context: Context) : super(context) {
        mContext = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        initView()
    }

    private fun loadThemes() {
        // Retrofit's enqueue delivers its callbacks on the Android main thread, so the views below
        // can be touched directly.
        ThemeApi.ThemeApiProvider.getThemeApi(mContext).fetchThemes().enqueue(object :
            Callback<Themes> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(call: Call<Themes>, response: Response<Themes>) {
                if (response.isSuccessful && response.body() != null) {
                    val tmpThemes = response.body()!!.listTheme
                    try {
                        for (tmpTheme in tmpThemes) {
                            // Keeps a theme only if the device API level is at least its
                            // versionCode; on API 30, a theme with versionCode 33 is dropped and
                            // one with 26 is kept.
                            if (Build.VERSION.SDK_INT >= tmpTheme.versionCode) {
                                themes.add(tmpTheme)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                    // Hidden after any successful response, even when the filter kept no themes.
                    emptyView?.visibility = View.GONE
                } else {
                    // Shown for an unsuccessful status or a null body, and the list is left as it
                    // was.
                    emptyView?.visibility = View.VISIBLE
                }
            }

            override fun onFailure(call: Call<Themes>, t: Throwable) {
                emptyView?.visibility = View.VISIBLE
            }
        })
    }

    fun hideTab() {
        hideWithFade(this)
    }

    private fun initView() {
        // Inflating with this as root attaches the layout to the view itself, so the lookups below
        // search that tree.
        val rootHolder =
            (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.fragment_theme, this)!!
        backgroundLayout = rootHolder.findViewById(R.id.theme_fragment_holder)
        emptyView = rootHolder.findViewById(R.id.tv_empty)
        recyclerView = rootHolder.findViewById(R.id.recycler_view_theme)
        recyclerView?.layoutManager = GridLayoutManager(mContext, 2)
        recyclerView?.setHasFixedSize(true)
        adapter = ThemeAdapter(mContext, themes)
        // onBoarding is still false during construction; the setter passes the real value on
        // later.
        adapter!!.setOnBoarding(onBoarding)
        recyclerView?.adapter = adapter
        // These four registrations are undone together in onDetachedFromWindow, and
        // onAttachedToWindow checks only the EventBus one to decide whether to repeat them.
        ThemeManager.getInstance(mContext).addListener(themeListener)
        AdManager.getInstance().addListener(this)
        AdManager2.getInstance().addListener(this)
        EventBus.getDefault().register(this)
        // Starts the network fetch during construction, before the view is attached.
        reloadThemes()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers again after a detach; initView registered the first time.
        if (!EventBus.getDefault().isRegistered(this)) {
            ThemeManager.getInstance(mContext).addListener(themeListener)
            AdManager.getInstance().addListener(this)
            AdManager2.getInstance().addListener(this)
            EventBus.getDefault().register(this)
        }
    }

    override fun onDetachedFromWindow() {
        ThemeManager.getInstance(mContext).removeListener(themeListener)
        AdManager.getInstance().removeListener(this)
        AdManager2.getInstance().removeListener(this)
        // Unregistering here makes onAttachedToWindow's isRegistered check return false, so all
        // four are registered again on the next attach.
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe
    fun getEventBus(eventBusEntity: EventBusEntity) {
        // Any other command is ignored.
        if (eventBusEntity.command == "ON_LOAD_AD_AFTER_SPLASH") {
            adapter?.loadAds()
        }
    }

    fun refreshThemes() {
        // With themes already loaded, only the ads are refreshed; an empty list triggers a new
        // fetch.
        if (adapter != null && themes.isNotEmpty()) {
            adapter?.reloadAds()
        } else {
            loadThemes()
        }
    }

    override fun onVisibilityChanged(isLoading: Boolean) {
        // Only true asks the adapter to load ads; false does nothing.
        if (isLoading) {
            adapter?.loadAds()
        }
    }

    override fun onReady() {

    }

    override fun onAdShowed() {
        // Ads are hidden only when the grid has items; otherwise adsHidden keeps its previous
        // value.
        if (adapter?.itemCount != 0) {
            // Marks that ads were hidden here, so onAdDismissed knows to show them again.
            adsHidden = true
            adapter?.hideAds()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun onViewAttached() {
        // The decode is passed as the middle lambda and the apply step as the last, so the
        // background is set from the bitmap this loadBackground call produced.
        mLifecycle.executeAsyncTask({}, {
            loadBackground()
        }, {
            // isSetResource is reset by loadBackground, so the decoded background is applied once
            // per decode.
            if (!isSetResource) {
                backgroundLayout!!.background =
                    BitmapUtils.toDrawable(mContext, background)
                isSetResource = true
            }
        })
        // Runs right away and does not wait for the decode to finish.
        adapter?.notifyDataSetChanged()
    }

    override fun onClick(view: View) {
    }

    override fun onAdDismissed() {
        if (adsHidden) {
            adapter?.showAds()
            // Cleared so that a later onAdDismissed without a new request leaves the ads as they are.
            adsHidden = false
        }
    }

    fun onThemeChanged() {
        // Skipped when onViewAttached's completion step has already applied this decode.
        if (!isSetResource) {
            backgroundLayout!!.background =
                BitmapUtils.toDrawable(mContext, background)
            isSetResource = true
        }
        showWithFade(this)
    }

    fun reloadThemes() {
        loadThemes()
    }

    fun bindViewModel(model: ViewModel?) {
        // The cast throws if model is null or is not a MainViewModel.
        viewModel = model as MainViewModel
    }

    private fun observeThemeChanges() {
        // Only decodes; the empty last step leaves isSetResource false, so onThemeChanged or
        // onViewAttached puts the bitmap on the layout later.
        mLifecycle.executeAsyncTask({}, {
            loadBackground()
        }, {})
    }

    private fun loadBackground() {
        // Reset first, so the next apply step uses this decode instead of treating the previous
        // one as done.
        isSetResource = false
        val baseThemePropertyEntity: BaseThemePropertyEntity
        // During onboarding, the default theme is decoded instead of the saved one.
        baseThemePropertyEntity = if (onBoarding) {
            ThemeManager.getInstance(mContext).createDefaultTheme()
        } else {
            ThemeManager.getInstance(mContext).theme
        }
        val backgroundName: String = baseThemePropertyEntity.backgroundNameBoosterFragment
        // The built-in theme keeps its background as an app resource
        background = if (baseThemePropertyEntity.idTheme == "0000") {
            val res: Resources = mContext.resources
            // Decoding is sized to backgroundLayout's width and height at the moment of the call.
            ImageUtils.decodeSampledResource(
                res, DrawableResolver.getDrawableId(
                    mContext, backgroundName
                ), backgroundLayout!!.width, backgroundLayout!!.height
            )
        } else {
            // Other themes are read from the file path that ResourceNames builds from the theme id
            // and background name.
            BitmapUtils.decodeFileSafely(
                mContext, ResourceNames.getThemeFilePath(baseThemePropertyEntity.idTheme, backgroundName), null
            )
        }
    }
}
