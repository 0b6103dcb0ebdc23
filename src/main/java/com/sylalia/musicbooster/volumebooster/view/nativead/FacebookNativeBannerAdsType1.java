package com.sylalia.musicbooster.volumebooster.view.nativead;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.sylalia.musicbooster.volumebooster.controller.AdManager;

/**
 * Loads a Facebook native banner through AdManager.loadFacebookNativeBanner and shows its
 * advertiser name in the given NativeAdLayout. The listener hears onAdFailed
 * when nothing may be requested (offline, ad-free, ads off) or the load fails.
 */
public class FacebookNativeBannerAdsType1 {
    private final Context context;
    private final NativeAdLayout nativeAdLayout;
    /**
     * Held while the ad loads, as AdManager asks.
     */
    private NativeBannerAd nativeBannerAd;

    public interface AdListener {
        void onAdFailed();

        void onAdLoaded();
    }

    public FacebookNativeBannerAdsType1(Context context, NativeAdLayout nativeAdLayout) {
        this.context = context;
        this.nativeAdLayout = nativeAdLayout;
    }

    public void load(final AdListener listener) {
        nativeBannerAd = AdManager.getInstance().loadFacebookNativeBanner(context, new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                show((NativeBannerAd) ad);
                listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        if (nativeBannerAd == null) {
            listener.onAdFailed();
        }
    }

    private void show(NativeBannerAd ad) {
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setText(ad.getAdvertiserName());
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(title);
    }
}
