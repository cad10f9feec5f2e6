// Stand-in for AppLovin MAX (com.applovin.mediation.ads): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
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

    /**
     * The ad is used up at once; the placeholder then plays after this call returns (posted on the
     * main looper): displayed, then hidden.
     */
    public void showAd() {
        if (loadedAd == null) {
            Log.d(TAG, "MaxInterstitialAd " + adUnitId + " showAd: not ready");
            return;
        }
        final MaxAd ad = loadedAd;
        loadedAd = null;
        Log.d(TAG, "MaxInterstitialAd " + adUnitId + " showAd");
        final MaxAdListener listener = this.listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                listener.onAdHidden(ad);
            }
        });
    }
}
