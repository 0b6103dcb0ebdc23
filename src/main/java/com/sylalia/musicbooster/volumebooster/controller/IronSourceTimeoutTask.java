/*
 * Timeout posted 5 s after showIronSourceInterstitialWithLoading starts a load. If no interstitial
 * is ready by then, it removes the interstitial listener so a late load is not shown, hides the
 * loading view and completes the request.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class IronSourceTimeoutTask implements Runnable {
    Context context;
    AdManager.ActionCallback callback;

    IronSourceTimeoutTask(AdManager manager,Context context,
                          AdManager.ActionCallback callback) {
        this.context = context;
        this.callback = callback;
    }
    @Override
    public void run() {
        if (!IronSource.isInterstitialReady()) {
            IronSource.removeInterstitialListener();
            LoadingView.getInstance(context)
                    .hide(new IronSourceTimeoutLoadingCallback(this));
        }
    }
}
