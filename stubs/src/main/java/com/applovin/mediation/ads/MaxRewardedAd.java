// Stand-in for AppLovin MAX (com.applovin.mediation.ads): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    private static final String TAG = "AppLovin";
    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();

    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private MaxAd loadedAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** One instance per ad unit id. */
    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        Log.d(TAG, "MaxRewardedAd.getInstance " + adUnitId);
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d(TAG, "MaxRewardedAd " + adUnitId + " setLocalExtraParameter " + key + " = " + value);
    }

    public void loadAd() {
        Log.d(TAG, "MaxRewardedAd " + adUnitId + " loadAd: placeholder ad");
        loadedAd = new MaxAd(adUnitId);
        if (listener != null) {
            listener.onAdLoaded(loadedAd);
        }
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * The ad is used up at once; the placeholder then plays as the SDK's own ad activity would,
     * after this call returns (posted on the main looper): displayed, video started, video
     * completed, user rewarded, hidden.
     */
    public void showAd() {
        if (loadedAd == null) {
            Log.d(TAG, "MaxRewardedAd " + adUnitId + " showAd: not ready");
            return;
        }
        final MaxAd ad = loadedAd;
        loadedAd = null;
        Log.d(TAG, "MaxRewardedAd " + adUnitId + " showAd");
        final MaxRewardedAdListener listener = this.listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdDisplayed(ad);
                listener.onRewardedVideoStarted(ad);
                listener.onRewardedVideoCompleted(ad);
                listener.onUserRewarded(ad, new MaxReward());
                listener.onAdHidden(ad);
            }
        });
    }
}
