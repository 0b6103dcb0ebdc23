/* Stand-in for IronSource's IronSourceError (the app reads none of its details). */
package com.ironsource.mediationsdk.logger;

public final class IronSourceError {
}
