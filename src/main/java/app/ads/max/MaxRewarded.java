/*
 * Provider for one MAX rewarded ad, with the same load and retry cycle as the interstitial
 * provider. start obtains the ad, asks Amazon for a 320 by 480 video bid, and begins the MAX load
 * from either outcome. Revenue is reported when the video starts. The listener's completion event
 * fires only from onUserRewarded, so closing the ad without earning the reward sends no
 * completion.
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
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.util.AnalyticsReporter;
import com.elrabex.util.EventLogger;
import com.elrabex.util.FirehoseReporter;

import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MaxRewarded extends AdProvider implements MaxRewardedAdListener {

    private MaxRewardedAd rewardedAd;

    private int retryCount;

    public MaxRewarded() {
        super();
    }

    @Override
    public boolean canShow(String placement) {
        // Returns false before start has created the ad.
        if (rewardedAd == null) return false;
        return rewardedAd.isReady();
    }

    @Override
    public void start(BricksBallActivity activity, String placement, String networkName, AdEventListener listener) {
        super.start(activity,  placement, networkName, listener);
        // Create the rewarded ad instance and set the listener
        rewardedAd = MaxRewardedAd.getInstance("<MAX_REWARDED_AD_UNIT_ID>", activity);
        rewardedAd.setListener( this );

        DTBAdRequest dtbAdRequest = new DTBAdRequest();
        dtbAdRequest.setSizes(new DTBAdSize.DTBVideo(320, 480, "<AMAZON_VIDEO_REWARDED_SLOT_ID>"));
        dtbAdRequest.loadAd(new DTBAdCallback() {
                                @Override
                                public void onFailure(@NonNull AdError adError) {
                                    // Send a request without APS extra parameters
                                    rewardedAd.setLocalExtraParameter( "amazon_ad_error", adError );
                                    rewardedAd.loadAd();
                                }

                                @Override
                                public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                                    // Send a request with APS extra parameters
                                    rewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                                    rewardedAd.loadAd();
                                }
                            });
    }

    @Override
    public void show() {
        // Does nothing when no ad is ready. AdManager's videoPending then stays set until a later
        // completion or interstitial show.
        if ( rewardedAd.isReady() )
        {
            rewardedAd.showAd();
        }
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {

    }

    @Override
    public void onAdHidden(final MaxAd ad ) {
        // Loads the next ad once the current one closes, whether or not the reward was earned.
        rewardedAd.loadAd();
    }

    @Override
    public void onAdClicked( final MaxAd ad) { }

    @Override
    public void onAdLoadFailed( final String adUnitId, final MaxError error )
    {
        // Rewarded ad failed to load
        // Retry with an exponentially growing delay, up to 64 seconds
        retryCount++;
        // retryCount 1 waits 2 s and 2 waits 4 s; from 6 on the wait stays at 64 s. onAdLoaded
        // resets the count to 0.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryCount ) ) );

        activity.mHandler.postDelayed(new Runnable() {
                @Override
                public void run()
                {
                     rewardedAd.loadAd();
                }
            }, delayMillis );
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        retryCount = 0;
        if (listener != null) {
            listener.onAdLoaded(AdType.MAX, "max");
        }
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error )
    {
        // Rewarded ad failed to display; load the next ad.
        rewardedAd.loadAd();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        // For rewarded ads, the start of playback is where revenue and the display event are
        // reported.
        EventLogger.logAdRevenue(Cocos2dxActivity.getContext(), ad.getRevenue());
        FirehoseReporter.getInstance().reportAdStatus(ad.getPlacement(), "BIDER_MAX", ad.getNetworkName(), ad.getRevenue(), ad.getAdUnitId());
        AnalyticsReporter.getInstance(BricksBallActivity.mAct).logAddPaymentInfo(ad.getNetworkName(), ad.getAdUnitId());


        if (listener != null) {
            listener.onAdDisplayed(AdType.MAX, "max");
        }

    }

    @Override

    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        // Rewarded ad was displayed and user should receive the reward
        if (listener != null) {
            // Completion here is the reward signal, which AdManager pays out only when
            // showRewardedVideo set videoPending.
            listener.onAdCompleted(AdType.MAX, "max");
        }
    }

    @Override
    public void onRewardedVideoCompleted(final MaxAd ad ) { }

}
