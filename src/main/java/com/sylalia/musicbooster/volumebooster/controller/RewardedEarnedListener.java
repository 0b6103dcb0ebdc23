/*
 * Marks the reward as earned in the flag array shared with RewardedFullScreenCallback, which reads
 * it at dismissal to choose between onRewarded and onRewardResult(false).
 */
package com.sylalia.musicbooster.volumebooster.controller;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

class RewardedEarnedListener implements OnUserEarnedRewardListener {
    RewardedLoadingCallback loadingCallback;

    RewardedEarnedListener(RewardedLoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        loadingCallback.earned[0] = true;

    }
}
