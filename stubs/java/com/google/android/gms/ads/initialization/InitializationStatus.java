/* Stand-in for Google Mobile Ads' InitializationStatus (the app reads none of its details). */
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
