/*
 * Schema, writes and reads come from the same column lists. onCreate builds each table from the
 * keys of the ContentValues that the matching Values function makes for an empty model. The insert
 * functions write those same ContentValues, and the read properties map each cursor row back
 * through the model's column constants. A new field therefore has to be added both to its Values
 * function and to its read lambda. The table only gains the column when the database file is first
 * created, since the version stays 1. Access goes through the synchronized getInstance, and each
 * read or write opens the helper's database on the calling thread.
 */
package com.sylalia.musicbooster.volumebooster.firebase.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.sylalia.musicbooster.volumebooster.firebase.model.InterstitialAdCrossModel
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeAdCrossModel
import com.sylalia.musicbooster.volumebooster.firebase.model.NativeBannerAdCrossModel

/**
 * Local SQLite store of the cross-promotion (house) ads that FireStoreCoroutineWorker syncs: one
 * table per ad type, with the table and column names the firebase models declare.
 */
class MyDatabaseAd private constructor(context: Context) :
    SQLiteOpenHelper(context.applicationContext, "cross_ads.db", null, 1) {

    /**
     * Each table has an id and one TEXT column per ContentValues key that its insert writes.
     */
    override fun onCreate(db: SQLiteDatabase) {
        // An empty model supplies the key set. ContentValues.put records its key even when the
        // value is null, so every column is created whether or not the fields are set.
        createTable(db, InterstitialAdCrossModel.TB_INTERSTITIAL_AD, interstitialValues(InterstitialAdCrossModel()))
        createTable(db, NativeAdCrossModel.TB_NATIVE_AD, nativeValues(NativeAdCrossModel()))
        createTable(db, NativeBannerAdCrossModel.TB_NATIVE_BANNER_AD, nativeBannerValues(NativeBannerAdCrossModel()))
    }

    /**
     * Example: keys a and b give CREATE TABLE t (id INTEGER PRIMARY KEY AUTOINCREMENT, a TEXT, b
     * TEXT). Key order follows the ContentValues key set and need not match put order; the readers
     * look columns up by name, so order does not matter.
     */
    private fun createTable(db: SQLiteDatabase, table: String, values: ContentValues) {
        db.execSQL(
            "CREATE TABLE $table (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                values.keySet().joinToString(", ") { "$it TEXT" } + ")"
        )
    }

    /**
     * Only version 1 exists, so there is nothing to upgrade.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /**
     * Each access queries the table again and returns a new list in cursor order. An empty table
     * gives an empty list, and a column missing from the table makes getColumnIndexOrThrow throw.
     */
    val interstitialAds: ArrayList<InterstitialAdCrossModel>
        get() = readAll(InterstitialAdCrossModel.TB_INTERSTITIAL_AD) { c ->
            val ad = InterstitialAdCrossModel()
            // interstitialValues never writes idAd, so the value read here comes from the table
            // itself.
            ad.idAd = c.getInt(c.getColumnIndexOrThrow(InterstitialAdCrossModel.COL_ID))
            ad.styleAd = c.text(InterstitialAdCrossModel.COL_STYLE)
            ad.titleAd = c.text(InterstitialAdCrossModel.COL_TITLE)
            ad.descriptionAd = c.text(InterstitialAdCrossModel.COL_DESCRIPTION)
            ad.developerAd = c.text(InterstitialAdCrossModel.COL_DEVELOPER)
            ad.ratingAd = c.text(InterstitialAdCrossModel.COL_RATING)
            ad.numberReviewAd = c.text(InterstitialAdCrossModel.COL_REVIEW_NUMBER)
            ad.sizeAd = c.text(InterstitialAdCrossModel.COL_SIZE)
            ad.downloadAd = c.text(InterstitialAdCrossModel.COL_DOWNLOAD)
            ad.packageIdAd = c.text(InterstitialAdCrossModel.COL_PACKAGE_ID)
            ad.linkVideoAd = c.text(InterstitialAdCrossModel.COL_LINK_VIDEO)
            ad.linkImageIconAd = c.text(InterstitialAdCrossModel.COL_LINK_ICON_IMAGE)
            ad.linkImageBannerAd = c.text(InterstitialAdCrossModel.COL_LINK_BANNER_IMAGE)
            ad.trackingViewAd = c.text(InterstitialAdCrossModel.COL_TRACKING_VIEW)
            ad.titleImageIcon = c.text(InterstitialAdCrossModel.COL_TITLE_IMAGE_ICON)
            ad.titleImageBanner = c.text(InterstitialAdCrossModel.COL_TITLE_IMAGE_BANNER)
            ad
        }

    /**
     * This follows the same pattern as interstitialAds, with the native model's eleven text
     * columns.
     */
    val nativeAds: ArrayList<NativeAdCrossModel>
        get() = readAll(NativeAdCrossModel.TB_NATIVE_AD) { c ->
            val ad = NativeAdCrossModel()
            ad.idAd = c.getInt(c.getColumnIndexOrThrow(NativeAdCrossModel.COL_ID))
            ad.styleAd = c.text(NativeAdCrossModel.COL_STYLE)
            ad.titleAd = c.text(NativeAdCrossModel.COL_TITLE)
            ad.descriptionAd = c.text(NativeAdCrossModel.COL_DESCRIPTION)
            ad.ratingAd = c.text(NativeAdCrossModel.COL_RATING)
            ad.packageIdAd = c.text(NativeAdCrossModel.COL_PACKAGE_ID)
            ad.linkVideoAd = c.text(NativeAdCrossModel.COL_LINK_VIDEO)
            ad.linkImageIconAd = c.text(NativeAdCrossModel.COL_LINK_ICON_IMAGE)
            ad.linkImageBannerAd = c.text(NativeAdCrossModel.COL_LINK_BANNER_IMAGE)
            ad.trackingViewAd = c.text(NativeAdCrossModel.COL_TRACKING_VIEW)
            ad.titleImageIcon = c.text(NativeAdCrossModel.COL_TITLE_IMAGE_ICON)
            ad.titleImageBanner = c.text(NativeAdCrossModel.COL_TITLE_IMAGE_BANNER)
            ad
        }

    /**
     * Six text columns are read here, plus the id.
     */
    val nativeBannerAds: ArrayList<NativeBannerAdCrossModel>
        get() = readAll(NativeBannerAdCrossModel.TB_NATIVE_BANNER_AD) { c ->
            val ad = NativeBannerAdCrossModel()
            ad.idAd = c.getInt(c.getColumnIndexOrThrow(NativeBannerAdCrossModel.COL_ID))
            ad.titleAd = c.text(NativeBannerAdCrossModel.COL_TITLE)
            ad.descriptionAd = c.text(NativeBannerAdCrossModel.COL_DESCRIPTION)
            ad.packageIdAd = c.text(NativeBannerAdCrossModel.COL_PACKAGE_ID)
            ad.linkImageIconAd = c.text(NativeBannerAdCrossModel.COL_LINK_ICON_IMAGE)
            ad.titleImageIcon = c.text(NativeBannerAdCrossModel.COL_TITLE_IMAGE_ICON)
            ad.trackingViewAd = c.text(NativeBannerAdCrossModel.COL_TRACKING_VIEW)
            ad
        }

    fun insertInterstitialAd(ad: InterstitialAdCrossModel) {
        // Each call adds a row. Nothing checks for an existing copy, so inserting the same ad
        // twice stores it twice. SQLiteDatabase.insert reports failure by returning -1, not by
        // throwing.
        writableDatabase.insert(InterstitialAdCrossModel.TB_INTERSTITIAL_AD, null, interstitialValues(ad))
    }

    /**
     * This function also supplies the schema through onCreate. A key put here becomes a column; a
     * key left out is neither created nor stored.
     */
    private fun interstitialValues(ad: InterstitialAdCrossModel): ContentValues {
        val values = ContentValues()
        values.put(InterstitialAdCrossModel.COL_STYLE, ad.styleAd)
        values.put(InterstitialAdCrossModel.COL_TITLE, ad.titleAd)
        values.put(InterstitialAdCrossModel.COL_DESCRIPTION, ad.descriptionAd)
        values.put(InterstitialAdCrossModel.COL_DEVELOPER, ad.developerAd)
        values.put(InterstitialAdCrossModel.COL_RATING, ad.ratingAd)
        values.put(InterstitialAdCrossModel.COL_REVIEW_NUMBER, ad.numberReviewAd)
        values.put(InterstitialAdCrossModel.COL_SIZE, ad.sizeAd)
        values.put(InterstitialAdCrossModel.COL_DOWNLOAD, ad.downloadAd)
        values.put(InterstitialAdCrossModel.COL_PACKAGE_ID, ad.packageIdAd)
        values.put(InterstitialAdCrossModel.COL_LINK_VIDEO, ad.linkVideoAd)
        values.put(InterstitialAdCrossModel.COL_LINK_ICON_IMAGE, ad.linkImageIconAd)
        values.put(InterstitialAdCrossModel.COL_LINK_BANNER_IMAGE, ad.linkImageBannerAd)
        values.put(InterstitialAdCrossModel.COL_TRACKING_VIEW, ad.trackingViewAd)
        values.put(InterstitialAdCrossModel.COL_TITLE_IMAGE_ICON, ad.titleImageIcon)
        values.put(InterstitialAdCrossModel.COL_TITLE_IMAGE_BANNER, ad.titleImageBanner)
        return values
    }

    fun insertNativeAd(ad: NativeAdCrossModel) {
        writableDatabase.insert(NativeAdCrossModel.TB_NATIVE_AD, null, nativeValues(ad))
    }

    private fun nativeValues(ad: NativeAdCrossModel): ContentValues {
        val values = ContentValues()
        values.put(NativeAdCrossModel.COL_STYLE, ad.styleAd)
        values.put(NativeAdCrossModel.COL_TITLE, ad.titleAd)
        values.put(NativeAdCrossModel.COL_DESCRIPTION, ad.descriptionAd)
        values.put(NativeAdCrossModel.COL_RATING, ad.ratingAd)
        values.put(NativeAdCrossModel.COL_PACKAGE_ID, ad.packageIdAd)
        values.put(NativeAdCrossModel.COL_LINK_VIDEO, ad.linkVideoAd)
        values.put(NativeAdCrossModel.COL_LINK_ICON_IMAGE, ad.linkImageIconAd)
        values.put(NativeAdCrossModel.COL_LINK_BANNER_IMAGE, ad.linkImageBannerAd)
        values.put(NativeAdCrossModel.COL_TRACKING_VIEW, ad.trackingViewAd)
        values.put(NativeAdCrossModel.COL_TITLE_IMAGE_ICON, ad.titleImageIcon)
        values.put(NativeAdCrossModel.COL_TITLE_IMAGE_BANNER, ad.titleImageBanner)
        return values
    }

    fun insertNativeBannerAd(ad: NativeBannerAdCrossModel) {
        writableDatabase.insert(NativeBannerAdCrossModel.TB_NATIVE_BANNER_AD, null, nativeBannerValues(ad))
    }

    private fun nativeBannerValues(ad: NativeBannerAdCrossModel): ContentValues {
        val values = ContentValues()
        values.put(NativeBannerAdCrossModel.COL_TITLE, ad.titleAd)
        values.put(NativeBannerAdCrossModel.COL_DESCRIPTION, ad.descriptionAd)
        values.put(NativeBannerAdCrossModel.COL_PACKAGE_ID, ad.packageIdAd)
        values.put(NativeBannerAdCrossModel.COL_LINK_ICON_IMAGE, ad.linkImageIconAd)
        values.put(NativeBannerAdCrossModel.COL_TITLE_IMAGE_ICON, ad.titleImageIcon)
        values.put(NativeBannerAdCrossModel.COL_TRACKING_VIEW, ad.trackingViewAd)
        return values
    }

    fun deleteInterstitialAds() {
        // A null where-clause deletes every row but keeps the table. The AUTOINCREMENT counter is
        // not reset, so rows inserted afterwards get higher ids than any deleted one.
        writableDatabase.delete(InterstitialAdCrossModel.TB_INTERSTITIAL_AD, null, null)
    }

    fun deleteNativeAds() {
        writableDatabase.delete(NativeAdCrossModel.TB_NATIVE_AD, null, null)
    }

    fun deleteNativeBannerAds() {
        writableDatabase.delete(NativeBannerAdCrossModel.TB_NATIVE_BANNER_AD, null, null)
    }

    private fun <T> readAll(table: String, row: (Cursor) -> T): ArrayList<T> {
        val list = ArrayList<T>()
        // use closes the cursor even when a row mapper throws. The null projection selects every
        // column.
        readableDatabase.query(table, null, null, null, null, null, null).use { c ->
            while (c.moveToNext()) {
                list.add(row(c))
            }
        }
        return list
    }

    /**
     * getString returns null for a NULL cell, hence the nullable result.
     */
    private fun Cursor.text(column: String): String? = getString(getColumnIndexOrThrow(column))

    companion object {
        // This lives for the process and holds only the application context passed to the helper's
        // super call.
        private var instance: MyDatabaseAd? = null

        /**
         * One helper for the whole app, built on the application context.
         */
        @Synchronized
        fun getInstance(context: Context): MyDatabaseAd? {
            // @Synchronized makes this check and assignment one step, so two threads making the
            // first call together cannot build two helpers.
            if (instance == null) {
                instance = MyDatabaseAd(context)
            }
            return instance
        }
    }
}
