/* Stand-in for IronSource's IronSourceError, under the name the app calls it by (the app reads none of its details). */
package com.ironsource.mediationsdk.m1;

public final class c_2 {
}
