/*
 * Loads and shows a Facebook Audience Network interstitial for the current placement and forwards
 * the SDK's callbacks to the AdEventListener. start loads the first ad; after a dismissal or an
 * error the ad is destroyed and a new one loaded after getRetryDelay on the activity's handler,
 * with error retries also counting an attempt. isActive holds back organic or unattributed
 * installs during their first two days and otherwise forces the first four placements active.
 */
package app.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.RewardData;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.NetworkJNI;
import com.elrabex.util.EventLogger;

public class FacebookInterstitial extends AdProvider {
    private InterstitialAd interstitial;
    InterstitialAdExtendedListener interstitialListener = new InterstitialAdExtendedListener() {
        @Override
        public void onRewardedAdCompleted() {
        }

        @Override
        public void onRewardedAdServerSucceeded() {
        }

        @Override
        public void onRewardedAdServerFailed() {
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (listener != null) {
                listener.onAdDisplayed(getNetwork(), getCurrentPlacement());
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            // destroy and load next ad
            if (listener != null) {
                listener.onAdCompleted(getNetwork(), getCurrentPlacement());
            }

            reloadAfterDismiss();
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Logs the last five characters of the placement id with the SDK's message, so the id
            // must be at least five characters long.
            EventLogger.logEvent("video_error", "FB_" + getCurrentPlacement().substring(getCurrentPlacement().length() - 5) + "_" + adError.getErrorMessage());

            if (listener != null) {
                listener.onAdFailed(getNetwork(), getCurrentPlacement());
            }

            // Queues a new load, so each failure leads to another attempt.
            reloadAfterError();
        }

        @Override
        public void onAdLoaded(Ad ad) {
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
        }

        @Override
        public void onInterstitialActivityDestroyed() {
        }
    };


    /**
     * Equals 172,800,000 ms; the int product fits, since the int maximum is about 2.1 billion.
     */
    private long cacheExpiryMs = 1000 * 60 * 60 * 24 * 2;// 2 days

    private void loadAd(boolean reload) {
        if (reload) {
            // Only error retries count an attempt; the first load and loads after a dismissal do
            // not.
            incrementAttempts();
        }

        interstitial = new InterstitialAd(activity, getCurrentPlacement());

        // The reward data carries the Android id from NetworkJNI with a fixed label and amount.
        InterstitialAd.InterstitialLoadAdConfig config = interstitial.buildLoadAdConfig()
                .withAdListener(interstitialListener)
                .withRewardData(new RewardData(NetworkJNI.getAndroidID(), "DiaMond", 10))
                .build();
        interstitial.loadAd(config);
    }

    private boolean isRecentInstall() {

        long start = AdPrefs.getAppOpenTime();
        // Example: an open one day ago gives 86,400,000 ms, inside the window, so true; with no
        // recorded open the stored 0 makes the difference huge, so false.
        return (System.currentTimeMillis() - start) <= cacheExpiryMs;
    }

    private boolean isPreferredPlacement(String id) {
        // Only the first four placements added, indices 0 to 3, count as preferred.
        return placementIds.contains(id) && placementIds.indexOf(id) < 4;
    }

    @Override
    public boolean canShow(String placementId) {
        // Besides a loaded ad, the requested placement must match the current one and the ad must
        // not be invalidated.
        return interstitial != null && interstitial.isAdLoaded() && placementId.equals(getCurrentPlacement()) && !interstitial.isAdInvalidated();
    }

    @Override
    public void start(BricksBallActivity activity, String appId, String placementId, AdEventListener listener) {

        super.start(activity, appId, placementId, listener);
        addPlacement(placementId);
        setNetwork(AdType.FACEBOOK_ADS);
        active = false;
        ready = true;
        retryDelayMs = 20000;
        loadAd(false);

    }

    @Override
    public boolean isActive(String placement) {
        // organic installs stay inactive during the first two days
        if ("Organic".equals(AdPrefs.getMediaSource()) || "".equals(AdPrefs.getMediaSource())) {
            // An empty media source, as when no attribution was stored or before AdPrefs.init,
            // counts as organic.
            if (isRecentInstall()) {
                return false;
            }
        }
        // Checked after the install rule, so even a preferred placement is inactive for a recent
        // organic install.
        if (isPreferredPlacement(placement)) {
            return true;
        }
        return super.isActive(placement);
    }

    @Override
    public void show() {
        if (canShow(getCurrentPlacement())) {
            interstitial.show();
        }
    }

    protected void reloadAfterDismiss() {
        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null) {
                    // The old ad is destroyed before loadAd replaces the reference.
                    interstitial.destroy();
                    interstitial = null;
                }
                loadAd(false);
            }
        }, getRetryDelay());
    }

    protected void reloadAfterError() {

        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitial != null) {
                    interstitial.destroy();
                    interstitial = null;
                }
                loadAd(true);
            }
        }, getRetryDelay());
    }


}
