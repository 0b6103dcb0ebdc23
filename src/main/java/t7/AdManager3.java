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
     * The context must be an Activity. The flag is handed to the ad manager as allowMissLoading
     * (wait for a load) and back to every event unchanged. Ends with onFullAdDismissed when an ad
     * was shown, else with onFullAdClosed.
     */
    public void showFullAd(Context context, boolean flag, AdListener listener) {
        final boolean[] shown = {false};
        listener.onFullAdRequest(flag);
        AdManager.getInstance().showInterstitialAd(context, flag, new AdManager.ActionCallback() {
            @Override
            public void onShowed() {
                shown[0] = true;
                listener.onFullAdMatch(flag);
                listener.onFullAdShowed(flag);
                listener.onFullAdImpression(flag);
                AdManager2.getInstance().notifyAdShowed();
            }

            @Override
            public void onComplete() {
                if (shown[0]) {
                    listener.onFullAdDismissed(flag);
                    AdManager2.getInstance().notifyAdDismissed();
                } else {
                    listener.onFullAdClosed(flag);
                }
            }
        });
    }

    public interface AdListener {
        void onFullAdRequest(boolean flag);

        void onFullAdMatch(boolean flag);

        void onFullAdShowed(boolean flag);

        void onFullAdImpression(boolean flag);

        /**
         * A shown ad closed.
         */
        void onFullAdDismissed(boolean flag);

        void onFullAdClick(boolean flag);

        /**
         * No ad was shown; the caller goes on.
         */
        void onFullAdClosed(boolean flag);
    }
}
