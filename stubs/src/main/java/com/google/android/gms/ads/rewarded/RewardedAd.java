// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded): no ad server here; a load
// answers at once with a blank placeholder ad; show calls onAdShowedFullScreenContent, onAdImpression,
// onUserEarnedReward (1 "reward") and onAdDismissedFullScreenContent, in that order, after show returns
// (posted on the main looper), as the SDK's own ad activity would.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static final String TAG = "MobileAds";

    private final String adUnitId;
    private FullScreenContentCallback contentCallback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        Log.d(TAG, "RewardedAd.load " + adUnitId);
        callback.onAdLoaded(new RewardedAd(adUnitId));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.contentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        Log.d(TAG, "RewardedAd.show " + adUnitId);
        final FullScreenContentCallback contentCallback = this.contentCallback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (contentCallback != null) {
                    contentCallback.onAdShowedFullScreenContent();
                    contentCallback.onAdImpression();
                }
                if (rewardListener != null) {
                    rewardListener.onUserEarnedReward(new RewardItem(1, "reward"));
                }
                if (contentCallback != null) {
                    contentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
