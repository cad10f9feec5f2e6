/*
 * Singleton that places one MAX banner at the top of the activity's content and keeps it shown or
 * hidden according to the visible flag. load builds the view, sizes it from the banner_height
 * dimension and adds it to the layout. It then requests an Amazon bid first, and either outcome of
 * that request is attached to the view before the MAX load starts. show and hide set the flag and
 * the refresh state, and the load and display callbacks reapply it, so an ad arriving after hide
 * stays hidden.
 */
package app.ads.max;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.elrabex.bricksbreakerball.BricksBallActivity;
import com.elrabex.bricksbreakerball.R;

public class MaxBanner implements MaxAdViewAdListener {

    private static final MaxBanner INSTANCE = new MaxBanner();

    public static MaxBanner getInstance() {
        return INSTANCE;
    }

    private MaxAdView adView;
    private BricksBallActivity activity;
    /**
     * Set as soon as load has issued its requests, not when an ad actually arrives.
     */
    private boolean loaded = false;
    /**
     * The wanted visibility, kept separately because the ad callbacks reapply it after each load
     * or display.
     */
    private boolean visible = false;
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP | Gravity.CENTER_HORIZONTAL);

    public MaxBanner() {
    }

    /**
     * Stopping auto refresh while the banner is hidden keeps the view from loading ads that cannot
     * be seen.
     */
    public void hide() {
        visible = false;
        if (adView != null) {
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
        }
    }

    public void load(BricksBallActivity act) {
        adView = new MaxAdView("<MAX_BANNER_AD_UNIT_ID>", act);
        adView.setListener(this);
        this.activity = act;
        int heightPx = act.getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, heightPx));
        layoutParams.height = heightPx;
        this.activity.addContentView(adView, layoutParams);

        //Amazon
        AppLovinSdkUtils.Size size = MaxAdFormat.BANNER.getSize();
        DTBAdSize dtbAdSize = new DTBAdSize( size.getWidth(), size.getHeight(), "<AMAZON_BANNER_SLOT_ID>" );

        DTBAdRequest loader = new DTBAdRequest();
        loader.setSizes( dtbAdSize );
        // The MAX load waits for the Amazon request. On failure the error, or on success the
        // response, is attached to the view before loadAd, so each outcome starts exactly one MAX
        // load.
        loader.loadAd( new DTBAdCallback()
        {
            @Override
            public void onFailure(@NonNull final AdError adError)
            {
                // Send a request without APS extra parameters
                adView.setLocalExtraParameter( "amazon_ad_error", adError );
                adView.loadAd();
            }

            @Override
            public void onSuccess(@NonNull final DTBAdResponse dtbAdResponse)
            {
                // Send a request with APS extra parameters
                adView.setLocalExtraParameter( "amazon_ad_response", dtbAdResponse );
                adView.loadAd();
            }
        } );


        loaded = true;
    }

    public void pause() {
        if (adView != null) {
            adView.stopAutoRefresh();
        }
    }

    /**
     * Restarts refresh without checking visible. A hidden banner then hides itself again on its
     * next load or display callback.
     */
    public void resume() {
        if (adView != null) {
            adView.startAutoRefresh();
        }
    }

    public void show() {
        visible = true;
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            adView.startAutoRefresh();
        }
    }

    protected void logEvent(String name) {

    }




    @Override
    public void onAdLoaded(MaxAd ad) {
        logEvent("onAdLoaded");
        // Reapplies the wanted state, so a load that finishes after hide does not reveal the
        // banner.
        if (visible) {
            this.show();
        } else {
            this.hide();
        }
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        logEvent("onAdLoadFailed");
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        logEvent("onAdDisplayed");
        if (visible) {
            this.show();
        } else {
            this.hide();
        }
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        logEvent("onAdHidden");
    }

    @Override
    public void onAdClicked(final MaxAd ad) { }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        logEvent("onAdDisplayFailed");
    }

    @Override
    public void onAdExpanded(final MaxAd ad) { }

    @Override
    public void onAdCollapsed(final MaxAd ad) { }
}
