// Stand-in for Facebook Audience Network (com.facebook.ads): no ad server here; a load answers at once
// with a blank placeholder ad; show calls onLoggingImpression, onRewardedVideoCompleted and
// onRewardedVideoClosed, in that order, after show returns (posted on the main looper), as the SDK's
// own ad activity would.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class RewardedVideoAd implements Ad {
    private static final String TAG = "AudienceNetwork";

    private final String placementId;
    private RewardedVideoAdListener listener;
    private boolean loaded = false;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        Log.d(TAG, "RewardedVideoAd.loadAd " + placementId);
        listener = config.listener;
        loaded = true;
        if (listener != null) {
            // Called synchronously inside loadAd; the real SDK reports the load later, after
            // fetching the ad.
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        Log.d(TAG, "RewardedVideoAd.show " + placementId + " loaded=" + loaded);
        if (!loaded) {
            return false;
        }
        loaded = false;
        final RewardedVideoAdListener listener = this.listener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoggingImpression(RewardedVideoAd.this);
                    listener.onRewardedVideoCompleted();
                    listener.onRewardedVideoClosed();
                }
            });
        }
        return true;
    }

    public void destroy() {
        Log.d(TAG, "RewardedVideoAd.destroy " + placementId);
        loaded = false;
        listener = null;
    }

    public class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The flag is ignored; loads here never fail, whereas the real SDK reports an error when
         * the video cannot be cached.
         */
        public RewardedVideoAdLoadConfigBuilder withFailOnCacheFailureEnabled(boolean enabled) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(listener);
        }
    }

    public static class RewardedVideoLoadAdConfig {
        private final RewardedVideoAdListener listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
