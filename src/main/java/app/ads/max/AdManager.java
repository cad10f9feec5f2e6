/*
 * Singleton that creates the MAX rewarded and interstitial providers and routes their events
 * through one shared AdEventListener to the game activity and analytics. The videoPending flag
 * ties a show call to the later completion event: showRewardedVideo sets it, showInterstitial
 * clears it, and onAdCompleted reads and then clears it. init must run before any show call,
 * because both providers are created there.
 */
package app.ads.max;

import app.ads.AdEventListener;
import app.ads.AdType;

import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.util.AnalyticsReporter;
import com.elrabex.util.EventLogger;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }
    private MaxInterstitial interstitialAd;
    private MaxRewarded rewardedAd;

    private boolean initialized = false;
    private boolean videoPending = false;

    public boolean isInterstitialReady() {
        // Before init both providers are null, so readiness is reported as false instead of being
        // queried.
        if(!initialized ) return false;
        return interstitialAd.canShow("");
    }

    public boolean isRewardedReady() {
        if(!initialized ) return false;
        return rewardedAd.canShow("");
    }


    public AdManager() {
    }

    public void init(BricksBallActivity act) {
        rewardedAd = new MaxRewarded();
        rewardedAd.start(act, "max", "max",callback);
        interstitialAd = new MaxInterstitial();
        interstitialAd.start(act, "max", "max",callback);
        initialized = true;
        videoPending = false;
    }

    /**
     * Assigned during construction, so it is already set when init hands it to both providers.
     */
    private AdEventListener callback = new AdEventListener() {
        @Override
        public void onAdCompleted(AdType type, String placementId) {
            // A pending rewarded show turns completion into a reward with code 2. Any other
            // completion, such as an interstitial closing, sends code 5.
            if (videoPending){
                EventLogger.logRewardEvent("AdMob", String.valueOf(placementId));
                BricksBallActivity.doneVideoCallbackGL(2);
                EventLogger.logRewardComplete(Cocos2dxActivity.getContext());
                AnalyticsReporter.getInstance(BricksBallActivity.mAct).logAddToWishlist(type.name(),placementId);
            } else {
                BricksBallActivity.doneVideoCallbackGL(5);
            }
            // Cleared after each completion, so the next event counts as a reward only if another
            // rewarded show starts.
            videoPending = false;
        }

        @Override
        public void onAdLoaded(AdType type, String placementId) {
            BricksBallActivity.doneVideoCallbackGL(1);
        }

        @Override
        public void onAdDisplayed(AdType type, String placementId) {
            if (videoPending){
                // Tags the show by videoPending, for example inter_MAX_max for an interstitial.
                EventLogger.logEvent("Interstitial_Show", "video_" + type.name() + "_" + placementId);
            }else {
                EventLogger.logEvent("Interstitial_Show", "inter_" + type.name() + "_" + placementId);
            }
            EventLogger.logInterstitialShown(Cocos2dxActivity.getContext());
            AnalyticsReporter.getInstance(BricksBallActivity.mAct).logAddPaymentInfo(type.name(),placementId);
        }

        @Override
        public void onAdFailed(AdType type, String placementId) {

        }
        @Override
        public void onAdClicked(AdType type, String placementId) {
            AnalyticsReporter.getInstance(BricksBallActivity.mAct).logAdClick(type.name(), placementId);
        }
    };


    public void showInterstitial() {
        // An interstitial is no pending video: a rewarded show that found no ad leaves no reward.
        videoPending = false;
        interstitialAd.show();
    }

    public void showRewardedVideo() {
        // Set before showing, so the completion event from this show is treated as a reward.
        videoPending = true;
        rewardedAd.show();
    }

}
