/*
 * Load callback for showAdmobRewardedWithLoading's on-demand path. A loaded ad is cached in the
 * manager, given a RewardedFullScreenCallback and shown by RewardedLoadingCallback once the
 * loading view hides; a failed load hides the view and reports resultOnFailure. Unlike the
 * interstitial path there is no timeout or reload here.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class RewardedLoadCallback extends RewardedAdLoadCallback {

    AdManager adManager;
    AdManager.RewardCallback callback;
    Context context;
    boolean resultOnFailure;
    Activity activity;
    RewardedLoadCallback(AdManager adManager,
                         AdManager.RewardCallback callback, Context context,
                         boolean resultOnFailure,
                         Activity activity) {
        this.adManager = adManager;
        this.callback = callback;
        this.context = context;
        this.resultOnFailure = resultOnFailure;
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        // Ad was loaded.
        super.onAdLoaded(rewardedAd);
        adManager.admobRewarded = rewardedAd;
        // One array per loaded ad, handed to both the full-screen callback and the show step, so
        // the reward listener and the dismissal handler see the same flag.
        final boolean[] earned = {false};
        adManager.admobRewarded.setFullScreenContentCallback(new RewardedFullScreenCallback(this, earned));
        LoadingView.getInstance(context).hide(new RewardedLoadingCallback(this, earned));
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // Ad failed to load.
        super.onAdFailedToLoad(loadAdError);
        LoadingView.getInstance(context).hide(new RewardedFailLoadingCallback(this));
    }
}
