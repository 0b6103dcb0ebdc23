/* Stand-in for IronSource's Placement, under the name the app calls it by (the app reads none of its details). */
package com.ironsource.mediationsdk.o1;

public final class l {
}
