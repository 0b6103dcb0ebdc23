/*
 * Full-screen callback for an interstitial loaded on demand by InterstitialLoadCallback. Whether
 * the ad closes or fails to show, it clears the manager's cached interstitial, reports onComplete
 * to the caller and preloads the next one in the background; onShowed is passed on when the ad
 * appears. No loading view is involved, since it was hidden before the show.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialFullScreenCallback extends FullScreenContentCallback {
    InterstitialLoadCallback loadCallback;

    InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        loadCallback.adManager.admobInterstitial = null;
        if (loadCallback.callback != null) {
            loadCallback.callback.onComplete();
        }
        loadCallback.adManager.loadAdmobInterstitial(loadCallback.context);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        if (loadCallback.callback != null) {
            loadCallback.callback.onShowed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        loadCallback.adManager.admobInterstitial = null;
        if (loadCallback.callback != null) {
            loadCallback.callback.onComplete();
        }
        loadCallback.adManager.loadAdmobInterstitial(loadCallback.context);
    }
}
