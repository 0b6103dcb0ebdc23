/*
 * Holds one cross-promotion interstitial ad as String fields plus an int id, and names the table
 * and columns used to store such ads. The context constructor reads the stored list from
 * MyDatabaseAd and copies one ad from it. With none stored, it starts a load through
 * ResponseApiFirebase, copies the default ad from there and clears the interstitial flag in
 * AppPrefs. With two or more, the ad is picked at random, and with exactly one, that one is used.
 * The no-argument constructor skips all of this; callers fill it through the setters.
 */
package com.sylalia.musicbooster.volumebooster.firebase.model;

import android.content.Context;

import com.sylalia.musicbooster.volumebooster.firebase.database.MyDatabaseAd;
import com.sylalia.musicbooster.volumebooster.util.AppPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;

import api.ResponseApiFirebase;

public class InterstitialAdCrossModel implements Serializable {
    /**
     * Marked transient, so it is left out when the object is serialized and is null in a
     * deserialized copy; only the context constructor assigns it.
     */
    private transient Context mContext;

    //Table InterstitialAd
    public static final String TB_INTERSTITIAL_AD = "ListInterstitialAd";
    public static final String COL_ID = "id";
    public static final String COL_TITLE = "titleAd";
    public static final String COL_DESCRIPTION = "descriptionAd";
    public static final String COL_DEVELOPER = "developerAd";
    public static final String COL_RATING = "ratingAd";
    public static final String COL_REVIEW_NUMBER = "numberReviewAd";
    public static final String COL_SIZE = "sizeAd";
    public static final String COL_DOWNLOAD = "downloadAd";
    public static final String COL_PACKAGE_ID = "packageIdAd";
    public static final String COL_LINK_VIDEO = "linkVideoAd";
    public static final String COL_LINK_ICON_IMAGE = "linkImageIconAd";
    public static final String COL_LINK_BANNER_IMAGE = "linkImageBannerAd";
    /**
     * The column string is trackingView while the field is trackingViewAd, so column names cannot
     * be derived from field names here.
     */
    public static final String COL_TRACKING_VIEW = "trackingView";
    public static final String COL_TITLE_IMAGE_ICON = "titleImageIcon";
    public static final String COL_TITLE_IMAGE_BANNER = "titleImageBanner";
    public static final String COL_STYLE = "styleAd";

    /**
     * Assigned only through setIdAd; the context constructor does not copy it, so an instance
     * built that way has idAd 0.
     */
    private int idAd;
    private String styleAd;
    private String titleAd;
    private String descriptionAd;
    private String developerAd;
    private String ratingAd;
    private String numberReviewAd;
    private String sizeAd;
    private String downloadAd;
    private String packageIdAd;
    private String linkVideoAd;
    private String linkImageIconAd;
    private String linkImageBannerAd;
    private String trackingViewAd;
    private String titleImageIcon;
    private String titleImageBanner;

    /**
     * Holds the whole list read from storage by the context constructor, kept after one entry has
     * been copied from it. It is not transient, so it is serialized with the object, and it stays
     * null when the no-argument constructor is used.
     */
    private ArrayList<InterstitialAdCrossModel> mInterstitialAdCrossModels;

    /**
     * Leaves every String field null and idAd at 0, and touches neither storage nor AppPrefs.
     */
    public InterstitialAdCrossModel() {
    }

    /**
     * The database read happens at once, so the context must be usable by MyDatabaseAd at
     * construction time. Which ad is copied depends on the stored list's size: zero uses the
     * default ad, more than one picks at random, and exactly one uses that entry.
     */
    public InterstitialAdCrossModel(Context context) {
        mContext = context;
        // A new Random is made for each construction, so every instance built from a multi-ad list
        // draws its own choice.
        Random random = new Random();
        // getInterstitialAds must return a non-null list, because size() is called on it directly.
        mInterstitialAdCrossModels = MyDatabaseAd.Companion.getInstance(mContext).getInterstitialAds();
        if (mInterstitialAdCrossModels.size() == 0){
            // Nothing stored yet: request the ads and fall back to the default one
            // This only starts the load. The instance is still filled from the default ad below,
            // not from what the load returns.
            new ResponseApiFirebase().loadInterstitialAds(context);
            // A second ResponseApiFirebase instance supplies the default ad, whose fields are
            // copied one by one below.
            InterstitialAdCrossModel interstitialAdCrossModel = new ResponseApiFirebase().getDefaultInterstitialAd(context);

            setStyleAd(interstitialAdCrossModel.getStyleAd());
            setTitleAd(interstitialAdCrossModel.getTitleAd());
            setDescriptionAd(interstitialAdCrossModel.getDescriptionAd());
            setDeveloperAd(interstitialAdCrossModel.getDeveloperAd());
            setRatingAd(interstitialAdCrossModel.getRatingAd());
            setNumberReviewAd(interstitialAdCrossModel.getNumberReviewAd());
            setSizeAd(interstitialAdCrossModel.getSizeAd());
            setDownloadAd(interstitialAdCrossModel.getDownloadAd());
            setPackageIdAd(interstitialAdCrossModel.getPackageIdAd());
            setLinkVideoAd(interstitialAdCrossModel.getLinkVideoAd());
             setLinkImageIconAd(interstitialAdCrossModel.getLinkImageIconAd());
            setLinkImageBannerAd(interstitialAdCrossModel.getLinkImageBannerAd());
            setTrackingViewAd(interstitialAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(interstitialAdCrossModel.getTitleImageIcon());
            setTitleImageBanner(interstitialAdCrossModel.getTitleImageBanner());
            // Only this branch, where the default ad is used, sets the interstitial flag to false;
            // the branches that copy a stored ad leave it unchanged.
            AppPrefs.setInterstitialAdFlag(context, false);

        }else if (mInterstitialAdCrossModels.size() > 1) {
            // nextInt(size) returns 0 to size minus 1, so every stored ad is a valid pick. With 3
            // ads, the index is 0, 1 or 2, each equally likely.
            InterstitialAdCrossModel interstitialAdCrossModel = mInterstitialAdCrossModels.get(random.nextInt(mInterstitialAdCrossModels.size()));

            setStyleAd(interstitialAdCrossModel.getStyleAd());
            setTitleAd(interstitialAdCrossModel.getTitleAd());
            setDescriptionAd(interstitialAdCrossModel.getDescriptionAd());
            setDeveloperAd(interstitialAdCrossModel.getDeveloperAd());
            setRatingAd(interstitialAdCrossModel.getRatingAd());
            setNumberReviewAd(interstitialAdCrossModel.getNumberReviewAd());
            setSizeAd(interstitialAdCrossModel.getSizeAd());
            setDownloadAd(interstitialAdCrossModel.getDownloadAd());
            setPackageIdAd(interstitialAdCrossModel.getPackageIdAd());
            setLinkVideoAd(interstitialAdCrossModel.getLinkVideoAd());
            setLinkImageIconAd(interstitialAdCrossModel.getLinkImageIconAd());
            setLinkImageBannerAd(interstitialAdCrossModel.getLinkImageBannerAd());
            setTrackingViewAd(interstitialAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(interstitialAdCrossModel.getTitleImageIcon());
            setTitleImageBanner(interstitialAdCrossModel.getTitleImageBanner());
        } else {
            // Reached only when the list holds exactly one ad, so index 0 is always that ad.
            InterstitialAdCrossModel interstitialAdCrossModel = mInterstitialAdCrossModels.get(0);

            setStyleAd(interstitialAdCrossModel.getStyleAd());
            setTitleAd(interstitialAdCrossModel.getTitleAd());
            setDescriptionAd(interstitialAdCrossModel.getDescriptionAd());
            setDeveloperAd(interstitialAdCrossModel.getDeveloperAd());
            setRatingAd(interstitialAdCrossModel.getRatingAd());
            setNumberReviewAd(interstitialAdCrossModel.getNumberReviewAd());
            setSizeAd(interstitialAdCrossModel.getSizeAd());
            setDownloadAd(interstitialAdCrossModel.getDownloadAd());
            setPackageIdAd(interstitialAdCrossModel.getPackageIdAd());
            setLinkVideoAd(interstitialAdCrossModel.getLinkVideoAd());
            setLinkImageIconAd(interstitialAdCrossModel.getLinkImageIconAd());
            setLinkImageBannerAd(interstitialAdCrossModel.getLinkImageBannerAd());
            setTrackingViewAd(interstitialAdCrossModel.getTrackingViewAd());
            setTitleImageIcon(interstitialAdCrossModel.getTitleImageIcon());
            setTitleImageBanner(interstitialAdCrossModel.getTitleImageBanner());
        }
    }

    public String getDescriptionAd() {
        return descriptionAd;
    }

    public String getDeveloperAd() {
        return developerAd;
    }

    public String getDownloadAd() {
        return downloadAd;
    }

    /**
     * Returns 0 unless setIdAd was called, since neither constructor assigns idAd.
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

    public String getNumberReviewAd() {
        return numberReviewAd;
    }

    public String getPackageIdAd() {
        return packageIdAd;
    }

    public String getRatingAd() {
        return ratingAd;
    }

    public String getSizeAd() {
        return sizeAd;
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

    public void setDeveloperAd(String developerAd) {
        this.developerAd = developerAd;
    }

    public void setDownloadAd(String downloadAd) {
        this.downloadAd = downloadAd;
    }

    /**
     * The only place in this class where idAd is assigned.
     */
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

    public void setNumberReviewAd(String numberReviewAd) {
        this.numberReviewAd = numberReviewAd;
    }

    public void setPackageIdAd(String packageIdAd) {
        this.packageIdAd = packageIdAd;
    }

    public void setRatingAd(String ratingAd) {
        this.ratingAd = ratingAd;
    }

    public void setSizeAd(String sizeAd) {
        this.sizeAd = sizeAd;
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
        // Lists every field except the context and the stored list. styleAd is printed without
        // quotes and the other Strings inside single quotes; a null field prints as null.
        return "InterstitialAdCrossModel{" +
                "idAd=" + idAd +
                ", styleAd=" + styleAd +
                ", titleAd='" + titleAd + '\'' +
                ", descriptionAd='" + descriptionAd + '\'' +
                ", developerAd='" + developerAd + '\'' +
                ", ratingAd='" + ratingAd + '\'' +
                ", numberReviewAd='" + numberReviewAd + '\'' +
                ", sizeAd='" + sizeAd + '\'' +
                ", downloadAd='" + downloadAd + '\'' +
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
