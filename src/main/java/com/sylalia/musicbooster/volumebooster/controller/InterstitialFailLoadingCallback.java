/*
 * After a failed on-demand interstitial load hides the loading view, reports onComplete to the
 * showInterstitialAd caller, if one was given, so it can continue.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class InterstitialFailLoadingCallback implements LoadingView.LoadingCallback{
    InterstitialLoadCallback loadCallback;
    InterstitialFailLoadingCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onFinished() {
        if (loadCallback.callback != null) {
            loadCallback.callback.onComplete();
        }
    }
}
