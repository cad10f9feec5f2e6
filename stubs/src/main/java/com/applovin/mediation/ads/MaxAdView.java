// Stand-in for AppLovin MAX (com.applovin.mediation.ads): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;

/** A blank banner view; loadAd calls onAdLoaded with a placeholder ad. */
public class MaxAdView extends FrameLayout {
    private static final String TAG = "AppLovin";

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        Log.d(TAG, "MaxAdView " + adUnitId);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        Log.d(TAG, "MaxAdView " + adUnitId + " setLocalExtraParameter " + key + " = " + value);
    }

    public void loadAd() {
        Log.d(TAG, "MaxAdView " + adUnitId + " loadAd: placeholder ad");
        if (listener != null) {
            listener.onAdLoaded(new MaxAd(adUnitId));
        }
    }

    public void startAutoRefresh() {
        Log.d(TAG, "MaxAdView " + adUnitId + " startAutoRefresh");
    }

    public void stopAutoRefresh() {
        Log.d(TAG, "MaxAdView " + adUnitId + " stopAutoRefresh");
    }
}
