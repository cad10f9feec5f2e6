/*
 * Wraps an AppLovin rewarded zone as an AdProvider that reports itself as AdType.APPLOVING and
 * uses the current placement as zone id. Each load, whether the first one from start, the one
 * after a dismissal or a retry after a failure, builds a fresh AppLovinIncentivizedInterstitial
 * and preloads it with the shared load listener. show passes the reward, playback, display and
 * click listeners, and their events reach the AdEventListener from start. Because APPLOVING is in
 * AdManager2's load list, each successful load sends code 1 to the game.
 */
package app.ads;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.elrabex.bricksbreakerball.BricksBallActivity;

import java.util.Map;

public class AppLovinRewardedAd extends AdProvider {
    private AppLovinIncentivizedInterstitial rewardedAd;
    private boolean adLoaded = false;
    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        //AppLovin Ad Listener
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            // adLoaded gates canShow and show and is cleared by show, so each preloaded ad is
            // shown once.
            adLoaded = true;
            isLoading = false;

            if (listener != null)
                listener.onAdLoaded(getNetwork(), getCurrentPlacement());
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            reloadAd();

            if (listener != null)
                listener.onAdFailed(getNetwork(), getCurrentPlacement());
        }
    };


    @Override
    public void start(BricksBallActivity act, String type, String placement, AdEventListener eventListener) {
        super.start(act, type, placement, eventListener);
        setNetwork(AdType.APPLOVING);

        addPlacement(placement);
        // Sets active, where the interstitial adapter sets ready instead.
        active = true;
        retryDelayMs = 10 * 1000;
        lastReloadTime = 0;
        loadAd();

        logEvent("Ad init");
        onAdInit();
    }

    protected void onAdInit() {

    }

    @Override
    public boolean canShow(String cp) {
        return adLoaded && cp.equals(getCurrentPlacement());
    }

    @Override
    public void show() {
        // rewardedAd stays null until the first posted load runs, so an earlier call does nothing.
        if (rewardedAd != null && adLoaded) {
            rewardedAd.show(activity, rewardListener, playbackListener, displayListener, clickListener);
            adLoaded = false;
        }
    }


    protected void loadAd() {

        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logEvent("loadCurrentAd  :  " + getCurrentPlacement());
                // A new object is created for every load instead of preloading the previous one
                // again.
                rewardedAd = AppLovinIncentivizedInterstitial.create(getCurrentPlacement(), AppLovinSdk.getInstance(activity));
                rewardedAd.preload(loadListener);
            }
        }, getRetryDelay());

    }


    private boolean isLoading = false;
    private long lastReloadTime = 0;

    protected void reloadAd() {

        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lastReloadTime = System.currentTimeMillis();

                // Attempts are counted only on retries after a failure, not on loads from start or
                // after a dismissal.
                incrementAttempts();
                logEvent("reloaded  :  " + getCurrentPlacement() + "getReloadTime  : " + getRetryDelay());
                rewardedAd = AppLovinIncentivizedInterstitial.create(getCurrentPlacement(), AppLovinSdk.getInstance(activity));
                rewardedAd.preload(loadListener);
            }
        }, getRetryDelay() );

    }


    // Create the ad handlers
    AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {

        @Override
        public void userRewardVerified(final AppLovinAd ad, final Map response) {
            // Both values are cast to String, so a non-String entry throws ClassCastException; a
            // missing key gives null, which becomes the text "null" in the message.
            final String currencyName = (String) response.get("currency");
            final String amountGivenStr = (String) response.get("amount");

            logEvent("Rewarded " + amountGivenStr + " " + currencyName);
        }

        @Override
        public void userOverQuota(final AppLovinAd ad, final Map response) {
            logEvent("Reward validation request exceeded quota with response: " + response);
        }

        @Override
        public void userRewardRejected(final AppLovinAd ad, final Map response) {
            logEvent("Reward validation request was rejected with response: " + response);
        }

        @Override
        public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
            logEvent("Reward validation request failed with error code: " + responseCode);
        }
    };

    AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            logEvent("Video Started");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            logEvent("Video Ended");
            // Completion is reported only when the video was fully watched.
            if (listener != null && fullyWatched)
                listener.onAdCompleted(getNetwork(), getCurrentPlacement());
        }
    };

    AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            if (listener != null)
                listener.onAdDisplayed(getNetwork(), getCurrentPlacement());

            logEvent("Ad Displayed");
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            logEvent("Ad Dismissed");
            // A dismissal schedules a fresh load, so the next rewarded ad is prepared only after
            // the previous one closes.
            loadAd();
        }
    };
    AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd appLovinAd) {
            logEvent("Ad Click");
            if (listener != null)
                listener.onAdClicked(getNetwork(), getCurrentPlacement());
        }
    };

    private void logEvent(String ev) {

    }

}
