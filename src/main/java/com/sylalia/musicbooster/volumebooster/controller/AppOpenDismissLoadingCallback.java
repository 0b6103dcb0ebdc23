/*
 * Runs after the loading view hides when an app open ad loaded on demand is dismissed, passing
 * completion on to the caller of showAppOpenAd; a null callback is skipped.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class AppOpenDismissLoadingCallback implements LoadingView.LoadingCallback {
    AppOpenFullScreenCallback fullScreenCallback;

    AppOpenDismissLoadingCallback(AppOpenFullScreenCallback fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    @Override
    public void onFinished() {
        if (fullScreenCallback.loadCallback.completion != null) {
            fullScreenCallback.loadCallback.completion.onComplete();
        }
    }
}
