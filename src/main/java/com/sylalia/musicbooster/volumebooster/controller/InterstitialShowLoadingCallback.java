/*
 * Shows the interstitial cached by InterstitialLoadCallback once the loading view has hidden, so
 * the ad appears only after the view is gone.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class InterstitialShowLoadingCallback implements LoadingView.LoadingCallback {

    InterstitialLoadCallback loadCallback;
    InterstitialShowLoadingCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onFinished() {
        loadCallback.adManager.admobInterstitial.show(loadCallback.activity);
    }
}
