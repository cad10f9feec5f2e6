/*
 * Provider that wraps one MAX interstitial and reports its events to the AdEventListener given to
 * start. start creates the ad, requests an Amazon bid, and begins the MAX load from either outcome
 * of that request. Every later load is started by a callback. A failed load retries after a
 * growing delay, while a closed or failed display loads the next ad at once. A successful load
 * resets the retry count.
 */
package app.ads.max;

import androidx.annotation.NonNull;

import app.ads.AdEventListener;
import app.ads.AdProvider;
import app.ads.AdType;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.util.AnalyticsReporter;
import com.elrabex.util.EventLogger;
import com.elrabex.util.FirehoseReporter;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MaxInterstitial extends AdProvider implements MaxAdListener {

    private MaxInterstitialAd interstitialAd;

    /**
     * Counts consecutive failed loads since the last success and sets the retry delay.
     */
    private int retryCount;

    public MaxInterstitial() {
        super();
    }

    @Override
    public boolean canShow(String placement) {
        // Ignores placement. start must have run first, because interstitialAd is created there.
        return interstitialAd.isReady();
    }

    @Override
    public void start(BricksBallActivity activity, String placement, String networkName, AdEventListener listener) {
        super.start(activity,  placement, networkName, listener);



        // Create the interstitial ad instance and set the listener
        interstitialAd = new MaxInterstitialAd( "<MAX_INTERSTITIAL_AD_UNIT_ID>", activity );
        interstitialAd.setListener( this );

        DTBAdRequest dtbAdRequest = new DTBAdRequest();
        dtbAdRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize("<AMAZON_INTERSTITIAL_SLOT_ID>"));
        dtbAdRequest.loadAd(new DTBAdCallback() {
                                @Override
                                public void onFailure(@NonNull AdError adError) {
                                    // Send a request without APS extra parameters
                                    interstitialAd.setLocalExtraParameter( "amazon_ad_error", adError );
                                    interstitialAd.loadAd();
                                }

                                @Override
                                public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                                    // Send a request with APS extra parameters
                                    interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                                    interstitialAd.loadAd();
                                }
                            });
    }

    @Override
    public void show() {
        // When no ad is ready the call does nothing, and no listener event follows.
        if ( interstitialAd.isReady() )
        {
            interstitialAd.showAd();
        }
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        retryCount = 0;
        if (listener != null) {
            listener.onAdLoaded(AdType.MAX, "max");
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        // Interstitial ad failed to load
        // Retry with an exponentially growing delay, up to 64 seconds
        retryCount++;
        // The delay doubles per failure up to 2^6 seconds. Retry 1 waits 2 s, retry 3 waits 8 s,
        // and retry 6 and later wait 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

        // Posted on the activity's handler, so the reload runs later on that handler's thread
        // instead of inside this callback.
        activity.mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                interstitialAd.loadAd();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayed( final MaxAd ad ) {
        // Revenue is reported to three sinks on display, before the listener hears of it.
        EventLogger.logAdRevenue(Cocos2dxActivity.getContext(), ad.getRevenue());
        FirehoseReporter.getInstance().reportAdStatus(ad.getPlacement(), "BIDER_MAX", ad.getNetworkName(), ad.getRevenue(), ad.getAdUnitId());
        AnalyticsReporter.getInstance(BricksBallActivity.mAct).logAddPaymentInfo(ad.getNetworkName(), ad.getAdUnitId());


        if (listener != null) {
            listener.onAdDisplayed(AdType.MAX, "max");
        }
    }


    @Override
    public void onAdHidden( final MaxAd ad )
    {
        // Closing the ad counts as completion, which AdManager treats as a reward only if a
        // rewarded show is pending. The next ad loads right after.
        if (listener != null) {
            listener.onAdCompleted(AdType.MAX, "max");
        }
        interstitialAd.loadAd();
    }

    @Override
    public void onAdClicked( final MaxAd ad ) { }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error ) {
        // Reloads at once, without a delay and without changing retryCount.
        interstitialAd.loadAd();
    }
}
