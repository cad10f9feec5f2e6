// Stand-in for AppLovin's SDK (com.applovin.sdk): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.sdk;

import android.util.Log;

public class AppLovinAdService {
    private static final String TAG = "AppLovin";

    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        Log.d(TAG, "loadNextAdForZoneId " + zoneId + ": placeholder ad");
        listener.adReceived(new AppLovinAd(zoneId));
    }

    /** No bidder here, so the token is empty. */
    public String getBidToken() {
        Log.d(TAG, "getBidToken: empty");
        return "";
    }
}
