/*
 * Runs after the loading view hides when an app open ad loaded on demand fails to show, telling
 * the showAppOpenAd caller to continue; a null callback is skipped.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class AppOpenFailLoadingCallback implements LoadingView.LoadingCallback {

    AppOpenFullScreenCallback fullScreenCallback;

    AppOpenFailLoadingCallback(AppOpenFullScreenCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    @Override
    public void onFinished() {
        if (fullScreenCallback.loadCallback.completion != null) {
            fullScreenCallback.loadCallback.completion.onComplete();
        }
    }
}
