/*
 * After the IronSource timeout hides the loading view, reports onComplete to the caller stored in
 * the timeout task, unless no callback was given.
 */
package com.sylalia.musicbooster.volumebooster.controller;

import com.sylalia.musicbooster.volumebooster.view.custom.LoadingView;

class IronSourceTimeoutLoadingCallback implements LoadingView.LoadingCallback {
    IronSourceTimeoutTask timeoutTask;

    IronSourceTimeoutLoadingCallback(IronSourceTimeoutTask task) {
        timeoutTask = task;
    }

    @Override
    public void onFinished() {
        if (timeoutTask.callback != null) {
            timeoutTask.callback.onComplete();
        }
    }
}
