/*
 * Wraps a supplied AdMob NativeAdView in a compact themed banner layout and loads one native ad
 * into it via AdManager. Construction with a NativeAdView inflates the layout, starts the shimmer
 * placeholder, hides the content and registers the headline, body, call-to-action, icon and media
 * views. loadAd checks the ad-free state, the remote ads switch and network availability before it
 * requests an ad. A loaded ad fills the registered views, the shimmer disappears and the content
 * scales in from its top edge. Results go to the BannerAdLoadCallback passed to loadAd.
 */
package com.sylalia.musicbooster.volumebooster.firebase.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.sylalia.musicbooster.volumebooster.R;

import com.sylalia.musicbooster.volumebooster.animation.AnimatorSetBuilder;
import com.sylalia.musicbooster.volumebooster.animation.AnimationProperties;

import com.sylalia.musicbooster.volumebooster.controller.AdManager;
import ads.RemoteConfig;

import com.sylalia.musicbooster.volumebooster.util.NetworkUtils;

public class AdmobNativeBannerAds extends RelativeLayout {
    private NativeAdView adView;
    private Context context;
    private ShimmerFrameLayout shimmerLayout;
    private final String tag = AdmobNativeBannerAds.class.getName();
    private LinearLayout contentLayout;
    /**
     * Only an exact match with lightType gives the light styling. darkType, or any other string,
     * gives the dark one.
     */
    private String themeType = "light_type";

    private RelativeLayout container;

    private BannerAdLoadCallback listener;
    /**
     * Package-visible asset views found in inflateLayout and registered with adView. The load
     * callback reads them back through adView's getters.
     */
    ImageView iconView;
    TextView headlineView, bodyView;
    MediaView mediaView;
    Button callToActionButton;
    public static String lightType = "light_type";
    public static String darkType = "dark_type";

    /**
     * Leaves adView and the views unset, so loadAd depends on the three-argument constructor.
     */
    public AdmobNativeBannerAds(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * themeType is stored before inflateLayout runs, because the background choice there reads it.
     */
    public AdmobNativeBannerAds(Context context, String themeType, NativeAdView adView) {
        super(context);
        this.context = context;
        this.adView = adView;
        this.themeType = themeType;
        inflateLayout(context);

    }

    private void inflateLayout(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) li.inflate(R.layout.item_admob_native_banner, adView, false);
        shimmerLayout = layout.findViewById(R.id.shimmerBannerLayout);
        container = layout.findViewById(R.id.container);
        // The shimmer runs from construction, so the placeholder is visible before loadAd is ever
        // called.
        shimmerLayout.setVisibility(VISIBLE);
        shimmerLayout.startShimmer();


        // Clears earlier content so adView holds only this layout. The inflate call above used
        // adView just for layout parameters.
        adView.removeAllViews();
        adView.addView(layout);
        contentLayout = layout.findViewById(R.id.llBannerAdBody);

        iconView = layout.findViewById(R.id.ivBannerAppIcon);
        headlineView = layout.findViewById(R.id.tvBannerAdTitle);
        bodyView = layout.findViewById(R.id.tvDesc);
        mediaView = layout.findViewById(R.id.mvNativeBanner);
        callToActionButton = layout.findViewById(R.id.btnCTA);

        // The background goes on container, and the headline colour matches it: dark grey on
        // white, white on black.
        if (themeType.equals(lightType)) {
            container.setBackgroundResource(R.drawable.item_ads_white_bg);
            headlineView.setTextColor(Color.parseColor("#333333"));
        } else {
            container.setBackgroundResource(R.drawable.item_ads_black_bg);
            headlineView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        // The content stays GONE until animateScaleIn makes it visible at the start of its
        // animation.
        contentLayout.setVisibility(View.GONE);
        // Only five asset views are registered. The load callback fills just the headline, body,
        // call to action and icon, and sets no content on mediaView itself.
        adView.setHeadlineView(headlineView);
        adView.setBodyView(bodyView);
        adView.setCallToActionView(callToActionButton);
        adView.setIconView(iconView);
        adView.setMediaView(mediaView);
    }


    public void loadAd(BannerAdLoadCallback listener) {
        this.listener = listener;
        // The checks run in order and stop at the first match. The ad-free and ads-disabled
        // branches make no request and call neither callback. No network hides adView and reports
        // onAdFailed without any request.
        if (AdManager.getInstance().isAdFree(context)) {
        } else if (!RemoteConfig.getInstance().isAdsEnabled()) {
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            adView.setVisibility(View.GONE);
            if (this.listener != null) {
                this.listener.onAdFailed();
            }
        }else {

            // AdManager receives a listener for the loaded ad and an AdListener for a load error.
            // Both notify the stored listener.
            AdManager.getInstance().loadAdmobNativeBanner(context, new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            // Any exception while filling the views ends in a hidden adView and
                            // onAdFailed.
                            try {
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

                                // Bound only after the text and icon are in place.
                                adView.setNativeAd(nativeAd);
                                shimmerLayout.stopShimmer();
                                // The shimmer is hidden at once instead of fading. The content
                                // then scales in over 200 ms.
                                shimmerLayout.setVisibility(GONE);
                                animateScaleIn(contentLayout, 200);
                                adView.setVisibility(View.VISIBLE);
                                if (AdmobNativeBannerAds.this.listener != null) {
                                    AdmobNativeBannerAds.this.listener.onAdLoaded();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                adView.setVisibility(GONE);
                                if (AdmobNativeBannerAds.this.listener != null) {

                                    AdmobNativeBannerAds.this.listener.onAdFailed();
                                }
                            }
                        }
                    }, new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            adView.setVisibility(View.GONE);
                            if (AdmobNativeBannerAds.this.listener != null) {
                                AdmobNativeBannerAds.this.listener.onAdFailed();
                            }
                        }
                    }

            );
        }

    }

    /**
     * Grows the view vertically from zero to full height over the given number of milliseconds,
     * 200 when loadAd calls it. A pivot Y of 0 anchors the growth to the top edge, so the view
     * unfolds downward. The method is static and uses only its arguments.
     */
    public static void animateScaleIn(final View view, int duration) {
        view.setPivotY(0f);
        final AnimatorSetBuilder builder = new AnimatorSetBuilder();
        builder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.scaleYProperty, 0f, 1f));
        builder.setDuration(duration);
        builder.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Visibility is set when the animation starts, because a GONE view would stay
                // hidden while its scale animates.
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        builder.start();
    }

    /**
     * onAdFailed follows no network, a load error or an exception while filling the views.
     * onAdLoaded follows a filled and bound view.
     */
    public interface BannerAdLoadCallback {
        void onAdFailed();

        void onAdLoaded();
    }
}
