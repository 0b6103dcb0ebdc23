/* Stand-in for Facebook Audience Network's InterstitialAd: loads a plain ad (see LoadAdConfig);
 * show() reports displayed, impression, then dismissed, on the main thread. */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig<InterstitialAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<InterstitialAdListener> config) {
        listener = config.listener;
        config.load(this, placementId, () -> loaded = true);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) return false;
        loaded = false;
        InterstitialAdListener target = listener;
        // Dismissal follows at once with no user action, unlike the SDK, where it comes when the
        // user closes the ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target == null) return;
            target.onInterstitialDisplayed(this);
            target.onLoggingImpression(this);
            target.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
