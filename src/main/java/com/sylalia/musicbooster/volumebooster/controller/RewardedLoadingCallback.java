/*
 * Shows the rewarded ad cached by RewardedLoadCallback once the loading view has hidden, attaching
 * a RewardedEarnedListener that sets the shared earned flag when the user earns the reward.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class RewardedLoadingCallback implements LoadingView.LoadingCallback {
    RewardedLoadCallback loadCallback;
    boolean[] earned;

    RewardedLoadingCallback(RewardedLoadCallback loadCallback, boolean[] earned) {
        this.loadCallback = loadCallback;
        this.earned = earned;
    }

    @Override
    public void onFinished() {
        loadCallback.adManager.admobRewarded.show(loadCallback.activity,

                new RewardedEarnedListener(this));
    }
}
