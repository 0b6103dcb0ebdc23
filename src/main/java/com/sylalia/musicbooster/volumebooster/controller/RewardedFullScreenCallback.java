/*
 * Full-screen callback for a rewarded ad loaded on demand, sharing the earned flag with
 * RewardedEarnedListener. Dismissal clears the cached ad and reports onRewarded, recording
 * lastAdTime, when the flag is set, otherwise onRewardResult(false); a failed show reports
 * resultOnFailure instead. Both outcomes then start a background reload so the next request can
 * show without waiting.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class RewardedFullScreenCallback extends FullScreenContentCallback {
    RewardedLoadCallback loadCallback;
    boolean[] earned;

    RewardedFullScreenCallback(RewardedLoadCallback loadCallback, boolean[] earned) {
        this.loadCallback = loadCallback;
        this.earned = earned;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        loadCallback.adManager.admobRewarded = null;
        if (loadCallback.callback != null) {
            // Read only at dismissal, after the reward event has had its chance to set the flag.
            if (earned[0]) {
                loadCallback.adManager.lastAdTime = System.currentTimeMillis();
                loadCallback.callback.onRewarded();
            } else {
                loadCallback.callback.onRewardResult(false);
            }
        }
        loadCallback.adManager.loadAdmobRewarded(loadCallback.context);
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        loadCallback.adManager.admobRewarded = null;
        if (loadCallback.callback != null) {
            loadCallback.callback.onRewardResult(loadCallback.resultOnFailure);
        }
        loadCallback.adManager.loadAdmobRewarded(loadCallback.context);
    }
}
