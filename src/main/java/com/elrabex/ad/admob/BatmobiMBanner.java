/*
 * Adapts the MntLib SDK to the AdMob custom-event banner interface for a 300x250 rectangle banner.
 * Each request applies consent from the game's GDPR checks, initialises the SDK with the static
 * app key and loads one ad. The listener gives the ad's view to mediation on success or reports a
 * failure on error. The loaded rectangle banner is kept until destroy drops it.
 */
package com.elrabex.ad.admob;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.elrabex.bricksbreakerball.NetworkJNI;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntLib;
import com.mnt.MntRectangleBanner;

public class BatmobiMBanner implements CustomEventBanner {
    private static String BATMOBI_AD_BANNER_PLACEMENTID = "YOUR_BATMOBI_MBANNER_PLACEMENT_ID";

    private static String BATMOBI_APPKEY = "YOUR_BATMOBI_APP_KEY";

    /**
     * Assigned only when a load returns an MntRectangleBanner.
     */
    private MntRectangleBanner bannerAd;

    @Override
    public void requestBannerAd(final CustomEventBannerListener customEventBannerListener, Activity activity, String label, String serverParameter, AdSize adSize, MediationAdRequest mediationAdRequest, Object customEventExtra) {
        // The server parameter is not read. The placement and key always come from the static
        // fields.
        Log.e("ad","batmobi  mbanner requestBannerAd");
        if(NetworkJNI.checkIsGDPREnforcedCountry()){
            // Agreement matters only in enforced countries; consent is granted in every other
            // country.
            if (NetworkJNI.checkIfGDPRAgreedAdStayInformed()) {
                MntLib.grantConsent(activity.getApplication());
            }
            else {
                MntLib.revokeConsent(activity.getApplication());
            }
        }else {
            MntLib.grantConsent(activity.getApplication());
        }
        MntLib.init(activity.getApplication(), BATMOBI_APPKEY);
        // The medium 300x250 type is what makes this a rectangle banner rather than the 320x50
        // one.
        MntBuild.Builder builder = new MntBuild.Builder(activity.getApplicationContext(), BATMOBI_AD_BANNER_PLACEMENTID,
                MntAdType.Banner.MEDIUM_300X250.getType(), new IAdListener() {
            // Success needs an MntRectangleBanner result; any other result, null included, leaves
            // mediation without an answer.
            @Override
            public void onAdLoadFinish(Object ad) {
                Log.e("ad","batmobi  mbanner onAdLoadFinish");
                // 当前广告结束加载
                // 获取加载成功的广告对象
                if (ad instanceof MntRectangleBanner) {
                    bannerAd = (MntRectangleBanner) ad;
                    // The view is forced visible before it reaches mediation.
                    bannerAd.getView().setVisibility(View.VISIBLE);
                    customEventBannerListener.onReceivedAd(bannerAd.getView());
                }
            }
            // All SDK errors collapse into one failure callback, with no error details.
            @Override
            public void onAdError(AdError adError) {
                // 出错回调
                customEventBannerListener.onFailedToReceiveAd();
            }

            // Close, show and click events are received but not forwarded.
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdShowed() {
            }

            @Override
            public void onAdClicked() {
            }
        });
        MntLib.load(builder.build());
    }

    /**
     * Drops the loaded banner so that it is not kept referenced.
     */
    @Override
    public void destroy() {
        bannerAd = null;
    }
}
