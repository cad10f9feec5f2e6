// Stand-in for Play services' advertising id (com.google.android.gms.ads.identifier): Play services are not
// available here, so every lookup throws GooglePlayServicesNotAvailableException.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {
    private static final String TAG = "PlayServices";

    private AdvertisingIdClient() {
    }

    /**
     * The library returns the id where Play services work and throws on calls from the main
     * thread; this stub does neither.
     */
    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        Log.d(TAG, "getAdvertisingIdInfo: Play services not available");
        throw new GooglePlayServicesNotAvailableException("Play services not available");
    }

    /** An advertising id and its limit-ad-tracking flag. */
    public static class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
