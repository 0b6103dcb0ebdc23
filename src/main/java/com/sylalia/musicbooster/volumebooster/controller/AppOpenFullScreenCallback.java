/*
 * Full-screen callback for an app open ad that AppOpenLoadCallback loaded on demand; it reaches
 * the manager, the context and the caller's completion through that load callback. Dismissal or
 * show failure hides the loading view, completes the caller once hiding finishes and preloads the
 * next ad, while onShowed reaches the caller when the ad appears.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class AppOpenFullScreenCallback extends FullScreenContentCallback {
    final AppOpenLoadCallback loadCallback;



    AppOpenFullScreenCallback(AppOpenLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Cleared first so a later showAppOpenAd does not reuse this used ad.
        loadCallback.adManager.appOpenAd = null;
        LoadingView.getInstance(loadCallback.context)
                .hide(new AppOpenDismissLoadingCallback(this));
        loadCallback.adManager.loadAppOpenAd(loadCallback.context);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        if (loadCallback.completion != null) {
            loadCallback.completion.onShowed();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        LoadingView.getInstance(loadCallback.context)
                .hide(new AppOpenFailLoadingCallback(this));
        loadCallback.adManager.loadAppOpenAd(loadCallback.context);
    }
}
