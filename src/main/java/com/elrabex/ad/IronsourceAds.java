package com.elrabex.ad;

import android.app.Activity;
import android.util.Log;

import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.NetworkJNI;
import com.elrabex.util.AppsFlyerReporter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Wraps the IronSource rewarded-video SDK and reports its events to the game as
 * BricksBallActivity.doneVideoCallbackGL codes.
 */
public class IronsourceAds {
    private final static String APPID = "YOUR_IRONSOURCE_APP_KEY";

    public IronsourceAds(Activity activity) {
        init(activity);
    }

    /**
     * The listener is registered before IronSource.init, so it is in place for every event the SDK
     * sends after starting.
     */
    private void init(Activity activity) {
        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            /**
             * Invoked when the RewardedVideo ad view is about to be closed.
             */
            public void onRewardedVideoAdClosed() {
                // Code 5 marks the close. The reward is reported separately as code 2.
                BricksBallActivity.doneVideoCallbackGL(5);
            }

            /** Invoked when there is a change in the ad availability status.
             *
             * - "true" - if ad is available to be shown
             * - "false" - if ad is not currently available

             */
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // Codes 1 and 0 report available and unavailable.
                BricksBallActivity.doneVideoCallbackGL(available ? 1 : 0);
            }

            @Override
            public void onRewardedVideoAdStarted() {
                Log.d("IronSource", "onRewardedVideoAdStarted");
            }

            @Override
            public void onRewardedVideoAdEnded() {
                Log.d("IronSource", "onRewardedVideoAdEnded");
            }

            /**
             * Invoked when the user completed the video and should be rewarded.
             * @param placement   - the Placement the user completed a video from which he should be rewarded.
             */
            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                Log.d("IronSource", "onRewardedVideoAdRewarded");
                AppsFlyerReporter.kochavaTrackEventVideo("AdMob", String.valueOf(placement.getPlacementId()));
                // Code 2 grants the reward and is sent after the tracking event.
                BricksBallActivity.doneVideoCallbackGL(2);
            }

            /** The RewardedVideo ad view has failed to show.
             * @param error - will contain the error that happened.
             */
            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                Log.d("IronSource", "onRewardedVideoAdShowFailed");
                // Code 3 reports that the ad could not be shown.
                BricksBallActivity.doneVideoCallbackGL(3);
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {

            }

            /**
             * Invoked when the RewardedVideo ad view is opened.
             */
            @Override
            public void onRewardedVideoAdOpened() {

            }
        });
        IntegrationHelper.validateIntegration(activity);
        IronSource.setAdaptersDebug(true);
        IronSource.shouldTrackNetworkState(activity, true);
        // Consent is decided before init so the SDK starts with it. Outside GDPR-enforced
        // countries it is always granted.
        if(NetworkJNI.checkIsGDPREnforcedCountry()){
            if (NetworkJNI.checkIfGDPRAgreedAdStayInformed()) {
                IronSource.setConsent(true);
            }
            else {
                IronSource.setConsent(false);
            }
        }else {
            IronSource.setConsent(true);
        }
        IronSource.init(activity, APPID);
    }

    /**
     * Does nothing, and sends no callback, when no video is ready.
     */
    public void showVideoAd() {
        if (IronSource.isRewardedVideoAvailable()) {
            IronSource.showRewardedVideo("DefaultRewardedVideo");
        }
    }

    public boolean isVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }
}
