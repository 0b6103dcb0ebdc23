/*
 * Load callback for showAppOpenAd's on-demand path: a loaded ad is stored in the manager's
 * appOpenAd, given an AppOpenFullScreenCallback and shown at once over the still-visible loading
 * view. A failed load hides the loading view and completes through AppOpenLoadFailCallback, with
 * no retry.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {


    AdManager adManager;
    AdManager.CompletionCallback completion;
    Context context;
    Activity activity;

    AppOpenLoadCallback(AdManager adManager, Context context,
                        AdManager.CompletionCallback completion, Activity activity) {
        this.adManager = adManager;
        this.context = context;
        this.completion = completion;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull AppOpenAd ad) {
        super.onAdLoaded(ad);
        adManager.appOpenAd = ad;
        adManager.appOpenAd.setFullScreenContentCallback(new
                AppOpenFullScreenCallback(this));
        // The loading view stays up here; AppOpenFullScreenCallback hides it after the ad closes
        // or fails.
        adManager.appOpenAd.show(activity);
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Lỗi load ad, có thể show lại lần sau
        super.onAdFailedToLoad(loadAdError);
        LoadingView.getInstance(context)
                .hide(new AppOpenLoadFailCallback(this));
    }
}
