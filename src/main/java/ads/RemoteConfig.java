package ads;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad settings handed out by the remote-config service (ad partner, which placements are on, the
 * delays between ads), one key a getter. The values set in the constructor are the app's in-app
 * defaults, used for each key that the service leaves unset.
 */
public class RemoteConfig {

    private static RemoteConfig instance;

    private final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    private RemoteConfig() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("ad_partner", "admob");
        defaults.put("native_ad_network", "admob");
        defaults.put("splash_ad_type", "open_ads");
        defaults.put("ads_enabled", true);
        defaults.put("native_ad_enabled", true);
        defaults.put("banner_enabled", true);
        defaults.put("full_ad_enabled", true);
        defaults.put("boost_native_enabled", true);
        defaults.put("boost_success_enabled", true);
        defaults.put("ad_delay_seconds", 30);
        defaults.put("boost_success_interval", 30);
        config.setDefaultsAsync(defaults);
    }

    /**
     * Each getter reads the current value, so a listener has nothing to be told; it is accepted and
     * not kept.
     */
    public void addListener(Object listener) {
    }

    /**
     * "admob", "fb" or "ironsource": picks the network for full-screen ads.
     */
    public String getAdPartner() {
        return config.getString("ad_partner");
    }

    /**
     * "admob" or another value for Facebook: picks the network for native ads.
     */
    public String getNativeAdNetwork() {
        return config.getString("native_ad_network");
    }

    /**
     * "open_ads" shows an app-open ad at the end of the splash; any other value an interstitial.
     */
    public String getSplashAdType() {
        return config.getString("splash_ad_type");
    }

    public boolean isAdsEnabled() {
        return config.getBoolean("ads_enabled");
    }

    public boolean isNativeAdEnabled() {
        return config.getBoolean("native_ad_enabled");
    }

    public boolean isBannerEnabled() {
        return config.getBoolean("banner_enabled");
    }

    public boolean isFullAdEnabled() {
        return config.getBoolean("full_ad_enabled");
    }

    public boolean isBoostNativeEnabled() {
        return config.getBoolean("boost_native_enabled");
    }

    public boolean isBoostSuccessEnabled() {
        return config.getBoolean("boost_success_enabled");
    }

    /**
     * Minimum seconds between two interstitials.
     */
    public int getAdDelaySeconds() {
        return (int) config.getLong("ad_delay_seconds");
    }

    /**
     * Minimum seconds between two boost-result screens.
     */
    public long getBoostSuccessInterval() {
        return config.getLong("boost_success_interval");
    }
}
