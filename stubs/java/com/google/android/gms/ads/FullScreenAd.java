/* The Google Mobile Ads stand-in's own base of AppOpenAd, InterstitialAd and RewardedAd (no SDK class):
 * loads and shows the way the SDK reports them, on the main thread. A load with an empty unit id
 * fails; any other loads a plain ad. show() reports shown, then dismissed. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected static <T> void deliver(String adUnitId, T ad, AdLoadCallback<T> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError());
            } else {
                loadCallback.onAdLoaded(ad);
            }
        });
    }

    /** Reports shown, then runs onShown (the reward, if any), then reports dismissed. */
    protected void present(Runnable onShown) {
        FullScreenContentCallback current = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (current != null) current.onAdShowedFullScreenContent();
            if (onShown != null) onShown.run();
            if (current != null) current.onAdDismissedFullScreenContent();
        });
    }
}
