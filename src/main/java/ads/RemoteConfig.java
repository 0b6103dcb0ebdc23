package ads;

/**
 * Ad settings that a remote-config service would hand out (ad partner, which placements are on,
 * the delays between ads). There is no such service here, so each value is a plain default that
 * lets the ad stand-ins run; nothing changes them while the app runs. Callers of
 * t7/managers.RemoteConfig and visualizer.AdConfig use this class.
 */
public class RemoteConfig {

    private static RemoteConfig instance;

    /**
     * "admob", "fb" or "ironsource": picks the network for full-screen ads.
     */
    private final String adPartner = "admob";
    /**
     * "admob" or another value for Facebook: picks the network for native ads.
     */
    private final String nativeAdNetwork = "admob";
    /**
     * "open_ads" shows an app-open ad at the end of the splash; any other value an interstitial.
     */
    private final String splashAdType = "open_ads";
    private final boolean adsEnabled = true;
    private final boolean nativeAdEnabled = true;
    private final boolean bannerEnabled = true;
    private final boolean fullAdEnabled = true;
    private final boolean boostNativeEnabled = true;
    private final boolean boostSuccessEnabled = true;
    /**
     * Minimum seconds between two interstitials.
     */
    private final int adDelaySeconds = 30;
    /**
     * Minimum seconds between two boost-result screens.
     */
    private final long boostSuccessInterval = 30;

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

    public String getAdPartner() {
        return adPartner;
    }

    public String getNativeAdNetwork() {
        return nativeAdNetwork;
    }

    public String getSplashAdType() {
        return splashAdType;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public boolean isNativeAdEnabled() {
        return nativeAdEnabled;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public boolean isFullAdEnabled() {
        return fullAdEnabled;
    }

    public boolean isBoostNativeEnabled() {
        return boostNativeEnabled;
    }

    public boolean isBoostSuccessEnabled() {
        return boostSuccessEnabled;
    }

    public int getAdDelaySeconds() {
        return adDelaySeconds;
    }

    public long getBoostSuccessInterval() {
        return boostSuccessInterval;
    }
}
