// Stand-in for Batmobi's SDK (com.mnt): a blank placeholder interstitial; show calls the load's
// IAdListener onAdShowed then onAdClosed.
package com.mnt;

import android.util.Log;

/**
 * Starts loaded; show works only once and then does nothing, as it also does after onDestory.
 */
public class MntInterstitial {
    private static final String TAG = "Batmobi";

    private final String placementId;
    private final IAdListener listener;
    private boolean loaded = true;

    MntInterstitial(String placementId, IAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        Log.d(TAG, "MntInterstitial.show " + placementId + " loaded=" + loaded);
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onAdShowed();
        listener.onAdClosed();
    }

    public void onDestory() {
        Log.d(TAG, "MntInterstitial.onDestory " + placementId);
        loaded = false;
    }
}
