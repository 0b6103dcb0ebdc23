/*
 * Load callback for showAdmobInterstitialWithLoading, holding the caller's callback, the timeout
 * runnable and its handler. Each outcome first cancels the timeout so that a still-pending one
 * does not also complete the request, then hides the loading view. On success the ad is cached and
 * shown once hiding finishes; on failure the caller completes and a background reload starts.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    AdManager adManager;
    Handler handler;
    Runnable timeoutRunnable;
    AdManager.ActionCallback callback;
    Context context;
    Activity activity;

    InterstitialLoadCallback(AdManager adManager,
                             Handler handler,
                             Runnable timeoutRunnable,
                             AdManager.ActionCallback callback,
                             Context context,
                             Activity activity) {
        this.adManager = adManager;
        this.handler = handler;
        this.timeoutRunnable = timeoutRunnable;
        this.callback = callback;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd ad) {
        super.onAdLoaded(ad);
        // Cached in the manager, because the full-screen callback and the show step reach the ad
        // through adManager.
        adManager.admobInterstitial = ad;
        handler.removeCallbacks(timeoutRunnable);
        adManager.admobInterstitial.setFullScreenContentCallback(new
                InterstitialFullScreenCallback(this));
        LoadingView.getInstance(context).hide(new InterstitialShowLoadingCallback(this));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Lỗi load ad, có thể show lại lần sau
        super.onAdFailedToLoad(loadAdError);
        handler.removeCallbacks(timeoutRunnable);
        LoadingView.getInstance(context).hide(new InterstitialFailLoadingCallback(this));
        // Reloads in the background so a later request may find an interstitial cached and skip
        // the wait.
        adManager.loadAdmobInterstitial(context);
    }
}
