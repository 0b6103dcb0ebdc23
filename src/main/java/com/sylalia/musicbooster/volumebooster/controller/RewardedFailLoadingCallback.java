/*
 * After a failed on-demand rewarded load hides the loading view, reports the caller's
 * resultOnFailure, so showRewardedAd's showReward decides whether the reward is granted without an
 * ad.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class RewardedFailLoadingCallback implements LoadingView.LoadingCallback {

    RewardedLoadCallback loadCallback;
    RewardedFailLoadingCallback(RewardedLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
    @Override
    public void onFinished() {
        if (loadCallback.callback != null) {
            loadCallback.callback.onRewardResult(loadCallback.resultOnFailure);
        }
    }
}
