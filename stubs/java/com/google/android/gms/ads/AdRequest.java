/* Stand-in for Google Mobile Ads' AdRequest: the stand-in ads need no targeting, so it carries nothing. */
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
