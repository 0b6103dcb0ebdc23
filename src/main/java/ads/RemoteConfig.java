package ads;

/**
 * Ad settings that a remote-config service would hand out (ad partner, which placements are on,
 * the delays between ads). There is no such service here, so each value is a plain default that
 * lets the ad stand-ins run; nothing changes them while the app runs. Callers of
 * t7/managers.RemoteConfig and visualizer.AdConfig use this class.
 */
public class RemoteConfig {

    private static RemoteConfig instance;

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * The values never change, so a listener has nothing to be told; it is accepted and not kept.
     */
    public void addListener(Object listener) {
    }

    /**
     * "admob", "fb" or "ironsource": picks the network for full-screen ads.
     */
    public String getAdPartner() {
        return "admob";
    }

    /**
     * "admob" or another value for Facebook: picks the network for native ads.
     */
    public String getNativeAdNetwork() {
        return "admob";
    }

    /**
     * "open_ads" shows an app-open ad at the end of the splash; any other value an interstitial.
     */
    public String getSplashAdType() {
        return "open_ads";
    }

    public boolean isAdsEnabled() {
        return true;
    }

    public boolean isNativeAdEnabled() {
        return true;
    }

    public boolean isBannerEnabled() {
        return true;
    }

    public boolean isFullAdEnabled() {
        return true;
    }

    public boolean isBoostNativeEnabled() {
        return true;
    }

    public boolean isBoostSuccessEnabled() {
        return true;
    }

    /**
     * Minimum seconds between two interstitials.
     */
    public int getAdDelaySeconds() {
        return 30;
    }

    /**
     * Minimum seconds between two boost-result screens.
     */
    public long getBoostSuccessInterval() {
        return 30;
    }
}
