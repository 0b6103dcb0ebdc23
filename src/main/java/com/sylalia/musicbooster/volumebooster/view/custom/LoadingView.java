package com.sylalia.musicbooster.volumebooster.view.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The "loading" overlay shown while an ad loads: a non-cancelable dialog with a spinner over the
 * given activity. hide always calls back, whether or not the overlay was up, so the ad flows go on.
 */
public class LoadingView {

    private static LoadingView instance;
    private Dialog dialog;

    public static LoadingView getInstance(Context context) {
        if (instance == null) {
            instance = new LoadingView();
        }
        return instance;
    }

    /**
     * The context must be an Activity. A second show while the overlay is up does nothing.
     */
    public void show(Context context) {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Takes the overlay down, then calls callback.onFinished() when a callback is given.
     */
    public void hide(LoadingCallback callback) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        if (callback != null) {
            callback.onFinished();
        }
    }

    public interface LoadingCallback {
        void onFinished();
    }
}
