/* Stand-in for Google Mobile Ads' AdError: the error of a failed load or show (the app reads none of its details). */
package com.google.android.gms.ads;

public class AdError {
}
