// Stand-in for AppLovin's SDK (com.applovin.adview): no ad server here; a load answers at once with a blank placeholder ad.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {
    private static final String TAG = "AppLovin";

    private final String zoneId;
    private AppLovinAd preloadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        Log.d(TAG, "AppLovinIncentivizedInterstitial.create zone " + zoneId);
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    /**
     * The listener is called before preload returns, unlike AppLovin, which answers only after its
     * network load finishes.
     */
    public void preload(AppLovinAdLoadListener listener) {
        Log.d(TAG, "preload zone " + zoneId + ": placeholder ad");
        preloadedAd = new AppLovinAd(zoneId);
        if (listener != null) {
            listener.adReceived(preloadedAd);
        }
    }

    /**
     * The ad is used up at once; the placeholder then plays after this call returns (posted on the
     * main looper, as the SDK's own ad activity would): displayed, video began, reward verified
     * (amount "0", currency ""), video ended fully watched, hidden.
     */
    public void show(Context context, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener,
                     AppLovinAdClickListener clickListener) {
        if (preloadedAd == null) {
            Log.d(TAG, "show zone " + zoneId + ": nothing preloaded");
            return;
        }
        final AppLovinAd ad = preloadedAd;
        preloadedAd = null;
        Log.d(TAG, "show zone " + zoneId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                play(ad, rewardListener, playbackListener, displayListener);
            }
        });
    }

    private static void play(AppLovinAd ad, AppLovinAdRewardListener rewardListener,
                             AppLovinAdVideoPlaybackListener playbackListener,
                             AppLovinAdDisplayListener displayListener) {
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
        if (playbackListener != null) {
            playbackListener.videoPlaybackBegan(ad);
        }
        if (rewardListener != null) {
            Map<String, String> response = new HashMap<>();
            response.put("currency", "");
            response.put("amount", "0");
            rewardListener.userRewardVerified(ad, response);
        }
        if (playbackListener != null) {
            playbackListener.videoPlaybackEnded(ad, 100.0, true);
        }
        if (displayListener != null) {
            displayListener.adHidden(ad);
        }
    }
}
