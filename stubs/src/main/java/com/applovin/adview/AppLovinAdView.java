// Stand-in for AppLovin's SDK (com.applovin.adview): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

/** A blank banner view. */
public class AppLovinAdView extends FrameLayout {
    private static final String TAG = "AppLovin";

    private final String zoneId;
    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
        Log.d(TAG, "AppLovinAdView " + size + " zone " + zoneId);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        this.loadListener = listener;
    }

    /**
     * The answer is posted on the main looper: the caller marks the banner not loaded right after
     * asking for the next ad and expects the listener to report later.
     */
    public void loadNextAd() {
        Log.d(TAG, "loadNextAd zone " + zoneId + ": placeholder ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadListener != null) {
                    loadListener.adReceived(new AppLovinAd(zoneId));
                }
            }
        });
    }
}
