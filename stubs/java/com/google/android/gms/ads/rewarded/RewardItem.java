/* Stand-in for Google Mobile Ads' RewardItem: the granted reward (the app reads none of its details). */
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
