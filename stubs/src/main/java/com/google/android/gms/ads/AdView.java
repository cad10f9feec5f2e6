// Stand-in for Google Mobile Ads (com.google.android.gms.ads): no ad server here; the banner is a blank
// view, and a load is answered with onAdLoaded posted on the main looper (the project sets the
// listener after calling loadAd).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static final String TAG = "MobileAds";

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d(TAG, "AdView.loadAd " + adUnitId + " " + adSize);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "AdView loaded " + adUnitId);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public void pause() {
        Log.d(TAG, "AdView.pause " + adUnitId);
    }

    public void resume() {
        Log.d(TAG, "AdView.resume " + adUnitId);
    }
}
