// Stand-in for Facebook Audience Network (com.facebook.ads): no ad server here; a load answers at once
// with a blank placeholder ad; show calls onInterstitialDisplayed, onLoggingImpression and
// onInterstitialDismissed, in that order, after show returns (posted on the main looper), as the
// SDK's own ad activity would.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {
    private static final String TAG = "AudienceNetwork";

    private final String placementId;
    private InterstitialAdExtendedListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        Log.d(TAG, "InterstitialAd.loadAd " + placementId + " " + config.rewardData);
        listener = config.listener;
        loaded = true;
        if (listener != null) {
            // Called synchronously inside loadAd, before it returns; the real SDK reports the load
            // later, after a network request.
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        // Always false here; the real SDK turns this true once a loaded ad has expired.
        return false;
    }

    public boolean show() {
        Log.d(TAG, "InterstitialAd.show " + placementId + " loaded=" + loaded);
        if (!loaded) {
            return false;
        }
        loaded = false;
        final InterstitialAdExtendedListener listener = this.listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInterstitialDisplayed(InterstitialAd.this);
                    listener.onLoggingImpression(InterstitialAd.this);
                    // onRewardedAdCompleted and the server reward callbacks are never called here,
                    // even with reward data.
                    listener.onInterstitialDismissed(InterstitialAd.this);
                }
            });
        }
        return true;
    }

    public void destroy() {
        Log.d(TAG, "InterstitialAd.destroy " + placementId);
        loaded = false;
        listener = null;
    }

    public class InterstitialAdLoadConfigBuilder {
        private InterstitialAdExtendedListener listener;
        private RewardData rewardData;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdExtendedListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withRewardData(RewardData rewardData) {
            this.rewardData = rewardData;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener, rewardData);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdExtendedListener listener;
        private final RewardData rewardData;

        InterstitialLoadAdConfig(InterstitialAdExtendedListener listener, RewardData rewardData) {
            this.listener = listener;
            this.rewardData = rewardData;
        }
    }
}
