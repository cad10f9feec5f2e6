// Stand-in for IronSource's SDK (com.ironsource.mediationsdk): no ad server here. An init that covers
// rewarded video (no ad units named, or REWARDED_VIDEO among them) makes a blank placeholder video
// available at once and tells the rewarded video listener so (availability changed to true). Showing
// it calls onRewardedVideoAdOpened, onRewardedVideoAdStarted, onRewardedVideoAdRewarded (placement id 0
// with the caller's placement name), onRewardedVideoAdEnded and onRewardedVideoAdClosed, in that order;
// the next video is ready at once, so it stays available. Demand-only init only logs.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static final String TAG = "IronSource";

    private static RewardedVideoListener rewardedVideoListener;
    private static boolean rewardedVideoAvailable = false;

    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL,
        BANNER
    }

    public static void setConsent(boolean consent) {
        Log.d(TAG, "setConsent " + consent);
    }

    public static void setAdaptersDebug(boolean enabled) {
        Log.d(TAG, "setAdaptersDebug " + enabled);
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        Log.d(TAG, "shouldTrackNetworkState " + track);
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        Log.d(TAG, "setRewardedVideoListener");
        rewardedVideoListener = listener;
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "init " + appKey + " " + java.util.Arrays.toString(adUnits));
        boolean rewarded = adUnits.length == 0;
        for (AD_UNIT unit : adUnits) {
            if (unit == AD_UNIT.REWARDED_VIDEO) {
                rewarded = true;
            }
        }
        if (rewarded && !rewardedVideoAvailable) {
            rewardedVideoAvailable = true;
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAvailabilityChanged(true);
            }
        }
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        Log.d(TAG, "initISDemandOnly " + appKey + " " + java.util.Arrays.toString(adUnits));
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo(String placementName) {
        Log.d(TAG, "showRewardedVideo " + placementName + " available=" + rewardedVideoAvailable);
        RewardedVideoListener listener = rewardedVideoListener;
        if (listener == null) {
            return;
        }
        if (!rewardedVideoAvailable) {
            listener.onRewardedVideoAdShowFailed(new IronSourceError(0, "no video available"));
            return;
        }
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoAdStarted();
        listener.onRewardedVideoAdRewarded(new Placement(0, placementName));
        listener.onRewardedVideoAdEnded();
        listener.onRewardedVideoAdClosed();
    }
}
