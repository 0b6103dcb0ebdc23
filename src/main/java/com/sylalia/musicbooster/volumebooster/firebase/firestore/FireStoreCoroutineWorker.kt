/*
 * Runs as a WorkManager job that reads a version number from Firestore. When that number is above
 * the locally stored one, it reloads three ad types into the local database, and an ad is stored
 * only after its images are saved to disk. doWork waits only for the version read; the collection
 * queries, Glide loads and database writes then continue in Task and Glide callbacks. The worker
 * holds, per type, a count of image loads still running and a ready flag, which the static
 * handlers update. refreshCacheIfReady acts once all three flags are set: it inserts built-in
 * defaults for any empty type and advances the local version only if none were needed.
 */
package com.sylalia.musicbooster.volumebooster.firebase.firestore

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.QuerySnapshot
import com.sylalia.musicbooster.volumebooster.firebase.database.MyDatabaseAd
import com.sylalia.musicbooster.volumebooster.firebase.model.InterstitialAdCrossModel
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeAdCrossModel
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeBannerAdCrossModel
import com.sylalia.musicbooster.volumebooster.util.AppPrefs
import api.ResponseApiFirebase

class FireStoreCoroutineWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params)  {

    private lateinit var nativeAds: ArrayList<NativeAdCrossModel>
    private lateinit var nativeBannerAds: ArrayList<NativeBannerAdCrossModel>
    private lateinit var interstitialAds: ArrayList<InterstitialAdCrossModel>
    private lateinit var firestore: FirebaseFirestore



    /**
     * Each flag is set once an ad of that type has been stored, or once its collection came back
     * empty or all of its image loads have ended; refreshCacheIfReady does nothing until all three
     * are set.
     */
    private var nativeReady = false
    private var  interstitialReady = false
    private var  bannerReady = false

    // Image loads of each type that have not ended yet, stored or failed.
    private var interstitialImages = 0
    /**
     * Two loads per native ad, for the icon and the banner; for example, 3 documents give 6.
     */
    private var nativeImages = 0
    /**
     * Native banner ads have one image each, so this is one load per document.
     */
    private var bannerImages = 0

    /**
     * Returns retry only when the version Task fails or awaiting it throws, and success otherwise.
     */
    override suspend fun doWork(): Result {
        val context = applicationContext

        // Waits for the version request, so a failed request leads to a retry. The ad refresh that
        // follows it still runs from the listeners after success is reported.
        try {
            // Tasks.await blocks until the Task completes and throws if it failed, so any
            // Firestore error on the version read lands in the catch below.
            Tasks.await(fetchVersion(context))
        } catch (e: Exception) {
            e.printStackTrace()
            return Result.retry()
        }
       return Result.success()
    }

    /**
     * Replaces all stored interstitial ads with the built-in one from ResponseApiFirebase. The
     * delete runs first so that no earlier ads remain beside it.
     */
    fun saveDefaultInterstitialAd(context: Context) {
        val defaultInterstitialAd = ResponseApiFirebase().getDefaultInterstitialAd(context)


        // The instance is asserted non-null, so a null here throws NullPointerException.
        val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
        myDatabaseAd.deleteInterstitialAds()
        myDatabaseAd.insertInterstitialAd(defaultInterstitialAd)
    }
    /**
     * Same delete-then-insert replacement as saveDefaultInterstitialAd, for native ads.
     */
    fun saveDefaultNativeAd(context: Context) {
        val defaultNativeAd = ResponseApiFirebase().getDefaultNativeAd(context)

        val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
        myDatabaseAd.deleteNativeAds()
        myDatabaseAd.insertNativeAd(defaultNativeAd)
    }

    /**
     * Same delete-then-insert replacement as saveDefaultInterstitialAd, for native banner ads.
     */
    fun saveDefaultNativeBannerAd(context: Context) {
        val defaultNativeBannerAd = ResponseApiFirebase().getDefaultNativeBannerAd(context)

        val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
        myDatabaseAd.deleteNativeBannerAds()
        myDatabaseAd.insertNativeBannerAd(defaultNativeBannerAd)
    }


    /**
     * Reads the single document Version in collection Version. The listeners are attached before
     * the Task is returned, so onVersionLoaded runs whether or not the caller awaits it. The
     * worker passes itself so that the static handler can call fetchAllAds on it.
     */
    fun fetchVersion(context: Context): Task<DocumentSnapshot> {
        firestore = FirebaseFirestore.getInstance()
        return firestore.collection("Version").document("Version").get()
            .addOnSuccessListener { documentSnapshot: DocumentSnapshot? ->
                onVersionLoaded(context, this, documentSnapshot)
            }
            .addOnFailureListener { exception: Exception ->
                onVersionError(exception)
            }
    }

    /**
     * Starts three independent collection queries whose callbacks may arrive in any order. Each
     * handler touches only its own type's counter and flag, so refreshCacheIfReady waits until all
     * three types have finished.
     */
    fun fetchAllAds(context: Context) {
        val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
        interstitialAds = myDatabaseAd.interstitialAds
        nativeAds = myDatabaseAd.nativeAds
        nativeBannerAds = myDatabaseAd.nativeBannerAds

        firestore = FirebaseFirestore.getInstance()

        firestore.collection("InterstitialAdCrossModel").get()
            .addOnSuccessListener { queryDocumentSnapshots: QuerySnapshot ->
                onInterstitialAdsLoaded(context, this, queryDocumentSnapshots)
            }
            .addOnFailureListener { exception: Exception ->
                onInterstitialError(exception)
            }

        firestore.collection("NativeAdCrossModel").get()
            .addOnSuccessListener { queryDocumentSnapshots: QuerySnapshot ->
                onNativeAdsLoaded(context, this, queryDocumentSnapshots)
            }
            .addOnFailureListener { exception: Exception ->
                onNativeError(exception)
            }

        firestore.collection("NativeBannerAdCrossModel").get()
            .addOnSuccessListener { queryDocumentSnapshots: QuerySnapshot ->
                onNativeBannerAdsLoaded(context, this, queryDocumentSnapshots)
            }
            .addOnFailureListener { exception: Exception ->
                onNativeBannerError(exception)
            }
    }

    /**
     * Writes the bitmap from linkImage to filesDir as titleImage + ".jpg". If loading or writing
     * fails, the listener's onCacheFailed is called, and the ad waiting on this image is not stored.
     */
    fun cacheImage(context: Context, linkImage: String, titleImage: String, cacheImageListener: CacheImageListener) {
        try {

            // DiskCacheStrategy.ALL keeps both the source data and the decoded bitmap in Glide's
            // own disk cache, which is separate from the file the target writes.
            val futureTarget =
                Glide.with(context)
                    .asBitmap()
                    .load(linkImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

            // into starts the load asynchronously; the outcome reaches the listener later through
            // CacheImageTarget, not by this method returning.
            futureTarget.into(CacheImageTarget(context, titleImage, cacheImageListener))
        } catch (e: Exception) {
            e.printStackTrace()
            // Only errors thrown while building or starting the request land here; load errors
            // arrive later through onLoadFailed.
            cacheImageListener.onCacheFailed()
        }
    }

    /**
     * Callback for one image load. The handlers below treat a call of either method as the end of
     * that image.
     */
    interface CacheImageListener {
        fun onCacheComplete()
        fun onCacheFailed()
    }

    // Falls back to the built-in ads for every empty type; the server version is stored
    // as the local one only when no fallback was needed.
    fun refreshCacheIfReady(context: Context) {
        // This can be reached more than once, for example each time another ad of an already-ready
        // type is stored. Each call re-reads the database, so a later pass finds the types that
        // earlier got defaults non-empty.
        if(nativeReady && bannerReady && interstitialReady){

            val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
            val interstitialAdCrossModels = myDatabaseAd.interstitialAds
            val nativeAdCrossModels = myDatabaseAd.nativeAds
            val nativeBannerAdCrossModels = myDatabaseAd.nativeBannerAds


            // Stays true only if every type already has at least one stored ad.
            var upgradeVersion = true

            // The handler deletes old rows only when the query returned documents. An empty table
            // here therefore means either that every ad of this type failed to cache its images,
            // or that the table was empty and the query returned nothing.
            if (interstitialAdCrossModels.isEmpty()) {
                saveDefaultInterstitialAd(context)
                // The type's flag is set to true whenever a server ad is stored; it is cleared
                // here because the default is used instead.
                AppPrefs.setInterstitialAdFlag(context, false)
                upgradeVersion = false
            }

            if (nativeAdCrossModels.isEmpty()) {
                saveDefaultNativeAd(context)
                AppPrefs.setNativeAdFlag(context, false)
                upgradeVersion = false

            }

            if (nativeBannerAdCrossModels.isEmpty()) {
                saveDefaultNativeBannerAd(context)
                AppPrefs.setNativeBannerAdFlag(context, false)
                upgradeVersion = false
            }

            // Leaving the local version unchanged keeps the server number greater. For example,
            // with server 5 and local 4 after a fallback, the next run calls fetchAllAds again.
            if (upgradeVersion) AppPrefs.setLocalVersion(context, AppPrefs.getServerVersion(context))
        }
    }


    /**
     * The handlers take the worker explicitly and read and write its private counters and flags,
     * which companion members are allowed to do.
     */
    companion object {
        private fun onVersionLoaded(context: Context, worker: FireStoreCoroutineWorker, documentSnapshot: DocumentSnapshot?) {
            if (documentSnapshot != null) {
                // The field goes through its string form before parsing, so a stored number 7
                // becomes "7" and then 7.
                val serverVersion = documentSnapshot.get("version").toString().toInt()
                AppPrefs.setServerVersion(context, serverVersion)

                // Ads are refetched only when the server number is strictly greater; server 5
                // against local 5 does nothing. The local version is raised only in
                // refreshCacheIfReady.
                if (serverVersion > AppPrefs.getLocalVersion(context)) {
                    worker.fetchAllAds(context)
                }
            }
        }

        private fun onVersionError(exception: Exception) {
            // Logs only; the same failure also makes the await in doWork throw, which returns
            // retry there.
            exception.printStackTrace()
            ListenableWorker.Result.retry()
        }

        private fun onInterstitialAdsLoaded(context: Context, worker: FireStoreCoroutineWorker, queryDocumentSnapshots: QuerySnapshot) {
            // Old rows are removed only when the server has ads, so an empty collection keeps
            // whatever is already stored.
            if (!queryDocumentSnapshots.isEmpty) {
                val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
                myDatabaseAd.deleteInterstitialAds()
            }
            // Two loads per document, icon and banner; for example, 3 documents give 6. The type
            // becomes ready when one ad is stored or when all 6 loads have ended.
            worker.interstitialImages = 2 * queryDocumentSnapshots.count()
            // With no documents, no image callback will ever fire, so the end handler is called
            // directly. It takes the counter from 0 to -1, finds it not above 0, and marks the
            // type ready.
            if (worker.interstitialImages == 0) onInterstitialImageEnded(context, worker)
            for (documentSnapshot in queryDocumentSnapshots) {
                val interstitialAdCrossModel = InterstitialAdCrossModel()
                // Each field is copied by name from the document through toString.
                interstitialAdCrossModel.styleAd = documentSnapshot.get("styleAd").toString()
                interstitialAdCrossModel.titleAd = documentSnapshot.get("titleAd").toString()
                interstitialAdCrossModel.descriptionAd = documentSnapshot.get("descriptionAd").toString()
                interstitialAdCrossModel.developerAd = documentSnapshot.get("developerAd").toString()
                interstitialAdCrossModel.ratingAd = documentSnapshot.get("ratingAd").toString()
                interstitialAdCrossModel.numberReviewAd = documentSnapshot.get("numberReviewAd").toString()
                interstitialAdCrossModel.sizeAd = documentSnapshot.get("sizeAd").toString()
                interstitialAdCrossModel.downloadAd = documentSnapshot.get("downloadAd").toString()
                interstitialAdCrossModel.packageIdAd = documentSnapshot.get("packageIdAd").toString()
                interstitialAdCrossModel.linkVideoAd = documentSnapshot.get("linkVideoAd").toString()
                interstitialAdCrossModel.linkImageIconAd = documentSnapshot.get("linkImageIconAd").toString()
                interstitialAdCrossModel.linkImageBannerAd = documentSnapshot.get("linkImageBannerAd").toString()
                interstitialAdCrossModel.trackingViewAd = documentSnapshot.get("trackingViewAd").toString()
                interstitialAdCrossModel.titleImageIcon = documentSnapshot.get("titleImageIcon").toString()
                interstitialAdCrossModel.titleImageBanner = documentSnapshot.get("titleImageBanner").toString()

                if (interstitialAdCrossModel.linkImageIconAd != null) {
                    try {
                        // The ad is stored only after both of its images are cached.
                        var iconReady = false
                        // These locals shadow the worker's bannerReady flag. They track only this
                        // ad's two images and are captured by both listeners below.
                        var bannerReady = false

                        // Whichever of the two listeners completes second finds the other's local
                        // already set and stores the ad, so the completion order does not matter.
                        worker.cacheImage(context, interstitialAdCrossModel.linkImageBannerAd, interstitialAdCrossModel.titleImageBanner,
                            object : CacheImageListener {
                                override fun onCacheComplete() {
                                    bannerReady = true
                                    if (iconReady) {
                                        val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
                                        myDatabaseAd.insertInterstitialAd(interstitialAdCrossModel)
                                        AppPrefs.setInterstitialAdFlag(context, true)
                                        // Storing a single ad marks the type ready at once, even
                                        // while its other image loads are still running.
                                        setInterstitialReady(worker, true)
                                        worker.refreshCacheIfReady(context)

                                    }
                                    // This runs after storing as well, so each completion counts
                                    // exactly once toward interstitialImages.
                                    onInterstitialImageEnded(context, worker)
                                }

                                // A failed image still counts as ended, but its ad is never
                                // stored, because the other listener's check of this local stays
                                // false.
                                override fun onCacheFailed() = onInterstitialImageEnded(context, worker)
                            })

                        worker.cacheImage(context, interstitialAdCrossModel.linkImageIconAd, interstitialAdCrossModel.titleImageIcon,
                            object : CacheImageListener {
                                override fun onCacheComplete() {
                                    iconReady = true
                                    if (bannerReady) {
                                        val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
                                        myDatabaseAd.insertInterstitialAd(interstitialAdCrossModel)
                                        AppPrefs.setInterstitialAdFlag(context, true)
                                        setInterstitialReady(worker, true)
                                        worker.refreshCacheIfReady(context)
                                    }
                                    onInterstitialImageEnded(context, worker)
                                }

                                override fun onCacheFailed() = onInterstitialImageEnded(context, worker)
                            })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Logs only. Since no image loads start, interstitialReady stays false, and
         * refreshCacheIfReady does nothing for the rest of this run.
         */
        private fun onInterstitialError(exception: Exception) {
            exception.printStackTrace()
            ListenableWorker.Result.retry()
        }

        private fun setInterstitialReady(worker: FireStoreCoroutineWorker, ready: Boolean) {
            worker.interstitialReady = ready
        }

        // After the type's last image load, a type none of whose ads was stored is ready too.
        private fun onInterstitialImageEnded(context: Context, worker: FireStoreCoroutineWorker) {
            // The counter is pre-decremented, so the last of N ends takes it to 0. The method
            // returns early while loads remain or if an ad was already stored. For example, with 2
            // loads that both fail, 2→1 returns, and 1→0 sets the flag and tries the refresh.
            if (--worker.interstitialImages > 0 || worker.interstitialReady) return
            setInterstitialReady(worker, true)
            worker.refreshCacheIfReady(context)
        }

        /**
         * Same flow as onInterstitialAdsLoaded, applied to native ads.
         */
        private fun onNativeAdsLoaded(context: Context, worker: FireStoreCoroutineWorker, queryDocumentSnapshots: QuerySnapshot) {
            if (!queryDocumentSnapshots.isEmpty) {
                val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
                myDatabaseAd.deleteNativeAds()
            }
            // Two image loads per native ad.
            worker.nativeImages = 2 * queryDocumentSnapshots.count()
            if (worker.nativeImages == 0) onNativeImageEnded(context, worker)
            for (documentSnapshot in queryDocumentSnapshots) {
                val nativeAdCrossModel = NativeAdCrossModel()
                nativeAdCrossModel.styleAd = documentSnapshot.get("styleAd").toString()
                nativeAdCrossModel.titleAd = documentSnapshot.get("titleAd").toString()
                nativeAdCrossModel.descriptionAd = documentSnapshot.get("descriptionAd").toString()
                nativeAdCrossModel.ratingAd = documentSnapshot.get("ratingAd").toString()
                nativeAdCrossModel.packageIdAd = documentSnapshot.get("packageIdAd").toString()
                nativeAdCrossModel.linkVideoAd = documentSnapshot.get("linkVideoAd").toString()
                nativeAdCrossModel.linkImageIconAd = documentSnapshot.get("linkImageIconAd").toString()
                nativeAdCrossModel.linkImageBannerAd = documentSnapshot.get("linkImageBannerAd").toString()
                nativeAdCrossModel.trackingViewAd = documentSnapshot.get("trackingViewAd").toString()
                nativeAdCrossModel.titleImageIcon = documentSnapshot.get("titleImageIcon").toString()
                nativeAdCrossModel.titleImageBanner = documentSnapshot.get("titleImageBanner").toString()

                if (nativeAdCrossModel.linkImageIconAd != null) {
                    try {
                        // The ad is stored only after both of its images are cached.
                        var iconReady = false
                        // Locals for this ad's two images; they shadow the worker's bannerReady
                        // flag.
                        var bannerReady = false

                        // The icon is requested first here; the completion order still does not
                        // matter, because each listener checks the other's local.
                        worker.cacheImage(context, nativeAdCrossModel.linkImageIconAd, nativeAdCrossModel.titleImageIcon,
                            object : CacheImageListener {
                                override fun onCacheComplete() {
                                    iconReady = true
                                    if (bannerReady) {
                                        val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
                                        myDatabaseAd.insertNativeAd(nativeAdCrossModel)
                                        AppPrefs.setNativeAdFlag(context, true)
                                        setNativeReady(worker, true)
                                        worker.refreshCacheIfReady(context)
                                    }
                                    // Counts this image as ended whether or not the ad was stored
                                    // just above.
                                    onNativeImageEnded(context, worker)
                                }

                                // A failed image ends its load, and its ad is never stored.
                                override fun onCacheFailed() = onNativeImageEnded(context, worker)
                            })

                        worker.cacheImage(context, nativeAdCrossModel.linkImageBannerAd, nativeAdCrossModel.titleImageBanner,
                            object : CacheImageListener {
                                override fun onCacheComplete() {
                                    bannerReady = true
                                    if (iconReady) {
                                        val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
                                        myDatabaseAd.insertNativeAd(nativeAdCrossModel)
                                        AppPrefs.setNativeAdFlag(context, true)
                                        setNativeReady(worker, true)
                                        worker.refreshCacheIfReady(context)
                                    }
                                    onNativeImageEnded(context, worker)
                                }

                                override fun onCacheFailed() = onNativeImageEnded(context, worker)
                            })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        private fun setNativeReady(worker: FireStoreCoroutineWorker, ready: Boolean) {
            worker.nativeReady = ready
        }

        private fun onNativeImageEnded(context: Context, worker: FireStoreCoroutineWorker) {
            // Same countdown as onInterstitialImageEnded, over nativeImages and nativeReady.
            if (--worker.nativeImages > 0 || worker.nativeReady) return
            setNativeReady(worker, true)
            worker.refreshCacheIfReady(context)
        }

        private fun onNativeError(exception: Exception) {
            // Logs only; nativeReady stays false, so refreshCacheIfReady will not act in this run.
            exception.printStackTrace()
            ListenableWorker.Result.retry()
        }

        /**
         * Native banner ads have only an icon, so a single completion both stores the ad and ends
         * its load.
         */
        private fun onNativeBannerAdsLoaded(context: Context, worker: FireStoreCoroutineWorker, queryDocumentSnapshots: QuerySnapshot) {
            if (!queryDocumentSnapshots.isEmpty) {
                val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
                myDatabaseAd.deleteNativeBannerAds()
            }
            // One load per document; for example, 4 documents give 4 loads, not 8.
            worker.bannerImages = queryDocumentSnapshots.count()
            // With no documents, this marks the type ready at once, as in the other two types.
            if (worker.bannerImages == 0) onBannerImageEnded(context, worker)
            for (documentSnapshot in queryDocumentSnapshots) {
                val nativeBannerAdCrossModel = NativeBannerAdCrossModel()
                nativeBannerAdCrossModel.titleAd = documentSnapshot.get("titleAd").toString()
                nativeBannerAdCrossModel.descriptionAd = documentSnapshot.get("descriptionAd").toString()
                nativeBannerAdCrossModel.packageIdAd = documentSnapshot.get("packageIdAd").toString()
                nativeBannerAdCrossModel.linkImageIconAd = documentSnapshot.get("linkImageIconAd").toString()
                nativeBannerAdCrossModel.trackingViewAd = documentSnapshot.get("trackingViewAd").toString()
                nativeBannerAdCrossModel.titleImageIcon = documentSnapshot.get("titleImageIcon").toString()

                if (nativeBannerAdCrossModel.linkImageIconAd != null) {
                    try {
                        worker.cacheImage(context, nativeBannerAdCrossModel.linkImageIconAd, nativeBannerAdCrossModel.titleImageIcon,
                            object : CacheImageListener {
                                override fun onCacheComplete() {
                                    val myDatabaseAd = MyDatabaseAd.getInstance(context)!!
                                    myDatabaseAd.insertNativeBannerAd(nativeBannerAdCrossModel)
                                    AppPrefs.setNativeBannerAdFlag(context, true)
                                    setBannerReady(worker, true)
                                    // The refresh comes before the end call, so onBannerImageEnded
                                    // then only decrements, because bannerReady is already true.
                                    worker.refreshCacheIfReady(context)
                                    onBannerImageEnded(context, worker)
                                }

                                // A failed icon ends its load without storing the ad.
                                override fun onCacheFailed() = onBannerImageEnded(context, worker)
                            })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        private fun setBannerReady(worker: FireStoreCoroutineWorker, ready: Boolean) {
            worker.bannerReady = ready
        }

        private fun onBannerImageEnded(context: Context, worker: FireStoreCoroutineWorker) {
            // Same countdown as the other types, over bannerImages and bannerReady.
            if (--worker.bannerImages > 0 || worker.bannerReady) return
            setBannerReady(worker, true)
            worker.refreshCacheIfReady(context)
        }

        private fun onNativeBannerError(exception: Exception) {
            // Logs only; bannerReady stays false, so refreshCacheIfReady will not act in this run.
            exception.printStackTrace()
            ListenableWorker.Result.retry()
        }
    }
}
