/*
 * Fills a supplied AdMob NativeAdView with a themed native ad layout and loads one ad into it
 * through AdManager. The constructor that takes a NativeAdView inflates the layout, makes it
 * adView's only child and registers each asset view with adView. loadAd then shows a shimmer
 * placeholder and requests an ad. On success it copies the ad's assets into those registered views
 * and fades the content in. Success or failure is reported through the AdLoadCallback given to
 * loadAd, and the views live inside adView rather than inside this LinearLayout.
 */
package com.sylalia.musicbooster.volumebooster.firebase.view;

import android.content.Context;
import android.graphics.Color;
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

public class AdmobNativeAds extends LinearLayout {
    /**
     * Holds the inflated layout and the registered asset views. The ad callbacks read the views
     * back from it, so the three-argument constructor must have set it before loadAd runs.
     */
    private NativeAdView adView;
    /**
     * The last ad bound to adView, or null after a failed load. Each successful load replaces it.
     */
    private NativeAd nativeAd;
    private Context context;
    private ShimmerFrameLayout shimmerLayout;
    private final String tag = AdmobNativeAds.class.getName();
    private LinearLayout contentLayout;
    /**
     * Compared with lightType in inflateLayout. Any other value selects the dark background and
     * white headline.
     */
    private String themeType = "light_type";
    /**
     * Set on each loadAd call. Both ad callbacks check it for null before reporting.
     */
    private AdLoadCallback listener;
    public static String lightType = "light_type";

    /**
     * Leaves adView and the inflated views unset, so loadAd depends on the other constructor
     * having been used.
     */
    public AdmobNativeAds(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * themeType is stored before inflateLayout runs because the theme branch there reads the
     * field.
     */
    public AdmobNativeAds(Context context, String themeType, NativeAdView adView) {

        super(context);
        this.context = context;
        this.adView = adView;
        this.themeType = themeType;
        inflateLayout(context);

    }

    private void inflateLayout(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with adView as parent only for layout parameters, since attach is false. It is
        // then added by hand after removeAllViews, so adView holds exactly this one layout even if
        // it had content before.
        RelativeLayout layout = (RelativeLayout) li.inflate(R.layout.item_home_admob_native, adView, false);
        adView.removeAllViews();
        adView.addView(layout);
        contentLayout = layout.findViewById(R.id.llAdBody);
        ImageView iconView = layout.findViewById(R.id.ivAppIcon);
        TextView headlineView = layout.findViewById(R.id.tvAdTitle);
        TextView advertiserView = layout.findViewById(R.id.tvAdvertiser);
        RatingBar ratingBar = layout.findViewById(R.id.rbHomeAds);
        MediaView mediaView = layout.findViewById(R.id.mvHomeAds);
        TextView storeView = layout.findViewById(R.id.tvInstall);
        TextView bodyView = layout.findViewById(R.id.tv_ad_body);
        Button callToActionView = layout.findViewById(R.id.ad_call_to_action);
        TextView priceView = layout.findViewById(R.id.tv_ad_price);
        shimmerLayout = layout.findViewById(R.id.shimmerLayout);
        // Registering each asset view lets the callback in loadAd fetch it back through adView's
        // getters. The casts there expect these exact widget types.
        adView.setMediaView(mediaView);
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionView);
        adView.setIconView(iconView);
        adView.setPriceView(priceView);
        adView.setStarRatingView(ratingBar);
        adView.setStoreView(storeView);
        adView.setAdvertiserView(advertiserView);

        // The light theme pairs the white background drawable with dark grey headline text. Every
        // other theme pairs the black drawable with white text.
        if (themeType.equals(lightType)) {
            contentLayout.setBackgroundResource(R.drawable.item_ads_white_bg);
            headlineView.setTextColor(Color.parseColor("#333333"));
        } else {
            contentLayout.setBackgroundResource(R.drawable.item_ads_black_bg);
            headlineView.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }


    public void loadAd(AdLoadCallback listener) {
        this.listener = listener;
        // The placeholder shows and the content hides before the request, so nothing stale is
        // visible while waiting.
        shimmerLayout.setVisibility(VISIBLE);
        shimmerLayout.startShimmer();
        contentLayout.setVisibility(GONE);
        // Two callbacks go to AdManager: the first receives a loaded ad and the second a load
        // error. Both report through the stored listener.
        AdManager.getInstance().loadAdmobNativeBanner(context, new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        try {
                            // Any exception while filling the views, such as a failed cast, falls
                            // into the catch and is reported as onAdFailed.
                            AdmobNativeAds.this.nativeAd = nativeAd;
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
                            // A missing price or rating is made INVISIBLE and keeps its space. A
                            // missing icon, store or advertiser is made GONE and collapses out of
                            // the layout.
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
                            // Called only after every asset is filled, so the ad is bound to a
                            // fully populated view.
                            adView.setNativeAd(nativeAd);
                            shimmerLayout.stopShimmer();
                            // The shimmer is stopped first, then faded out while the content fades
                            // in, both over 200 ms.
                            AnimationUtils.fadeOutGone(shimmerLayout, 200L);
                            AnimationUtils.fadeIn(contentLayout, 200L);
                            adView.setVisibility(View.VISIBLE);
                            if (AdmobNativeAds.this.listener != null) {
                                AdmobNativeAds.this.listener.onAdLoaded();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Hides the whole ad view and clears the field so no failed ad stays
                            // referenced.
                            adView.setVisibility(View.GONE);
                            AdmobNativeAds.this.nativeAd = null;
                            if (AdmobNativeAds.this.listener != null) {
                                AdmobNativeAds.this.listener.onAdFailed();

                            }
                        }
                    }
                }, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adView.setVisibility(View.GONE);
                        AdmobNativeAds.this.nativeAd = null;
                        if (AdmobNativeAds.this.listener != null) {
                            AdmobNativeAds.this.listener.onAdFailed();

                        }
                    }
                }

        );
    }


    /**
     * onAdLoaded follows a filled and bound view. onAdFailed follows either a load error or an
     * exception while filling the views.
     */
    public interface AdLoadCallback {
        void onAdFailed();

        void onAdLoaded();
    }
}
