/*
 * Wraps the AdColony SDK as an AdProvider that holds one interstitial at a time and forwards
 * reward, display and click events to the listener. start only records the placement and flags;
 * onInit needs the activity and placement that start set, and it configures the SDK, registers the
 * reward listener and requests the first ad. Each request is answered through
 * interstitialListener, which stores a filled ad for canShow and show to read. The listener
 * reschedules a request after a miss, an expiry or a close, and a miss also increments attempts so
 * the next request targets the next placement and waits longer.
 */
package app.ads;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.elrabex.bricksbreakerball.BricksBallActivity;

public class AdColonyProvider extends AdProvider {

    private AdColonyInterstitial interstitial;

    private final String appId = "YOUR_ADCOLONY_APP_ID";
    /**
     * Shared by every request; both the pre-ad confirmation dialog and the post-ad results dialog
     * are turned off.
     */
    AdColonyAdOptions adOptions = new AdColonyAdOptions().enableConfirmationDialog(false).enableResultsDialog(false);

    @Override
    public boolean canShow(String type) {
        // Only the placement chosen by the attempts rotation can be shown, and an expired ad is
        // refused even while it is still held.
        if(getCurrentPlacement().equals(type)){
            if (interstitial != null && !interstitial.isExpired())
                return true;
        }
        return false;
    }


    @Override
    public void start(BricksBallActivity activity, String appKey, String type, AdEventListener listener) {
        super.start(activity, appKey, type, listener);
        setNetwork(AdType.ADCOLONY_ADS);
        addPlacement(type);
        // Set after super.start, which had set active to true and ready to false; reversing the
        // order would let the base values win.
        active = false;
        ready = true;
    }

    @Override
    public void onInit() {

        AdColonyAppOptions appOptions = new AdColonyAppOptions().setKeepScreenOn(true)
                .setGDPRConsentString("1")
                .setGDPRRequired(true);

        AdColony.configure(activity, appOptions ,appId,
                "YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2",
                "YOUR_ADCOLONY_ZONE_ID_3", "YOUR_ADCOLONY_ZONE_ID_4",
                "YOUR_ADCOLONY_ZONE_ID_5", "YOUR_ADCOLONY_ZONE_ID_6",
                "YOUR_ADCOLONY_ZONE_ID_7", "YOUR_ADCOLONY_ZONE_ID_8",
                "YOUR_ADCOLONY_ZONE_ID_9", "YOUR_ADCOLONY_ZONE_ID_10",
                "YOUR_ADCOLONY_ZONE_ID_11", "YOUR_ADCOLONY_ZONE_ID_12",
                "YOUR_ADCOLONY_ZONE_ID_13");

        AdColony.setRewardListener(rewardListener);

        // Assigned before the first request so every later reload delay is computed from 10 s
        // rather than the base 15 s.
        retryDelayMs = 10 * 1000;   //init retry delay
        loadInterstitial();

        log("Ad init   "+ getCurrentPlacement());
        onConfigured();
    }


    AdColonyRewardListener rewardListener = new AdColonyRewardListener(){
        @Override
        public void onReward(AdColonyReward reward) {
            // Completion is reported 500 ms later on the activity's handler, and the placement is
            // read when the runnable runs, not when the reward arrives.
            activity.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listener!=null){
                        listener.onAdCompleted(getNetwork(),getCurrentPlacement());
                    }
                }
            },500);
            log("on Reward");
        }
    };

    @Override
    public void show() {
        // Does nothing when no unexpired ad is held; the next request comes from onClosed, not
        // from here.
        if (canShow(getCurrentPlacement()) )
        {
            interstitial.show();
        }
    }

    void loadInterstitial(){
        AdColony.requestInterstitial(getCurrentPlacement(),interstitialListener,adOptions);
    }


    protected void onConfigured(){} //hook for subclasses

    AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener()
    {
        /** Ad passed back in request filled callback, ad can now be shown */
        @Override
        public void onRequestFilled(AdColonyInterstitial ad)
        {
            // Replaces any earlier ad; this reference is what canShow and show check.
            interstitial = ad;
            log(" onRequestFilled  :  " + interstitial.getZoneID());
        }


        /** Ad request was answered with no ads */
        @Override
        public void onRequestNotFilled(AdColonyZone zone)
        {
            super.onRequestNotFilled(zone);
            // Incrementing first makes the reload target the next placement and use the delay for
            // the new count.
            incrementAttempts();
            scheduleReload();
            log(" onRequestNotFilled  :  " + zone.getZoneID());
        }

        /** Interstitial view opened */
        @Override
        public void onOpened(AdColonyInterstitial ad) {
            super.onOpened(ad);
            log(" opened!!  " + ad.getZoneID());
            if(listener!=null){
                listener.onAdDisplayed(AdType.ADCOLONY_ADS,ad.getZoneID());
            }
        }

        @Override
        public void onExpiring(AdColonyInterstitial ad) {
            super.onExpiring(ad);
            // Cleared so canShow turns false before a replacement arrives.
            interstitial =null;
            log(" onExpiring !!  " + ad.getZoneID());
            scheduleReload();
        }

        /** Interstitial view closed */
        @Override
        public void onClosed(AdColonyInterstitial ad)
        {
            scheduleReload();
        }


        /** Callback triggered when the ad was clicked on. */
        @Override
        public void onClicked(AdColonyInterstitial ad) {
            if(listener!=null){
                listener.onAdClicked(AdType.ADCOLONY_ADS,ad.getZoneID());
            }
        }

    };


    protected void scheduleReload(){
        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadInterstitial();
            }
        }, getRetryDelay()*3);
    }



    private void log(String msg){
    }

}
