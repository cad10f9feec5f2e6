/*
 * Loads and shows a Facebook Audience Network rewarded video for the current placement and maps
 * its callbacks to the AdEventListener, an impression to displayed and the video's end to
 * completed. A close or an error destroys the ad and loads a new one after getRetryDelay on the
 * activity's handler; only error reloads count an attempt. isReady reports not ready for organic
 * or unattributed installs in their first two days, then defers to the inherited check.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.util.EventLogger;

public class FacebookVideo extends AdProvider {

    private RewardedVideoAd rewardedVideo = null;


    RewardedVideoAdListener rewardedVideoListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError adError) {
            // called when there is an error loading an ad
            String rewardedVideoAd_error = "FB_Video_" + getCurrentPlacement().substring(getCurrentPlacement().length() - 5) + "_" + adError.getErrorMessage();
            EventLogger.logEvent("video_error", rewardedVideoAd_error);

            if (listener != null) {
                listener.onAdFailed(getNetwork(), getCurrentPlacement());
            }

            reloadAfterError();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // called when an ad is successfully loaded
            if (listener != null) {
                listener.onAdLoaded(getNetwork(), getCurrentPlacement());
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            if (listener != null) {
                listener.onAdClicked(getNetwork(), getCurrentPlacement());
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            // called when an ad impression is logged
            if (listener != null) {
                listener.onAdDisplayed(getNetwork(), getCurrentPlacement());
            }
        }

        @Override
        public void onRewardedVideoCompleted() {
            // called when the video has completed playing
            if (listener != null) {
                // Completion is reported when playback ends, separately from the close that
                // triggers the reload.
                listener.onAdCompleted(getNetwork(), getCurrentPlacement());
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            // called when the ad is closed by the user
            reloadAfterClose();
        }
    };

    /**
     * Two days in milliseconds, 172,800,000, against which isRecentInstall compares the time since
     * the first recorded open.
     */
    private long cacheExpiryMs = 1000 * 60 * 60 * 24 * 2;// 2 days

    private boolean isRecentInstall() {

        long start = AdPrefs.getAppOpenTime();
        return (System.currentTimeMillis() - start) <= cacheExpiryMs;
    }

    @Override
    public boolean canShow(String placementId) {
        // Unlike the interstitial, no invalidation check is made here.
        return rewardedVideo != null && rewardedVideo.isAdLoaded() && placementId.equals(getCurrentPlacement());
    }

    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {

        super.start(activity, appId, placementId, listener);
        addPlacement(placementId);
        setNetwork(AdType.FACEBOOKVIDEO_AD);
        // Starts active and ready, whereas the interstitial starts inactive.
        active = true;
        ready = true;

        retryDelayMs = 30000;
        loadAd(false);

    }

    @Override
    public boolean isReady(String placementId) {
        // organic installs are not ready during the first two days
        if ("Organic".equals(AdPrefs.getMediaSource()) || "".equals(AdPrefs.getMediaSource())) {
            if (isRecentInstall()) {
                return false;
            }
        }
        return super.isReady(placementId);
    }

    @Override
    public void show() {
        if (canShow(getCurrentPlacement())) {
            rewardedVideo.show();
        }
    }

    protected void loadAd(boolean reload) {
        if (reload) {
            incrementAttempts();
        }

        rewardedVideo = new RewardedVideoAd(activity, getCurrentPlacement());

        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideo.buildLoadAdConfig()
                .withAdListener(rewardedVideoListener)
                .withFailOnCacheFailureEnabled(true)
                .build();
        rewardedVideo.loadAd(config);
    }

    protected void reloadAfterClose() {
        // The delay is read when the reload is scheduled, not when it runs.
        int delayMillis = getRetryDelay();
        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideo != null) {
                    rewardedVideo.destroy();
                    rewardedVideo = null;
                }
                loadAd(false);
            }
        }, delayMillis);
    }

    protected void reloadAfterError() {
        int delayMillis = getRetryDelay();
        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideo != null) {
                    rewardedVideo.destroy();
                    rewardedVideo = null;
                }
                // Passing true counts this as another attempt, unlike reloadAfterClose.
                loadAd(true);
            }
        }, delayMillis);
    }


}
