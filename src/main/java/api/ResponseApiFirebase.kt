/*
 * Two kinds of call are offered per ad type. The load calls all go through startSync, which queues
 * one uniquely named background job, so calling all three back to back still leaves a single job
 * queued or running. The default builders need no network or database: each fills a new model from
 * fixed strings, and no two calls share an object.
 */
package api

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.sylalia.musicbooster.volumebooster.firebase.firestore.FireStoreCoroutineWorker
import com.sylalia.musicbooster.volumebooster.firebase.model.InterstitialAdCrossModel
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeAdCrossModel
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeBannerAdCrossModel

/**
 * The cross-promotion ads as the firebase models ask for them: a load request, which starts the
 * FireStoreCoroutineWorker sync into the local ad store, and the built-in default ad of each type,
 * shown while the store is empty and saved by the worker when the server has none.
 */
class ResponseApiFirebase {

    /**
     * The three load functions differ only in name. Each returns once the work is queued, before
     * the job has stored any ad.
     */
    fun loadInterstitialAds(context: Context) = startSync(context)

    fun loadNativeAds(context: Context) = startSync(context)

    fun loadNativeBannerAds(context: Context) = startSync(context)

    /**
     * One sync fetches all three types; a request while one is queued or running is dropped.
     */
    private fun startSync(context: Context) {
        // The fixed work name is what makes the job unique. KEEP leaves a pending or running job
        // in place instead of replacing it, so a later request never cancels or restarts an
        // earlier one.
        WorkManager.getInstance(context).enqueueUniqueWork(
            "FireStoreCoroutineWorker", ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.from(FireStoreCoroutineWorker::class.java)
        )
    }

    fun getDefaultInterstitialAd(context: Context): InterstitialAdCrossModel {
        // A new model is built on every call, so a caller that edits the returned ad does not
        // change the next default.
        val defaultInterstitialAd = InterstitialAdCrossModel()
        defaultInterstitialAd.titleAd = "Yoga For Beginners"
        defaultInterstitialAd.styleAd = "image"
        defaultInterstitialAd.descriptionAd = "The best gentle practice to help you get a healthy body"
        defaultInterstitialAd.developerAd = "Sample Studio"
        defaultInterstitialAd.ratingAd = "5.0★"
        defaultInterstitialAd.numberReviewAd = "256 review"
        defaultInterstitialAd.sizeAd = "14MB"
        defaultInterstitialAd.downloadAd = "100K+"
        defaultInterstitialAd.packageIdAd = "com.samplestudio.yogaforbeginner"
        // The video link is the four-letter text "null", not a missing value, so a plain null
        // check on this field finds a value.
        defaultInterstitialAd.linkVideoAd = "null"
        // The icon and banner fields hold bare names, with no scheme or path.
        defaultInterstitialAd.linkImageIconAd = "ic_cross_app"
        defaultInterstitialAd.linkImageBannerAd = "img_interstitial_ads_yoga"
        defaultInterstitialAd.trackingViewAd = "interstitial_samplestudio"
        defaultInterstitialAd.titleImageIcon = "image_icon_yoga"
        defaultInterstitialAd.titleImageBanner = "image_banner_yoga"
        return defaultInterstitialAd
    }

    /**
     * This is the same promoted app as the interstitial default, but the developer, review count,
     * size and download fields are not set here. The banner title repeats the banner link name.
     */
    fun getDefaultNativeAd(context: Context): NativeAdCrossModel {
        val defaultNativeAd = NativeAdCrossModel()
        defaultNativeAd.titleAd = "Yoga For Beginners"
        defaultNativeAd.styleAd = "image"
        defaultNativeAd.descriptionAd = "The best gentle practice to help you get a healthy body"
        defaultNativeAd.ratingAd = "5.0★"
        defaultNativeAd.packageIdAd = "com.samplestudio.yogaforbeginner"
        defaultNativeAd.linkVideoAd = "null"
        defaultNativeAd.linkImageIconAd = "ic_cross_app"
        defaultNativeAd.linkImageBannerAd = "img_native_ads_yoga_en"
        defaultNativeAd.trackingViewAd = "native_samplestudio"
        defaultNativeAd.titleImageIcon = "image_icon_yoga"
        defaultNativeAd.titleImageBanner = "img_native_ads_yoga_en"
        return defaultNativeAd
    }

    /**
     * This is the smallest of the three defaults: no style, rating, video or banner fields, only
     * the text, package, icon and tracking fields.
     */
    fun getDefaultNativeBannerAd(context: Context): NativeBannerAdCrossModel {
        val defaultNativeBannerAd = NativeBannerAdCrossModel()
        defaultNativeBannerAd.titleAd = "Yoga For Beginners"
        defaultNativeBannerAd.descriptionAd = "The best gentle practice to help you get a healthy body"
        defaultNativeBannerAd.packageIdAd = "com.samplestudio.yogaforbeginner"
        defaultNativeBannerAd.linkImageIconAd = "ic_cross_app"
        defaultNativeBannerAd.trackingViewAd = "native_banner_samplestudio"
        defaultNativeBannerAd.titleImageIcon = "image_icon_yoga"
        return defaultNativeBannerAd
    }
}
