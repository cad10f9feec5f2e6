// Stand-in for AdColony's SDK (com.adcolony.sdk): no ad server here; a request answers at once with a blank placeholder ad.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** A blank placeholder ad for the caller's zone; it can be shown once. */
public class AdColonyInterstitial {
    private static final String TAG = "AdColony";

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public String getZoneID() {
        return zoneId;
    }

    /** A shown placeholder counts as expired: it cannot be shown again. */
    public boolean isExpired() {
        return shown;
    }

    /**
     * Plays the placeholder after this call returns (posted on the main looper, as the SDK's own
     * ad activity would): opened, then the reward listener set on AdColony (the project uses
     * AdColony zones for rewarded video), then closed.
     */
    public void show() {
        if (shown) {
            Log.d(TAG, "show " + zoneId + ": already shown");
            return;
        }
        shown = true;
        Log.d(TAG, "show " + zoneId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onOpened(AdColonyInterstitial.this);
                AdColonyRewardListener rewardListener = AdColony.getRewardListener();
                if (rewardListener != null) {
                    rewardListener.onReward(new AdColonyReward(zoneId));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
    }
}
