/* Stand-in for IronSource's Placement (the app reads none of its details). */
package com.ironsource.mediationsdk.model;

public final class Placement {
}
