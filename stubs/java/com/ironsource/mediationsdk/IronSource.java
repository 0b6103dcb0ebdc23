/* Stand-in for IronSource's IronSource: init, interstitial and rewarded video. With an empty app key
 * loads and shows fail; otherwise an interstitial loads (then reports ready), a show reports
 * opened, shown and closed, and a rewarded video reports opened, rewarded and closed. Listener calls
 * come on the main thread. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public final class IronSource {
    private static String appKey = "";
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Activity activity, String key) {
        appKey = key == null ? "" : key;
    }

    /**
     * Does nothing here, while the real SDK needs this call to learn that the activity was paused.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void removeInterstitialListener() {
        interstitialListener = null;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        post(() -> {
            InterstitialListener target = interstitialListener;
            if (appKey.isEmpty()) {
                if (target != null) target.onInterstitialAdLoadFailed(new IronSourceError());
                return;
            }
            interstitialReady = true;
            if (target != null) target.onInterstitialAdReady();
        });
    }

    public static void showInterstitial() {
        boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            InterstitialListener target = interstitialListener;
            if (target == null) return;
            if (!ready) {
                target.onInterstitialAdShowFailed(new IronSourceError());
                return;
            }
            target.onInterstitialAdOpened();
            target.onInterstitialAdShowSucceeded();
            target.onInterstitialAdClosed();
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedListener = listener;
    }

    /**
     * Availability here is just a non-empty app key, and onRewardedVideoAvailabilityChanged is
     * never called, while the real SDK reports availability as videos load.
     */
    public static boolean isRewardedVideoAvailable() {
        return !appKey.isEmpty();
    }

    public static void showRewardedVideo() {
        RewardedVideoListener target = rewardedListener;
        boolean available = isRewardedVideoAvailable();
        post(() -> {
            if (target == null) return;
            if (!available) {
                target.onRewardedVideoAdShowFailed(new IronSourceError());
                return;
            }
            target.onRewardedVideoAdOpened();
            target.onRewardedVideoAdRewarded(new Placement());
            target.onRewardedVideoAdClosed();
        });
    }
}
