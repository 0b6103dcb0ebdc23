/*
 * Holds one cross-promotion native ad as String fields plus an int id, and names the table and
 * columns for storing such ads. The context constructor reads the stored native ads from
 * MyDatabaseAd. With none stored, it starts a load through ResponseApiFirebase, copies the default
 * native ad and clears the native flag in AppPrefs. With two or more, it copies one at random, and
 * with one, it copies that one. Unlike the interstitial model, it has no developer, review count,
 * size or download fields.
 */
package com.sylalia.musicbooster.volumebooster.firebase.model;

import android.content.Context;

import com.sylalia.musicbooster.volumebooster.firebase.database.MyDatabaseAd;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import api.ResponseApiFirebase;

public class NativeAdCrossModel implements Serializable {
    /**
     * Table name for stored native ads. The COL_ constants name its columns; each is spelled like
     * its matching field, except id, which goes with idAd.
     */
    public static final String TB_NATIVE_AD = "tableNativeAd";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "titleAd";
    public static final String COL_DESCRIPTION = "descriptionAd";
    public static final String COL_RATING = "ratingAd";
    public static final String COL_PACKAGE_ID = "packageIdAd";
    public static final String COL_LINK_VIDEO = "linkVideoAd";
    public static final String COL_LINK_ICON_IMAGE = "linkImageIconAd";
    public static final String COL_LINK_BANNER_IMAGE = "linkImageBannerAd";
    public static final String COL_TRACKING_VIEW = "trackingViewAd";
    public static final String COL_TITLE_IMAGE_ICON = "titleImageIcon";
    public static final String COL_TITLE_IMAGE_BANNER = "titleImageBanner";
    public static final String COL_STYLE = "styleAd";

    /**
     * Assigned only by setIdAd; the context constructor does not copy it, so such an instance has
     * idAd 0.
     */
    private int idAd;
    private String styleAd;
    private String titleAd;
    private String descriptionAd;
    private String ratingAd;
    private String packageIdAd;
    private String linkVideoAd;
    private String linkImageIconAd;
    private String linkImageBannerAd;
    private String trackingViewAd;
    private String titleImageIcon;
    private String titleImageBanner;

    /**
     * The list read from storage by the context constructor, kept after one ad is copied from it;
     * null when the no-argument constructor is used.
     */
    private ArrayList<NativeAdCrossModel> mNativeAdCrossModels;
    /**
     * Transient, so serialization skips it and a deserialized copy holds null here.
     */
    private transient Context mContext;

    /**
     * Reads no storage and leaves every String null and idAd at 0 until the setters run.
     */
    public NativeAdCrossModel() {
    }

    /**
     * The database read happens immediately, so the context must be usable by MyDatabaseAd at
     * construction time. getNativeAds must return a non-null list, because size() is called on it
     * directly.
     */
    public NativeAdCrossModel(Context context) {
        this.mContext = context;
        Random random = new Random();
        mNativeAdCrossModels = MyDatabaseAd.Companion.getInstance(this.mContext).getNativeAds();
        if (mNativeAdCrossModels.size() == 0) {
            // Nothing stored yet: request the ads and fall back to the default one
            // Starting the load does not change what is copied; the fields below come from the
            // default ad.
            new ResponseApiFirebase().loadNativeAds(mContext);
            // The fields below come from this default ad, copied through the setters.
            NativeAdCrossModel nativeAdCrossModel = new ResponseApiFirebase().getDefaultNativeAd(mContext);

            setStyleAd(nativeAdCrossModel.getStyleAd());
            setTitleAd(nativeAdCrossModel.getTitleAd());
            setDescriptionAd(nativeAdCrossModel.getDescriptionAd());
            setRatingAd(nativeAdCrossModel.getRatingAd());
            setPackageIdAd(nativeAdCrossModel.getPackageIdAd());
            setLinkVideoAd(nativeAdCrossModel.getLinkVideoAd());
            setLinkImageIconAd(nativeAdCrossModel.getLinkImageIconAd());
            setLinkImageBannerAd(nativeAdCrossModel.getLinkImageBannerAd());
            setTrackingViewAd(nativeAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(nativeAdCrossModel.getTitleImageIcon());
            setTitleImageBanner(nativeAdCrossModel.getTitleImageBanner());
            // Only this branch sets the native flag to false; copying a stored ad leaves the flag
            // as it was.
            AppPrefs.setNativeAdFlag(mContext, false);
        } else if (mNativeAdCrossModels.size() > 1) {
            // With 4 stored ads, nextInt(4) yields 0 to 3, so any ad may be picked, each with
            // equal chance. A new Random is made for each construction.
            NativeAdCrossModel nativeAdCrossModel = mNativeAdCrossModels.get(random.nextInt(mNativeAdCrossModels.size()));

            setStyleAd(nativeAdCrossModel.getStyleAd());
            setTitleAd(nativeAdCrossModel.getTitleAd());
            setDescriptionAd(nativeAdCrossModel.getDescriptionAd());
            setRatingAd(nativeAdCrossModel.getRatingAd());
            setPackageIdAd(nativeAdCrossModel.getPackageIdAd());
            setLinkVideoAd(nativeAdCrossModel.getLinkVideoAd());
            setLinkImageIconAd(nativeAdCrossModel.getLinkImageIconAd());
            setLinkImageBannerAd(nativeAdCrossModel.getLinkImageBannerAd());
            setTrackingViewAd(nativeAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(nativeAdCrossModel.getTitleImageIcon());
            setTitleImageBanner(nativeAdCrossModel.getTitleImageBanner());
        } else {
            // Only reached with exactly one stored ad, so index 0 is always in range.
            NativeAdCrossModel nativeAdCrossModel = mNativeAdCrossModels.get(0);
            setStyleAd(nativeAdCrossModel.getStyleAd());
            setTitleAd(nativeAdCrossModel.getTitleAd());
            setDescriptionAd(nativeAdCrossModel.getDescriptionAd());
            setRatingAd(nativeAdCrossModel.getRatingAd());
            setPackageIdAd(nativeAdCrossModel.getPackageIdAd());
            setLinkVideoAd(nativeAdCrossModel.getLinkVideoAd());
            setLinkImageIconAd(nativeAdCrossModel.getLinkImageIconAd());
            setLinkImageBannerAd(nativeAdCrossModel.getLinkImageBannerAd());
            setTrackingViewAd(nativeAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(nativeAdCrossModel.getTitleImageIcon());
            setTitleImageBanner(nativeAdCrossModel.getTitleImageBanner());
        }
    }

    public String getDescriptionAd() {
        return descriptionAd;
    }

    /**
     * Returns 0 unless setIdAd was called, since neither constructor sets it.
     */
    public int getIdAd() {
        return idAd;
    }

    public String getLinkImageBannerAd() {
        return linkImageBannerAd;
    }

    public String getLinkImageIconAd() {
        return linkImageIconAd;
    }

    public String getLinkVideoAd() {
        return linkVideoAd;
    }

    public String getPackageIdAd() {
        return packageIdAd;
    }

    public String getRatingAd() {
        return ratingAd;
    }

    public String getStyleAd() {
        return styleAd;
    }

    public String getTitleAd() {
        return titleAd;
    }

    public String getTitleImageBanner() {
        return titleImageBanner;
    }

    public String getTitleImageIcon() {
        return titleImageIcon;
    }

    public String getTrackingViewAd() {
        return trackingViewAd;
    }

    public void setDescriptionAd(String descriptionAd) {
        this.descriptionAd = descriptionAd;
    }

    public void setIdAd(int idAd) {
        this.idAd = idAd;
    }

    public void setLinkImageBannerAd(String linkImageBannerAd) {
        this.linkImageBannerAd = linkImageBannerAd;
    }

    public void setLinkImageIconAd(String linkImageIconAd) {
        this.linkImageIconAd = linkImageIconAd;
    }

    public void setLinkVideoAd(String linkVideoAd) {
        this.linkVideoAd = linkVideoAd;
    }

    public void setPackageIdAd(String packageIdAd) {
        this.packageIdAd = packageIdAd;
    }

    public void setRatingAd(String ratingAd) {
        this.ratingAd = ratingAd;
    }

    public void setStyleAd(String styleAd) {
        this.styleAd = styleAd;
    }

    public void setTitleAd(String titleAd) {
        this.titleAd = titleAd;
    }

    public void setTitleImageBanner(String titleImageBanner) {
        this.titleImageBanner = titleImageBanner;
    }

    public void setTitleImageIcon(String titleImageIcon) {
        this.titleImageIcon = titleImageIcon;
    }

    public void setTrackingViewAd(String trackingViewAd) {
        this.trackingViewAd = trackingViewAd;
    }

    @Override
    public String toString() {
        // Prints all fields except the context and the stored list, each String in single quotes;
        // null fields print as null.
        return "NativeAdCrossModel{" +
                "idAd=" + idAd +
                ", styleAd='" + styleAd + '\'' +
                ", titleAd='" + titleAd + '\'' +
                ", descriptionAd='" + descriptionAd + '\'' +
                ", ratingAd='" + ratingAd + '\'' +
                ", packageIdAd='" + packageIdAd + '\'' +
                ", linkVideoAd='" + linkVideoAd + '\'' +
                ", linkImageIconAd='" + linkImageIconAd + '\'' +
                ", linkImageBannerAd='" + linkImageBannerAd + '\'' +
                ", trackingViewAd='" + trackingViewAd + '\'' +
                ", titleImageIcon='" + titleImageIcon + '\'' +
                ", titleImageBanner='" + titleImageBanner + '\'' +
                '}';
    }

}
