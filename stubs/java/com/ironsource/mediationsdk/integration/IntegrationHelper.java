/* Stand-in for IronSource's IntegrationHelper. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public final class IntegrationHelper {
    private IntegrationHelper() {
    }

    /**
     * Checks nothing here, while the real helper verifies each adapter's integration.
     */
    public static void validateIntegration(Activity activity) {
        Log.i("IronSource", "Integration of the IronSource stand-in: no mediation adapters");
    }
}
