/*
 * Loads one AdMob native ad into a supplied NativeAdView using a fixed dark layout with no theme
 * choice. The two-argument constructor inflates the layout into adView and registers nine asset
 * views. loadAd shows a shimmer, requests an ad through AdManager, fills the views from the result
 * and then fades the content in. The ad it holds is destroyed whenever a newer ad arrives or a
 * load fails, so the field references at most one ad. Outcomes reach the DarkAdLoadCallback handed
 * to loadAd.
 */
package com.sylalia.musicbooster.volumebooster.firebase.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.sylalia.musicbooster.volumebooster.R;

import com.sylalia.musicbooster.volumebooster.animation.AnimationUtils;

import com.sylalia.musicbooster.volumebooster.controller.AdManager;

public class AdmobNativeDarkAds extends LinearLayout {
    private NativeAdView adView;
    /**
     * The ad currently bound to adView. It is destroyed before being replaced and reset to null on
     * failure.
     */
    private NativeAd nativeAd;
    private Context context;
    private ShimmerFrameLayout shimmerLayout;
    private String tag = AdmobNativeDarkAds.class.getName();
    private LinearLayout contentLayout;
    /**
     * Stored by each loadAd call and checked for null before every report.
     */
    private DarkAdLoadCallback listener;

    /**
     * Leaves adView and the layout views unset, so loadAd relies on the two-argument constructor.
     */
    public AdmobNativeDarkAds(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Takes no theme argument. Every instance uses the dark layout resources.
     */
    public AdmobNativeDarkAds(Context context, NativeAdView adView) {

        super(context);
        this.context = context;
        this.adView = adView;
        inflateLayout(context);

    }

    private void inflateLayout(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against adView only for layout parameters, then added after removeAllViews so
        // adView keeps this single layout.
        RelativeLayout layout = (RelativeLayout) li.inflate(R.layout.item_dark_admob_native, adView, false);
        adView.removeAllViews();
        adView.addView(layout);
        contentLayout = layout.findViewById(R.id.llDarkAdBody);
        ImageView iconView = layout.findViewById(R.id.ivDarkAppIcon);
        TextView headlineView = layout.findViewById(R.id.tvDarkAdTitle);
        TextView advertiserView = layout.findViewById(R.id.tvDarkAdvertiser);
        RatingBar ratingBar = layout.findViewById(R.id.rbDarkAds);
        MediaView mediaView = layout.findViewById(R.id.mvDarkAds);
        TextView storeView = layout.findViewById(R.id.tvDarkInstall);
        TextView bodyView = layout.findViewById(R.id.tv_dark_ad_body);
        Button callToActionView = layout.findViewById(R.id.dark_ad_call_to_action);
        TextView priceView = layout.findViewById(R.id.tv_dark_ad_price);
        shimmerLayout = layout.findViewById(R.id.shimmerDarkLayout);
        // Registration lets the load callback get each view back from adView. Its casts assume
        // these widget types.
        adView.setMediaView(mediaView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);
        adView.setPriceView(priceView);
        adView.setStarRatingView(ratingBar);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);

    }

    public void loadAd(DarkAdLoadCallback listener) {
        this.listener = listener;
        // The placeholder turns on and the content turns off before the request, so the slot shows
        // the shimmer while waiting.
        shimmerLayout.setVisibility(VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(GONE);


        // AdManager receives a listener for the loaded ad and an AdListener for errors. Both end
        // by notifying the stored listener.
        AdManager.getInstance().loadAdmobNativeBanner(context, new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        try {
                            // Keeps the loaded ad referenced, destroying the one it replaces. Both
                            // failure paths destroy it and set it back to null.
                            if (AdmobNativeDarkAds.this.nativeAd != null) AdmobNativeDarkAds.this.nativeAd.destroy();
                            AdmobNativeDarkAds.this.nativeAd = nativeAd;
                            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                            NativeAd.Image icon = nativeAd.getIcon();
                            if (icon == null) {
                                adView.getIconView().setVisibility(View.GONE);
                            } else {
                                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                                adView.getIconView().setVisibility(View.VISIBLE);
                            }
                            // A missing price or rating turns INVISIBLE and keeps its space. A
                            // missing icon, store or advertiser goes GONE and collapses out of the
                            // layout.
                            if (nativeAd.getPrice() == null) {
                                adView.getPriceView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getPriceView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
                            }
                            if (nativeAd.getStore() == null) {
                                adView.getStoreView().setVisibility(View.GONE);
                            } else {
                                adView.getStoreView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
                            }
                            if (nativeAd.getStarRating() == null) {
                                adView.getStarRatingView().setVisibility(View.INVISIBLE);
                            } else {
                                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                                adView.getStarRatingView().setVisibility(View.VISIBLE);
                            }
                            if (nativeAd.getAdvertiser() == null) {
                                adView.getAdvertiserView().setVisibility(View.GONE);
                            } else {
                                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                                adView.getAdvertiserView().setVisibility(View.VISIBLE);
                            }

                            // Bound only after every asset has been filled.
                            adView.setNativeAd(nativeAd);
                            shimmerLayout.stopShimmer();
                            // Stops the shimmer, then fades the placeholder out and the content
                            // in, each over 200 ms.
                            AnimationUtils.fadeOutGone(shimmerLayout, 200L);
                            AnimationUtils.fadeIn(contentLayout, 200L);
                            adView.setVisibility(View.VISIBLE);
                            if (AdmobNativeDarkAds.this.listener != null) {
                                AdmobNativeDarkAds.this.listener.onAdLoaded();
                            }
                        } catch (Exception e) {
                            // The ad destroyed here is the parameter. It is also the field once
                            // the assignment above has run, and the next line clears that
                            // reference either way.
                            e.printStackTrace();
                            adView.setVisibility(View.GONE);
                            nativeAd.destroy();
                            AdmobNativeDarkAds.this.nativeAd = null;
                            if (AdmobNativeDarkAds.this.listener != null) {
                                AdmobNativeDarkAds.this.listener.onAdFailed();
                            }
                        }
                    }
                }, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed request hides the whole slot even if an earlier ad was showing
                        // in it.
                        adView.setVisibility(View.GONE);
                        if (AdmobNativeDarkAds.this.nativeAd != null) AdmobNativeDarkAds.this.nativeAd.destroy();
                        AdmobNativeDarkAds.this.nativeAd = null;
                        if (AdmobNativeDarkAds.this.listener != null) {
                            AdmobNativeDarkAds.this.listener.onAdFailed();
                        }
                    }
                }

        );
    }


    /**
     * onAdLoaded follows a filled and bound view. onAdFailed follows a load error or an exception
     * while filling the views.
     */
    public interface DarkAdLoadCallback {
        void onAdFailed();

        void onAdLoaded();
    }
}
