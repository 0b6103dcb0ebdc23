/* Stand-in for Facebook Audience Network's NativeBannerAd: loads a plain ad (see LoadAdConfig) whose
 * advertiser name is plain text. */
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd implements Ad {
    private final String placementId;
    private boolean loaded;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public LoadAdConfig<NativeAdListener> buildLoadAdConfig() {
        return new LoadAdConfig<>();
    }

    public void loadAd(LoadAdConfig<NativeAdListener> config) {
        config.load(this, placementId, () -> loaded = true);
    }

    /** The plain ad names its placement as the advertiser once loaded (null before, as the SDK gives). */
    public String getAdvertiserName() {
        return loaded ? "Ad " + placementId : null;
    }
}
