/* Stand-in for IronSource's IntegrationHelper, under the name the app calls it by: h() = validateIntegration. */
package com.ironsource.mediationsdk.l1;

import android.app.Activity;
import android.util.Log;

public final class a {
    private a() {
    }

    public static void h(Activity activity) {
        Log.i("IronSource", "Integration of the IronSource stand-in: no mediation adapters");
    }
}
