/*
 * Adapts the MntLib ad SDK to the AdMob custom-event interstitial interface. requestInterstitialAd
 * stores the mediation listener and may take the placement and app key from the server parameter.
 * It then sets consent from the game's GDPR checks, initialises the SDK and starts a load. The
 * load listener stores the loaded interstitial and passes load, failure, show and close events on
 * to the mediation listener. showInterstitial and destroy act only on the stored interstitial, so
 * they do nothing until a load has succeeded.
 */
package com.elrabex.ad.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.elrabex.bricksbreakerball.NetworkJNI;
import com.mnt.AdError;
import com.mnt.IAdListener;
import com.mnt.MntAdType;
import com.mnt.MntBuild;
import com.mnt.MntInterstitial;
import com.mnt.MntLib;

public class BatmobiAds implements CustomEventInterstitial {
    /**
     * Static, so a placement read from one request's server parameter stays in effect for every
     * later request in the process, including requests whose parameter is absent or malformed.
     */
    private static String BATMOBI_AD_INTERSTITIAL_PLACEMENTID = "YOUR_BATMOBI_INTERSTITIAL_PLACEMENT_ID";

    private static String BATMOBI_APPKEY = "YOUR_BATMOBI_APP_KEY";

    private MntInterstitial interstitialAd;
    /**
     * Set at the start of each request, before loading, because every load callback reports
     * through it.
     */
    private CustomEventInterstitialListener mCustomEventListener = null;

    @Override
    public void requestInterstitialAd(CustomEventInterstitialListener customEventInterstitialListener, Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object customEventExtra) {
        // 初始化
        Log.e("ad","batmobi  requestInterstitialAd");
        mCustomEventListener = customEventInterstitialListener;

        // 服务端参数格式: placementId|appKey
        if (!TextUtils.isEmpty(serverParameter)) {
            // The bar is escaped because split takes a regular expression, in which a bare bar
            // means alternation. Example: "p1|k1" splits into two parts, so the placement becomes
            // p1 and the key k1; "p1|k1|x" gives three parts, and both fields keep their previous
            // values.
            String[] configs = serverParameter.split("\\|");
            if (configs.length == 2) {
                BATMOBI_AD_INTERSTITIAL_PLACEMENTID = configs[0];
                BATMOBI_APPKEY = configs[1];
            }
        }

        // gdpr
        if(NetworkJNI.checkIsGDPREnforcedCountry()){
            // In an enforced country, consent is granted only when the user agreed and is revoked
            // otherwise; in any other country it is always granted.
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
        // The load runs after consent and init, so it uses the key and placement chosen above.
        loadAd(activity);
    }

    @Override
    public void showInterstitial() {
        // 显示插屏广告
        Log.e("showInterstitial", "showInterstitial");
        // Without a loaded ad this returns silently, and the mediation listener hears nothing.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        // 销毁插屏广告资源
        if (interstitialAd != null) {
            // Only a stored interstitial is released here.
            interstitialAd.onDestory();
        }
    }

    private void loadAd(final Activity activity) {
        MntBuild.Builder builder;
        // The 320x480 interstitial type and the current static placement are fixed into the
        // request when it is built.
        builder = new MntBuild.Builder(activity.getApplicationContext(), BATMOBI_AD_INTERSTITIAL_PLACEMENTID,
                MntAdType.INTERSTITIAL_320X480.getType(), new IAdListener() {
            // Receives the load result. A non-null result that is not an MntInterstitial reaches
            // neither branch and reports nothing.
            @Override
            public void onAdLoadFinish(Object ad) {
                Log.e("ad","batmobi  onAdLoadFinish");
                // 当前广告结束加载
                if(ad == null){
                    // A null result is treated as a failed load.
                    mCustomEventListener.onFailedToReceiveAd();
                    return;
                }

                // 获取加载成功的广告对象
                if (ad instanceof MntInterstitial) {
                    // 加载成功
                    interstitialAd = (MntInterstitial) ad;
                    // Stored before success is reported, so showInterstitial can use it as soon as
                    // mediation asks to show it.
                    mCustomEventListener.onReceivedAd();
                }
            }

            @Override
            public void onAdError(AdError adError) {
                // 出错回调
                mCustomEventListener.onFailedToReceiveAd();
                Log.e("ad","batmobi  onAdError" + adError.getMsg());
            }

            @Override
            public void onAdClicked() {
            }

            // SDK close and show events map to the mediation dismiss and present callbacks.
            @Override
            public void onAdClosed() {
                // 全屏广告关闭
                mCustomEventListener.onDismissScreen();
            }

            @Override
            public void onAdShowed() {
                mCustomEventListener.onPresentScreen();
                // 全屏广告开始显示
            }
        });
        MntLib.load(builder.build());
    }
}
