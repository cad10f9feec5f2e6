/*
 * Wraps an AppLovin interstitial zone as an AdProvider whose zone id is the adapter's current
 * placement. start creates the dialog, attaches the display, click and playback listeners and
 * schedules the first load. A received ad is stored and flagged, show renders it and clears the
 * flag, and hiding the ad schedules the next load. Failed loads are retried through reloadAd,
 * which also counts attempts, and each event goes to the AdEventListener passed to start.
 */
package app.ads;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.elrabex.bricksbreakerball.BricksBallActivity;

public class AppLovinInterstitialAdapter extends AdProvider {
    private AppLovinInterstitialAdDialog interstitialDialog;
    /**
     * True from adReceived until the next show; canShow and show both require it, so each loaded
     * ad is shown at most once.
     */
    private boolean adLoaded = false;
    private AppLovinAd loadedAd = null;

    private AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        //AppLovin Ad Listener
        @Override
        public void adReceived(AppLovinAd appLovinAd) {
            adLoaded = true;
            loadedAd = appLovinAd;

            if (listener != null)
                listener.onAdLoaded(getNetwork(), getCurrentPlacement());
        }

        @Override
        public void failedToReceiveAd(int errorCode) {

            // The retry is scheduled before the listener hears of the failure, and adLoaded is
            // left unchanged.
            reloadAd();

            if (listener != null)
                listener.onAdFailed(getNetwork(), getCurrentPlacement());
        }
    };


    @Override
    public void start(BricksBallActivity act, String type, String placement, AdEventListener eventListener) {
        super.start(act, type, placement, eventListener);
        setNetwork(AdType.APPLOVIN_INTERSTITIAL);
        addPlacement(placement);

        ready = true;
        // The dialog and its listeners are set up before loadAd, so an ad that arrives later can
        // be rendered straight away.
        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        interstitialDialog.setAdDisplayListener(displayListener);
        interstitialDialog.setAdClickListener(clickListener);
        interstitialDialog.setAdVideoPlaybackListener(playbackListener);

        retryDelayMs = 10 * 1000;

        loadAd();

        logEvent("Ad init");
        onAdInit();
    }

    protected void onAdInit() {

    }

    @Override
    public boolean canShow(String cp) {
        // Throws NullPointerException when cp is null, and returns false for any placement other
        // than the current one.
        return adLoaded && cp.equals(getCurrentPlacement());
    }

    @Override
    public void show() {
        if (loadedAd != null && adLoaded) {
            interstitialDialog.showAndRender(loadedAd);
            adLoaded = false;
        }
    }


    protected void loadAd() {

        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLovinSdk.getInstance(activity).getAdService().loadNextAdForZoneId(getCurrentPlacement(), loadListener);
            }
        }, getRetryDelay());

    }

    /**
     * Unlike loadAd, counts an attempt before requesting the next ad for the zone.
     */
    protected void reloadAd() {

        activity.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                incrementAttempts();
                AppLovinSdk.getInstance(activity).getAdService().loadNextAdForZoneId(getCurrentPlacement(), loadListener);
            }
        }, getRetryDelay());

    }

    AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            logEvent("Video Started");
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            logEvent("Video Ended");
            if (listener != null)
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
            // The next ad is requested only after the current one is dismissed, because show has
            // already cleared adLoaded.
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
