package t7;

import android.content.Context;

import com.sylalia.musicbooster.volumebooster.controller.AdManager;

import ads.AdManager2;

/**
 * Full-screen (interstitial) ads for the splash and the intro: controller.AdManager's
 * showInterstitialAd with its events told apart, so the caller knows whether an ad was shown.
 */
public class AdManager3 {

    private static AdManager3 instance;

    public static AdManager3 getInstance() {
        if (instance == null) {
            instance = new AdManager3();
        }
        return instance;
    }

    /**
     * The context must be an Activity. allowMissLoading (wait for a load) is handed to the ad
     * manager and back to every event unchanged. Ends with onFullAdDismissed when an ad
     * was shown, else with onFullAdClosed.
     */
    public void showFullAd(Context context, boolean allowMissLoading, AdListener listener) {
        final boolean[] shown = {false};
        listener.onFullAdRequest(allowMissLoading);
        AdManager.getInstance().showInterstitialAd(context, allowMissLoading, new AdManager.ActionCallback() {
            @Override
            public void onShowed() {
                shown[0] = true;
                listener.onFullAdMatch(allowMissLoading);
                listener.onFullAdShowed(allowMissLoading);
                listener.onFullAdImpression(allowMissLoading);
                AdManager2.getInstance().notifyAdShowed();
            }

            @Override
            public void onComplete() {
                if (shown[0]) {
                    listener.onFullAdDismissed(allowMissLoading);
                    AdManager2.getInstance().notifyAdDismissed();
                } else {
                    listener.onFullAdClosed(allowMissLoading);
                }
            }
        });
    }

    public interface AdListener {
        void onFullAdRequest(boolean allowMissLoading);

        void onFullAdMatch(boolean allowMissLoading);

        void onFullAdShowed(boolean allowMissLoading);

        void onFullAdImpression(boolean allowMissLoading);

        /**
         * A shown ad closed.
         */
        void onFullAdDismissed(boolean allowMissLoading);

        void onFullAdClick(boolean allowMissLoading);

        /**
         * No ad was shown; the caller goes on.
         */
        void onFullAdClosed(boolean allowMissLoading);
    }
}
