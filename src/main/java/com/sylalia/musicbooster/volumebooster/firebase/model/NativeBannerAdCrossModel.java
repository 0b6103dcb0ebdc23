/*
 * Holds one cross-promotion native banner ad: a title, description, package id, icon link, icon
 * title, tracking value and an int id. The context constructor reads the stored banner ads from
 * MyDatabaseAd. With none stored, it starts a load through ResponseApiFirebase, copies the default
 * banner ad and sets the banner flag in AppPrefs to false. Otherwise it copies one stored ad,
 * picked at random if there are two or more. The no-argument constructor reads nothing and relies
 * on the setters.
 */
package com.sylalia.musicbooster.volumebooster.firebase.model;

import android.content.Context;

import com.sylalia.musicbooster.volumebooster.firebase.database.MyDatabaseAd;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import api.ResponseApiFirebase;

public class NativeBannerAdCrossModel implements Serializable {

    /**
     * Table name for stored banner ads. The COL_ constants name its columns; id corresponds to the
     * idAd field.
     */
    public static final String TB_NATIVE_BANNER_AD = "tableNativeBanner";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "titleAd";
    public static final String COL_DESCRIPTION = "descriptionAd";
    public static final String COL_PACKAGE_ID = "packageIdAd";
    public static final String COL_LINK_ICON_IMAGE = "linkImageIconAd";
    public static final String COL_TITLE_IMAGE_ICON = "titleImageIcon";
    public static final String COL_TRACKING_VIEW = "trackingViewAd";

    /**
     * Never set by the context constructor, so it stays 0 unless setIdAd is called.
     */
    private int idAd;
    private String titleAd;
    private String descriptionAd;
    private String packageIdAd;
    private String linkImageIconAd;
    private String titleImageIcon;
    private String trackingViewAd;

    /**
     * Transient, so it is excluded from serialization and is null after deserialization; it is
     * also null with the no-argument constructor.
     */
    private transient Context mContext;
    /**
     * The stored list, kept after the constructor copies one entry from it; null with the
     * no-argument constructor.
     */
    private ArrayList<NativeBannerAdCrossModel> mNativeBannerAdCrossModels;


    public NativeBannerAdCrossModel() {
    }

    /**
     * The database read happens here, so the context must be usable by MyDatabaseAd when the
     * object is built.
     */
    public NativeBannerAdCrossModel(Context context) {
        mContext = context;
        Random random = new Random();
        // getNativeBannerAds must return a non-null list, since size() is called on it at once.
        mNativeBannerAdCrossModels = MyDatabaseAd.Companion.getInstance(mContext).getNativeBannerAds();
        if (mNativeBannerAdCrossModels.size() == 0) {
            // Nothing stored yet: request the ads and fall back to the default one
            // The default ad below is copied regardless of this load.
            new ResponseApiFirebase().loadNativeBannerAds(context);
            NativeBannerAdCrossModel nativeBannerAdCrossModel = new ResponseApiFirebase().getDefaultNativeBannerAd(context);

            setTitleAd(nativeBannerAdCrossModel.getTitleAd());
            setDescriptionAd(nativeBannerAdCrossModel.getDescriptionAd());
            setPackageIdAd(nativeBannerAdCrossModel.getPackageIdAd());
            setLinkImageIconAd(nativeBannerAdCrossModel.getLinkImageIconAd());
            setTrackingViewAd(nativeBannerAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(nativeBannerAdCrossModel.getTitleImageIcon());
            // Only the default-ad branch touches the banner flag; the other branches leave it
            // unchanged.
            AppPrefs.setNativeBannerAdFlag(context, false);

        } else if (mNativeBannerAdCrossModels.size() > 1) {
            // nextInt(size) stays within 0 to size minus 1, so with 2 ads the index is 0 or 1,
            // each equally likely.
            NativeBannerAdCrossModel nativeBannerAdCrossModel = mNativeBannerAdCrossModels.get(random.nextInt(mNativeBannerAdCrossModels.size()));

            setTitleAd(nativeBannerAdCrossModel.getTitleAd());
            setDescriptionAd(nativeBannerAdCrossModel.getDescriptionAd());
            setPackageIdAd(nativeBannerAdCrossModel.getPackageIdAd());
            setLinkImageIconAd(nativeBannerAdCrossModel.getLinkImageIconAd());
            setTrackingViewAd(nativeBannerAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(nativeBannerAdCrossModel.getTitleImageIcon());
        } else {
            // Exactly one stored ad is present here, so index 0 is that ad.
            NativeBannerAdCrossModel nativeBannerAdCrossModel = mNativeBannerAdCrossModels.get(0);

            setTitleAd(nativeBannerAdCrossModel.getTitleAd());
            setDescriptionAd(nativeBannerAdCrossModel.getDescriptionAd());
            setPackageIdAd(nativeBannerAdCrossModel.getPackageIdAd());
            setLinkImageIconAd(nativeBannerAdCrossModel.getLinkImageIconAd());
            setTrackingViewAd(nativeBannerAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(nativeBannerAdCrossModel.getTitleImageIcon());
        }
    }

    public String getDescriptionAd() {
        return descriptionAd;
    }

    /**
     * Returns 0 unless setIdAd was called, since neither constructor assigns idAd.
     */
    public int getIdAd() {
        return idAd;
    }


    public String getLinkImageIconAd() {
        return linkImageIconAd;
    }

    public String getPackageIdAd() {
        return packageIdAd;
    }

    public String getTitleAd() {
        return titleAd;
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

    public void setLinkImageIconAd(String linkImageIconAd) {
        this.linkImageIconAd = linkImageIconAd;
    }

    public void setPackageIdAd(String packageIdAd) {
        this.packageIdAd = packageIdAd;
    }

    public void setTitleAd(String titleAd) {
        this.titleAd = titleAd;
    }

    public void setTitleImageIcon(String titleImageIcon) {
        this.titleImageIcon = titleImageIcon;
    }

    public void setTrackingViewAd(String trackingViewAd) {
        this.trackingViewAd = trackingViewAd;
    }

    @Override
    public String toString() {
        // Lists every field except the context and the stored list, Strings in single quotes and
        // nulls as null.
        return "NativeBannerAdCrossModel{" +
                "idAd=" + idAd +
                ", titleAd='" + titleAd + '\'' +
                ", descriptionAd='" + descriptionAd + '\'' +
                ", packageIdAd='" + packageIdAd + '\'' +
                ", linkImageIconAd='" + linkImageIconAd + '\'' +
                ", titleImageIcon='" + titleImageIcon + '\'' +
                ", trackingViewAd='" + trackingViewAd + '\'' +
                '}';
    }
}
