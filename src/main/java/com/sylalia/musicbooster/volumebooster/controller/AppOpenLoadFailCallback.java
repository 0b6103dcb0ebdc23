/*
 * Runs when the loading view finishes hiding after an on-demand app open load fails, letting the
 * showAppOpenAd caller continue through onComplete.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class AppOpenLoadFailCallback implements LoadingView.LoadingCallback {
    AppOpenLoadCallback loadCallback;
    AppOpenLoadFailCallback(AppOpenLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onFinished() {
        if (loadCallback.completion != null) {
            loadCallback.completion.onComplete();
        }
    }
}
