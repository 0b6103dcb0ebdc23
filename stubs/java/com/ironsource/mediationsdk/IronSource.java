/* Stand-in for IronSource's IronSource: init, interstitial and rewarded video. With an empty app key
 * loads and shows fail; otherwise an interstitial loads (ready, then listener c()), a show reports
 * opened, shown and closed, and a rewarded video reports opened, rewarded and closed. Listener calls
 * come on the main thread. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.m1.c_2;
import com.ironsource.mediationsdk.o1.l;
import com.ironsource.mediationsdk.p1.k;
import com.ironsource.mediationsdk.p1.r;

public final class IronSource {
    private static String appKey = "";
    private static k interstitialListener;
    private static r rewardedListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Activity activity, String key) {
        appKey = key == null ? "" : key;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setInterstitialListener(k listener) {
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
            k target = interstitialListener;
            if (appKey.isEmpty()) {
                if (target != null) target.a(new c_2());
                return;
            }
            interstitialReady = true;
            if (target != null) target.c();
        });
    }

    public static void showInterstitial() {
        boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            k target = interstitialListener;
            if (target == null) return;
            if (!ready) {
                target.g(new c_2());
                return;
            }
            target.i();
            target.l();
            target.h();
        });
    }

    public static void setRewardedVideoListener(r listener) {
        rewardedListener = listener;
    }

    public static boolean isRewardedVideoAvailable() {
        return !appKey.isEmpty();
    }

    public static void showRewardedVideo() {
        r target = rewardedListener;
        boolean available = isRewardedVideoAvailable();
        post(() -> {
            if (target == null) return;
            if (!available) {
                target.e(new c_2());
                return;
            }
            target.onRewardedVideoAdOpened();
            target.n(new l());
            target.onRewardedVideoAdClosed();
        });
    }
}
