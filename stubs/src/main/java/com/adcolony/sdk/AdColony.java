// Stand-in for AdColony's SDK (com.adcolony.sdk): no ad server here; a request answers at once with a blank placeholder ad.
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class AdColony {
    private static final String TAG = "AdColony";

    private static Context context;
    private static AdColonyRewardListener rewardListener;

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        Log.d(TAG, "configure " + appId + " " + options + " zones " + Arrays.toString(zoneIds));
        context = activity;
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        Log.d(TAG, "requestInterstitial " + zoneId + ": placeholder ad");
        listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
    }

    /**
     * The banner view is built on the activity given to configure; before configure there is
     * nothing to build it on, and the request is answered not filled.
     */
    public static void requestAdView(String zoneId, AdColonyAdViewListener listener, AdColonyAdSize size, AdColonyAdOptions options) {
        if (context == null) {
            Log.d(TAG, "requestAdView " + zoneId + ": not configured, not filled");
            listener.onRequestNotFilled(new AdColonyZone(zoneId));
            return;
        }
        Log.d(TAG, "requestAdView " + zoneId + " " + size + ": placeholder view");
        listener.onRequestFilled(new AdColonyAdView(context, zoneId));
    }
}
