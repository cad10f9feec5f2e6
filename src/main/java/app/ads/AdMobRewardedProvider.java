/*
 * Requests a rewarded ad using the current placement as the ad unit, and loadCallback stores it
 * and sets loaded, which canShow requires. show runs on the UI thread, attaches contentCallback
 * and clears loaded. rewardEarned decides whether the reward callback or the dismissal schedules
 * the next load, so each show leads to one reload. Load failures go through retryLoad, which
 * increments attempts so later loads rotate placements and wait longer.
 */
package app.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.util.EventLogger;

/**
 * AdMob rewarded provider. It loads on start, reloads after a reward, a dismissal or a failed show,
 * and retries on load failure.
 */
public class AdMobRewardedProvider extends AdProvider {

    private RewardedAd rewardedAd;
    private boolean loaded;
    /**
     * Reset on each show and set on reward; it keeps a rewarded dismissal from scheduling a second
     * load.
     */
    private boolean rewardEarned;

    private final String logTag = "AdmobInst";

    public AdMobRewardedProvider() {
        super();
        loaded = false;
    }


    private void loadAd(){

        // Dropping the old ad first makes canShow false until the new request is filled.
        if (rewardedAd != null) {
            rewardedAd = null;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(activity, getCurrentPlacement(), adRequest, loadCallback);

    }

    @Override
    public boolean canShow(String type) {
        return loaded && type.equals(getCurrentPlacement()) && rewardedAd != null;
    }

    @Override
    public void start(BricksBallActivity activity, String appKey, String type, AdEventListener listener) {
        // The placement must be added before loadAd, which reads getCurrentPlacement and would
        // otherwise take a modulo of an empty list's size.
        super.start(activity, appKey, type, listener);
        setNetwork(AdType.ADMOB);
        addPlacement(type);
        loadAd();

        // With one placement and no attempts, getRetryDelay returns this 20000 ms unchanged, since
        // it is above the 10000 ms floor check.
        retryDelayMs = 20 * 1000;   //init retry delay

    }

    @Override
    public boolean isReady(String type) {
        // Returns false for any type, ignoring both the base ready flag and the load state.
        return false;
    }

    @Override
    public void show() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If no ad is held, the call does nothing.
                if (rewardedAd != null) {
                    rewardEarned = false;
                    rewardedAd.setFullScreenContentCallback(contentCallback);
                    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    if(listener!= null){
                                        listener.onAdCompleted(getNetwork(),getCurrentPlacement());
                                    }


                                    // The reward schedules the next load; a dismissal without a
                                    // reward, or a failed show, schedules it below.
                                    rewardEarned = true;
                                    scheduleLoad();



                                }
                            }
                    );

                    // Cleared as soon as show is called, so canShow is false while the ad is on
                    // screen and until a new ad loads.
                    loaded = false;
                }
            }
        });
    }

    private FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            super.onAdFailedToShowFullScreenContent(adError);
            scheduleLoad();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Only a dismissal without a reward reloads here; the reward path has already
            // scheduled one.
            if (!rewardEarned) {
                scheduleLoad();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {

        }

        @Override
        public void onAdImpression() {
            if(listener!=null){
                listener.onAdDisplayed(getNetwork(),getCurrentPlacement());
            }
        }
    };

    private RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(LoadAdError e) {
            rewardedAd = null;
            loaded = false;
            // Placement ids shorter than five characters make substring throw; for example, an id
            // ending in 67890 logs admob_67890.
            String name = getCurrentPlacement().substring(getCurrentPlacement().length()-5);
            EventLogger.logEvent("video_error","admob_"+name);
            retryLoad();
        }

        @Override
        public void onAdLoaded(RewardedAd ad) {
            rewardedAd = ad;
            loaded =true;
            if(listener!=null){
                listener.onAdLoaded(getNetwork(),getCurrentPlacement());
            }

        }
    };



    /**
     * Reloads the same placement after the retry delay and leaves attempts untouched.
     */
    protected void scheduleLoad(){
        this.activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, getRetryDelay());
    }

    /**
     * Unlike scheduleLoad, the delay is computed with the old count, and attempts is incremented
     * only when the runnable runs, so the load targets the next placement.
     */
    protected void retryLoad(){
        this.activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                incrementAttempts();
                loadAd();
            }
        }, getRetryDelay());
    }


    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
