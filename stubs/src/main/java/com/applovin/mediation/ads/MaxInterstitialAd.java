// Stand-in for AppLovin MAX (com.applovin.mediation.ads): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private static final String TAG = "AppLovin";

    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd loadedAd;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        Log.d(TAG, "MaxInterstitialAd " + adUnitId);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d(TAG, "MaxInterstitialAd " + adUnitId + " setLocalExtraParameter " + key + " = " + value);
    }

    public void loadAd() {
        Log.d(TAG, "MaxInterstitialAd " + adUnitId + " loadAd: placeholder ad");
        loadedAd = new MaxAd(adUnitId);
        if (listener != null) {
            listener.onAdLoaded(loadedAd);
        }
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /** Shows the placeholder at once: displayed, then hidden. The ad is used up. */
    public void showAd() {
        if (loadedAd == null) {
            Log.d(TAG, "MaxInterstitialAd " + adUnitId + " showAd: not ready");
            return;
        }
        MaxAd ad = loadedAd;
        loadedAd = null;
        Log.d(TAG, "MaxInterstitialAd " + adUnitId + " showAd");
        if (listener != null) {
            listener.onAdDisplayed(ad);
        }
        if (listener != null) {
            listener.onAdHidden(ad);
        }
    }
}
