/*
 * Wraps an AdMob NativeAdView supplied by the caller. The four-argument constructor inflates a
 * song-list ad layout into it, shows a shimmer placeholder and registers the headline, body,
 * call-to-action, icon and media views with the ad view. loadAd then requests a native ad through
 * AdManager unless the user is ad-free or remote config turns native ads off. On success it fills
 * the registered views, binds the ad, hides the shimmer and scales the body in; on failure or with
 * no network it hides the ad view. Results go to an optional AdLoadListener; the one-argument
 * constructor leaves nativeAdView unset, and loadAd relies on it.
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

public class SongNativeAds extends RelativeLayout {
    public static String darkType = "dark_type";
    private final String TAG = SongNativeAds.class.getName();
    Button callToActionView;
    TextView headlineView;
    TextView bodyView;
    ImageView iconView;
    MediaView mediaView;
    private Context context;
    private int textColor;
    private LinearLayout bodyLayout;
    private RelativeLayout contentLayout;
    private ShimmerFrameLayout shimmerLayout;
    private NativeAdView nativeAdView;
    private String theme = "light_type";
    private AdLoadListener adLoadListener;

    /**
     * Sets only the default white text colour and the context; no layout is inflated and
     * nativeAdView stays null.
     */
    public SongNativeAds(Context context) {
        super(context);
        textColor = Color.parseColor("#ffffff");
        this.context = context;
    }

    public SongNativeAds(Context context, String theme, int textColor, NativeAdView nativeAdView) {
        super(context);
        // This white default is overwritten by the textColor argument a few lines below.
        this.textColor = Color.parseColor("#ffffff");
        this.context = context;
        this.nativeAdView = nativeAdView;
        this.theme = theme;
        this.textColor = textColor;
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with nativeAdView as the parent for layout params but not attached; it is added
        // explicitly after removeAllViews, so any earlier content of the ad view is replaced.
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_song_native_ad, nativeAdView, false);
        shimmerLayout = layout.findViewById(R.id.shimmer_layout);
        contentLayout = layout.findViewById(R.id.ad_parent_layout);

        // The shimmer runs as a loading placeholder until a loaded ad stops it.
        shimmerLayout.setVisibility(VISIBLE);
        shimmerLayout.startShimmer();
        nativeAdView.removeAllViews();
        nativeAdView.addView(layout);

        bodyLayout = layout.findViewById(R.id.ad_body_layout);
        iconView = layout.findViewById(R.id.ad_icon_image);
        headlineView = layout.findViewById(R.id.ad_headline);
        bodyView = layout.findViewById(R.id.ad_body);
        mediaView = layout.findViewById(R.id.ad_media);
        callToActionView = layout.findViewById(R.id.ad_call_to_action);

        // Clips the icon to its outline, so a rounded background shape also rounds the image.
        iconView.setClipToOutline(true);
        headlineView.setTextColor(textColor);
        bodyView.setTextColor(textColor);
        // Body text uses the same colour as the headline but is dimmed to 60% opacity.
        bodyView.setAlpha(0.6f);
        // The body stays hidden until animateScaleIn reveals it after an ad loads.
        bodyLayout.setVisibility(GONE);

        // Registering the asset views lets the SDK tie them to the ad once setNativeAd is called;
        // onNativeAdLoaded reads them back through these getters.
        nativeAdView.setHeadlineView(headlineView);
        nativeAdView.setBodyView(bodyView);
        nativeAdView.setCallToActionView(callToActionView);
        nativeAdView.setIconView(iconView);
        nativeAdView.setMediaView(mediaView);
    }

    /**
     * Grows the view vertically from zero to full height over the given number of milliseconds.
     * Setting pivotY to 0 anchors the top edge so the view unfolds downward, and the view is made
     * visible only as the animation starts, which is what reveals a GONE view. The other listener
     * callbacks do nothing.
     */
    public static void animateScaleIn(View view, int duration) {
        view.setPivotY(0);
        AnimatorSetBuilder builder = new AnimatorSetBuilder();
        builder.addAnimator(ObjectAnimator.ofFloat(view, AnimationProperties.scaleYProperty, 0f, 1f));
        builder.setDuration(duration);
        builder.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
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
     * Stores the listener, then requests an ad only when the user is not ad-free and native ads
     * are enabled remotely; if either check fails, nothing happens and no callback fires.
     */
    public void loadAd(AdLoadListener listener) {
        adLoadListener = listener;
        if (!AdManager.getInstance().isAdFree(context) && RemoteConfig.getInstance().isNativeAdEnabled()) {
            if (NetworkUtils.isNetworkAvailable(context)) {
                AdManager.getInstance().loadAdmobNativeBanner(context, new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        // Any exception while filling the views, such as a failed cast, is handled
                        // like a load failure.
                        try {
                            ((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                            ((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
                            ((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

                            NativeAd.Image icon = nativeAd.getIcon();

                            // An ad with no icon hides the icon view rather than leaving an
                            // earlier or empty image showing.
                            if (icon == null) {
                                nativeAdView.getIconView().setVisibility(View.GONE);
                            } else {
                                ((ImageView) nativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
                                nativeAdView.getIconView().setVisibility(View.VISIBLE);
                            }
                            // setNativeAd comes after the text and icon are set, so the SDK binds
                            // an ad view whose assets are already filled in.
                            nativeAdView.setNativeAd(nativeAd);
                            shimmerLayout.stopShimmer();
                            shimmerLayout.setVisibility(GONE);
                            animateScaleIn(bodyLayout, 200);
                            nativeAdView.setVisibility(VISIBLE);
                            if (adLoadListener != null) {
                                adLoadListener.onAdLoaded();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            nativeAdView.setVisibility(GONE);
                            if (adLoadListener != null) {
                                adLoadListener.onAdFailed();
                            }
                        }
                    }
                }, new AdListener() {
                    // A load error hides the whole ad view, shimmer included, and reports
                    // onAdFailed.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        nativeAdView.setVisibility(GONE);
                        if (adLoadListener != null) {
                            adLoadListener.onAdFailed();
                        }
                    }
                });
            } else {
                // When offline, no request is made; the ad view is hidden and the listener hears
                // of the failure at once.
                nativeAdView.setVisibility(GONE);
                if (adLoadListener != null) {
                    adLoadListener.onAdFailed();
                }
            }
        }
    }

    /**
     * Optional callbacks; every call site skips a null listener.
     */
    public interface AdLoadListener {
        void onAdLoaded();

        void onAdFailed();
    }
}
