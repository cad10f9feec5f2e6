// Stand-in for Amazon APS (com.amazon.device.ads): no ad server here; a bid request answers with its failure callback (no bid).
package com.amazon.device.ads;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AdRegistration {
    private static final String TAG = "AmazonAPS";
    private static AdRegistration instance;

    private AdRegistration() {
    }

    /**
     * The appId and context are only logged here, unlike APS, which initializes with them; one
     * instance is kept for every call.
     */
    public static synchronized AdRegistration getInstance(String appId, Context context) {
        Log.d(TAG, "AdRegistration.getInstance " + appId);
        if (instance == null) {
            instance = new AdRegistration();
        }
        return instance;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo info) {
        Log.d(TAG, "setAdNetworkInfo " + info);
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        Log.d(TAG, "setMRAIDSupportedVersions " + Arrays.toString(versions));
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        Log.d(TAG, "setMRAIDPolicy " + policy);
    }
}
