// Stand-in for AppLovin's SDK (com.applovin.sdk): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinPrivacySettings {
    private static final String TAG = "AppLovin";

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        Log.d(TAG, "setHasUserConsent " + hasUserConsent);
    }

    public static void setIsAgeRestrictedUser(boolean isAgeRestrictedUser, Context context) {
        Log.d(TAG, "setIsAgeRestrictedUser " + isAgeRestrictedUser);
    }
}
