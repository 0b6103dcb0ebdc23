/* Stand-in for Facebook Audience Network's load configurations (what buildLoadAdConfig()
 * .withAdListener(listener).build() makes); it also reports the load the way the SDK does, on the
 * main thread: onError for an empty placement id, else onAdLoaded. */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public final class LoadAdConfig<L extends AdListener> {
    L listener;

    LoadAdConfig() {
    }

    public LoadAdConfig<L> withAdListener(L listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }

    void load(Ad ad, String placementId, Runnable onLoaded) {
        L target = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                if (target != null) target.onError(ad, new AdError());
            } else {
                onLoaded.run();
                if (target != null) target.onAdLoaded(ad);
            }
        });
    }
}
