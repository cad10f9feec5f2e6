// Stand-in for IronSource's SDK (com.ironsource.mediationsdk.integration): the integration check only
// logs.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

public class IntegrationHelper {
    public static void validateIntegration(Activity activity) {
        Log.d("IronSource", "validateIntegration");
    }
}
